/*
 * Parses one named entry of the video list: name and adtype as strings, then the nested
 * data.client array into MixerVideoClientItemModel objects.
 */
package com.lorrera.sdk.models.mobvideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixerVideoListItemModel {
    String name = null;
    String adtype = null;
    // 캠페인(광고주광고)
    ArrayList<MixerVideoClientItemModel> clientList = null;

    public MixerVideoListItemModel(JSONObject object) {

        if (object == null) {
            this.name = "";
            this.adtype = "";
            this.clientList = null;
            return;
        }

        this.name = object.optString("name", "");
        this.adtype = object.optString("adtype", "");

        JSONObject objData = object.optJSONObject("data");
        // clientList stays null whenever the data object or its client array is missing. It is
        // empty only when the array exists but holds no objects.
        if(objData == null) {
            this.clientList = null;
            return;
        }

        JSONArray arrClient = objData.optJSONArray("client");
        if(arrClient == null) {
            this.clientList = null;
            return;
        }

        this.clientList = new ArrayList<MixerVideoClientItemModel>();
        for(int n=0; n<arrClient.length(); n++) {
            JSONObject obj = arrClient.optJSONObject(n);
            if (obj != null) this.clientList.add(new MixerVideoClientItemModel(obj));
        }
    }
}
