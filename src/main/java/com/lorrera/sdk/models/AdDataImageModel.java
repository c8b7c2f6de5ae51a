/*
 * Collects image addresses for several ad sizes from a JSON object and picks one for a placement.
 * It tries the sizes in a fixed order and falls back to a default address supplied by the caller.
 * The constructor reads each size key with an empty-string default. Most lookups treat null, empty
 * and the literal text null as missing through isEmptyValue. makeImageUrl instead prefers the
 * default address over the sized ones.
 */
package com.lorrera.sdk.models;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdDataImageModel {

    private String mImg250_250 = null;
    private String mImg120_600 = null;
    private String mImg728_90 = null;
    private String mImg320_100 = null;
    private String mImg160_600 = null;       // 160x600
    private String mImg300_250 = null;       // 300x250
    private String mImg320_50 = null;        // 320x50
    private String mImg320_480 = null;        // 320x480
    /**
     * Fallback address given by the caller rather than read from the JSON object; AdDataModel
     * passes its pImg here.
     */
    private String defaultImageUrl;

    public AdDataImageModel(JSONObject object, String defaultValue) {
        this.defaultImageUrl = defaultValue;
        this.mImg250_250 = object.optString("mImg250_250", "");
        this.mImg120_600 = object.optString("mImg120_600", "");
        this.mImg728_90 = object.optString("mImg728_90", "");
        this.mImg320_50 = object.optString("mImg320_50", "");
        this.mImg320_100 = object.optString("mImg320_100", "");
        this.mImg160_600 = object.optString("mImg160_600", "");
        this.mImg300_250 = object.optString("mImg300_250", "");
        this.mImg320_480 = object.optString("mImg320_480", "");
    }

    private boolean isEmptyValue(String value) {
        // A key holding the text null counts as absent, just like a missing or empty one.
        if (value == null || TextUtils.equals(value, "null") || value.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Preference order is 250x250, then 300x250, then the default. For example, with mImg250_250
     * empty and mImg300_250 set, the 300x250 address is returned.
     */
    public String getInterstitialImage() {
        String result = "";
        if (!isEmptyValue(mImg250_250)) {
            result = mImg250_250;
        } else if (!isEmptyValue(mImg300_250)) {
            result = mImg300_250;
        } else {
            result = defaultImageUrl;
        }

        return result;
    }

    /**
     * Only the 320x480 entry is consulted and there is no default fallback, so the result is an
     * empty string when that entry is missing.
     */
    public String getInterstitialFullSizeImage() {
        String result = "";
        if (!isEmptyValue(mImg320_480)) {
            result = mImg320_480;
        }
        return result;
    }

    /**
     * True only for the exact type text BANNER_320x100 together with a usable 320x100 address.
     * type must not be null, since equals is called on it.
     */
    public boolean isUseOnlyImage(String type) {
        if (type.equals("BANNER_320x100")) {
            if (!isEmptyValue(mImg320_100)) {
                return true;
            }
        }

        return false;
    }

    public String getImageUrlFor320x100() {
        String result = "";

        if (!isEmptyValue(mImg320_100)) {
            result = mImg320_100;
        } else if (!isEmptyValue(mImg250_250)) {
            result = mImg250_250;
        } else if (!isEmptyValue(mImg300_250)) {
            result = mImg300_250;
        } else {
            result = defaultImageUrl;
        }

        return result;
    }

    /**
     * Entries are not passed through isEmptyValue, so they can be empty, the text null, or null,
     * and the caller must skip them. For BANNER_300x250 the list is 300x250, 250x250, default; for
     * any other type it is 320x50, 728x90, 250x250, default.
     */
    public ArrayList<String> getImageArray(String bannertype){

        ArrayList<String> result = new ArrayList<String>();

        if(TextUtils.equals(bannertype,"BANNER_300x250")){
            result.add(mImg300_250);
        }else{
            result.add(mImg320_50);
            result.add(mImg728_90);
        }

        result.add(mImg250_250);
        result.add(defaultImageUrl);
        return result;
    }

    /**
     * A non-empty default always wins. Only when the default is empty are 250x250 and then 300x250
     * tried, with an empty string if both are empty. The checks use isEmpty alone, so the text
     * null counts as an address here. defaultImageUrl must not be null, because isEmpty is called
     * on it outside the try block.
     */
    public String makeImageUrl() {

        String	strUrl = "";

        if (defaultImageUrl.isEmpty()) {
            try {
                if (!this.mImg250_250.isEmpty()) {
                    strUrl	= mImg250_250;
                } else if (!this.mImg300_250.isEmpty()) {
                    strUrl	= mImg300_250;
                } else {
                    strUrl	= "";
                }
            } catch (Exception e) {
                strUrl	= "";
                e.printStackTrace();
            }
        } else {
            strUrl	= defaultImageUrl;
        }

        return strUrl;
    }
}
