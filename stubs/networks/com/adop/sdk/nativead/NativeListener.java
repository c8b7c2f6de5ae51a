package com.adop.sdk.nativead;

import com.adop.sdk.BMAdError;
import com.adop.sdk.BMAdInfo;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public abstract class NativeListener {

    public void onLoadAd(BMAdInfo info) {
    }

    public void onClickAd(BMAdInfo info) {
    }

    public void onLoadFailAd(BMAdError error) {
    }
}
