/*
 * Mediation adapter for ads served through the Cauly SDK. load() posts a BannerLoadTask to the
 * main thread; that task and BannerAdListener read the package-private fields mContext, mUnitId,
 * mScriptNo and mediationAdListener, and they write mCaulyAdView. loadNativeAd() builds a native
 * view from the view ids in mAdViewItem and, once an ad arrives, puts it into the item's
 * container. destroy() releases whichever banner and native views exist. show() and isLoaded()
 * depend on interstitialAd together with the isLoaded and isShowed flags.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.fsn.cauly.CaulyAdBannerView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.fsn.cauly.Logger;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.utils.MainThreadHandler;

public class CaulyAdapter extends AdapterObject {
    /**
     * These fields are package-private so BannerLoadTask and BannerAdListener can reach them
     * without accessors.
     */
    final Context mContext;
    CaulyAdBannerView mCaulyAdView;
    final String mUnitId, mScriptNo;
    MediationAdListener mediationAdListener;
    private CaulyNativeAdView nativeAdView;

    private CaulyInterstitialAd interstitialAd;

    private boolean isLoaded = false;
    private boolean isShowed = false;

    public CaulyAdapter(Context context, String name, String unitId, String adType, boolean isNativeAd, String scriptNo) {
        super(name, unitId, adType, null, isNativeAd);
        mUnitId = unitId;
        mContext = context;
        mScriptNo = scriptNo;

        // SDK logging is raised to Info only when this library's own logging is on.
        if (LogPrint.isLogPrint()) {
            Logger.setLogLevel(Logger.LogLevel.Info);
        }

        // Each type string maps to its MediationAdSize code (BANNER_320x50 to BANNER_320_50 and so
        // on). Any other type keeps the value set by the superclass.
        switch (adType) {
            case "INTERSTITIAL":
                mAdType = MediationAdSize.INTERSTITIAL;
                break;

            case "BANNER_320x50":
                mAdType = MediationAdSize.BANNER_320_50;
                break;

            case "BANNER_320x100":
                mAdType = MediationAdSize.BANNER_320_100;
                break;

            case "BANNER_300x250":
                mAdType = MediationAdSize.BANNER_300_250;
                break;
        }
    }

    @Override
    public void setAdListener(MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    @Override
    public void load(String adType) {
        super.load(adType);
        // Views must be created on the main thread, so the work is posted; load() returns before
        // any result, and outcomes arrive through the listener.
        MainThreadHandler.post(new BannerLoadTask(this, adType));
    }


    @Override
    public boolean show() {
        // Succeeds at most once: after a show, isShowed makes later calls return false.
        if (interstitialAd != null && isLoaded && !isShowed) {
            interstitialAd.show();
            isShowed = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Mirrors the show() condition, so an ad reads as loaded only while it can still be shown.
        return interstitialAd != null && isLoaded && !isShowed;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Both views are destroyed, but the fields are not cleared, so a later destroy() calls
            // destroy on the same objects again; exceptions are logged, not rethrown.
            if (CaulyAdapter.this.mCaulyAdView != null) {
                CaulyAdapter.this.mCaulyAdView.destroy();
            }
            if (CaulyAdapter.this.nativeAdView != null) {
                CaulyAdapter.this.nativeAdView.destroy();
            }
        } catch (Exception e) {
            LogPrint.d("[CaulyAdapter] destroy : " + e.getMessage());
        }
    }


    @Override
    public Object getAdView() {
        // Null until the posted BannerLoadTask has run.
        return mCaulyAdView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean canUseNativeAdView() {
        return false;
    }

    @Override
    public void loadNativeAd() {
        // The previous native view is destroyed before a new request, so at most one stays active.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }

        // A native load needs the view item; without it the listener gets a failure and no request
        // is made.
        if (mAdViewItem == null) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
            }
            return;
        }

        // Maps the item's layout and view ids onto the SDK's native slots: main image, title, text
        // and icon.
        CaulyAdInfo sadr = new CaulyNativeAdInfoBuilder(mUnitId).layoutID(mAdViewItem.mViewLayoutID)
                .mainImageID(mAdViewItem.mADImageViewID).titleID(mAdViewItem.mTitleViewID)
                .textID(mAdViewItem.mDescViewID).iconImageID(mAdViewItem.mADLogoImageViewID).build();


        nativeAdView = new CaulyNativeAdView(mContext);
        nativeAdView.setAdInfo(sadr);
        nativeAdView.setAdViewListener(new CaulyNativeAdViewListener() {

            @Override
            public void onReceiveNativeAd(CaulyNativeAdView nativeAdView, boolean isChargeableAd) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                LogPrint.d("[CaulyAdapter] onReceiveNativeAd");
                // CaulyAdapter.this is needed because the callback parameter shadows the field;
                // the container is emptied before attaching so only the new ad is shown.
                if (mAdViewItem != null && mAdViewItem.mContainerView != null && CaulyAdapter.this.nativeAdView != null) {
                    ((ViewGroup) mAdViewItem.mContainerView).removeAllViews();
                    CaulyAdapter.this.nativeAdView.attachToView(mAdViewItem.mContainerView);
                }

                // The impression is recorded after the attach attempt, whether or not a listener
                // is set.
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void onFailedToReceiveNativeAd(CaulyNativeAdView nativeAdView, int errorCode, String errorMessage) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad(errorMessage);
                }
                LogPrint.d("[CaulyAdapter] onFailedToReceiveNativeAd : " + errorMessage);
            }

            @Override
            public void onClickNativeAd(CaulyNativeAdView nativeAdView) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
                LogPrint.d("[CaulyAdapter] onClickNativeAd");
            }
        });
        // request() starts an asynchronous load, and the outcome comes back through the listener
        // set above.
        nativeAdView.request();
    }
}
