package com.advg.loader.loaderInterface;

/**
 * Stand-in for the AdView SDK.
 */
public interface AdViewInstlListener {

    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String message);

    void onAdClosed();

    void onAdReady();
}
