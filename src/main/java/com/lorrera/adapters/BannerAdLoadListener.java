/*
 * Receives the banner load result from the Pangle SDK. On success it wraps the banner view in a
 * new layout on the adapter, attaches an interaction callback, notifies the mediation listener and
 * sends an impression. On error it clears the adapter's banner view and reports the failure.
 */
package com.lorrera.adapters;

import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.lorrera.sdk.CommonUtils;

class BannerAdLoadListener implements PAGBannerAdLoadListener{

    final PangleAdapter adapter;

    BannerAdLoadListener(PangleAdapter pangleAdapter){
        adapter = pangleAdapter;
    }
    @Override
    public void onError(int code, String message) {
        // Clearing the view makes getAdView return null after a failed load, so a stale banner
        // from an earlier load is not handed out.
        adapter.pangleBannerView = null;

        if(adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdFailedToLoad("Pangle 배너 광고 로드 실패 - Code : " + code + " Message : " + message);
        }
    }

    @Override
    public void onAdLoaded(PAGBannerAd pagBannerAd) {
        renderBannerAd(pagBannerAd);
    }

    public void renderBannerAd(PAGBannerAd pagBannerAd) {
        if(pagBannerAd == null){
            return;
        }
        // Each successful load builds a fresh wrapper and replaces any earlier one held by the
        // adapter.
        adapter.pangleBannerView = new RelativeLayout(adapter.mContext);

        BannerAdInteractionCallback bannerAdInteractionCallback = new BannerAdInteractionCallback(this);
        pagBannerAd.setAdInteractionCallback(bannerAdInteractionCallback);
        adapter.pangleBannerView.addView(pagBannerAd.getBannerView());

        if (adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdLoaded();
        }
        // The impression is sent when the banner renders, not when it becomes visible on screen.
        CommonUtils.sendAdSDKImpression(adapter.mContext,adapter.mScriptNo,adapter.getName(),adapter.mUnitId);
    }
}
