package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's rewarded ad: every load fills, and a show is shown,
 * makes an impression, earns a reward of 1, then is dismissed.
 */
public class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        StandIn.post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The reward is granted right after the impression, with nothing watched, while the real SDK
     * grants it only once the user has earned it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        StandIn.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (callback != null) callback.onAdImpression();
            rewardListener.onUserEarnedReward(() -> 1);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
