/*
 * Turns one client entry of a video ad list into string fields plus a list of targeting data
 * models. Every string falls back to an empty string, and the targeting list stays null when it is
 * absent.
 */
package com.lorrera.sdk.models.mobvideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixerVideoClientItemModel {
    String target = null;
    String length = null;
    String bntype = null;
    String mobonLogo = null;
    String mobonLogo_15_15 = null;
    String mobonInfo = null;
    String logo = null;
    String logo2 = null;
    String siteUrl = null;

    // 타겟팅 데이터
    ArrayList<MixerVideoClientDataModel> dataList = null;

    public MixerVideoClientItemModel(JSONObject object) {

        // A null object gives a model whose strings are all empty and whose targeting list is
        // null, instead of throwing.
        if (object == null) {
            this.target = "";
            this.length = "";
            this.bntype = "";
            this.mobonLogo = "";
            this.mobonLogo_15_15 = "";
            this.mobonInfo = "";
            this.logo = "";
            this.logo2 = "";
            this.siteUrl = "";
            this.dataList = null;
            return;
        }

        this.target = object.optString("target", "");
        this.length = object.optString("length", "");
        this.bntype = object.optString("bntype", "");
        this.mobonLogo = object.optString("mobonLogo", "");
        this.mobonLogo_15_15 = object.optString("mobonLogo_15_15", "");
        this.mobonInfo = object.optString("mobonInfo", "");
        this.logo = object.optString("logo", "");
        this.logo2 = object.optString("logo2", "");
        this.siteUrl = object.optString("siteUrl", "");

        JSONArray arrData = object.optJSONArray("data");
        // A missing "data" array leaves dataList null. Callers must tell this apart from an empty
        // list, which comes from an array with no objects.
        if (arrData == null) {
            this.dataList = null;
            return;
        }

        // 타겟팅 데이터
        this.dataList = new ArrayList<MixerVideoClientDataModel>();
        // Elements that are not objects are skipped, so the list can be shorter than the JSON
        // array.
        for (int n = 0; n < arrData.length(); n++) {
            JSONObject obj = arrData.optJSONObject(n);
            if (obj != null) this.dataList.add(new MixerVideoClientDataModel(obj));
        }
    }
}
