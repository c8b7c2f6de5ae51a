package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Stand-in for the Pangle SDK.
 */
public interface PAGRewardedAdInteractionListener {

    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
