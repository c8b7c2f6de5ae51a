package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle SDK.
 */
public interface PAGNativeAdLoadListener {

    void onError(int code, String message);

    void onAdLoaded(PAGNativeAd ad);
}
