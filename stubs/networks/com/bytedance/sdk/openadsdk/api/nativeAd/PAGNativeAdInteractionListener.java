package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle SDK.
 */
public interface PAGNativeAdInteractionListener {

    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
