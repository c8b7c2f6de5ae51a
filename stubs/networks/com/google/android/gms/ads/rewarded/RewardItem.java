package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public interface RewardItem {

    int getAmount();
}
