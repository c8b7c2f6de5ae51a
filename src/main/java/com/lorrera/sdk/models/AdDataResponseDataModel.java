/*
 * Parses one ad response from JSON. Header values are read with defaults of an empty string, or 0
 * for adCnt, and each object in the data array becomes an AdDataModel. Non-object array entries
 * are skipped, so the list can be shorter than the array. adCnt is read on its own and is never
 * compared with the list size.
 */
package com.lorrera.sdk.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataResponseDataModel {

    private String			zone;
    private String			adType;
    private int				adCnt;
    private String			logoDefault;
    private String			logoSub;
    private String			logoUrl;
    private String			siteUrl;
    private String			impUrl;
    private List<AdDataModel>	data;

    public AdDataResponseDataModel(JSONObject jsonObject) {

        this.zone	= jsonObject.optString("zone", "");
        this.adType	= jsonObject.optString("adType", "");
        this.adCnt	= jsonObject.optInt("adCnt", 0);
        this.logoDefault	= jsonObject.optString("logoDefault", "");
        this.logoSub		= jsonObject.optString("logoSub", "");
        this.logoUrl		= jsonObject.optString("logoUrl", "");
        this.siteUrl		= jsonObject.optString("siteUrl", "");
        this.impUrl			= jsonObject.optString("impUrl", "");

        // When the data key is missing or is not an array, data stays null rather than becoming an
        // empty list.
        JSONArray jsonArray	= jsonObject.optJSONArray("data");

        if (jsonArray != null) {
            List<AdDataModel> list = new ArrayList<AdDataModel>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj	= jsonArray.optJSONObject(i);
                if (obj != null) {
                    AdDataModel data = new AdDataModel(obj);
                    list.add(data);
                }
            }
            // An array with no usable objects yields an empty list, not null.
            data	= list;
        }

    }

    /**
     * Returns null both when data is null and when it is empty, so callers must check before use.
     */
    public AdDataModel getFirstAd() {
        if (data != null && data.isEmpty() == false) {
            return data.get(0);
        } else {
            return null;
        }
    }

    public String getZone() {
        return zone;
    }

    public String getAdType() {
        return adType;
    }

    public int getAdCnt() {
        return adCnt;
    }

    public String getLogoDefault() {
        return logoDefault;
    }

    public String getLogoSub() {
        return logoSub;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getImpUrl() {
        return impUrl;
    }

    /**
     * May be null, and the list itself is returned, so changing it also changes what getFirstAd
     * sees.
     */
    public List<AdDataModel> getData() {
        return data;
    }


}
