/*
 * Adapts the Bidmad open-bidding SDK to the mediation layer's AdapterObject contract. The
 * constructor starts SDK initialization. load() then picks a banner, native, interstitial or
 * reward path from an ad-type string, and each SDK listener forwards its events to the one
 * MediationAdListener given to setAdListener. A load requested before initialization completes is
 * recorded in loadAdType and needLoadAd and replayed from the init callback. Interstitial and
 * reward ads report their impression when show() displays them, while banner and native ads report
 * it as soon as they load.
 */
package com.lorrera.adapters;

import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.initialize.BidmadInitializeListener;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;
import ad.helper.openbidding.nativead.BidmadNativeAd;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adop.sdk.BMAdError;
import com.adop.sdk.BMAdInfo;
import com.adop.sdk.adview.AdViewListener;
import com.adop.sdk.interstitial.InterstitialListener;
import com.adop.sdk.nativead.NativeListener;
import com.adop.sdk.reward.RewardListener;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.CommonUtils;

/**
 * Holds at most one SDK ad object per format, and each load replaces the object for its format.
 */
public class AdopBidmadAdapter extends AdapterObject {

    /**
     * Interstitial and reward loads need this to be an Activity, because their SDK constructors
     * take one; any other Context makes those loads fail with "Need Activity Context".
     */
    private Context mContext;
    private String mUnitId;

    BidmadBannerAd mAdView;
    BidmadNativeAd nativeAd;
    BidmadInterstitialAd mInterstitial;
    BidmadRewardAd mRewardAd;

    private String mScriptNo;

    /**
     * Written only by the init callback, so it stays false until that callback runs and also stays
     * false if the callback reports failure.
     */
    private boolean isInitialized = false;
    /**
     * Set by load() when it runs before initialization; the init callback reads it to decide
     * whether to replay the request held in loadAdType.
     */
    private boolean needLoadAd = false;
    /**
     * Only the latest requested type is kept, so two early calls, load("NATIVE_AD") then
     * load("REWARD_VIDEO"), replay only the reward load.
     */
    private String loadAdType = "";

    private MediationAdListener mediationAdListener;
    /**
     * Public and filled in by the caller; loadNativeAd() reads its view IDs directly, so it must
     * be set before a NATIVE_AD load.
     */
    public NativeAdViewItem mAdViewItem;

    /**
     * Maps the type string to a MediationAdSize code: INTERSTITIAL, the three banner sizes
     * and REWARD_VIDEO. Any other string leaves mAdType as the superclass set it.
     */
    public AdopBidmadAdapter(Context context, String adapterName, String adUnitId, String adType, boolean isBidding, String scriptNo) {
        // The superclass receives the raw type string; the checks below then overwrite mAdType
        // only for the five strings they know.
        super(adapterName , adUnitId , adType , null , isBidding);

        this.mUnitId = adUnitId;
        this.mContext = context;
        this.mScriptNo = scriptNo;

        // adType must be non-null, because equals is called on it.
        if (adType.equals("INTERSTITIAL")) {
            mAdType = MediationAdSize.INTERSTITIAL;
        } else if (adType.equals("BANNER_320x50")) {
            mAdType = MediationAdSize.BANNER_320_50;
        } else if (adType.equals("BANNER_320x100")) {
            mAdType = MediationAdSize.BANNER_320_100;
        } else if (adType.equals("BANNER_300x250")) {
            mAdType = MediationAdSize.BANNER_300_250;
        } else if (adType.equals("REWARD_VIDEO")) {
            mAdType = MediationAdSize.REWARD_VIDEO;
        }

        // 해당 DSP Start
        BidmadCommon.initializeSdk(mContext, new BidmadInitializeListener() {
            public void onInitialized(boolean initialized) {
                isInitialized = initialized;
                // a load requested before initialization finished is retried here
                if(needLoadAd){
                    load(loadAdType);
                }
            }
        });
    }

