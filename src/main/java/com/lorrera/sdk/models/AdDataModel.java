/*
 * Parses one ad entry from a JSON object, reading every key with optString and an empty-string
 * default. A nested mobile object becomes an AdDataImageModel whose fallback address is this
 * entry's pImg. Most getters map null, empty and the text null to an empty string. videoAd, the
 * trackers, nurl and lurl are returned as stored. Derived values are the CTA label chosen by the
 * custom02 code, prices overridden by custom03, and a full-size interstitial image found through a
 * custom05, custom04, image-model chain.
 */
package com.lorrera.sdk.models;

import android.text.TextUtils;

import com.lorrera.sdk.CommonUtils;

import org.json.JSONObject;

public class AdDataModel {

	/**
	 * Every String field is overwritten in the constructor, so these null initial values never
	 * reach callers.
	 */
	private String		pCode =null;
	private String		pNm = null;
	private String		pImg = null;
	private String		pUrl = null;
	private String      videoAd = null;
	private String		aLogoDefault = null;
	private String		aLogoSub = null;
	private String		aNm = null;
	private String		aTitle = null;
	private String		aUrl = null;
	private String		desc = null;
	private String		descWeb = null;
	private String		aDesc1 = null;
	private String		aDesc2 = null;
	private String		aDesc3 = null;
	private String		pImgBkg = null;
	private String		remarks = null;
	private String		dcRate = null;
	private String		pDcPrice = null;
	private String		pPrice = null;
	private String      custom01 = null;
	private String      custom02 = null;
	private String      custom03 = null;
	private String      custom04 = null;
	private String      custom05 = null;
	private String      custom06 = null;
	private String      custom07 = null;
	private String      custom08 = null;
	private String      custom09 = null;
	private String      custom10 = null;
	private String	impTrackers;
	private String	clickTrackers;
	private String	nurl;
	private String	lurl;
	/**
	 * Stays null unless the JSON carries a mobile object, so callers of getAdImageModel must
	 * handle null.
	 */
	private AdDataImageModel mobile = null;


	public AdDataModel(JSONObject object) {

		this.pCode = object.optString("pCode", "");
		this.pNm = object.optString("pNm", "");
		this.pImg = object.optString("pImg", "");
		this.pUrl = object.optString("pUrl", "");
		this.videoAd = object.optString("videoAd", "");
		this.aLogoDefault = object.optString("aLogoDefault", "");
		this.aLogoSub = object.optString("aLogoSub", "");
		this.aNm = object.optString("aNm", "");
		this.aTitle = object.optString("aTitle", "");
		this.aUrl = object.optString("aUrl", "");
		this.desc = object.optString("desc", "");
		this.descWeb = object.optString("descWeb", "");
		this.aDesc1 = object.optString("aDesc1","");
		this.aDesc2 = object.optString("aDesc2","");
		this.aDesc3 = object.optString("aDesc3","");
		this.pImgBkg = object.optString("pImgBkg","");
		this.remarks = object.optString("remarks","");
		this.dcRate = object.optString("dcRate","");
		this.pDcPrice = object.optString("pDcPrice","");
		this.pPrice = object.optString("pPrice","");
		this.custom01 = object.optString("custom01","");
		this.custom02 = object.optString("custom02","");
		this.custom03 = object.optString("custom03","");
		this.custom04 = object.optString("custom04","");
		this.custom05 = object.optString("custom05","");
		this.custom06 = object.optString("custom06","");
		this.custom07 = object.optString("custom07","");
		this.custom08 = object.optString("custom08","");
		this.custom09 = object.optString("custom09","");
		this.custom10 = object.optString("custom10","");
		this.impTrackers = object.optString("impTrackers","");
		this.clickTrackers = object.optString("clickTrackers","");
		this.nurl = object.optString("nurl", "");
		this.lurl = object.optString("lurl", "");

		JSONObject mobileProperties;
		// optJSONObject gives null both for a missing key and for a non-object value, and either
		// case leaves mobile null. pImg is passed as the image model's default, so this step must
		// stay after pImg is read.
		if ((mobileProperties	= object.optJSONObject("mobile")) != null) {
			mobile = new AdDataImageModel(mobileProperties, pImg);
		}
	}

