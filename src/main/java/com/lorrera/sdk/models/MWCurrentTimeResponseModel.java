/*
 * Parses a current-time response into a code, a message and a time model that is null whenever
 * data is missing or is not an object.
 */
package com.lorrera.sdk.models;

import org.json.JSONObject;

public class MWCurrentTimeResponseModel {
    public String code = null;
    public String message = null;
    public MWCurrentTimeModel timeModel = null;

    /**
     * jsonObj must not be null, because its fields are read directly.
     */
    public MWCurrentTimeResponseModel(JSONObject jsonObj) {
        // parse and save to object
        code = jsonObj.optString("code", "");
        message = jsonObj.optString("message", "");

        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
            this.timeModel = new MWCurrentTimeModel(dataObj);
        } else {
            this.timeModel = null;
        }
    }
}
