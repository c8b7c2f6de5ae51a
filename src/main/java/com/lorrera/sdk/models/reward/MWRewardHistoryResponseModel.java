/*
 * Parses a reward history reply into code, message and a list of history entries taken from the
 * data array.
 */
package com.lorrera.sdk.models.reward;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 리워드 조회 응답
 */
public class MWRewardHistoryResponseModel {
    // 결과코드
    public String code = null;
    // 결과메시지
    public String message = null;

    public ArrayList<MWRewardHistoryModel> datas = null;

    /**
     * The response must be non-null. datas stays null when "data" is not an array; otherwise it
     * holds one entry per element, in order.
     */
    public MWRewardHistoryResponseModel(JSONObject response) {
        this.code = response.optString("code", "");
        this.message = response.optString("message", "");

        JSONArray array = response.optJSONArray("data");
        // 배열 파싱
        if (array != null) {
            this.datas = new ArrayList<>();
            for (int n = 0; n < array.length(); n++) {
                JSONObject object = array.optJSONObject(n);
                MWRewardHistoryModel filterModel = new MWRewardHistoryModel(object);
                this.datas.add(filterModel);
            }
        } else {
            this.datas = null;
        }
    }
}
