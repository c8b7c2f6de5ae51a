/*
 * Relays display and click events of a registered native ad to the adapter's mediation listener,
 * reached through the load listener.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;

class NativeAdInteractionListener implements PAGNativeAdInteractionListener {
    final NativeAdLoadListener loadListener;
    NativeAdInteractionListener(NativeAdLoadListener pangleAdapter){
        loadListener = pangleAdapter;
    }
    public void onAdShowed() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdDisplayed();
        }
    }
    public void onAdClicked() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdClicked();
        }
    }

    /**
     * Dismiss events are ignored, so onAdClosed never reaches the listener for native ads.
     */
    @Override
    public void onAdDismissed() {

    }
}
