/*
 * Holds the timing settings for one zone, read from a JSON object; parse turns a JSON array of
 * such objects into a list.
 */
package com.lorrera.sdk.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorreraConfigModel {
    /**
     * These defaults stay when the constructor gets null or a key is absent, so the constructor
     * never leaves zoneId null.
     */
    public String zoneId = "";
    public int refreshInterval = 0;
    public int cacheInterval = 0;

    public LorreraConfigModel(JSONObject object) {
        if (object == null) return;

        this.zoneId = object.optString("zoneId", "");
        this.refreshInterval = object.optInt("refreshInterval", 0);
        this.cacheInterval = object.optInt("cacheInterval", 0);
    }

    public static ArrayList<LorreraConfigModel> parse(JSONArray jsonArr) {
        ArrayList<LorreraConfigModel> models = new ArrayList<>();
        if (jsonArr == null || jsonArr.length() == 0) {
            return models;
        }

        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array; a null or empty array gives an empty list, never null.
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject object = jsonArr.optJSONObject(i);

            if (object == null) continue;
            LorreraConfigModel model = new LorreraConfigModel(object);
            models.add(model);
        }
        return models;
    }
}
