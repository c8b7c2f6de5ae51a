/*
 * Bridges one AdView SDK placement (banner, interstitial or rewarded video) to the mediation
 * layer's listener. The constructor fixes mAdType from the type name. load picks a loader from the
 * string it is given and builds the matching SDK manager. The SDK callbacks then set loaded flags,
 * clear manager references and forward events to mediationAdListener. isLoaded and show read
 * mAdType, so they act only when the constructor's type and the loaded type agree. The static app
 * id must be set through initSDK before any load, since every instance shares it.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.advg.loader.AdViewBannerManager;
import com.advg.loader.AdViewInstlManager;
import com.advg.loader.AdViewVideoManager;
import com.advg.loader.loaderInterface.AdViewBannerListener;
import com.advg.loader.loaderInterface.AdViewInstlListener;
import com.advg.loader.loaderInterface.AdViewVideoListener;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;

public class AdViewAdapter extends AdapterObject {

    private Context mContext;
    private String mUnitId;
    private MediationAdListener mediationAdListener;
    private LinearLayout adViewContainer;
    private String mScriptNo;
    /**
     * Boxed flags start false so isLoaded never unboxes null; only the SDK ready callbacks set
     * them true, and close or failure resets them.
     */
    private Boolean isInterstitialAdLoaded = false;
    private Boolean isRewardedVideoAdLoaded = false;
    /**
     * Each manager reference is cleared by its failure callback, and for interstitial and video
     * also on close, which is how show learns there is nothing to display.
     */
    private AdViewBannerManager adViewBIDView = null;
    private AdViewInstlManager adInstlBIDView = null;
    private AdViewVideoManager videoManager = null;

    /**
     * Shared by all instances; while it is empty, every load reports a failure instead of reaching
     * the SDK.
     */
    public static String adViewAppId = "";
    public static void initSDK(String appId) {

        AdViewAdapter.adViewAppId = appId;
    }

    public AdViewAdapter(Context context, String adPackage, String unitId, String adTypeName, boolean isTest, String scriptNo) {
        // The adapter package string is passed as the base name, so getName, used in impression
        // reports, returns adPackage; no ad data is given here.
        super(adPackage, unitId, adTypeName, null, isTest);

        mContext = context;
        mUnitId = unitId;
        mScriptNo = scriptNo;

        // Ad type codes: the three BANNER sizes, INTERSTITIAL and REWARD_VIDEO
        if (adTypeName.equals("INTERSTITIAL")) {
            // A name matching none of these five leaves mAdType unchanged, and isLoaded and show
            // then fall through to false.
            mAdType = MediationAdSize.INTERSTITIAL;
        } else if (adTypeName.equals("BANNER_320x50")) {
            mAdType = MediationAdSize.BANNER_320_50;
        } else if (adTypeName.equals("BANNER_320x100")) {
            mAdType = MediationAdSize.BANNER_320_100;
        }  else if (adTypeName.equals("BANNER_300x250")) {
            mAdType = MediationAdSize.BANNER_300_250;
        } else if (adTypeName.equals("REWARD_VIDEO")) {
            mAdType = MediationAdSize.REWARD_VIDEO;
        }
    }

    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    /**
     * Builds the banner manager and an empty container at once, so getAdView returns a
     * LinearLayout before any ad arrives; the SDK view is only added to it in onAdReady.
     */
    private void loadAdBanner() {
        try {

            // BANNER_320_50 and BANNER_320_100 use auto fill; only BANNER_300_250 gets the MREC size.
            int mbSize = AdViewBannerManager.BANNER_AUTO_FILL;

            if (mAdType == MediationAdSize.BANNER_300_250) {
                mbSize = AdViewBannerManager.BANNER_MREC;
            }

            adViewBIDView = new AdViewBannerManager(mContext, adViewAppId, mUnitId, mbSize, false);

            adViewContainer = new LinearLayout(mContext);

            adViewBIDView.setOnAdViewListener(new AdViewBannerListener() {

                @Override
                public void onAdClicked() {
                    LogPrint.d("onAdClicked");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    LogPrint.d("onAdDisplayed");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdReceived() {
                    LogPrint.d("onAdReceived");
                }

                @Override
                public void onAdFailedReceived(String msg) {
                    LogPrint.d("onAdFailedReceived : " + msg);
                    // Only the manager is dropped; the container that getAdView returns stays in
                    // place, empty.
                    adViewBIDView = null;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad(msg);
                    }
                }

                @Override
                public void onAdClosed() {
                    LogPrint.d("onAdClosed");
                }

                @Override
                public void onAdReady() {
                    LogPrint.d("onAdReady");

                    // Guards against the catch path having nulled the container; onAdLoaded and
                    // the impression report still follow either way.
                    if (adViewContainer != null) {
                        adViewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        adViewContainer.setGravity(Gravity.CENTER);

                        adViewContainer.addView(adViewBIDView.getAdViewLayout());
                    } else {
                        LogPrint.d("adViewContainer is null");
                    }

                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }

                    // Banners count an impression when the ad is ready, whereas interstitial and
                    // video count theirs in show.
                    CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
                }
            });

        } catch (Exception e) {
            // After a failed build, getAdView returns null instead of an empty container.
            adViewContainer = null;
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial manager; from then on the callbacks below alone drive the loaded
     * flag and the manager reference.
     */
    private void loadAdInterstitial() {
        try {
            adInstlBIDView = new AdViewInstlManager(mContext, adViewAppId, mUnitId, true);
            adInstlBIDView.enableFullScreen(true);

            adInstlBIDView.setOnAdViewListener(new AdViewInstlListener() {
                @Override
                public void onAdClicked() {
                    LogPrint.d("onAdClicked");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    LogPrint.d("onAdDisplayed");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdReceived() {
                    LogPrint.d("onAdReceived");
                }

                @Override
                public void onAdFailedReceived(String msg) {
                    LogPrint.d("onAdFailedReceived : " + msg);
                    isInterstitialAdLoaded = false;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("onAdFailedReceived : " + msg);
                    }
                    // Clearing the reference after notifying makes a later show return false until
                    // load is called again.
                    adInstlBIDView = null;
                }

                @Override
                public void onAdClosed() {
                    LogPrint.d("onAdClosed");
                    isInterstitialAdLoaded = false;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClosed();
                    }
                    adInstlBIDView = null;
                }

                @Override
                public void onAdReady() {
                    LogPrint.d("onAdReady");
                    // isLoaded reports true from here until close or a failure resets the flag.
                    isInterstitialAdLoaded = true;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }
            });

        } catch (Exception e) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("onAdFailedToLoad" + e.getLocalizedMessage());
            }
        }
    }

    private void loadAdRewardedVideo() {
        try {

            // The listener goes into the constructor, and videoManager is assigned only after the
            // constructor returns; the callbacks below clear that field on close or error.
            AdViewVideoManager manager = new AdViewVideoManager(mContext, adViewAppId, mUnitId, new AdViewVideoListener() {
                @Override
                public void onReceivedVideo(String msg) {
                    LogPrint.d("onReceivedVideo");
                }

                @Override
                public void onFailedReceivedVideo(String msg) {
                    isRewardedVideoAdLoaded = false;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("onAdFailedReceived : " + msg);
                    }
                    videoManager = null;
                }

                @Override
                public void onVideoReady() {
                    LogPrint.d("onVideoReady");
                    isRewardedVideoAdLoaded = true;
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onVideoStartPlayed() {
                    LogPrint.d("onVideoStartPlayed");
                }

                @Override
                public void onVideoFinished() {
                    LogPrint.d("onVideoFinished");
                    if (mediationAdListener != null) {
                        // Completion is forwarded on its own, separate from closing, which
                        // onVideoClosed reports.
                        mediationAdListener.onAdComplete();
                    }
                }

                @Override
                public void onVideoClosed() {
                    isRewardedVideoAdLoaded = false;
                    LogPrint.d("onVideoClosed");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClosed();
                    }
                    videoManager = null;
                }

                @Override
                public void onPlayedError(String msg) {
                    isRewardedVideoAdLoaded = false;
                    if (mediationAdListener != null) {
                        // Playback errors go through the same load-failure callback as receive
                        // failures, told apart by their message prefix.
                        mediationAdListener.onAdFailedToLoad("onPlayedError : " + msg);
                    }
                    videoManager = null;
                }

                @Override
                public void onVideoClicked(int displayTime, int duration) {
                    LogPrint.d("onVideoClicked");
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                }
            });
            videoManager = manager;
            manager.setVideoOrientation(1);
        } catch (Exception e) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("onAdFailedToLoad : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Calls the base no-op first, then dispatches on the adType argument rather than mAdType.
     * NATIVE_AD is rejected, both interstitial names share one loader, REWARD_VIDEO loads video,
     * and every other string, unknown ones included, loads a banner. Example:
     * load("BANNER_300x250") goes to loadAdBanner, which picks the MREC size because the
     * constructor set mAdType to BANNER_300_250.
     */
    public void load(String adType) {
        super.load(adType);
        // initSDK must have stored a non-empty id; an empty one fails at once with a message, and
        // a null one would throw NullPointerException here.
        if (adViewAppId.isEmpty()) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("AdView SDK 초기화 실패(AppId 누락)");
            }
        } else {

            if (TextUtils.equals(adType, "NATIVE_AD")) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("현재 지원하지 않는 유형입니다.");
                }
            } else if (TextUtils.equals(adType, "INTERSTITIAL") || TextUtils.equals(adType, "INTERSTITIAL_POPUP")) {
                loadAdInterstitial();
            } else if (TextUtils.equals(adType, "REWARD_VIDEO")) {
                loadAdRewardedVideo();
            } else {
                loadAdBanner();
            }
        }
    }

    /**
     * Banners never report loaded here, so callers learn of them only through onAdLoaded.
     */
    public boolean isLoaded() {
        if (mAdType == MediationAdSize.INTERSTITIAL) {
            return isInterstitialAdLoaded;
        }else if ( mAdType == MediationAdSize.REWARD_VIDEO ){
            return isRewardedVideoAdLoaded;
        }
        return false;
    }

    /**
     * Shows only when mAdType is interstitial or video and the matching manager is still held. It
     * checks the reference, not the loaded flag, and sends an impression before returning true.
     */
    public boolean show() {

        if (mAdType == MediationAdSize.INTERSTITIAL) {
            if (adInstlBIDView != null) {
                adInstlBIDView.showInstl(mContext);

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);

                return true;
            }
        } else if ( mAdType == MediationAdSize.REWARD_VIDEO ) {

            if (videoManager != null) {
                videoManager.showVideo(mContext);

                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);

                return true;
            }

        }
        return false;
    }

    /**
     * Returns the banner container; it is null for other types or after a failed banner build.
     */
    public Object getAdView() {
        return adViewContainer;
    }

}
