/*
 * One reward history entry: zone, slot and status read from JSON, with defaults of empty string
 * and -1.
 */
package com.lorrera.sdk.models.reward;

import org.json.JSONObject;

/**
 * MWRewardHistoryModel
 */
public class MWRewardHistoryModel {
    public String zone = null;
    // 슬롯시간
    public int slot = -1;
    //  조회상태
    // Y – 리워드 지급됨
    // N – 리워드 지급되지 않음
    public String status = null;

    public MWRewardHistoryModel(JSONObject item) {
        this.zone = item.optString("zone", "");
        this.slot = item.optInt("slot", -1);
        this.status = item.optString("status", "");
    }

    /**
     * 리워드 지급 여부(Y)
     */
    public boolean isRewarded() {
        // Matching ignores case, so "y" also counts as rewarded; an empty status gives false.
        if(this.status == null) return false;

        if(this.status.toUpperCase().compareTo("Y")==0) {
            return true;

        } 
        else {
            return false;
        }
    }
}
