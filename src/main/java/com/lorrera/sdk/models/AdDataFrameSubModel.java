/*
 * Holds one sub-item of a frame: an image, a title and sub-title, two description lines and two
 * landing addresses. The constructor sets the fields together, and getters and setters read or
 * replace them one by one. Nothing is validated, so null passes straight through.
 */
package com.lorrera.sdk.models;

public class AdDataFrameSubModel {

	private String subImg;
	private String subTitle;
	private String subSubTitle;
	private String subDesc1;
	private String subDesc2;
	private String subLandingUrl;
	private String subLandingMUrl;


	/**
	 * All seven parameters are Strings bound only by position, so the argument order must match
	 * the field order exactly.
	 */
	public AdDataFrameSubModel(String subImg, String subTitle, String subSubTitle, String subDesc1, String subDesc2,
			String subLandingUrl, String subLandingMUrl) {

		this.subImg = subImg;
		this.subTitle = subTitle;
		this.subSubTitle = subSubTitle;
		this.subDesc1 = subDesc1;
		this.subDesc2 = subDesc2;
		this.subLandingUrl = subLandingUrl;
		this.subLandingMUrl = subLandingMUrl;
	}

	public String getSubImg() {
		return subImg;
	}

	public void setSubImg(String subImg) {
		this.subImg = subImg;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubSubTitle() {
		return subSubTitle;
	}

	public void setSubSubTitle(String subSubTitle) {
		this.subSubTitle = subSubTitle;
	}

	public String getSubDesc1() {
		return subDesc1;
	}

	public void setSubDesc1(String subDesc1) {
		this.subDesc1 = subDesc1;
	}

	public String getSubDesc2() {
		return subDesc2;
	}

	public void setSubDesc2(String subDesc2) {
		this.subDesc2 = subDesc2;
	}

	public String getSubLandingUrl() {
		return subLandingUrl;
	}

	public void setSubLandingUrl(String subLandingUrl) {
		this.subLandingUrl = subLandingUrl;
	}

	public String getSubLandingMUrl() {
		return subLandingMUrl;
	}

	public void setSubLandingMUrl(String subLandingMUrl) {
		this.subLandingMUrl = subLandingMUrl;
	}


}
