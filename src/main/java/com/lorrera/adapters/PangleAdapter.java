/*
 * Mediation adapter that drives the Pangle SDK for banner, native, interstitial and rewarded ads.
 * The constructor maps the ad type string and starts SDK init. load() polls every 500 ms on the
 * main thread until init succeeds or the retry limit is reached, then dispatches to the matching
 * SDK loader. The listener classes write their results back into this object's package-visible
 * fields: the banner view, the loaded interstitial or rewarded ad and the loaded flags. isLoaded,
 * show and getAdView then read those fields.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.loader.MMAdData;

import java.util.concurrent.atomic.AtomicInteger;

/** Pangle 어댑터
 */
public class PangleAdapter extends AdapterObject {

    /**
     * Set to true only by the SDK init success callback. load() polls this flag before requesting
     * any ad.
     */
    private boolean isInitialized = false;

    /**
     * Static, so it is shared by every adapter instance. It must be set through initSDK before an
     * adapter is constructed, because the constructor builds the SDK config from it.
     */
    public static String pangleAppId = "";
    /**
     * Counts load attempts made while waiting for SDK init. It is reset to 0 on success or after
     * the limit is exceeded.
     */
    final private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * The first call counts as 1 and each 500 ms wait adds one. The eleventh attempt exceeds 10
     * and fails, which is roughly five seconds of waiting.
     */
    private static final int MAX_RETRY_COUNT = 10;
    boolean isInterstitialAdLoaded = false;
    boolean isRewardedVideoAdLoaded = false;
    /**
     * Set by BannerAdLoadListener on each successful banner load and set to null on a banner
     * error.
     */
    RelativeLayout pangleBannerView;
    private PAGBannerSize pagBannerSize;
    private PAGConfig pagConfig;
    PAGInterstitialAd mPagInterstitialAd;
    PAGRewardedAd mPagRewardedAd;
    /**
     * May be null. Every callback in this package checks it before calling.
     */
    MediationAdListener mediationAdListener;

    final Context mContext;
    final String mUnitId;
    final String mScriptNo;

    public PangleAdapter(Context context, @NonNull String adName ,@NonNull String unitId,@NonNull String adType,MMAdData mmAdData,
                         boolean useCache, String scriptNo)
    {
        super(adName,unitId,adType,null,useCache);
        mContext = context;
        mUnitId = unitId;
        mScriptNo = scriptNo;

        // Codes used here: BANNER_320_50, BANNER_300_250, INTERSTITIAL and REWARD_VIDEO; isLoaded
        // and show branch only on INTERSTITIAL and REWARD_VIDEO. Any other adType string leaves
        // pagBannerSize null.
        switch (adType) {
            case "BANNER_320x50":
                mAdType = MediationAdSize.BANNER_320_50;
                pagBannerSize = PAGBannerSize.BANNER_W_320_H_50;
                break;
            // A 320x100 request is served with a 320x50 banner size.
            case "BANNER_320x100":
                mAdType = MediationAdSize.BANNER_320_50;
                pagBannerSize = PAGBannerSize.BANNER_W_320_H_50;
                break;
            case "BANNER_300x250":
                mAdType = MediationAdSize.BANNER_300_250;
                pagBannerSize = PAGBannerSize.BANNER_W_300_H_250;
                break;
            case "INTERSTITIAL":
                mAdType = MediationAdSize.INTERSTITIAL;
                break;
            case "REWARD_VIDEO":
                mAdType = MediationAdSize.REWARD_VIDEO;
                break;
        }

        // Init starts at construction, so a later load() usually only has to wait for the
        // callback.
        initialize();
    }

    /**
     * Only stores the app ID. SDK init happens in initialize().
     */
    public static void initSDK(String appId){
        pangleAppId = appId;
    }

    /**
     * The pagConfig null check means PAGSdk.init runs at most once per adapter instance. If that
     * init fails, later calls do nothing, and isInitialized stays false.
     */
    public void initialize() {

        if(isInitialized){
            return;
        }
        if(pagConfig == null){
            pagConfig = new PAGConfig.Builder()
                    .appId(pangleAppId)
                    .debugLog(true)
                    .supportMultiProcess(false)
                    .build();

            PAGSdk.init(mContext,
                    pagConfig,
                    new PAGSdk.PAGInitCallback() {
                        @Override
                        public void success() {
                            isInitialized = true;

                        }

                        @Override
                        public void fail(int code, String msg) {
                            LogPrint.d("pangle SDK 초기화 실패 : "+msg);
                            // After a failure, load() keeps polling until the retry limit and then
                            // reports "초기화 실패".
                            isInitialized = false;
                        }
                    });
        }
    }

