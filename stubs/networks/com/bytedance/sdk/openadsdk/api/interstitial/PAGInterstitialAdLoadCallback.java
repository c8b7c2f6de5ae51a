package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/**
 * Stand-in for the Pangle SDK.
 */
public interface PAGInterstitialAdLoadCallback {

    void onError(PAGErrorModel error);

    void onAdLoaded(PAGInterstitialAd ad);
}
