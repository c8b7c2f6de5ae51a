package com.kakao.adfit.ads.na;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public enum AdFitVideoAutoPlayPolicy {
    WIFI_ONLY
}