    @Override
    public void load(final String adType) {
        super.load(adType);

        // Without an app ID the SDK cannot start, so the load fails at once without using the
        // retry counter.
        if(pangleAppId.isEmpty()){
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad("Pangle SDK 초기화 실패(AppId 누락)");
            }
            return;
        }
        int currentRetryCount = retryCount.incrementAndGet();
        if (currentRetryCount > MAX_RETRY_COUNT) {

            // The count is reset so a later load() call gets a fresh set of ten attempts.
            retryCount.set(0);
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad("Pangle SDK 초기화 실패");
            }
            return;
        }

        // SDK 초기화가 끝나지 않았으면 500ms 후 다시 시도
        if (!isInitialized) {
            initialize();
            // The retry runs on the main looper after 500 ms and reuses the same adType. Each
            // retry passes through the counter check again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(adType);
                }
            }, 500);
            return;
        }
        retryCount.set(0);
        if (!isInitialized) {
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad("Pangle SDK 초기화 실패");
            }
            return;
        } else {
            // Dispatch uses the adType argument, not mAdType. INTERSTITIAL_POPUP also loads an
            // interstitial, and any unrecognised string, including the banner names, falls through
            // to a banner load.
            if (TextUtils.equals(adType, "NATIVE_AD")) {
                loadNativeAd();
            }else if(TextUtils.equals(adType, "INTERSTITIAL") || TextUtils.equals(adType, "INTERSTITIAL_POPUP")) {
                // The previous ad is dropped first, so isLoaded and show report nothing until the
                // new load callback stores a fresh ad.
                isInterstitialAdLoaded = false;
                mPagInterstitialAd = null;
                loadAdInterstitial();
            }else if(TextUtils.equals(adType, "REWARD_VIDEO")) {
                isRewardedVideoAdLoaded = false;
                mPagRewardedAd = null;
                loadAdRewardedVideo();
            }else{
                loadAdBanner();
            }
        }

    }

    @Override
    public boolean isLoaded() {
        // Uses mAdType set in the constructor. Banner and native adapters always report false.
        if(mAdType == MediationAdSize.INTERSTITIAL){
            return isInterstitialAdLoaded;
        }else if(mAdType == MediationAdSize.REWARD_VIDEO){
            return isRewardedVideoAdLoaded;
        }else{
            return false;
        }
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        if(mAdType == MediationAdSize.INTERSTITIAL){
            if(mPagInterstitialAd != null){
                mPagInterstitialAd.show(activity);
                // The impression is sent right after the show call, independent of the SDK's own
                // show callbacks.
                CommonUtils.sendAdSDKImpression(activity,mScriptNo,getName(),mUnitId);
                return true;
            }else{
                return false;
            }
        } else if(mAdType == MediationAdSize.REWARD_VIDEO){
            if(mPagRewardedAd != null){
                mPagRewardedAd.show(activity);
                CommonUtils.sendAdSDKImpression(activity,mScriptNo,getName(),mUnitId);
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean show() {
        // This overload can show only when the adapter was built with an Activity context.
        // Otherwise it returns false.
        if(mContext instanceof Activity) {
            if(mAdType == MediationAdSize.INTERSTITIAL){
                if(mPagInterstitialAd != null){
                    mPagInterstitialAd.show((Activity) mContext);
                    CommonUtils.sendAdSDKImpression(mContext,mScriptNo,getName(),mUnitId);
                    return true;
                }else{
                    return false;
                }
            } else if(mAdType == MediationAdSize.REWARD_VIDEO){
                if(mPagRewardedAd != null){
                    mPagRewardedAd.show((Activity) mContext);
                    CommonUtils.sendAdSDKImpression(mContext,mScriptNo,getName(),mUnitId);
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
        return false;
    }

    @Override
    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    // native ad
    @Override
    public boolean canUseNativeAdView() {
        return true;
    }

    @Override
    public void loadNativeAd() {

        PAGNativeRequest pagNativeRequest = new PAGNativeRequest();
        PAGNativeAd.loadAd(mUnitId, pagNativeRequest, new NativeAdLoadListener(this));
    }

    @Override
    public Object getAdView() {
        // Returns null before any banner has loaded and after a banner error.
        return pangleBannerView;
    }

    private void loadAdBanner(){
        // pagBannerSize stays null when the constructor's adType matched no banner case.
        PAGBannerRequest pagBannerRequest = new PAGBannerRequest(pagBannerSize);
        PAGBannerAd.loadAd(mUnitId, pagBannerRequest, new BannerAdLoadListener(this));
    }
    private void loadAdInterstitial() {
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(mUnitId, request, new PangleInterstitialAdLoadCallback(this));
    }

    private void loadAdRewardedVideo(){
        PAGRewardedRequest pagRewardedRequest =new PAGRewardedRequest();
        PAGRewardedAd.loadAd(mUnitId,pagRewardedRequest,new RewardedAdLoadListener(this));
    }

}
