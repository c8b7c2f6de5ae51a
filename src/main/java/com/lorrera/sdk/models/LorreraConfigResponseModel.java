/*
 * Parses a config response into a code, a message and a list of zone configs, then looks up one
 * zone's config by id.
 */
package com.lorrera.sdk.models;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LorreraConfigResponseModel {
    public String code = "";
    public String message = "";
    ArrayList<LorreraConfigModel> data = new ArrayList<>();

    public LorreraConfigResponseModel(JSONObject jsonObject) {
        // parse and save to object
        code = jsonObject.optString("code", "");
        message = jsonObject.optString("message", "");
        // A missing data array yields an empty list, and getConfigModel then returns null for
        // every id.
        data = LorreraConfigModel.parse(jsonObject.optJSONArray("data"));
    }

    /**
     * Linear search that returns the first match, so with duplicate zone ids the earlier entry
     * wins.
     */
    public LorreraConfigModel getConfigModel(String zoneId) {
        for (LorreraConfigModel model : data) {
            if (TextUtils.equals(model.zoneId, zoneId)) {
                return model;
            }
        }
        return null;
    }
}
