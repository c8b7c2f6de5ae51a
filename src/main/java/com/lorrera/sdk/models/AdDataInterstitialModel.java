/*
 * Holds the fields of one interstitial ad as plain mutable strings and derives the image address
 * to show. The constructor takes all sixteen values by position, and the getters and setters
 * return or replace them unchanged. makeImageUrl returns pImg when it is non-empty. Otherwise it
 * parses the mobile field as JSON text and takes its 250x250 entry, then its 300x250 entry. Any
 * failure in that parsing path yields an empty string rather than an exception.
 */
package com.lorrera.sdk.models;

import org.json.JSONObject;

public class AdDataInterstitialModel {

    private String pCode;
    private String pNm;
    private String aTitle;
    private String pDcPrice;
    private String pPrice;
    private String desc;
    private String descWeb;
    private String aDesc1;
    private String pImg;
    private String pUrl;
    /**
     * JSON text holding per-size image keys, parsed only inside makeImageUrl when pImg is empty.
     */
    private String mobile;
    private String aLogoDefault;
    private String aLogoSub;
    private String logoDefault;
    private String logoSub;
    private String logoUrl;


    /**
     * Sixteen String parameters are bound only by position, so a swapped pair compiles and
     * silently lands in the wrong fields.
     */
    public AdDataInterstitialModel(String pCode, String pNm, String aTitle, String pDcPrice, String pPrice,
                                   String desc, String descWeb, String aDesc1, String pImg, String pUrl,
                                   String mobile, String aLogoDefault, String aLogoSub, String logoDefault,
                                   String logoSub, String logoUrl) {
        this.pCode = pCode;
        this.pNm = pNm;
        this.aTitle = aTitle;
        this.pDcPrice = pDcPrice;
        this.pPrice = pPrice;
        this.desc = desc;
        this.descWeb = descWeb;
        this.aDesc1 = aDesc1;
        this.pImg = pImg;
        this.pUrl = pUrl;
        this.mobile = mobile;
        this.aLogoDefault = aLogoDefault;
        this.aLogoSub = aLogoSub;
        this.logoDefault = logoDefault;
        this.logoSub = logoSub;
        this.logoUrl = logoUrl;
    }

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getpNm() {
        return pNm;
    }

    public void setpNm(String pNm) {
        this.pNm = pNm;
    }

    public String getaTitle() {
        return aTitle;
    }

    public void setaTitle(String aTitle) {
        this.aTitle = aTitle;
    }

    public String getpDcPrice() {
        return pDcPrice;
    }

    public void setpDcPrice(String pDcPrice) {
        this.pDcPrice = pDcPrice;
    }

    public String getpPrice() {
        return pPrice;
    }

    public void setpPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescWeb() {
        return descWeb;
    }

    public void setDescWeb(String descWeb) {
        this.descWeb = descWeb;
    }

    public String getaDesc1() {
        return aDesc1;
    }

    public void setaDesc1(String aDesc1) {
        this.aDesc1 = aDesc1;
    }

    public String getpImg() {
        return pImg;
    }

    public void setpImg(String pImg) {
        this.pImg = pImg;
    }

    public String getpUrl() {
        return pUrl;
    }

    public void setpUrl(String pUrl) {
        this.pUrl = pUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogoDefault() {
        return logoDefault;
    }

    public void setLogoDefault(String logoDefault) {
        this.logoDefault = logoDefault;
    }

    public String getLogoSub() {
        return logoSub;
    }

    public void setLogoSub(String logoSub) {
        this.logoSub = logoSub;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }


    public String getaLogoDefault() {
        return aLogoDefault;
    }

    public void setaLogoDefault(String aLogoDefault) {
        this.aLogoDefault = aLogoDefault;
    }

    public String getaLogoSub() {
        return aLogoSub;
    }

    public void setaLogoSub(String aLogoSub) {
        this.aLogoSub = aLogoSub;
    }

    public String makeImageUrl() {

        String	strUrl = "";

        // pImg must not be null here, because isEmpty is called on it before the try block begins.
        if (getpImg().isEmpty()) {
            try {
                // Any exception, including from a null or malformed mobile value, is caught below
                // and turns the result into an empty string.
                JSONObject	jsonItemImage = new JSONObject(getMobile());

                // optString without a default returns an empty string for a missing key, which is
                // why isEmpty alone decides the fallback below.
                String	strImgUrl1 = jsonItemImage.optString("mImg250_250");
                String	strImgUrl2 = jsonItemImage.optString("mImg300_250");

                // Example: with pImg empty and mobile holding 250x250 as empty and 300x250 as
                // "x.png", the first test fails and "x.png" is returned.
                if (!strImgUrl1.isEmpty()) {
                    strUrl = strImgUrl1;
                } else {
                    if (!strImgUrl2.isEmpty()) {
                        strUrl = strImgUrl2;
                    } else {
                        strUrl = "";
                    }
                }
            } catch (Exception e) {
                strUrl	 = "";
                e.printStackTrace();
            }
        } else {
            strUrl = getpImg();
        }

        return strUrl;
    }

}
