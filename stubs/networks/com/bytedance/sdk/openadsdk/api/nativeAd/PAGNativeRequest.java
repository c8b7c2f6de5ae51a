package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGNativeRequest {
}
