package com.bytedance.sdk.openadsdk.api.interstitial;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGInterstitialRequest {
}
