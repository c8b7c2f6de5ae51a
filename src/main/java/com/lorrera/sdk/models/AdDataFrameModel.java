/*
 * Holds one frame of ad content as plain mutable fields. The fields are an identifier and a
 * description, a logo with its landing addresses, and a main block of image, titles, two
 * description lines and landing addresses. A list of AdDataFrameSubModel sub-items completes the
 * frame. The constructor fills every field at once, each getter returns the stored value unchanged
 * and each setter replaces it. No value is checked, trimmed or defaulted, so any field is null if
 * null was passed in.
 */
package com.lorrera.sdk.models;

import java.util.ArrayList;

public class AdDataFrameModel {

	private String      frameId;
	private String		frameDesc;
	private String		impsUrl;
	private String      logoImg;
	private String		logoLandingUrl;
	private String		logoLandingMUrl;
	private String      delibNo;
	private String		mainImg;
	private String		mainTitle;
	private String		mainSubTitle;
	private String		mainDesc1;
	private String		mainDesc2;
	private String		mainLandingUrl;
	private String		mainLandingMUrl;

	/**
	 * Sub-items in the order the caller built them. The constructor and setSubData keep the
	 * caller's list object itself, so later additions or removals through either reference are
	 * seen by both.
	 */
	private ArrayList<AdDataFrameSubModel>	subData;

	/**
	 * Every text parameter is a String matched only by position, so swapping two arguments still
	 * compiles but stores values in the wrong fields. Note that impsUrl comes third here, before
	 * logoImg.
	 */
	public AdDataFrameModel(String frameId, String frameDesc, String impsUrl, String logoImg, String logoLandingUrl,
			String logoLandingMUrl, String delibNo, String mainImg, String mainTitle, String mainSubTitle,
			String mainDesc1, String mainDesc2, String mainLandingUrl, String mainLandingMUrl,
			ArrayList<AdDataFrameSubModel> subData) {

		this.frameId = frameId;
		this.frameDesc = frameDesc;
		this.logoImg = logoImg;
		this.impsUrl = impsUrl;
		this.logoLandingUrl = logoLandingUrl;
		this.logoLandingMUrl = logoLandingMUrl;
		this.delibNo = delibNo;
		this.mainImg = mainImg;
		this.mainTitle = mainTitle;
		this.mainSubTitle = mainSubTitle;
		this.mainDesc1 = mainDesc1;
		this.mainDesc2 = mainDesc2;
		this.mainLandingUrl = mainLandingUrl;
		this.mainLandingMUrl = mainLandingMUrl;
		this.subData = subData;
	}

	public String getFrameId() {
		return frameId;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public String getFrameDesc() {
		return frameDesc;
	}

	public void setFrameDesc(String frameDesc) {
		this.frameDesc = frameDesc;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public String getImpsUrl() {
		return impsUrl;
	}

	public void setImpsUrl(String impsUrl) {
		this.impsUrl = impsUrl;
	}

	public String getLogoLandingUrl() {
		return logoLandingUrl;
	}

	public void setLogoLandingUrl(String logoLandingUrl) {
		this.logoLandingUrl = logoLandingUrl;
	}

	public String getLogoLandingMUrl() {
		return logoLandingMUrl;
	}

	public void setLogoLandingMUrl(String logoLandingMUrl) {
		this.logoLandingMUrl = logoLandingMUrl;
	}

	public String getDelibNo() {
		return delibNo;
	}

	public void setDelibNo(String delibNo) {
		this.delibNo = delibNo;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getMainSubTitle() {
		return mainSubTitle;
	}

	public void setMainSubTitle(String mainSubTitle) {
		this.mainSubTitle = mainSubTitle;
	}

	public String getMainDesc1() {
		return mainDesc1;
	}

	public void setMainDesc1(String mainDesc1) {
		this.mainDesc1 = mainDesc1;
	}

	public String getMainDesc2() {
		return mainDesc2;
	}

	public void setMainDesc2(String mainDesc2) {
		this.mainDesc2 = mainDesc2;
	}

	public String getMainLandingUrl() {
		return mainLandingUrl;
	}

	public void setMainLandingUrl(String mainLandingUrl) {
		this.mainLandingUrl = mainLandingUrl;
	}

	public String getMainLandingMUrl() {
		return mainLandingMUrl;
	}

	public void setMainLandingMUrl(String mainLandingMUrl) {
		this.mainLandingMUrl = mainLandingMUrl;
	}

	/**
	 * Returns the stored list itself, which may be null; changing its contents changes this model.
	 */
	public ArrayList<AdDataFrameSubModel> getSubData() {
		return subData;
	}

	public void setSubData(ArrayList<AdDataFrameSubModel> subData) {
		this.subData = subData;
	}


}
