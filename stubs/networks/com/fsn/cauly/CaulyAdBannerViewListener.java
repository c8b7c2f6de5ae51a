package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public interface CaulyAdBannerViewListener {

    void onReceiveAd(CaulyAdBannerView view, boolean isChargeableAd);

    void onFailedToReceiveAd(CaulyAdBannerView view, int errorCode, String errorMessage);

    void onShowLandingScreen(CaulyAdBannerView view);

    void onCloseLandingScreen(CaulyAdBannerView view);

    void onTimeout(CaulyAdBannerView view, String message);

    void onClickAd(CaulyAdBannerView view);
}
