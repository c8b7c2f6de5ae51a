package com.coupang.ads.config;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public enum AdsCreativeSize {
    INTERSTITIAL(0, 0), NATIVE(0, 0), _320x50(320, 50), _320x100(320, 100), _300x250(300, 250);

    public final int width;
    public final int height;

    AdsCreativeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
