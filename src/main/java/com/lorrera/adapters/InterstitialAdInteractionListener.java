/*
 * Relays display, click and dismiss events of a shown interstitial to the adapter's mediation
 * listener. It reaches the adapter through the load callback that built it. Each event is skipped
 * when no listener is set.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;

class InterstitialAdInteractionListener implements PAGInterstitialAdInteractionListener {
    final PangleInterstitialAdLoadCallback loadCallback;

    InterstitialAdInteractionListener(PangleInterstitialAdLoadCallback pangleInterstitialAdLoadCallback){
        loadCallback = pangleInterstitialAdLoadCallback;
    }

    public void onAdShowed() {
        if (loadCallback.adapter.mediationAdListener != null) {
            loadCallback.adapter.mediationAdListener.onAdDisplayed();
        }
    }

    public void onAdClicked() {
        if (loadCallback.adapter.mediationAdListener != null) {
            loadCallback.adapter.mediationAdListener.onAdClicked();
        }
    }

    public void onAdDismissed() {
        if (loadCallback.adapter.mediationAdListener != null) {
            loadCallback.adapter.mediationAdListener.onAdClosed();
        }
    }
}
