/*
 * Adapts one LorreRa mediation unit to the InMobi SDK. The constructor stores the context, unit id
 * and script number, maps the ad type string to a MediationAdSize and a banner size, and starts
 * SDK init with the static key set by initSDK. load() waits until the init callback sets
 * isInitialized, then builds a new InMobi banner, interstitial, rewarded or native object for the
 * adType it is given and starts its load. SDK callbacks set the loaded flags, forward events to
 * the MediationAdListener and send the LorreRa impression report on load success. show() presents
 * an interstitial or rewarded ad; native ads render into the container view as soon as they load.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;

import java.util.Map;

/**
 * Adapter that maps one LorreRa unit onto InMobi banner, interstitial, rewarded or native ads. The
 * ad format fixed in the constructor decides which ad show() and isLoaded() act on.
 */
public class InMobiAdapter extends AdapterObject {

    /* #### variable ########################################################################################################################### */

    private static String appKey = "";

    /**
     * Used to build every InMobi ad object, to inflate native layouts and read the screen density;
     * native media is added only when this is an Activity.
     */
    private Context mContext = null;
    private MediationAdListener mediationAdListener;
    /**
     * Returned by getAdView. It wraps the InMobi banner at its pixel size and is set to null again
     * when a banner load fails.
     */
    private RelativeLayout inMobiBannerView;    /** 배너 광고 */
    private InMobiBanner bannerAd;  /** 배너 광고 */
    private InMobiInterstitial interstitialAd;  /** 전면 광고 */
    private InMobiInterstitial rewardAd;    /** 리워드 광고 */
    private InMobiNative nativeAd;  /** native 광고 */
    /**
     * Parsed with Long.parseLong each time an InMobi ad is built, so a non-numeric id throws
     * NumberFormatException out of the load methods.
     */
    private String mUnitId;
    /**
     * Only passed through to CommonUtils.sendAdSDKImpression.
     */
    private String mScriptNo = null;
    /**
     * Banner size in dp; toPixelUnits converts it to pixels in loadAdBanner. It stays 0 for
     * non-banner types.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;

    /**
     * Written only by the init callback. Until it is true, load() keeps deferring instead of
     * building an ad.
     */
    private boolean isInitialized = false;
    /**
     * Set when the SDK refuses init; the load waiting on init then fails.
     */
    private boolean initFailed = false;
    /**
     * Set in onAdLoadSucceeded and cleared on load failure and just before show, so isLoaded()
     * means a loaded ad that has not been shown.
     */
    private boolean isInterstitialAdLoaded = false; /** 전면 광고 레디 여부 */
    private boolean isRewardedVideoAdLoaded = false;    /** 리워드 광고 레디 여부 */