	private boolean isEmptyValue(String value) {
		if (value == null || TextUtils.equals(value, "null") || value.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * The replacement code is simply custom02, already normalized to an empty string when absent.
	 */
	public String getAdvrtsReplcCode() {
		return getCustom02();
	}

	public String getCtaText() {
		String strAdvrtsReplcCode = getAdvrtsReplcCode();
		// The fixed default label is kept for every code except the two tested below.
		String strCtaText = "바로가기";	// default

		// Codes 02 and 2 both select custom03 as the label. Because getCustom03 normalizes, a
		// missing custom03 then gives an empty label rather than the default.
		if (TextUtils.equals(strAdvrtsReplcCode, "02") || TextUtils.equals(strAdvrtsReplcCode, "2")) {
			strCtaText = getCustom03();
		}

		return strCtaText;
	}

	/**
	 * Both branches return getpImg, so the pCode test does not change the result.
	 */
	public String getAdImageUrl() {
		if (TextUtils.isEmpty(pCode)) {
			return getpImg();
		}else{
			return getpImg();
		}
	}

    public String getpCode() {

		// Getters from here through getCustom10 share this pattern, so callers can call isEmpty on
		// any result without a null check.
		if (isEmptyValue(pCode)) {
			return "";
		}
        return pCode;
    }

    public String getpNm() {
		if (isEmptyValue(pNm)) {
			return "";
		}
        return pNm;
    }

    public String getpImg() {
		if (isEmptyValue(pImg)) {
			return "";
		}
        return pImg;
    }

    public String getpUrl() {
		if (isEmptyValue(pUrl)) {
			return "";
		}
        return pUrl;
    }

    public String getaLogoDefault() {
		if (isEmptyValue(aLogoDefault)) {
			return "";
		}
        return aLogoDefault;
    }

    public String getaLogoSub() {
		if (isEmptyValue(aLogoSub)) {
			return "";
		}
        return aLogoSub;
    }

    public String getaNm() {
		if (isEmptyValue(aNm)) {
			return "";
		}
        return aNm;
    }

    public String getaTitle() {
		if (isEmptyValue(aTitle)) {
			return "";
		}
        return aTitle;
    }

    public String getaUrl() {
		if (isEmptyValue(aUrl)) {
			return "";
		}
        return aUrl;
    }

    public String getDesc() {
		if (isEmptyValue(desc)) {
			return "";
		}
        return desc;
    }

    public String getDescWeb() {
		if (isEmptyValue(descWeb)) {
			return "";
		}
        return descWeb;
    }

	public String getaDesc1() {
		if (isEmptyValue(aDesc1)) {
			return "";
		}
		return aDesc1;
	}

	public String getaDesc2() {
		if (isEmptyValue(aDesc2)) {
			return "";
		}
		return aDesc2;
	}

	public String getaDesc3() {
		if (isEmptyValue(aDesc3)) {
			return "";
		}
		return aDesc3;
	}

	public String getpImgBkg() {
		if (isEmptyValue(pImgBkg)) {
			return "";
		}
		return pImgBkg;
	}

	public String getRemarks() {
		if (isEmptyValue(remarks)) {
			return "";
		}
		return remarks;
	}

	public String getDcRate() {
		if (isEmptyValue(dcRate)) {
			return "";
		}
		return dcRate;
	}

	public String getpDcPrice() {
		if (isEmptyValue(pDcPrice)) {
			return "";
		}
		return pDcPrice;
	}

	public String getpPrice() {
		if (isEmptyValue(pPrice)) {
			return "";
		}
		return pPrice;
	}

	public String getCustom01() {
		if (isEmptyValue(custom01)) {
			return "";
		}
		return custom01;
	}

	public String getCustom02() {
		if (isEmptyValue(custom02)) {
			return "";
		}
		return custom02;
	}

	public String getCustom03() {
		if (isEmptyValue(custom03)) {
			return "";
		}
		return custom03;
	}

	public String getCustom04() {
		if (isEmptyValue(custom04)) {
			return "";
		}
		return custom04;
	}

    public String getCustom05() {
		if (isEmptyValue(custom05)) {
			return "";
		}
        return custom05;
    }

	public String getCustom06() {
		if (isEmptyValue(custom06)) {
			return "";
		}
		return custom06;
	}

	public String getCustom07() {
		if (isEmptyValue(custom07)) {
			return "";
		}
		return custom07;
	}

	public String getCustom08() {
		if (isEmptyValue(custom08)) {
			return "";
		}
		return custom08;
	}

	public String getCustom09() {
		if (isEmptyValue(custom09)) {
			return "";
		}
		return custom09;
	}

	public String getCustom10() {
		if (isEmptyValue(custom10)) {
			return "";
		}
		return custom10;
	}

	/**
	 * Unlike the getters above, this one and the tracker, nurl and lurl getters do not map the
	 * text null to an empty string.
	 */
	public String getVideoAd() {
		return videoAd;
	}

	public String getClickTrackers() {
		return clickTrackers;
	}

	public void setClickTrackers(String clickTrackers) {
		this.clickTrackers = clickTrackers;
	}

	public String getImpTrackers() {
		return impTrackers;
	}

	public void setImpTrackers(String impTrackers) {
		this.impTrackers = impTrackers;
	}

	public String getLurl() {
		return this.lurl;
	}

	public String getNurl() {
		return this.nurl;
	}

	public AdDataImageModel getAdImageModel() {
		return mobile;
	}

	/**
	 * Prefers custom05, then custom04, then the image model's 320x480 entry. It returns an empty
	 * string when all are missing or mobile is null. For example, custom05 holding the text null
	 * and custom04 holding "a.jpg" gives "a.jpg".
	 */
	public String getFullSizeImageForInterstitial() {
		String result = "";
		if (!isEmptyValue(custom05)) {
			result = custom05;
		} else if (!isEmptyValue(custom04)) {
			result = custom04;
		} else if (mobile != null) {
			result = mobile.getInterstitialFullSizeImage();
		}
		return result;
	}

	/**
	 * A non-empty custom03 replaces the price entirely and is returned as is; otherwise pPrice
	 * goes through CommonUtils.getCommaNumeric. custom03 also supplies the CTA label in
	 * getCtaText, so setting it affects both.
	 */
	public String getPrice(){
		if(!getCustom03().isEmpty()){
			return getCustom03();
		}else{
			return CommonUtils.getCommaNumeric(getpPrice());
		}
	}

	/**
	 * Uses the same custom03 override as getPrice, so when custom03 is set both prices return
	 * identical text.
	 */
	public String getDcPrice(){
		if(!getCustom03().isEmpty()){
			return getCustom03();
		}else{
			return CommonUtils.getCommaNumeric(getpDcPrice());
		}
	}
}
