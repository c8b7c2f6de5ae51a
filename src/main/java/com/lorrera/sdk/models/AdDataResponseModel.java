/*
 * Wraps one ad-data JSON response: the constructor reads the code, message and optional data
 * object once, and the getters then return those parsed values or the raw JSON.
 */
package com.lorrera.sdk.models;

import org.json.JSONObject;

public class AdDataResponseModel {
    private JSONObject jsonObj;
    private String code;
    private String message;
    private AdDataResponseDataModel data;

    public AdDataResponseModel(JSONObject jsonObj) {
        this.jsonObj = jsonObj;

        this.code = jsonObj.optString("code", "");
        this.message = jsonObj.optString("message", "");

        // data stays null when the key is missing or is not an object, so callers of getData must
        // check for null.
        JSONObject dataObject = jsonObj.optJSONObject("data");
        if (dataObject != null) {
            this.data = new AdDataResponseDataModel(dataObject);
        }
    }

    /**
     * Success means the code is exactly "0000"; a missing code reads as empty and so counts as
     * failure.
     */
    public boolean isSuccess() {
        return this.code != null && this.code.equals("0000");
    }

    public String getJsonString() {
        return jsonObj.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdDataResponseDataModel getData() {
        return data;
    }
}
