/*
 * Relays banner view events to the owning CaulyAdapter's mediation listener, reaching the adapter
 * through the BannerLoadTask that created this listener.
 */
package com.lorrera.adapters;

import com.fsn.cauly.CaulyAdBannerView;
import com.fsn.cauly.CaulyAdBannerViewListener;
import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.CommonUtils;

class BannerAdListener implements CaulyAdBannerViewListener {
    final BannerLoadTask task;

    BannerAdListener(BannerLoadTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveAd(CaulyAdBannerView ad, boolean isChargeableAd) {
        // A received ad reports onAdLoaded and then records an SDK impression with the adapter's
        // script number, name and unit id; the impression is sent even when no listener is set.
        if (task.adapter.mediationAdListener != null) {
            task.adapter.mediationAdListener.onAdLoaded();
        }
        LogPrint.d("[CaulyAdapter] onReceiveAd");

        CommonUtils.sendAdSDKImpression(task.adapter.mContext, task.adapter.mScriptNo, task.adapter.getName(), task.adapter.mUnitId);
    }

    @Override
    public void onFailedToReceiveAd(CaulyAdBannerView ad, int errorType, String errorMsg) {
        if (task.adapter.mediationAdListener != null) {
            // The SDK's error message is passed through as the failure reason; errorType is only
            // dropped.
            task.adapter.mediationAdListener.onAdFailedToLoad(errorMsg);
        }
        LogPrint.d("[CaulyAdapter] onFailedToReceiveAd : " + errorMsg);
    }

    @Override
    public void onShowLandingScreen(CaulyAdBannerView ad) {
        // 광고 랜딩 화면 표시됨
    }

    @Override
    public void onCloseLandingScreen(CaulyAdBannerView ad) {
        // 광고 랜딩 화면 종료됨
    }

    @Override
    public void onTimeout(CaulyAdBannerView ad, String message) {

    }

    @Override
    public void onClickAd(CaulyAdBannerView ad) {
        if (task.adapter.mediationAdListener != null) {
            task.adapter.mediationAdListener.onAdClicked();
        }
        LogPrint.d("[CaulyAdapter] onClickAd");
    }
}
