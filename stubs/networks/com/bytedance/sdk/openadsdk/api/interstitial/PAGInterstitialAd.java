package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK's interstitial: it loads, and a show is shown, then dismissed.
 */
public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;

    /**
     * Never calls onError, unlike the real SDK, whose loads can fail.
     */
    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        StandIn.post(() -> callback.onAdLoaded(new PAGInterstitialAd()));
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        StandIn.post(() -> {
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}
