/*
 * Loads and shows banner, interstitial and rewarded-video ads through the Inneractive SDK, and
 * reports each stage to a MediationAdListener. The constructor maps the size string to mAdType and
 * starts SDK init unless an earlier init already succeeded. load() waits for init by re-posting
 * itself, then picks a loader for the format. Each loader destroys the previous InneractiveAdSpot,
 * builds a new one with controllers and listeners, and requests an ad. The request listener then
 * records the selected controller and a loaded flag, which isLoaded() and show() read by mAdType,
 * while destroy() cancels pending retries and releases everything.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;

import java.lang.reflect.Method;

public class DTExchangeAdapter extends AdapterObject {
    /**
     * Static, so after any instance sees a successful init, every later adapter skips initialize()
     * and loads at once.
     */
    private static boolean isInitialized = false;
    /**
     * Used for SDK init, for creating the banner layout, for impression reporting and, when it is
     * an Activity, for show().
     */
    Context mContext;
    /**
     * May be null at any time; every callback checks it before use, and destroy() clears it.
     */
    MediationAdListener mediationAdListener;
    /**
     * Set true only when a request succeeds with a ready spot; reset at the start of each
     * interstitial load.
     */
    private boolean isInterstitialAdLoaded = false;
    /**
     * Makes onProgress report onAdDisplayed once per load, on the first progress tick.
     */
    private boolean isInterstitialAdProgressed = false;
    private boolean isRewardedVideoAdLoaded = false;
    private boolean isRewardedAdProgressed = false;
    String mUnitId;
    /**
     * Taken from the spot's selected controller on a ready load; show() treats null as nothing to
     * show.
     */
    private InneractiveFullscreenUnitController interstitialController;
    private InneractiveFullscreenUnitController rewardController;
    String mScriptNo;
    /**
     * The single live spot, shared by all formats; each loader destroys it before replacing it, so
     * a new load discards any ad not yet shown.
     */
    InneractiveAdSpot mSpot;
    /**
     * Main-looper handler that runs the init retry posted by load(); destroy() removes all of its
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the SDK refuses init; the load waiting on init then fails.
     */
    private boolean initFailed = false;
    /**
     * Created by loadAdBanner and filled by the banner controller on a ready load; null after a
     * failure or destroy().
     */
    LinearLayout bannerView;
    /**
     * Static app key set by initSDK(); load() fails at once while it is empty and never tries
     * init.
     */
    private static String appKey = "";

    /**
     * Size strings not listed in the switch leave mAdType unchanged here, so isLoaded() and show()
     * fall through to false for them.
     */
    public DTExchangeAdapter(Context context, String order_id, String unitId, String adSizeType, boolean mRTBFlag, String scriptNo) {
        super(order_id, unitId, adSizeType, null, mRTBFlag);
        this.mContext = context;
        this.mUnitId = unitId;
        this.mScriptNo = scriptNo;

        switch (adSizeType) {
            case "INTERSTITIAL":
                mAdType = MediationAdSize.INTERSTITIAL;
                break;
            case "REWARD_VIDEO":
                mAdType = MediationAdSize.REWARD_VIDEO;
                break;
            case "BANNER_320x50":
            case "BANNER_320x100":
                mAdType = MediationAdSize.BANNER_320_50;
                break;
            case "BANNER_300x250":
                mAdType = MediationAdSize.BANNER_300_250;
                break;
        }
        // Started here so init can finish before the first load(); load() calls it again while
        // init is still pending.
        initialize();
    }

    /**
     * Should run before any adapter is built, since the constructor's initialize() passes appKey
     * to the SDK.
     */
    public static void initSDK(String appId) {
        appKey = appId;
    }

    /**
     * Returns at once after a successful init. Otherwise it asks the SDK again, so the repeated
     * calls made by the load retry can request init more than once before a status arrives.
     */
    private void initialize() {
        if (isInitialized) {
            return;
        }
        InneractiveAdManager.initialize(mContext, appKey, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
                // Any failure status leaves isInitialized false and fails the load waiting on init,
                // so the next load() attempts init again.
                switch (fyberInitStatus) {
                    // Failure statuses set initFailed, which the next load() pass turns into a
                    // load failure.
                    case INVALID_APP_ID:
                    case FAILED:
                    case FAILED_NO_KITS_DETECTED:
                        LogPrint.d("initSDK - DTExChange SDK init fail - " + fyberInitStatus.name());
                        isInitialized = false;
                        initFailed = true;
                        break;
                    case SUCCESSFULLY:
                        try {
                            LogPrint.d("DT Exchange Init SUCCESSFULLY");
                            // Set before the user-id calls, so an exception thrown by them still
                            // leaves the SDK counted as initialized.
                            isInitialized = true;
                            String userId = "";
                            InneractiveAdManager.setUserId(userId);
                            // The same setUserId is then invoked by reflection; a missing class is
                            // rethrown as RuntimeException, and any other exception is printed and
                            // ignored.
                            Class<?> clazz = Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
                            Method setUserIdMethod = clazz.getDeclaredMethod("setUserId", String.class);
                            setUserIdMethod.invoke(null, userId);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        break;
                }
            }
        });
    }


    /**
     * Builds a banner spot and requests an ad; the reply goes to BannerRequestListener, which
     * binds the selected controller into bannerView.
     */
    private void loadAdBanner() {
        // Replace any previous spot with a fresh one for the banner request.
        if (mSpot != null) {
            mSpot.destroy();
        }
        mSpot = InneractiveAdSpotManager.get().createSpot();

        final InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
        InneractiveAdSpot.RequestListener requestListenerBanner = new BannerRequestListener(this);

        // The new empty layout is what getAdView() returns from here on; the SDK view is bound
        // into it only on a ready load.
        bannerView = new LinearLayout(mContext);
        mSpot.addUnitController(controller);
        mSpot.setRequestListener(requestListenerBanner);

        InneractiveAdRequest request = new InneractiveAdRequest(mUnitId);
        mSpot.requestAd(request);
    }

    /**
     * Resets the interstitial state, builds a spot whose fullscreen unit controller carries a
     * video content controller, and requests an ad; readiness comes back through the request
     * listener below.
     */
    private void loadAdInterstitial() {

        // Reset so the first progress tick of the new ad reports onAdDisplayed again.
        isInterstitialAdProgressed = false;

        // Only one spot exists at a time. The old one is destroyed before a new request is made,
        // and its ad is no longer ready.
        if (mSpot != null) {
            mSpot.destroy();
        }
        // Cleared together with the controller, so isLoaded() and show() report nothing until the
        // new request is ready.
        isInterstitialAdLoaded = false;
        interstitialController = null;
        mSpot = InneractiveAdSpotManager.get().createSpot();

        final InneractiveFullscreenUnitController controller = getInneractiveFullscreenUnitController();
        final InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();

        // Display is signalled by video progress, not by the impression. For example, three
        // onProgress calls report onAdDisplayed only on the first, because the flag is already
        // true on the second and third.
        videoContentController.setEventsListener(new VideoContentListener() {
            @Override
            public void onProgress(int totalSeconds, int position) {
                LogPrint.d("onProgress");
                if (!isInterstitialAdProgressed) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }
                isInterstitialAdProgressed = true;
            }

            @Override
            public void onCompleted() {
                LogPrint.d("onCompleted");
            }

            @Override
            public void onPlayerError() {
                LogPrint.d("onPlayerError");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToOpen("onPlayerError", "DTExchangeAdapter");
                }
            }
        });

        InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onInneractiveSuccessfulAdRequest");
                // Success alone is not enough: the spot must be ready before its controller is
                // kept for show().
                if (mSpot.isReady()) {
                    isInterstitialAdLoaded = true;
                    // The cast holds because this spot carries only the fullscreen controller
                    // built by getInneractiveFullscreenUnitController.
                    interstitialController = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                } else {
                    isInterstitialAdLoaded = false;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("DT Exchange 전면 광고 로드 실패 : Not Ready");
                    }
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogPrint.d("onInneractiveFailedAdRequest");
                // The loaded flag is cleared only when a listener is set; it was already reset at
                // the start of this load.
                if (mediationAdListener != null) {
                    isInterstitialAdLoaded = false;
                    mediationAdListener.onAdFailedToLoad("DT Exchange 전면 광고 로드 실패 : " + inneractiveErrorCode.toString());
                }
            }
        };

        controller.addContentController(videoContentController);
        mSpot.addUnitController(controller);
        mSpot.setRequestListener(requestListener);

        InneractiveAdRequest request = new InneractiveAdRequest(mUnitId);
        // The listener is set before requestAd, so the reply reaches this request listener.
        mSpot.requestAd(request);
    }

    /**
     * Follows the interstitial loader and adds a rewarded listener. onAdComplete marks the reward,
     * onAdDisplayed the first progress tick, and onAdClosed the dismissal.
     */
    private void loadAdRewardedVideo() {

        LogPrint.d("loadAdRewardedVideo");
        isRewardedAdProgressed = false;
        if (mSpot != null) {
            mSpot.destroy();
        }
        isRewardedVideoAdLoaded = false;
        rewardController = null;
        mSpot = InneractiveAdSpotManager.get().createSpot();

        final InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        // Both names refer to the one fullscreen controller that is added to the spot and later
        // cast back from getSelectedUnitController.
        final InneractiveFullscreenUnitController unitController = controller;

        InneractiveFullscreenAdEventsListener eventsListener = new InneractiveFullscreenAdEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdImpression");
                // 보상형 광고가 열림
                if (mediationAdListener != null) {
                    mediationAdListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdWillOpenExternalApp");
            }

            // Display errors are only logged here, so no failure is reported to the mediation
            // listener for fullscreen ads.
            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                LogPrint.d("onAdEnteredErrorState");
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdWillCloseInternalBrowser");
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdDismissed");
                // 보상형 광고가 닫힘
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClosed();
                }
            }
        };
        controller.setEventsListener(eventsListener);

        InneractiveFullScreenAdRewardedListener rewardedListener = new InneractiveFullScreenAdRewardedListener() {
            @Override
            public void onAdRewarded(InneractiveAdSpot spot) {
                LogPrint.d("onAdRewarded");
                // 보상형 광고가 재생되어 보상이 확정됨
                if (mediationAdListener != null) {
                    // The reward is reported through onAdComplete, apart from the video's
                    // onCompleted, which only logs.
                    mediationAdListener.onAdComplete();
                }
            }
        };
        controller.setRewardedListener(rewardedListener);

        final InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
        videoContentController.setEventsListener(new VideoContentListener() {
            @Override
            public void onProgress(int totalSeconds, int position) {
                // 보상형 광고 재생 상태
                if (!isRewardedAdProgressed) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }
                // Same once-per-load guard as the interstitial: only the first tick after
                // loadAdRewardedVideo reports onAdDisplayed.
                isRewardedAdProgressed = true;
            }

            @Override
            public void onCompleted() {
                LogPrint.d("onCompleted");
                // 보상형 광고가 재생 완료되어 재생 종료됨
            }

            @Override
            public void onPlayerError() {
                LogPrint.d("onPlayerError");
                // 보상형 광고가 재생 도중 에러가 발생하여 재생 종료됨
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToOpen("onPlayerError", "DTExchangeAdapter");
                }
            }
        });

        InneractiveAdRequest request = new InneractiveAdRequest(mUnitId);

        InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onInneractiveSuccessfulAdRequest");
                if (mSpot.isReady()) {
                    isRewardedVideoAdLoaded = true;
                    rewardController = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }

                } else if (mediationAdListener != null) {
                    isRewardedVideoAdLoaded = false;
                    mediationAdListener.onAdFailedToLoad("DT Exchange Reward 광고 로드 실패 : Not Ready");
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                LogPrint.d("onInneractiveFailedAdRequest");
                if (mediationAdListener != null) {
                    isRewardedVideoAdLoaded = false;
                    mediationAdListener.onAdFailedToLoad("DT Exchange Reward 광고 로드 실패 : " + inneractiveErrorCode.toString());
                }
            }
        };

        controller.addContentController(videoContentController);
        mSpot.addUnitController(unitController);
        mSpot.setRequestListener(requestListener);
        // requestAd comes last, after the controllers and listener are attached to the new spot.
        mSpot.requestAd(request);
    }

    /**
     * Builds the interstitial unit controller and its events listener. Impression, click and
     * dismissal map to the mediation listener, and the other events only log.
     */
    @NonNull
    private InneractiveFullscreenUnitController getInneractiveFullscreenUnitController() {
        final InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        InneractiveFullscreenAdEventsListener eventsListener = new InneractiveFullscreenAdEventsListener() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdImpression");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdClicked");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdWillOpenExternalApp");
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                LogPrint.d("onAdEnteredErrorState");
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdWillCloseInternalBrowser");
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                LogPrint.d("onAdDismissed");
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClosed();
                }
            }
        };
        controller.setEventsListener(eventsListener);
        return controller;
    }

    /**
     * Callbacks read this field on each event, so replacing it mid-load redirects the later
     * events.
     */
    @Override
    public void setAdListener(MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    @Override
    public void load(String adSizeType) {
        super.load(adSizeType);
        // A missing key fails at once, before any init attempt or retry is scheduled.
        if (appKey.isEmpty()) {
            if (mediationAdListener != null)
                mediationAdListener.onAdFailedToLoad("DTExChange SDK 초기화 실패(AppId 누락)");
            return;
        }

        // While init is pending, load() re-enters every 500 ms on the main thread. Each pass calls
        // super.load() and initialize() again, and the loop stops once isInitialized is true, once
        // the SDK refuses init, which fails this load, or at destroy.
        if (!isInitialized) {
            // Example: init fails 1.2 s after the first pass. The passes at 0, 500 and 1000 ms
            // re-post, and the pass at 1500 ms sees initFailed, clears it and reports the failure.
            if (initFailed) {
                initFailed = false;
                if (mediationAdListener != null)
                    mediationAdListener.onAdFailedToLoad("DTExChange SDK 초기화 실패");
                return;
            }
            initialize();
            // Each pending pass posts the next one, so exactly one retry is queued at a time per
            // load() call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(adSizeType);
                }
            }, 500);
        } else {
            // NATIVE_AD is refused with a failure and never reaches a loader.
            if (TextUtils.equals(adSizeType, "NATIVE_AD")) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
                }
            } else if (TextUtils.equals(adSizeType, "INTERSTITIAL") || TextUtils.equals(adSizeType, "INTERSTITIAL_POPUP")) {
                // Both interstitial strings use the same loader.
                loadAdInterstitial();
            } else if (TextUtils.equals(adSizeType, "REWARD_VIDEO")) {
                loadAdRewardedVideo();
            } else {
                // Any other string, unknown ones included, takes the banner path.
                loadAdBanner();
            }
        }
    }

    /**
     * Reports readiness only for the two fullscreen types; banners and any other mAdType return
     * false, as banner readiness comes through onAdLoaded and getAdView().
     */
    @Override
    public boolean isLoaded() {
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            return isInterstitialAdLoaded;
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            return isRewardedVideoAdLoaded;
        }

        return false;
    }

    /**
     * Shows the controller kept from a ready load and records an SDK impression. It returns false
     * when no controller is held or the format is not fullscreen.
     */
    @Override
    public boolean show(@NonNull Activity activity) {
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            if (interstitialController != null) {
                interstitialController.show(activity);
                // The impression is sent as soon as show is called, not from the SDK's impression
                // callback.
                CommonUtils.sendAdSDKImpression(activity, mScriptNo, getName(), mUnitId);
                return true;
            }
            return false;
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            if (rewardController != null) {
                rewardController.show(activity);
                CommonUtils.sendAdSDKImpression(activity, mScriptNo, getName(), mUnitId);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Works like show(Activity) but uses mContext, which must be an Activity; any other context
     * returns false before the format is checked.
     */
    @Override
    public boolean show() {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            if (interstitialController != null) {
                interstitialController.show((Activity) mContext);
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                return true;
            }
            return false;
        } else if (mAdType == MediationAdSize.REWARD_VIDEO) {
            if (rewardController != null) {
                rewardController.show((Activity) mContext);
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the banner layout, or null before a banner load, after a failed one, or after
     * destroy().
     */
    @Override
    public Object getAdView() {
        return bannerView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops a load waiting on init, releases the spot and detaches the banner. Exceptions are
     * logged, so teardown never throws.
     */
    @Override
    public void destroy() {
        try {
            // Removing every callback stops the init retry loop, so no load() pass runs after
            // teardown.
            handler.removeCallbacksAndMessages(null);
            InneractiveAdSpot spot = mSpot;
            if (spot != null) {
                spot.destroy();
                mSpot = null;
            }

            if (bannerView != null) {
                // Detaching from the parent removes the banner from the host layout before the
                // reference is dropped.
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }
            bannerView = null;

            interstitialController = null;
            rewardController = null;
            // Cleared last, so callbacks that arrive after destroy() find no listener and are
            // dropped.
            mediationAdListener = null;
        } catch (Exception e) {
            LogPrint.d(e.getMessage());
        }
    }
}
