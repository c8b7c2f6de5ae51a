package com.coupang.ads.config;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public enum AdsMode {
    AUTO
}
