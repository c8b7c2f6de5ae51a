package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public interface CaulyNativeAdViewListener {

    void onReceiveNativeAd(CaulyNativeAdView view, boolean isChargeableAd);

    void onFailedToReceiveNativeAd(CaulyNativeAdView view, int errorCode, String errorMessage);

    void onClickNativeAd(CaulyNativeAdView view);
}