    @Override
    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    @Override
    public void load(String pAdType) {
        super.load(pAdType);
        // The type is stored before the initialization check so a queued request can be replayed
        // with the same type.
        loadAdType = pAdType;
        // Example: load("REWARD_VIDEO") before init sets needLoadAd and returns;
        // onInitialized(true) then calls load("REWARD_VIDEO") again, which passes this check.
        if(isInitialized == false){
            needLoadAd = true;
            return;
        }

        // TextUtils.equals accepts null, so a null type matches no branch here and ends in the
        // banner branch, as does any unrecognised string, including the BANNER_ strings.
        if (TextUtils.equals(pAdType, "NATIVE_AD")) {
            loadNativeAd();
        } else if (TextUtils.equals(pAdType, "INTERSTITIAL")
                || TextUtils.equals(pAdType, "INTERSTITIAL_POPUP")) {

            // With a non-Activity context the failure is reported synchronously, and no
            // interstitial object is created, so isLoaded() and show() keep their previous state.
            if(!(mContext instanceof Activity)){
                if(mediationAdListener != null){
                    mediationAdListener.onAdFailedToLoad("Need Activity Context");
                }
                return;
            }else{
                mInterstitial = new BidmadInterstitialAd((Activity) mContext, mUnitId);
                mInterstitial.setListener(new InterstitialListener() {
                    @Override
                    public void onLoadAd(BMAdInfo bmAdInfo) {
                        super.onLoadAd(bmAdInfo);
                        if(mediationAdListener != null){
                            mediationAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onShowAd(BMAdInfo bmAdInfo) {
                        super.onShowAd(bmAdInfo);
                        if(mediationAdListener != null){
                            mediationAdListener.onAdDisplayed();
                        }
                    }

                    @Override
                    public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                        super.onShowFailAd(bmAdError, bmAdInfo);
                        if(mediationAdListener != null){
                            // getName() is passed along so the mediation layer can tell which
                            // adapter failed to open.
                            mediationAdListener.onAdFailedToOpen(bmAdError.getMsg(), getName());
                        }
                    }

                    // The SDK error message is forwarded as the load-failure reason.
                    public void onLoadFailAd(BMAdError bmAdError) {
                        if(mediationAdListener != null){
                            mediationAdListener.onAdFailedToLoad(bmAdError.getMsg());
                        }
                    }

                    @Override
                    public void onCloseAd(BMAdInfo bmAdInfo) {
                        super.onCloseAd(bmAdInfo);
                        if(mediationAdListener != null) {
                            mediationAdListener.onAdClosed();
                        }
                    }
                });
                mInterstitial.load();
            }
        } else if (TextUtils.equals(pAdType, "ENDING")) {
            // ENDING is always answered with an immediate load failure and never reaches the SDK.
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
        } else if (TextUtils.equals(pAdType, "REWARD_VIDEO")) {
            loadRewardAd();
        } else {
            // A new banner object is built on each load; getAdView() exposes its view.
            mAdView = new BidmadBannerAd(mContext , mUnitId);
            mAdView.setListener(new AdViewListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    super.onLoadAd(bmAdInfo);
                    if(mediationAdListener != null){
                        mediationAdListener.onAdLoaded();
                    }

                    // For banners the impression is reported at load time, right after onAdLoaded.
                    CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    super.onClickAd(bmAdInfo);
                    if(mediationAdListener != null){
                        mediationAdListener.onAdClicked();
                    }
                }

                public void onLoadFailAd(BMAdError bmAdError) {
                    if(mediationAdListener != null){
                        mediationAdListener.onAdFailedToLoad(bmAdError.getMsg());
                    }
                }
            });
            // Starts the banner request; the result arrives only through the listener set above.
            mAdView.onceload();
        }
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        // The interstitial is checked first, so if both an interstitial and a reward ad are
        // loaded, only the interstitial is shown by this call.
        if(mInterstitial != null && mInterstitial.isLoaded() == true){
            mInterstitial.show();
            // The impression is reported immediately after show() is requested, not from the
            // onShowAd callback.
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }else if (mRewardAd != null && mRewardAd.isLoaded() == true){
            mRewardAd.show();
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean show() {
        // Same priority and reporting as show(Activity).
        if(mInterstitial != null && mInterstitial.isLoaded() == true){
            mInterstitial.show();
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }else if (mRewardAd != null && mRewardAd.isLoaded() == true){
            mRewardAd.show();
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        // Only interstitial and reward ads count; a loaded banner or native ad never makes this
        // true.
        return (mInterstitial != null && mInterstitial.isLoaded() == true) ||
                (mRewardAd != null && mRewardAd.isLoaded() == true);
    }

    @Override
    public void destroy() {
        // Once these references are null, isLoaded() returns false, show() returns false and
        // getAdView() returns null until another load.
        super.destroy();
        mAdView = null;
        mInterstitial = null;
        nativeAd = null;
        mRewardAd = null;
    }

    @Override
    public Object getAdView() {
        // Null when no banner has been requested or after destroy().
        return mAdView == null ? null : mAdView.getView();
    }

    @Override
    public boolean canUseNativeAdView() {
        // Always true, so the mediation layer may take the native view path, which depends on
        // mAdViewItem being set.
        return true;
    }

    @Override
    public void loadNativeAd() {
        nativeAd = new BidmadNativeAd(mContext, mUnitId);
        // The SDK is given layout and view IDs from mAdViewItem, so that field must already be set
        // here.
        nativeAd.setViewForInteraction(mAdViewItem.mViewLayoutID,
                mAdViewItem.mADImageViewID,
                mAdViewItem.mADLogoImageViewID,
                mAdViewItem.mDescViewID,
                mAdViewItem.mTitleViewID,
                mAdViewItem.mGotoSiteViewID);
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                super.onLoadAd(bmAdInfo);

                // The container's old contents are removed before the SDK's native layout is
                // added, so only one ad view sits in it.
                if (mAdViewItem != null && mAdViewItem.mContainerView != null) {
                    mAdViewItem.mContainerView.removeAllViews();
                    ((ViewGroup) mAdViewItem.mContainerView).addView(nativeAd.getNativeLayout());
                }

                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }

                // Native ads, like banners, report their impression as soon as they load.
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                super.onClickAd(bmAdInfo);
                if (mediationAdListener != null){
                    mediationAdListener.onAdClicked();
                }
            }

            public void onLoadFailAd(BMAdError bmAdError) {
                // Clearing the container on failure keeps a previous ad from staying on screen.
                if (mAdViewItem.mContainerView != null) {
                    mAdViewItem.mContainerView.removeAllViews();
                }
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad(bmAdError.getMsg());
                }

            }
        });
        nativeAd.load();
    }

    /**
     * Mirrors the interstitial path: it needs an Activity context, fails synchronously otherwise,
     * and leaves the impression to show().
     */
    private void loadRewardAd() {
        if(!(mContext instanceof Activity)){
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad("Need Activity Context");
            }
            return;
        }else{
            mRewardAd = new BidmadRewardAd((Activity) mContext, mUnitId);
            mRewardAd.setListener(new RewardListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    super.onLoadAd(bmAdInfo);
                    // As with interstitials, the impression is reported by show(), not on load.
                    if(mediationAdListener != null){
                        mediationAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onShowAd(BMAdInfo bmAdInfo) {
                    super.onShowAd(bmAdInfo);
                    if(mediationAdListener != null){
                        mediationAdListener.onAdDisplayed();
                    }
                }

                public void onLoadFailAd(BMAdError bmAdError) {
                    if(mediationAdListener != null){
                        mediationAdListener.onAdFailedToLoad(bmAdError.getMsg());
                    }
                }

                @Override
                public void onCloseAd(BMAdInfo bmAdInfo) {
                    super.onCloseAd(bmAdInfo);
                    if(mediationAdListener != null){
                        mediationAdListener.onAdClosed();
                    }
                }

                @Override
                public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                    super.onShowFailAd(bmAdError, bmAdInfo);
                    if(mediationAdListener != null){
                        // Adapter name is included, as in the interstitial show-failure path.
                        mediationAdListener.onAdFailedToOpen(bmAdError.getMsg(), getName());
                    }
                }

                @Override
                public void onCompleteAd(BMAdInfo bmAdInfo) {
                    super.onCompleteAd(bmAdInfo);
                    if(mediationAdListener != null){
                        // Completion is forwarded separately from close, so the mediation layer
                        // can tell a finished video from a dismissed one.
                        mediationAdListener.onAdComplete();
                    }
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    super.onClickAd(bmAdInfo);
                    if(mediationAdListener != null){
                        mediationAdListener.onAdClicked();
                    }
                }

                @Override
                public void onSkipAd(BMAdInfo bmAdInfo) {
                    super.onSkipAd(bmAdInfo);
                    if(mediationAdListener != null){
                        // A skip is forwarded as its own event, separate from close.
                        mediationAdListener.onAdSkip();
                    }
                }
            });
            mRewardAd.load();
        }
    }
}
