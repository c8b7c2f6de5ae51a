/*
 * Holds reward banner data read from JSON, plus three identifiers that callers fill in through
 * setters after construction.
 */
package com.lorrera.sdk.models.reward;

import org.json.JSONObject;

/**
 * MWRewardBannerModel
 */
public class MWRewardBannerModel {
    /**
     * These three start as empty strings and are never read from the JSON.
     */
    private String mediaId = "";
    private String serviceId = "";
    private String userKey = "";
    // Reward 보상 가능 여부(Y/N)
    private String rewardAvailable;
    // Reward 포인트
    private String rewardPoint;
    // Reward 포인트 단위(머니명)
    private String rewardPointUnit;
    // Reward TX ID
    private String rewardTxId;

    /**
     * With a null json the four reward fields stay null. Otherwise optString turns each missing
     * key into an empty string, so a getter returns either null or text.
     */
    public MWRewardBannerModel(JSONObject json) {
    	if(json == null) return;
        this.rewardAvailable = json.optString("rewardAvailable");
        this.rewardPoint = json.optString("rewardPoint");
        this.rewardPointUnit = json.optString("rewardPointUnit");
        this.rewardTxId = json.optString("rewardTxId");
    }

    public void setMediaId(String mediaId) {
    	this.mediaId = mediaId;
    }
    
    public void setServiceId(String serviceId) {
    	this.serviceId = serviceId;
    }
    
    public void setUserKey(String userKey) {
    	this.userKey = userKey;
    }
    
    public String getRewardAvailable() {
    	return this.rewardAvailable;
    }
    
    public String getRewardPoint() {
    	return this.rewardPoint;
    }
    
    public String getRewardPointUnit() {
    	return this.rewardPointUnit;
    }
    
    public String getRewardTxId() {
    	return this.rewardTxId;
    }
    
    public String getMediaId() {
    	return this.mediaId;
    }
    
    public String getServiceId() {
    	return this.serviceId;
    }
    
    public String getUserKey() {
    	return this.userKey;
    }
}
