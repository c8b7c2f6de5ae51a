package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdInfo;

import standin.StandIn;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK: loads, then a show is displayed and closed.
 */
public class LevelPlayInterstitialAd {
    private LevelPlayInterstitialAdListener listener;
    private boolean ready = false;

    public LevelPlayInterstitialAd(String adUnitId) {
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here, while LevelPlay fetches an ad and can report onAdLoadFailed.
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
            listener.onAdClosed(new LevelPlayAdInfo());
        });
    }
}
