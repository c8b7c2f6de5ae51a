package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's interstitial and rewarded ad: it loads, and a show is displayed,
 * makes an impression, unlocks the reward, and is dismissed.
 */
public class InMobiInterstitial {
    private InterstitialAdEventListener listener;
    private boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            ready = true;
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Rewards are unlocked on every show here, while the real SDK does so only for rewarded
     * placements.
     */
    public void show() {
        ready = false;
        StandIn.post(() -> {
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