    /**
     * Set by loadNativeAd and cleared by the load callbacks, the exception handler or the timeout.
     * A second native load that starts while it is true returns with no callback.
     */
    private boolean isActive = false;   /** 모바일 광고를 로딩 중인지 여부. 동시에 유닛별 한번에 하나만 처리 가능 */
    /**
     * Bound to the main looper, so the init retries and the native timeout run on the UI thread;
     * destroy() clears both through this one handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Native load timeout, posted 3000 ms after loadNativeAd starts. It is never removed on
     * success, so it always runs; the isActive check makes it a no-op when a callback has already
     * finished the load.
     */
    private final Runnable checkLoadAd = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                isActive = false;
                // Still active after 3 s: the load is reported as failed, and the native ad object
                // is destroyed so a late result is not used.
                if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("AD 요청 시간 초과");
                nativeAd.destroy();
            }
        }
    };


    /* #### ~variable ########################################################################################################################### */


    /* #### init ########################################################################################################################### */


    public InMobiAdapter(Context context, String adapterName, String unitId, String adType, boolean isDebug, String scriptNo) {
        // The adType string also reaches the parent unchanged; mAdType is overwritten below for
        // the recognised codes.
        super(adapterName, unitId, adType, null, isDebug);

        this.mContext = context;
        this.mUnitId = unitId;
        this.mScriptNo = scriptNo;

        // mAdType codes: INTERSTITIAL, the BANNER_320_50 and BANNER_300_250 banners and
        // REWARD_VIDEO. Any other adType leaves mAdType as the parent set it and the banner size
        // at 0 x 0 dp.
        if (adType.equals("INTERSTITIAL")) {
            this.mAdType = MediationAdSize.INTERSTITIAL;
        } else if (adType.equals("BANNER_320x50") || adType.equals("BANNER_320x100")) {
            this.mAdType = MediationAdSize.BANNER_320_50;
            this.bannerWidth = 320;
            // Both 320-wide banner codes share BANNER_320_50; only the height differs, for example
            // BANNER_320x100 gives 320 x 100 dp.
            this.bannerHeight = adType.equals("BANNER_320x100") ? 100 : 50;
        } else if (adType.equals("BANNER_300x250")) {
            this.mAdType = MediationAdSize.BANNER_300_250;
            this.bannerWidth = 300;
            this.bannerHeight = 250;
        } else if (adType.equals("REWARD_VIDEO")) {
            this.mAdType = MediationAdSize.REWARD_VIDEO;
        }

        // Init starts here with the appKey present at this moment, so initSDK must run before any
        // adapter is built for this first request to carry the key.
        initialize();
    }

    /**
     * The key is static, shared by every adapter instance, and is not checked here; load() fails
     * at once while it is empty.
     */
    public static void initSDK(String appId) {
        appKey = appId;
    }

    private void initialize() {
        // Only a completed successful init short-circuits. Until the callback arrives,
        // isInitialized is false, so each retry in load() requests init again with a new listener.
        if (isInitialized) return;

        // Verbose SDK logging is turned on for every build, not only when isDebug is set.
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);   /** 디버깅 옵션 */
        // Completion is reported only through the listener. A null error means success; anything
        // else marks the failure that load() reports.
        InMobiSdk.init(mContext, appKey, null, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error != null) {
                    LogPrint.d("InMobi Init failed -" + error.getMessage());
                    isInitialized = false;
                    // Consumed and reset by the next deferred load(), which turns it into
                    // onAdFailedToLoad.
                    initFailed = true;
                } else {
                    LogPrint.d("InMobi Init Successful");
                    isInitialized = true;
                }
            }
        });
    }

    /**
     * Returns true only when it has called show() on a ready ad. It returns false for a null or
     * not-ready ad and for any mAdType other than INTERSTITIAL and REWARD_VIDEO.
     */
    private boolean showAd() {
        /** 전면 광고 */
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            // Null before the first interstitial load and after a failed one.
            if (interstitialAd == null) return false;
            if (!interstitialAd.isReady()) return false;

            // Display-time events are attached here, just before show(), and are forwarded to the
            // mediation listener.
            interstitialAd.setListener(new InterstitialAdEventListener() {
                @Override
                public void onAdFetchFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
                    super.onAdFetchFailed(ad, status);
                    LogPrint.d("onAdFetchFailed");
                }

                @Override
                public void onAdWillDisplay(@NonNull InMobiInterstitial ad) {
                    super.onAdWillDisplay(ad);
                    LogPrint.d("onAdWillDisplay");
                }

                @Override
                public void onAdDisplayed(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                    super.onAdDisplayed(ad, info);
                    LogPrint.d("onAdDisplayed");
                    if (mediationAdListener != null) mediationAdListener.onAdDisplayed();
                }

                @Override
                public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
                    super.onAdDisplayFailed(ad);
                    LogPrint.d("onAdDisplayFailed");
                    // A display failure goes to onAdFailedToOpen, not onAdFailedToLoad, because
                    // the ad had already loaded.
                    if (mediationAdListener != null)
                        mediationAdListener.onAdFailedToOpen("InMobi Ad Display Failed", "InMobiAdapter");
                }

                @Override
                public void onAdClicked(@NonNull InMobiInterstitial ad, @NonNull Map<Object, Object> params) {
                    super.onAdClicked(ad, params);
                    LogPrint.d("onAdClicked");
                    if (mediationAdListener != null) mediationAdListener.onAdClicked();
                }

                @Override
                public void onAdImpression(@NonNull InMobiInterstitial ad) {
                    super.onAdImpression(ad);
                    LogPrint.d("onAdImpression");
                    if (mediationAdListener != null) mediationAdListener.onAdImpression();
                }

                @Override
                public void onAdDismissed(@NonNull InMobiInterstitial ad) {
                    super.onAdDismissed(ad);
                    LogPrint.d("onAdDismissed");
                    if (mediationAdListener != null) mediationAdListener.onAdClosed();
                }

                @Override
                public void onUserLeftApplication(@NonNull InMobiInterstitial ad) {
                    super.onUserLeftApplication(ad);
                    LogPrint.d("onUserLeftApplication");
                }
            });
            // A shown ad is spent: isLoaded() is false until the next load.
            isInterstitialAdLoaded = false;
            // The flag is cleared before show(), so isLoaded() is already false while the ad is on
            // screen.
            interstitialAd.show();
            return true;
            /** 보상형 광고 */
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            // Same readiness checks as the interstitial branch, applied to the rewarded object.
            if (rewardAd == null) return false;
            if (!rewardAd.isReady()) return false;

            // Same event mapping as the interstitial listener, plus onRewardsUnlocked for the
            // reward.
            rewardAd.setListener(new InterstitialAdEventListener() {
                @Override
                public void onAdFetchFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
                    super.onAdFetchFailed(ad, status);
                    LogPrint.d("onAdFetchFailed");
                }

                @Override
                public void onAdWillDisplay(@NonNull InMobiInterstitial ad) {
                    super.onAdWillDisplay(ad);
                    LogPrint.d("onAdWillDisplay");
                }

                @Override
                public void onAdDisplayed(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                    super.onAdDisplayed(ad, info);
                    LogPrint.d("onAdDisplayed");
                    if (mediationAdListener != null) mediationAdListener.onAdDisplayed();
                }

                @Override
                public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
                    super.onAdDisplayFailed(ad);
                    LogPrint.d("onAdDisplayFailed");
                    if (mediationAdListener != null)
                        mediationAdListener.onAdFailedToOpen("InMobi Ad Display Failed", "InMobiAdapter");
                }

                @Override
                public void onAdClicked(@NonNull InMobiInterstitial ad, @NonNull Map<Object, Object> params) {
                    super.onAdClicked(ad, params);
                    LogPrint.d("onAdClicked");
                    if (mediationAdListener != null) mediationAdListener.onAdClicked();
                }

                @Override
                public void onAdImpression(@NonNull InMobiInterstitial ad) {
                    super.onAdImpression(ad);
                    LogPrint.d("onAdImpression");
                    if (mediationAdListener != null) mediationAdListener.onAdImpression();
                }

                @Override
                public void onAdDismissed(@NonNull InMobiInterstitial ad) {
                    super.onAdDismissed(ad);
                    LogPrint.d("onAdDismissed");
                    if (mediationAdListener != null) mediationAdListener.onAdClosed();
                }

                @Override
                public void onUserLeftApplication(@NonNull InMobiInterstitial ad) {
                    super.onUserLeftApplication(ad);
                    LogPrint.d("onUserLeftApplication");
                }

                @Override
                public void onRewardsUnlocked(@NonNull InMobiInterstitial ad, @NonNull Map rewards) {
                    // The reward map is only logged; the mediation listener gets onAdComplete with
                    // no reward details.
                    super.onRewardsUnlocked(ad, rewards);
                    LogPrint.d("onRewardsUnlocked : " + rewards);
                    if (mediationAdListener != null) mediationAdListener.onAdComplete();
                }
            });
            // A shown ad is spent: isLoaded() is false until the next load.
            isRewardedVideoAdLoaded = false;
            rewardAd.show();
            return true;
        }
        // Banner, native and unrecognised types cannot be shown through this method.
        return false;
    }

    /**
     * Each call builds a new banner and a new wrapper layout, replacing the objects getAdView
     * returns.
     */
    private void loadAdBanner() {
        LogPrint.d("loadAdBanner");

        bannerAd = new InMobiBanner(mContext, Long.parseLong(mUnitId));
        inMobiBannerView = new RelativeLayout(mContext);
        bannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdFetchSuccessful(@NonNull InMobiBanner ad, AdMetaInfo info) {
                super.onAdFetchSuccessful(ad, info);
                LogPrint.d("onAdFetchSuccessful");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiBanner ad, AdMetaInfo info) {
                super.onAdLoadSucceeded(ad, info);
                LogPrint.d("onAdLoadSucceeded");
                // Banners report loaded as soon as the SDK has content; no isLoaded flag is kept
                // for them.
                if (mediationAdListener != null) mediationAdListener.onAdLoaded();

                // The LorreRa impression report is sent when the load succeeds, not on the SDK's
                // onAdImpression.
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiBanner ad, @NonNull InMobiAdRequestStatus status) {
                super.onAdLoadFailed(ad, status);
                LogPrint.d("onAdLoadFailed : " + status.getMessage() + "(" + status.getStatusCode() + ")");
                // A failed banner is destroyed and the wrapper is cleared, so getAdView() returns
                // null until a later load succeeds.
                bannerAd.destroy();
                inMobiBannerView = null;
                if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("InMobi 배너 광고 로드 실패");
            }

            @Override
            public void onAdClicked(@NonNull InMobiBanner ad, @NonNull Map<Object, Object> params) {
                super.onAdClicked(ad, params);
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) mediationAdListener.onAdClicked();
            }

            @Override
            public void onRequestPayloadCreated(@NonNull byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogPrint.d("onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus status) {
                super.onRequestPayloadCreationFailed(status);
                LogPrint.d("onRequestPayloadCreationFailed");
            }

            @Override
            public void onAdImpression(@NonNull InMobiBanner ad) {
                super.onAdImpression(ad);
                LogPrint.d("onAdImpression");
                if (mediationAdListener != null) mediationAdListener.onAdImpression();
            }
        });

        // The banner is given exact pixel bounds. For example, 320 x 50 dp at density 2.0 becomes
        // 640 x 100 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(toPixelUnits(bannerWidth), toPixelUnits(bannerHeight));
        inMobiBannerView.addView(bannerAd, params);
        // Load starts after the listener and layout are in place, so every callback finds both
        // already set.
        bannerAd.load();
    }

    /**
     * The listener is passed to the constructor, so load callbacks set isInterstitialAdLoaded and
     * forward load results; display events come from the listener showAd attaches.
     */
    private void loadAdInterstitial() {
        interstitialAd = new InMobiInterstitial(mContext, Long.parseLong(mUnitId), new InterstitialAdEventListener() {
            @Override
            public void onAdFetchSuccessful(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                super.onAdFetchSuccessful(ad, info);
                LogPrint.d("onAdFetchSuccessful");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                super.onAdLoadSucceeded(ad, info);
                LogPrint.d("onAdLoadSucceeded");
                // This is what isLoaded() reports for INTERSTITIAL units.
                isInterstitialAdLoaded = true;
                if (mediationAdListener != null) mediationAdListener.onAdLoaded();

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
                super.onAdLoadFailed(ad, status);
                LogPrint.d("onAdLoadFailed : " + status.getMessage() + "(" + status.getStatusCode() + ")");
                // Clearing the reference makes showAd return false until a new load succeeds.
                interstitialAd = null;
                isInterstitialAdLoaded = false;
                if (mediationAdListener != null)
                    mediationAdListener.onAdFailedToLoad("InMobi 전면 광고 로드 실패 : " + status.getMessage() + "(" + status.getStatusCode());
            }

            @Override
            public void onAdClicked(@NonNull InMobiInterstitial ad, @NonNull Map<Object, Object> params) {
                super.onAdClicked(ad, params);
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) mediationAdListener.onAdClicked();
            }

            @Override
            public void onRequestPayloadCreated(@NonNull byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogPrint.d("onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus status) {
                super.onRequestPayloadCreationFailed(status);
                LogPrint.d("onRequestPayloadCreationFailed");
            }

            @Override
            public void onAdImpression(@NonNull InMobiInterstitial ad) {
                super.onAdImpression(ad);
                LogPrint.d("onAdImpression");
                if (mediationAdListener != null) mediationAdListener.onAdImpression();
            }
        });
        // Each load replaces the previous interstitial object with a new one.
        interstitialAd.load();
    }

    /**
     * Same flow as loadAdInterstitial, but it fills rewardAd and isRewardedVideoAdLoaded, which
     * showAd and isLoaded read for REWARD_VIDEO units.
     */
    private void loadAdReward() {
        rewardAd = new InMobiInterstitial(mContext, Long.parseLong(mUnitId), new InterstitialAdEventListener() {
            @Override
            public void onAdFetchSuccessful(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                super.onAdFetchSuccessful(ad, info);
                LogPrint.d("onAdFetchSuccessful");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, AdMetaInfo info) {
                super.onAdLoadSucceeded(ad, info);
                LogPrint.d("onAdLoadSucceeded");
                // This is what isLoaded() reports for REWARD_VIDEO units.
                isRewardedVideoAdLoaded = true;
                if (mediationAdListener != null) mediationAdListener.onAdLoaded();

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
                super.onAdLoadFailed(ad, status);
                LogPrint.d("onAdLoadFailed : " + status.getMessage() + "(" + status.getStatusCode() + ")");
                // A failed rewarded load drops the object, so showAd returns false until a new
                // load succeeds.
                rewardAd = null;
                isRewardedVideoAdLoaded = false;
                if (mediationAdListener != null)
                    mediationAdListener.onAdFailedToLoad("InMobi 리워드 광고 로드 실패 : " + status.getMessage() + "(" + status.getStatusCode());
            }

            @Override
            public void onAdClicked(@NonNull InMobiInterstitial ad, @NonNull Map<Object, Object> params) {
                super.onAdClicked(ad, params);
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) mediationAdListener.onAdClicked();
            }

            @Override
            public void onRequestPayloadCreated(@NonNull byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogPrint.d("onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus status) {
                super.onRequestPayloadCreationFailed(status);
                LogPrint.d("onRequestPayloadCreationFailed");
            }

            @Override
            public void onAdImpression(@NonNull InMobiInterstitial ad) {
                super.onAdImpression(ad);
                LogPrint.d("onAdImpression");
                if (mediationAdListener != null) mediationAdListener.onAdImpression();
            }
        });
        rewardAd.load();
    }

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel. For example,
     * 250 dp at density 2.625 is 656.25, which becomes 656 px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round((float) dipUnit * density);
    }


    /* #### ~init ########################################################################################################################### */


    /* #### override ########################################################################################################################### */


    @Override
    public void setAdListener(MediationAdListener adListener) {
        // The listener may stay null; every forwarding call checks for null first.
        this.mediationAdListener = adListener;
    }

    @Override
    public void load(String adType) {
        // The parent's load runs first on every call, including each 500 ms retry.
        super.load(adType);

        // An empty key fails at once and is not retried, since init cannot succeed without it.
        if (appKey.isEmpty()) {
            if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("InMobi SDK 초기화 실패(AppId 누락)");
            return;
        }

        // Not ready yet: init is requested again and the same load retries every 500 ms on the
        // main thread. It keeps retrying until the init callback sets isInitialized, or until the
        // SDK refuses init, which fails this load; destroy stops it.
        if (!isInitialized) {
            if (initFailed) {
                // Reset first, so a later load() call tries init again instead of failing at once.
                initFailed = false;
                if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("InMobi SDK 초기화 실패");
                return;
            }
            initialize();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry calls load again with the same adType, so the parent load and the
                    // init checks repeat on each pass.
                    load(adType);
                }
            }, 500);
            return;
        }
        LogPrint.d("AdType : " + adType);
        // The branch follows the adType argument, not mAdType. INTERSTITIAL_POPUP shares the
        // interstitial path, and any unmatched string, including every banner code, builds a
        // banner.
        if (TextUtils.equals(adType, "NATIVE_AD")) {
            loadNativeAd();
        } else if (TextUtils.equals(adType, "INTERSTITIAL") || TextUtils.equals(adType, "INTERSTITIAL_POPUP")) {
            loadAdInterstitial();
        } else if (TextUtils.equals(adType, "REWARD_VIDEO")) {
            loadAdReward();
        } else {
            loadAdBanner();
        }
    }

    @Override
    public boolean isLoaded() {
        // Banner, native and other types always report false, because only the two full-screen
        // formats keep a loaded flag.
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            return isInterstitialAdLoaded;
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            return isRewardedVideoAdLoaded;
        } else {
            return false;
        }
    }

    @Override
    public boolean canUseNativeAdView() {
        // Tells the caller that native ads can render into the view set in mAdViewItem.
        return true;
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        // The activity is not used; both show overloads share showAd.
        return showAd();
    }

    @Override
    public boolean show() {
        return showAd();
    }

    @Override
    public void loadNativeAd() {
        LogPrint.d("loadNativeAd");
        // Overlapping native loads are dropped, not queued, and the caller gets no callback for
        // them.
        if (isActive) return;

        isActive = true;
        // Armed before the load starts, so the 3 s timeout also covers a load whose callbacks
        // never arrive.
        handler.postDelayed(checkLoadAd, 3000);

        nativeAd = new InMobiNative(mContext, Long.parseLong(mUnitId), new NativeAdEventListener() {
            @Override
            public void onAdFetchSuccessful(@NonNull InMobiNative ad, AdMetaInfo info) {
                super.onAdFetchSuccessful(ad, info);
                LogPrint.d("onAdFetchSuccessful");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative ad, AdMetaInfo info) {
                super.onAdLoadSucceeded(ad, info);
                LogPrint.d("onAdLoadSucceeded");
                // Cleared first, so the pending timeout finds nothing to fail even if the
                // rendering below throws.
                isActive = false;
                // mAdViewItem must be set before the load finishes; without it the loaded ad is
                // reported as a failure.
                if (mAdViewItem == null) {
                    if (mediationAdListener != null)
                        mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
                    return;
                }
                try {
                    // Inflated with no parent, then put into the container below in place of its
                    // old children.
                    View rootView = LayoutInflater.from(mContext).inflate(mAdViewItem.mViewLayoutID, null);

                    // Any id not found in the layout gives null, and that piece of the ad is
                    // skipped below.
                    ImageView adLogoImage = rootView.findViewById(mAdViewItem.mADLogoImageViewID);

                    TextView adTitleText = rootView.findViewById(mAdViewItem.mTitleViewID);
                    TextView adDescText = rootView.findViewById(mAdViewItem.mDescViewID);

                    FrameLayout mediaViewContainer = rootView.findViewById(mAdViewItem.mMediaViewContainerID);

                    View gotoViewButton = rootView.findViewById(mAdViewItem.mGotoSiteViewID);

                    if (adTitleText != null && ad.getAdTitle() != null) adTitleText.setText(ad.getAdTitle());
                    if (adDescText != null && ad.getAdDescription() != null) adDescText.setText(ad.getAdDescription());

                    // The icon loads through ImageModule by URL, cropped to fill the logo view.
                    if (adLogoImage != null && ad.getAdIconUrl() != null){
                        ImageModule.with(mContext)
                                .load(ad.getAdIconUrl())
                                .centerCrop()
                                .into(adLogoImage);
                    }

                    if (gotoViewButton != null && ad.getAdCtaText() != null) {
                        // Button extends TextView, so both branches set the call-to-action text
                        // the same way.
                        if (gotoViewButton instanceof Button) {
                            ((Button) gotoViewButton).setText(ad.getAdCtaText());
                        } else if (gotoViewButton instanceof TextView) {
                            ((TextView) gotoViewButton).setText(ad.getAdCtaText());
                        }
                    }

                    // The media width is the full screen width in pixels, read from the Activity's
                    // window, so a non-Activity context gets no media view.
                    if (mContext instanceof Activity) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        View media = ad.getPrimaryViewOfWidth(mContext, mediaViewContainer, mAdViewItem.mContainerView, displayMetrics.widthPixels);

                        // The SDK may return no media view, and the layout may have no media
                        // container; either case leaves the media slot empty.
                        if (mediaViewContainer != null && media != null) {
                            mediaViewContainer.addView(media);
                        }
                    }

                    ((ViewGroup) mAdViewItem.mContainerView).removeAllViews();
                    ((ViewGroup) mAdViewItem.mContainerView).addView(rootView);
                    // A native ad is placed on screen as it loads, so loaded and displayed are
                    // reported together.
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                        mediationAdListener.onAdDisplayed();
                    }
                    // The LorreRa impression report is sent once the native view is in place.
                    CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                } catch (Exception e) {
                    // Any rendering error, such as a container view that is not a ViewGroup,
                    // becomes a load failure.
                    isActive = false;
                    if (mediationAdListener != null)
                        mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다. - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative ad, @NonNull InMobiAdRequestStatus status) {
                super.onAdLoadFailed(ad, status);
                LogPrint.d("onAdLoadFailed : " + status.getMessage() + "(" + status.getStatusCode() + ")");
                // Cleared so a new native load can start and the pending timeout does nothing.
                isActive = false;
                if (mediationAdListener != null)
                    mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative ad, Map map) {
                // Only this callback skips the super call; it logs and forwards the click.
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) mediationAdListener.onAdClicked();
            }

            @Override
            public void onRequestPayloadCreated(@NonNull byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                LogPrint.d("onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus status) {
                super.onRequestPayloadCreationFailed(status);
                LogPrint.d("onRequestPayloadCreationFailed");
            }

            @Override
            public void onAdImpression(@NonNull InMobiNative ad) {
                super.onAdImpression(ad);
                LogPrint.d("onAdImpression");
                if (mediationAdListener != null) mediationAdListener.onAdImpression();
            }
        });
        nativeAd.load();
    }

    @Override
    public Object getAdView() {
        // Only loadAdBanner assigns this, so it is null for the other ad types and after a failed
        // banner load.
        return inMobiBannerView;
    }

    @Override
    public void destroy() {
        // Removes the pending native timeout and a load waiting on init. The SDK ad objects are
        // left untouched.
        handler.removeCallbacksAndMessages(null);
    }


    /* #### ~override ########################################################################################################################### */


}
