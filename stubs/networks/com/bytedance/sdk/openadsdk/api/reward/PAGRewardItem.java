package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGRewardItem {
}
