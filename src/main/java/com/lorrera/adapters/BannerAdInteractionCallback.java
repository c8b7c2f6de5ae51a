/*
 * Forwards a loaded banner's display, click, dismiss and show-failure events to the adapter's
 * mediation listener, which it reaches through the load listener that created it. Each event is
 * dropped when no listener is set.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

class BannerAdInteractionCallback extends PAGBannerAdInteractionCallback {
    final BannerAdLoadListener loadListener;

    BannerAdInteractionCallback(BannerAdLoadListener pangleBannerLoadListener){
        super();
        loadListener = pangleBannerLoadListener;
    }

    @Override
    public void onAdShowed() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdDisplayed();
        }
    }

    @Override
    public void onAdClicked() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdClicked();
        }
    }

    @Override
    public void onAdDismissed() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdClosed();
        }
    }

    @Override
    public void onAdShowFailed(PAGErrorModel pagErrorModel) {
        // A show failure is reported through onAdFailedToLoad, with the SDK error code and message
        // folded into one string.
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdFailedToLoad("Pangle 배너 광고 로드 실패 - Code : " + pagErrorModel.getErrorCode() + " Message : " + pagErrorModel.getErrorMessage());
        }
    }
}
