package com.advg.loader.loaderInterface;

/**
 * Stand-in for the AdView SDK.
 */
public interface AdViewBannerListener {

    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String message);

    void onAdClosed();

    void onAdReady();
}
