package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK's rewarded ad: it loads, and a show is shown, rewards, then is
 * dismissed.
 */
public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    /**
     * Never calls onError, unlike the real SDK, whose loads can fail.
     */
    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        StandIn.post(() -> listener.onAdLoaded(new PAGRewardedAd()));
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        StandIn.post(() -> {
            listener.onAdShowed();
            listener.onUserEarnedReward(new PAGRewardItem());
            listener.onAdDismissed();
        });
    }
}
