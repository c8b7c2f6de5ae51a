package com.coupang.ads.interstitial;

import com.coupang.ads.AdsException;
import com.coupang.ads.config.AdsViewType;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public interface AdsInterstitialListener {

    void onAdShowed();

    void onAdFailedToShow(AdsException e);

    boolean onClick(AdsViewType viewType);

    void onAdDismissed();
}
