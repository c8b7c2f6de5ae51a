/*
 * Parses a reward request reply. code and message default to empty strings, and data is an
 * MWRewardModel only when a data object is present, otherwise null.
 */
package com.lorrera.sdk.models.reward;

import org.json.JSONObject;

/**
 * 리워드 요청 응답
 */
public class MWRewardResponseModel {
    // 결과코드
    public String code = null;
    // 결과메시지
    public String message = null;

    public MWRewardModel data = null;

    public MWRewardResponseModel(JSONObject response) {
        this.code = response.optString("code", "");
        this.message = response.optString("message", "");

        JSONObject object = response.optJSONObject("data");
        // data 객체 파싱
        if (object != null) {
            this.data = new MWRewardModel(object);
        } else {
            this.data = null;
        }
    }
}
