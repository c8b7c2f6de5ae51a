/*
 * Runs one ad load on the main thread after AdfitAdapter.load posts it, choosing a path from the
 * adapter's mAdType and the banner type string. BizBoard, ending, transition and native loads go
 * through the adapter's loaders, while a plain banner builds a BannerAdView here. Each outcome is
 * reported to the adapter's mediationAdListener when one is set, and the task reads and writes the
 * adapter's package-private fields directly.
 */
package com.lorrera.adapters;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;

class AdLoadTask implements Runnable {

    final AdfitAdapter adapter;
    final String bannerType;

    AdLoadTask(AdfitAdapter adfitAdapter, String pBannerType) {
        adapter = adfitAdapter;
        bannerType = pBannerType;
    }

    @Override
    public void run() {

        // Checked before bannerType, so BizBoard depends on the constructor's posted setup having
        // already set mAdType to BANNER_BIZ_BOARD.
        if (adapter.mAdType == MediationAdSize.BANNER_BIZ_BOARD) { // Kakao - Biz

            // bizBoardAdLoader stays null if the posted setup has not run yet, threw, or destroy
            // has cleared it; each case ends as a load failure instead of a crash.
            if (adapter.bizBoardAdLoader == null) {
                if (adapter.mediationAdListener != null)
                    adapter.mediationAdListener.onAdFailedToLoad("bizBoardAdLoader null");
                return;
            } else if (TextUtils.isEmpty(adapter.mUnitId)) {
                if (adapter.mediationAdListener != null)
                    adapter.mediationAdListener.onAdFailedToLoad("bizBoardAd unitID null");
                return;
            }

            AdFitNativeAdRequest request = new AdFitNativeAdRequest.Builder()
                    .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                    .build();

            // The listener keeps this task so the BizBoard callbacks can reach the adapter through
            // task.adapter.
            adapter.bizBoardAdLoader.loadAd(request, new BizBoardAdLoadListener(this));

        }
        else if (TextUtils.equals(bannerType, "ENDING"))
        {
            adapter.loadEndingAd();
        }
        else if (TextUtils.equals(bannerType, "TRANSITION")) {

            // 화면 전환 팝업 광고
            adapter.loadTransitionAd();

        } else if (adapter.mAdType == MediationAdSize.INTERSTITIAL
                || adapter.mAdType == MediationAdSize.INTERSTITIAL_POPUP) {

            // Reached only by INTERSTITIAL or INTERSTITIAL_POPUP types whose banner type is
            // neither ENDING nor TRANSITION, since those two are matched above; for example a
            // banner type of "INTERSTITIAL" lands here.
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("현재 지원하지 않는 유형입니다.");
            }

        } else {

            if (TextUtils.equals(bannerType, "NATIVE_AD")) {
                adapter.loadNativeAd();
            } else {
                adapter.mBannerAdView = new BannerAdView(adapter.mContext);
                adapter.mBannerAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                adapter.mBannerAdView.setClientId(adapter.mUnitId);
                // Stored as adView too so getAdView returns this banner, while mBannerAdView lets
                // onPause, onResume and destroy reach it.
                adapter.adView = adapter.mBannerAdView;
                LogPrint.d("Load ad with AdFit from unit id is " + adapter.mUnitId);

                adapter.mBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        if (adapter.mediationAdListener != null)
                            adapter.mediationAdListener.onAdFailedToLoad("adfit errorCode : " + errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        if (adapter.mediationAdListener != null)
                            adapter.mediationAdListener.onAdLoaded();
                        // The impression is reported after the listener is told, on every
                        // onAdLoaded.
                        CommonUtils.sendAdSDKImpression(adapter.mContext, adapter.mScriptNo, adapter.getName(), adapter.mUnitId);
                    }

                    @Override
                    public void onAdClicked() {
                        if (adapter.mediationAdListener != null)
                            adapter.mediationAdListener.onAdClicked();
                    }
                });

                adapter.mBannerAdView.loadAd();
            }
        }
    }

}
