/*
 * Adapts an AdPopcorn SSP banner to the SDK's mediation adapter. load posts the work to the main
 * thread, where an unsupported type is rejected. Any other type gets a new banner with a chosen
 * size, the placement id and a callback listener. The library's receive, fail and click callbacks
 * go to the MediationAdListener set by setAdListener, and a successful receive also reports an
 * impression with this adapter's script number, name and unit id. getAdView hands out the banner,
 * and destroy stops it.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.utils.MainThreadHandler;

/**
 * Wraps AdPopcorn SSP banners. The unit id is the placement id. Interstitial, native, ending and
 * the other full-screen types are not supported and fail at once.
 */
public class LorreRaAdPopcornAdapter extends AdapterObject {
    private final Context mContext;
    private final String mUnitId, mScriptNo;
    /**
     * Can be set before or after load, because each callback reads it when it fires. While it is
     * null, events are dropped.
     */
    private MediationAdListener mediationAdListener;
    private AdPopcornSSPBannerAd mBannerAd;

    public LorreRaAdPopcornAdapter(Context context, String name, String unitId, String adType, boolean isTest, String scriptNo) {
        super(name, unitId, adType, null, isTest);
        mContext = context;
        mUnitId = unitId;
        mScriptNo = scriptNo;
    }

    @Override
    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    @Override
    public void load(String adType) {
        // super.load runs on the caller's thread before the banner work is posted.
        super.load(adType);
        // Posted to the main thread because the banner is a view.
        MainThreadHandler.post(() -> loadBanner(adType));
    }

    private void loadBanner(String adType) {
        // The exact matches reject the native, ending and splash types, while contains rejects any
        // type with INTERSTITIAL or REWARD anywhere in its name. ENDING_BANNER and any unknown
        // type therefore pass. A null adType passes the equals checks and then throws
        // NullPointerException at contains, inside the posted task.
        if (TextUtils.equals(adType, "NATIVE_AD") || TextUtils.equals(adType, "ENDING")
                || TextUtils.equals(adType, "SPLASH_AD") || adType.contains("INTERSTITIAL") || adType.contains("REWARD")) {
            if (mediationAdListener != null) {
                // The failure is reported without creating a banner, so getAdView keeps returning
                // its earlier value.
                mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
            return;
        }

        // Any other type, ENDING_BANNER included, gets 320x50.
        AdSize adSize = AdSize.BANNER_320x50;
        if (TextUtils.equals(adType, "BANNER_320x100")) {
            adSize = AdSize.BANNER_320x100;
        } else if (TextUtils.equals(adType, "BANNER_300x250")) {
            adSize = AdSize.BANNER_300x250;
        }

        mBannerAd = new AdPopcornSSPBannerAd(mContext);
        mBannerAd.setPlacementId(mUnitId);
        mBannerAd.setAdSize(adSize);
        // The listener is set before loadAd, so every callback of this load is heard.
        mBannerAd.setBannerEventCallbackListener(new IBannerEventCallbackListener() {
            @Override
            public void OnBannerAdReceiveSuccess() {
                LogPrint.d("[AdPopcornAdapter] OnBannerAdReceiveSuccess");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                // The impression is sent after the listener hears onAdLoaded, whether or not a
                // listener is set.
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void OnBannerAdReceiveFailed(SSPErrorCode errorCode) {
                LogPrint.d("[AdPopcornAdapter] OnBannerAdReceiveFailed : " + errorCode.getErrorCode());
                if (mediationAdListener != null) {
                    // The library's error message is passed on, while its code is only logged.
                    mediationAdListener.onAdFailedToLoad(errorCode.getErrorMessage());
                }
            }

            @Override
            public void OnBannerAdClicked() {
                LogPrint.d("[AdPopcornAdapter] OnBannerAdClicked");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
            }
        });
        // The result arrives later through the callbacks above.
        mBannerAd.loadAd();
    }

    @Override
    public Object getAdView() {
        // Returns the AdPopcornSSPBannerAd as an Object. It is null until a supported load has run
        // on the main thread.
        return mBannerAd;
    }

    /**
     * Clicks the banner view, as a tap on it would.
     */
    public void performClickForBannerView() {
        if (mBannerAd != null) {
            // Does nothing while mBannerAd is null.
            mBannerAd.performClick();
        }
    }

    @Override
    public void destroy() {
        // super.destroy runs before the banner is stopped. mBannerAd is kept, so getAdView still
        // returns the stopped banner.
        super.destroy();
        if (mBannerAd != null) {
            mBannerAd.stopAd();
        }
    }

    @Override
    public boolean canUseNativeAdView() {
        return false;
    }
}
