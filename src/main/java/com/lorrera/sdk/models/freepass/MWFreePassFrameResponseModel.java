/*
 * Wraps the server's top-level reply: code and message default to empty strings, and data is built
 * only from a JSON object under "data".
 */
package com.lorrera.sdk.models.freepass;

import org.json.JSONObject;

/**
 * MWFreePassFrameResponseModel
 */
public class MWFreePassFrameResponseModel {
    // 서버 결과코드
    public String code = "";
    // 서버 결과메시지
    public String message = "";

    /**
     * Stays null when the reply has no data object.
     */
    public MWFreePassFrameDataModel data = null;

    public MWFreePassFrameResponseModel(JSONObject response) {
        code = response.optString("code", "");
        message = response.optString("message", "");

        // MWFreePassFrameDataModel
        JSONObject object = response.optJSONObject("data");
        if (object != null) {
            this.data = new MWFreePassFrameDataModel(object);
        } else this.data = null;
    }
}
