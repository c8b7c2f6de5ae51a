package com.unity3d.mediation.rewarded;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdInfo;

import standin.StandIn;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK: loads, then a show is displayed, rewards and
 * closes.
 */
public class LevelPlayRewardedAd {
    private LevelPlayRewardedAdListener listener;
    private boolean ready = false;

    public LevelPlayRewardedAd(String adUnitId) {
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here and no network is asked, while LevelPlay fetches an ad and can
     * report onAdLoadFailed.
     */
    public void loadAd() {
        StandIn.post(() -> {
            ready = true;
            listener.onAdLoaded(new LevelPlayAdInfo());
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        StandIn.post(() -> {
            listener.onAdDisplayed(new LevelPlayAdInfo());
            listener.onAdRewarded(new LevelPlayReward(), new LevelPlayAdInfo());
            listener.onAdClosed(new LevelPlayAdInfo());
        });
    }
}
