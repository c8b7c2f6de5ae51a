/*
 * Bridges the Unity Ads SDK into the mediation layer's AdapterObject contract: interstitial, popup
 * and reward requests go through UnityAds.load/show, and every other request type builds a
 * BannerView. The SDK's init state lives in static flags shared by all instances, so initSDK must
 * run before load can succeed. A load that arrives while init is running is re-posted every 100 ms
 * until init settles. A full-screen ad must finish loading before show, and each successful load
 * allows one show. SDK callbacks are forwarded to the single MediationAdListener set on the
 * instance.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.concurrent.atomic.AtomicInteger;

public class UnityAdapter extends AdapterObject {

    /**
     * Holds the banner from the latest banner load; each banner load replaces it. It stays null
     * for full-screen types, and getAdView and destroy read it.
     */
    private BannerView mAdView = null;
    private Context mContext = null;
    private String mUnitId = "";
    private String mScriptNo = "";
    private MediationAdListener mediationAdListener;
    /**
     * Set only by the full-screen load callback and cleared by show, by a failed load and by
     * destroy. Banners never set it, so isLoaded stays false for them.
     */
    private boolean interstitialLoaded = false;
    /**
     * Counts consecutive deferred loads while init is in progress. The first call makes it 1, and
     * the eleventh consecutive call makes it 11 and gives up, which is about ten 100 ms waits.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Static flags, so every adapter instance shares one view of SDK init; isInInitialize is true
     * only between the initialize call and its callback.
     */
    private static boolean isInInitialize = false;
    private static boolean isInitialized = false;

    /**
     * Does nothing when the SDK and isInitialized both report ready, or when the id is null or
     * empty. The id is passed as the SDK's game identifier, with test mode fixed to false.
     */
    public static void initSDK(Context context, String placementId) {
        if (!UnityAds.isInitialized() || !isInitialized) {
            if (placementId != null && !placementId.isEmpty()) {
                // Raised before the asynchronous call so loads issued meanwhile wait instead of
                // failing on isInitialized.
                isInInitialize = true;
                // Initialize the Unity Ads SDK
                UnityAds.initialize(context.getApplicationContext(), placementId, false, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogPrint.d("UnityAds initialization complete");
                        isInitialized = true;
                        isInInitialize = false;
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        LogPrint.e("UnityAds initialization failed: " + error + ", " + message);
                        // On failure both flags drop, so later loads stop waiting and report init
                        // failure until initSDK is called again.
                        isInitialized = false;
                        isInInitialize = false;
                    }
                });
            }
        }
    }

    public UnityAdapter(Context context, String mediaName, String dspName, String adType, boolean isTest, String scriptNo) {
        super(mediaName, dspName, adType, null, isTest);
        // The DSP name doubles as the Unity placement id for both full-screen and banner requests.
        mUnitId = dspName;
        mContext = context;
        mScriptNo = scriptNo;

        // Initialize the ad type
        if(adType.equals("INTERSTITIAL")) {
            mAdType = MediationAdSize.INTERSTITIAL;
        } else if(adType.equals("BANNER_320x50") || adType.equals("BANNER_320x100")) {
            mAdType = MediationAdSize.BANNER_320_50;
        } else if(adType.equals("BANNER_300x250")) {
            mAdType = MediationAdSize.BANNER_300_250;
        } else if(adType.equals("REWARD_VIDEO")) {
            mAdType = MediationAdSize.REWARD_VIDEO;
        }
    }

    @Override
    public void setAdListener(MediationAdListener adListener)
    {
        mediationAdListener = adListener;
    }

    @Override
    public void load(final String adType) {
        super.load(adType);

        // Incremented on every call, including re-posted ones. Past 10, the counter resets so a
        // later manual load starts fresh, and failure is reported without the impression call at
        // the end.
        if (retryCount.incrementAndGet() > 10) {
            LogPrint.d("RetryCount limit");
            retryCount.set(0);
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("Unity Ad SDK 초기화 실패");
            }
            return;
        }

        // 초기화가 진행 중인 경우 100ms 후 재시도
        if (isInInitialize) {
            // Retries run on the main thread whatever thread called load, and they reuse the same
            // adType.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(adType);
                }
            }, 100);
            return;
        }

        // Reached only once init is no longer in progress, so the wait count starts over for the
        // next load.
        retryCount.set(0);

        // Native and ENDING requests fail synchronously, but they still fall through to the
        // impression report below.
        if (TextUtils.equals(adType, "NATIVE_AD")) {
            if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
        } else if (TextUtils.equals(adType, "INTERSTITIAL") || TextUtils.equals(adType, "INTERSTITIAL_POPUP") || TextUtils.equals(adType, "REWARD_VIDEO")) {
            // Checked only after any wait. If init failed or was never started, the request fails
            // at once.
            if (isInitialized) {
                // The interstitial, popup and reward types share this call, and the placement id
                // alone decides the format. The result arrives later through the listener, not
                // through the return of load.
                UnityAds.load(mUnitId, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        LogPrint.d("UnityAds interstitial loaded : " + placementId);
                        interstitialLoaded = true;
                        if (mediationAdListener != null) {
                            mediationAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        LogPrint.d("UnityAds interstitial failed to load : " + message);
                        interstitialLoaded = false;
                        if (mediationAdListener != null) {
                            mediationAdListener.onAdFailedToLoad(message);
                        }
                    }
                });
            } else {
                if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("UnityAds 초기화 실패");
            }
        } else if (TextUtils.equals(adType, "ENDING")) {
            if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
        } else {
            // Any other type string, known or not, is treated as a banner. For example,
            // BANNER_320x100 yields 320x100, and an unrecognised string falls back to 320x50.
            UnityBannerSize size;
            if (TextUtils.equals(adType, "BANNER_300x250")) {
                size = new UnityBannerSize(300, 250);
            } else if (TextUtils.equals(adType, "BANNER_320x100")) {
                size = new UnityBannerSize(320, 100);
            } else {
                size = new UnityBannerSize(320, 50);
            }

            // Requires mContext to be an Activity; any other Context throws ClassCastException
            // here.
            mAdView = new BannerView((Activity) mContext, mUnitId, size);
            mAdView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad(errorInfo.errorMessage);
                    }
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                    // Do Nothing
                }

                @Override
                public void onBannerShown(BannerView bannerView) {
                    // Do Nothing
                }
            });
            mAdView.load();
        }

        // Sent once the request is issued, not on success, so failed and unsupported requests are
        // also reported. Only the deferral and retry-limit returns skip it.
        CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
    }

    /**
     * Returns true once UnityAds.show is called, not when the ad appears; display, failure and
     * close come through the listener. The loaded flag is cleared before showing, so a show
     * failure does not leave the ad reusable.
     */
    @Override
    public boolean show(@NonNull Activity activity) {
        // Interstitial ad show
        if (interstitialLoaded) {
            // A shown ad is spent: isLoaded() is false until the next load.
            interstitialLoaded = false;
            UnityAds.show(activity, mUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    if (mediationAdListener != null) mediationAdListener.onAdFailedToOpen(error.toString(), getName());
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    if (mediationAdListener != null) mediationAdListener.onAdDisplayed();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    if (mediationAdListener != null) mediationAdListener.onAdClicked();
                }

                // A COMPLETED state counts as a finished view and any other state as a skip.
                // onAdClosed follows in both cases, and only when a listener is set.
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    if (mediationAdListener != null) {
                        if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                            mediationAdListener.onAdComplete();
                        } else {
                            mediationAdListener.onAdSkip();
                        }
                        mediationAdListener.onAdClosed();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as show(Activity) but shows on the constructor's context. When that context is not an
     * Activity, it returns false and keeps the loaded flag, so show(Activity) can still use the
     * ad.
     */
    @Override
    public boolean show() {
        // Interstitial ad show
        if (interstitialLoaded && mContext instanceof Activity) {
            interstitialLoaded = false;
            UnityAds.show((Activity) mContext, mUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    if (mediationAdListener != null) mediationAdListener.onAdFailedToOpen(error.toString(), getName());
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    if (mediationAdListener != null) mediationAdListener.onAdDisplayed();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    if (mediationAdListener != null) mediationAdListener.onAdClicked();
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    if (mediationAdListener != null) {
                        if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                            mediationAdListener.onAdComplete();
                        } else {
                            mediationAdListener.onAdSkip();
                        }
                        mediationAdListener.onAdClosed();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reflects full-screen ads only; a loaded banner is signalled through onAdLoaded, never here.
     */
    @Override
    public boolean isLoaded() {
        return interstitialLoaded;
    }

    @Override
    public void destroy() {
        // The superclass is cleaned up first. The static init flags are left alone, so other
        // instances stay usable.
        super.destroy();
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
            mAdView = null;
            interstitialLoaded = false;
        } catch (Exception e) {
            LogPrint.d("[UnityAdapter] " + e.getLocalizedMessage());
        }
    }

    /**
     * Matches load, which rejects NATIVE_AD requests for this DSP.
     */
    @Override
    public boolean canUseNativeAdView() {
        return false;
    }

    @Override
    public Object getAdView() {
        // Null until a banner load runs, and again after destroy.
        return mAdView;
    }
}
