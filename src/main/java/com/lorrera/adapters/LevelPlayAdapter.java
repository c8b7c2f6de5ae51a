/*
 * Adapts the LevelPlay mediation SDK to the program's ad adapter contract. The static initSDK
 * starts SDK initialization and records its progress in static flags that every instance shares.
 * Each instance serves one ad unit. Its load waits on those flags by re-posting itself to the main
 * thread every 500 ms, then builds a LevelPlay interstitial, rewarded or banner object and
 * forwards that object's callbacks to the registered MediationAdListener. show and isLoaded work
 * only for interstitial and rewarded ads. A banner is reached through getAdView, and its
 * auto-refresh follows onResume and onPause. setAdListener should come before load, because
 * callbacks that arrive while no listener is set are dropped.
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
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class LevelPlayAdapter extends AdapterObject {

    /**
     * Static and shared by every adapter instance. It is set only by the initSDK success callback
     * and cleared by its failure callback.
     */
    private static boolean isInitialized = false;
    /**
     * True from the moment initSDK starts until either init callback runs. While it is true, load
     * keeps deferring itself.
     */
    private static boolean isInInitialize = false;
    private static String appKey = "";
    private final Context mContext;
    private final String mUnitId;
    private MediationAdListener mediationAdListener;
    private LevelPlayBannerAdView mAdView = null;
    private LevelPlayInterstitialAd mInterstitialAd;
    private LevelPlayRewardedAd mRewardedAd;
    /**
     * Counts load calls in a row that found the SDK not yet ready. It is reset once initialization
     * is seen, or when the limit is hit, so the next load starts a fresh count.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);
    private final String mScriptNo;

    /**
     * Stores the key in a static field and starts LevelPlay initialization. The outcome arrives
     * later through the listener, which updates the two static flags that load polls.
     */
    public static void initSDK(Context context, String appKey) {
        LevelPlayAdapter.appKey = appKey;

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey)
                .build();

        // Set before LevelPlay.init is called, so a callback that clears it can never run before
        // it is set and leave it stuck at true.
        isInInitialize = true;

        Arrays.asList(LevelPlay.AdFormat.BANNER, LevelPlay.AdFormat.INTERSTITIAL, LevelPlay.AdFormat.REWARDED);

        LevelPlay.init(context, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
                // On success, both flags change together. This ends load's polling and lets the
                // deferred load go on to create the ad.
                isInitialized = true;
                isInInitialize = false;
                LogPrint.d("[LevelPlayAdapter] init success\n");
            }

            @Override
            public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {
                // On failure, isInInitialize is still cleared, so load stops treating
                // initialization as in progress.
                isInitialized = false;
                isInInitialize = false;
                LogPrint.d("[LevelPlayAdapter] init fail with -----\n" + levelPlayInitError.getErrorMessage());
            }
        });
    }

    /**
     * Keeps the context, unit id and script number for building ads and reporting impressions.
     * mAdType is derived from adType and later selects the branch in show and isLoaded.
     */
    public LevelPlayAdapter(Context context, String adapterName, String adUnitId, String adType, boolean isVideo, String scriptNo) {
        super(adapterName, adUnitId, adType, null, isVideo);
        this.mUnitId = adUnitId;
        this.mContext = context;
        this.mScriptNo = scriptNo;
        // show and isLoaded branch on these codes: INTERSTITIAL, REWARD_VIDEO, and the
        // BANNER_320_50 and BANNER_300_250 banners. An adType not listed here leaves mAdType as the
        // superclass set it.
        switch (adType) {
            case "INTERSTITIAL":
                mAdType = MediationAdSize.INTERSTITIAL;
                break;
            case "REWARD_VIDEO":
                mAdType = MediationAdSize.REWARD_VIDEO;
                break;
            case "BANNER_300x250":
                mAdType = MediationAdSize.BANNER_300_250;
                break;
            case "BANNER_320x100":
                // BANNER_320x100 maps to the same size code as BANNER_320x50. load still requests
                // a LARGE banner for it, because load branches on placementId rather than on
                // mAdType.
                mAdType = MediationAdSize.BANNER_320_50;
                break;
            case "BANNER_320x50":
                mAdType = MediationAdSize.BANNER_320_50;
                break;
        }
    }

    /**
     * Each call creates a new LevelPlayRewardedAd for the unit and replaces any earlier one. The
     * listener is attached before loadAd, so the load result is forwarded.
     */
    private void loadRewardAd() {
        LogPrint.d("loadRewardAd : " + mUnitId);
        mRewardedAd = new LevelPlayRewardedAd(mUnitId);
        mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                LogPrint.d("onAdLoaded");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                LogPrint.d("onAdLoadFailed");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad(levelPlayAdError.getErrorMessage());
                }
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdDisplayed();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (mediationAdListener != null) {
                    // Display failures pass the SDK error message together with this adapter's
                    // name from getName.
                    mediationAdListener.onAdFailedToOpen(levelPlayAdError.getErrorMessage(), getName());
                }
            }

            @Override
            public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (mediationAdListener != null) {
                    // The reward callback is reported as onAdComplete, and no reward details are
                    // passed on.
                    mediationAdListener.onAdComplete();
                }
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
            }
        });

        mRewardedAd.loadAd();
    }

    @Override
    public void setAdListener(@NonNull MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    @Override
    public void load(String placementId) {
        // The superclass load runs on every call, including each 500 ms re-post made while waiting
        // for initialization.
        super.load(placementId);

        // Example: the first call raises the count to 1 and defers. Calls 2 through 10 defer
        // again. The eleventh call reaches 11, which is above 10, so it resets the count and
        // reports the init-failure message. That is about five seconds of waiting.
        if (RetryCount.incrementAndGet() > 10) {
            this.RetryCount.set(0);
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("LevelPlay SDK 초기화 실패");
            }
            return;
        }
        // Wait for SDK initialization before loading
        if (!isInInitialize && !isInitialized) {
            // This branch is taken when initSDK was never called or its init failed. load still
            // retries until the limit, so the caller only hears of the failure once the count runs
            // out.
            Handler delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(() -> load(placementId), 500);
            return;
        }

        if (isInInitialize) {
            // Initialization is in flight. Retry after 500 ms on the main looper, whatever thread
            // called load.
            Handler delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(() -> load(placementId), 500);
            return;
        }

        // Reaching this point means initialization has finished, so the wait counter starts again
        // from zero for the next load.
        this.RetryCount.set(0);

        if (!isInitialized) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("LevelPlay SDK 초기화 실패");
            }
            return;
        }

        // The ad format is chosen from placementId. NATIVE_AD and ENDING are rejected at once with
        // a not-supported message, and no SDK object is created for them.
        if (TextUtils.equals(placementId,"NATIVE_AD")) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
        } else if (TextUtils.equals(placementId,"INTERSTITIAL") || TextUtils.equals(placementId,"INTERSTITIAL_POPUP")) {
            // A new interstitial object is created on every load and replaces the earlier one.
            // show and isLoaded check the newest one.
            mInterstitialAd = new LevelPlayInterstitialAd(mUnitId);
            mInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
                @Override
                public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad(levelPlayAdError.getErrorMessage());
                    }
                }

                @Override
                public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToOpen(levelPlayAdError.getErrorMessage(), getName());
                    }
                }

                @Override
                public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClosed();
                    }
                }

                @Override
                public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {

                }
            });

            mInterstitialAd.loadAd();

        } else if (TextUtils.equals(placementId,"REWARD_VIDEO")) {
            // The rewarded path is kept in loadRewardAd, which builds, wires and loads the ad in
            // one step.
            loadRewardAd();

        } else if (TextUtils.equals(placementId,"ENDING")) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
        } else {
            // Any placementId not matched above falls through to a banner. BANNER_300x250 gives
            // MEDIUM_RECTANGLE, BANNER_320x100 gives LARGE, and every other value gives the
            // standard BANNER size.
            LevelPlayBannerAdView.Config config;

            if (TextUtils.equals(placementId,"BANNER_300x250")) {
                config = new LevelPlayBannerAdView.Config.Builder()
                        .setAdSize(LevelPlayAdSize.MEDIUM_RECTANGLE)
                        .build();
            } else if (TextUtils.equals(placementId,"BANNER_320x100")) {
                config = new LevelPlayBannerAdView.Config.Builder()
                        .setAdSize(LevelPlayAdSize.LARGE)
                        .build();
            } else {
                config = new LevelPlayBannerAdView.Config.Builder()
                        .setAdSize(LevelPlayAdSize.BANNER)
                        .build();
            }

            // The new view replaces mAdView. getAdView returns it, and onResume and onPause act on
            // it.
            mAdView = new LevelPlayBannerAdView(mContext, mUnitId, config);
            mAdView.setBannerListener(new LevelPlayBannerAdViewListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                    // For banners, the impression is sent when the ad loads. Interstitial and
                    // rewarded impressions are sent in show.
                    CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad(levelPlayAdError.getErrorMessage());
                    }
                }

                @Override
                public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }
            });

            mAdView.loadAd();
        }
    }

    /**
     * Shows a ready interstitial or rewarded ad on the given activity. It returns true only when
     * showAd was called. Banner types, ads that are not ready and ads that are missing all return
     * false.
     */
    @Override
    public boolean show(@NonNull Activity activity) {
        boolean isProvide = false;
        if (mAdType == MediationAdSize.INTERSTITIAL && mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd(activity);

                // The impression is reported right after showAd is called. It does not wait for
                // the SDK's onAdDisplayed callback.
                CommonUtils.sendAdSDKImpression(activity, mScriptNo, this.getName(), mUnitId);

                isProvide = true;
            }
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            if (mRewardedAd != null && mRewardedAd.isAdReady()) {
                mRewardedAd.showAd(activity);

                CommonUtils.sendAdSDKImpression(activity, mScriptNo, this.getName(), mUnitId);

                isProvide = true;
            }
        }
        return isProvide;
    }

    @Override
    public boolean show() {
        // This overload can only show an ad when the construction context is an Activity.
        // Otherwise it returns false and does not try.
        if (!(mContext instanceof Activity)) return false;
        boolean isProvide = false;
        if (mAdType == MediationAdSize.INTERSTITIAL && mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd((Activity) mContext);

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, this.getName(), mUnitId);

                isProvide = true;
            }
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            if (mRewardedAd != null && mRewardedAd.isAdReady()) {
                mRewardedAd.showAd((Activity) mContext);

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, this.getName(), mUnitId);

                isProvide = true;
            }
        }
        return isProvide;
    }

    @Override
    public boolean isLoaded() {

        // Reports true only for a ready interstitial or rewarded ad. Banner types always return
        // false here, even after their onAdLoaded has fired.
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            return mInterstitialAd != null && mInterstitialAd.isAdReady();
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            return mRewardedAd != null && mRewardedAd.isAdReady();
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // Destroys the banner view and drops the interstitial reference. Exceptions are logged and
        // not thrown, so destroy does not throw from inside this try block.
        super.destroy();
        try {
            if (mAdView != null) {
                mAdView.destroy();
                mAdView = null;
            }
            mInterstitialAd = null;
        } catch (Exception e) {
            LogPrint.d("[UnityAdapter] " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mAdView != null){
            // Banner auto-refresh follows the host lifecycle: it resumes here and pauses in
            // onPause. Nothing happens if no banner has been loaded.
            mAdView.resumeAutoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(mAdView != null){
            mAdView.pauseAutoRefresh();
        }
    }

    @Override
    public Object getAdView() {
        // Returns null until a banner load creates the view, and again after destroy. Otherwise it
        // returns the current LevelPlayBannerAdView as a plain Object.
        return mAdView;
    }
}
