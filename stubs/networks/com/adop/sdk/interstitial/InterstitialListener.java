package com.adop.sdk.interstitial;

import com.adop.sdk.BMAdError;
import com.adop.sdk.BMAdInfo;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public abstract class InterstitialListener {

    public void onLoadAd(BMAdInfo info) {
    }

    public void onShowAd(BMAdInfo info) {
    }

    public void onShowFailAd(BMAdError error, BMAdInfo info) {
    }

    public void onLoadFailAd(BMAdError error) {
    }

    public void onCloseAd(BMAdInfo info) {
    }
}
