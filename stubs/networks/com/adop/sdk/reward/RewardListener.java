package com.adop.sdk.reward;

import com.adop.sdk.BMAdError;
import com.adop.sdk.BMAdInfo;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public abstract class RewardListener {

    public void onLoadAd(BMAdInfo info) {
    }

    public void onShowAd(BMAdInfo info) {
    }

    public void onCloseAd(BMAdInfo info) {
    }

    public void onCompleteAd(BMAdInfo info) {
    }

    public void onClickAd(BMAdInfo info) {
    }

    public void onSkipAd(BMAdInfo info) {
    }

    public void onLoadFailAd(BMAdError error) {
    }

    public void onShowFailAd(BMAdError error, BMAdInfo info) {
    }
}
