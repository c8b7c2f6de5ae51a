package com.lorrera.sdk.models.reward;

import org.json.JSONObject;

/**
 * MWRewardModel
 */
public class MWRewardModel {
    // 이벤트 시퀀스
    public String seq = "";
    // 보상 결과
    // Y – 리워드 적립 성공
    // N – 리워드 적립 실패
    public String status = "";

    public MWRewardModel(JSONObject data) {
        // The sequence comes from the key "rewardSeq". data must not be null.
        this.seq = data.optString("rewardSeq", "");
        this.status = data.optString("status", "");
    }

    /**
     * 리워드 적립 성공 결과 체크
     */
    public boolean isSuccess() {
        if(this.status == null) return false;

        // The check ignores case: "Y" and "y" mean success, and anything else is a failure.
        if(this.status.toUpperCase().compareTo("Y")==0) {
            return true;

        } 
        else {
            return false;
        }
    }
}
