/*
 * Wraps the Google Mobile Ads SDK behind the AdapterObject interface, so one ad unit can be loaded
 * and shown as a banner, interstitial, rewarded or native ad. The constructor starts SDK
 * initialization, and a load requested before initialization finishes is remembered and replayed
 * from the init callback. load routes on a format string to a per-format loader. Each loader's SDK
 * callbacks store the loaded ad in a field and report through notifyLoaded or notifyFailed to the
 * MediationAdListener the host has set. Full-screen ads are held until shown and then cleared by a
 * shared content callback, while destroy releases every held ad and view.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.Map;

public class LorreRaAdMobAdapter extends AdapterObject {

    private final Context mContext;

    private boolean isInitialized = false;

    private final String mUnitId;

    private AdView mAdView;

    private InterstitialAd mInterstitial = null;

    private RewardedAd mRewardedAd;

    /**
     * Public so the host can supply the native layout and its view IDs. It must be set before a
     * native load completes, otherwise onNativeAdLoaded destroys the ad and reports a failure.
     */
    public NativeAdViewItem mAdViewItem;

    private NativeAd mNativeAd;

    private NativeAdView mNativeAdView;

    /**
     * Set when load arrives before SDK initialization completes. loadPendingAd then replays load
     * with the type saved in loadAdType.
     */
    private boolean needLoadAd = false;

    private String loadAdType = "";

    /**
     * Volatile so the write in destroy is visible to whichever thread later runs onNativeAdLoaded,
     * which reads it to discard ads that arrive after teardown.
     */
    volatile private boolean isDestroyed = false;

    private MediationAdListener mediationAdListener;

    private final String mScriptNo;

    public LorreRaAdMobAdapter(Context context, String group, final String unitId, final String adUnitFormat, boolean used, final String scriptNo) {
        super(group, unitId, adUnitFormat, null, used);
        mContext = context;
        mUnitId = unitId;
        mScriptNo = scriptNo;

        // Derived from the constructor's format string. load dispatches on its own argument
        // instead, so the two values can differ.
        mAdType = mapAdType(adUnitFormat);

        if (!isInitialized) {
            // The callback marks the adapter ready, logs each mediation adapter's status, then
            // runs any load that was deferred while initialization was pending.
            MobileAds.initialize(context, initializationStatus -> {
                isInitialized = true;
                logAdapterStatus(initializationStatus);
                loadPendingAd();
            });
        } else {
            loadPendingAd();
        }

    }

    /**
     * Maps a format string to a MediationAdSize constant; for example "REWARD_VIDEO" gives
     * REWARD_VIDEO. Unrecognized strings, including "NATIVE_AD", return the mAdType value already
     * held, so the field keeps its value.
     */
    private int mapAdType(String bidType) {
        switch (bidType) {
            case "INTERSTITIAL":
                return MediationAdSize.INTERSTITIAL;
            case "REWARD_VIDEO":
                return MediationAdSize.REWARD_VIDEO;
            case "BANNER_320x50":
                // 320x50 and 320x100 share BANNER_320_50. Only the banner AdSize chosen in
                // resolveBannerSize tells them apart.
                return MediationAdSize.BANNER_320_50;
            case "BANNER_320x100":
                return MediationAdSize.BANNER_320_50;
            case "BANNER_300x250":
                return MediationAdSize.BANNER_300_250;
            default:
                return mAdType;
        }
    }

    private void loadPendingAd() {
        if (needLoadAd) {
            load(loadAdType);
        }
    }

    @Override
    public void load(String loadAdType) {
        super.load(loadAdType);
        // Saved before the initialization check so a deferred request can be replayed later with
        // the same type.
        this.loadAdType = loadAdType;
        if (!isInitialized) {
            needLoadAd = true;
            return;
        }
        // Dispatch examples: "INTERSTITIAL_POPUP" loads an interstitial, and "ENDING" fails at
        // once with a fixed message. Any string not matched here, such as "BANNER_320x100", falls
        // through to the banner loader, which picks the AdSize from that same string.
        if (TextUtils.equals(loadAdType, "NATIVE_AD")) {
            loadNativeAd();
        } else if (TextUtils.equals(loadAdType, "INTERSTITIAL") || TextUtils.equals(loadAdType, "INTERSTITIAL_POPUP")) {
            loadInterstitialAd();
        } else if (TextUtils.equals(loadAdType, "ENDING")) {
            notifyFailed("해당 DSP에서는 지원하지 않는 기능 입니다.");
        } else if (TextUtils.equals(loadAdType, "REWARD_VIDEO")) {
            loadRewardAd();
        } else {
            loadBannerAd(loadAdType);
        }
    }


    /**
     * Only logs the class name of the mediation adapter that served the rewarded ad, and returns
     * early when no rewarded ad is held.
     */
    private void checkLoadedAdapter() {
        if (mRewardedAd == null) {
            return;
        }
        final String adapterClassName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
        LogPrint.e("adapterClassName : " + adapterClassName);
    }

    @Override
    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    /**
     * Show the ad if it loaded
     * @param activity context to show
     * @return true for show success else fail
     */
    @Override
    public boolean show(@NonNull final Activity activity) {

        // An interstitial takes priority, so when both full-screen ads are held only the
        // interstitial is shown. Returning true means the show was requested, not that it
        // appeared; display and show failure arrive later through fullScreenCallback.
        if (mInterstitial != null) {
            mInterstitial.show(activity);
            return true;
        }

        if (mRewardedAd != null) {
            // Completion is reported only for a positive reward amount, so a reward item of amount
            // 0 produces no onAdComplete.
            mRewardedAd.show(activity, rewardItem -> {
                if (mediationAdListener != null) {
                    if (rewardItem.getAmount() > 0) {
                        mediationAdListener.onAdComplete();
                    }
                }
            });
            return true;
        }
        return false;
    }
    @Override
    public boolean show() {

        // Full-screen ads need an Activity, so an adapter built with an application or service
        // context always returns false here.
        if (!(mContext instanceof Activity)) {
            return false;
        }

        if (mInterstitial != null) {
            mInterstitial.show((Activity) mContext);
            return true;
        }

        if (mRewardedAd != null) {
            mRewardedAd.show((Activity) mContext, rewardItem -> {
                if (mediationAdListener != null) {
                    if (rewardItem.getAmount() > 0) {
                        mediationAdListener.onAdComplete();
                    }
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean isLoaded() {
        // True only for held full-screen ads; a loaded banner or native ad does not count.
        // fullScreenCallback clears both fields after dismissal or a show failure, so this turns
        // false once an ad has been used.
        return (mInterstitial != null || mRewardedAd != null);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Set before teardown so a native ad delivered after this point is destroyed in
        // onNativeAdLoaded instead of being attached.
        isDestroyed = true;

        // The banner destroy is guarded so an exception there does not stop the remaining fields
        // from being cleared.
        try {
            if (mAdView != null) {
               mAdView.destroy();
            }
        } catch (Exception ignored) {
            LogPrint.d("[LorreRaAdmobAdapter] " + ignored.getLocalizedMessage());
        }
        mAdView = null;
        mInterstitial = null;
        mRewardedAd = null;
        // Releases the native ad, its video callbacks and its NativeAdView.
        destroyNativeAd();
        mAdViewItem = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the banner only; full-screen and native ads get no resume call
        // here.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mAdView != null) {
                mAdView.pause();
            }
        } catch (Exception ignored) {
            LogPrint.d("[LorreRaAdmobAdapter] " + ignored.getLocalizedMessage());
        }
    }

    @Override
    public Object getAdView() {
        // Null until a banner load has started, and null again after destroy. The host attaches
        // this view to show the banner.
        return mAdView;
    }

    //region banner ad
    private final AdListener bannerAdListener = new AdListener() {

        @Override
        public void onAdClicked() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Only the SDK message text reaches the host, not the error code.
            notifyFailed(loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdImpression();
            }
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdOpened() {
            // The SDK's opened event is reported to the host as displayed.
            if (mediationAdListener != null) {
                mediationAdListener.onAdDisplayed();
            }
        }
    };

    private void loadBannerAd(String adUnitFormat) {
        // Each banner load creates a new AdView and replaces mAdView, so getAdView returns the
        // view from the most recent load.
        final AdView adView = mAdView = new AdView(mContext);
        adView.setAdUnitId(mUnitId);
        final AdSize adSize = resolveBannerSize(adUnitFormat);
        adView.setAdSize(adSize);
        adView.setAdListener(bannerAdListener);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts from AdSize.BANNER. "BANNER_320x100" gives LARGE_BANNER, "BANNER_300x250" gives
     * MEDIUM_RECTANGLE, and "BANNER_320x50" or any other string stays at BANNER.
     */
    private AdSize resolveBannerSize(String adUnitFormat) {
        AdSize size = AdSize.BANNER;
        if (TextUtils.equals(adUnitFormat, "BANNER_320x100")) {
            size = AdSize.LARGE_BANNER;
        } else if (TextUtils.equals(adUnitFormat, "BANNER_300x250")) {
            size = AdSize.MEDIUM_RECTANGLE;
        }
        return size;
    }
    //endregion

    //region interstitial
    private final VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
        // These callbacks only log. setupMediaView attaches them when a native ad has video, and
        // destroyNativeAd detaches them before the ad is destroyed.
        @Override
        public void onVideoStart() {
            LogPrint.d("Video started.");
        }

        @Override
        public void onVideoPlay() {
            LogPrint.d("Video played.");
        }

        @Override
        public void onVideoPause() {
            LogPrint.d("Video paused.");
        }

        @Override
        public void onVideoEnd() {
            LogPrint.d("Video ended.");
        }

        @Override
        public void onVideoMute(boolean isMuted) {
            LogPrint.d("Video isMuted: " + isMuted);
        }
    };

    // Make sure to set the FullScreenContentCallback on your reward or interstitial ad objects.
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Both fields are cleared whichever ad closed, so isLoaded is false and show returns
            // false until the next load.
            mInterstitial = null;
            mRewardedAd = null;
            if (mediationAdListener != null) {
                mediationAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            mInterstitial = null;
            mRewardedAd = null;
            // A show failure goes to the host through the same onAdFailedToLoad callback as a load
            // failure.
            notifyFailed(adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (mediationAdListener != null) {
                mediationAdListener.onAdDisplayed();
            }
        }
    };

    private void loadInterstitialAd() {

        final AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mContext, mUnitId, adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitial = interstitialAd;
                    // The content callback is attached before notifyLoaded, so display, click and
                    // close events are routed as soon as the host reacts to the load.
                    mInterstitial.setFullScreenContentCallback(fullScreenCallback);
                    notifyLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitial = null;
                    notifyFailed(loadAdError.getMessage());
                }
            });
    }
    //endregion

    //region native ad

    @Override
    public boolean canUseNativeAdView() {
        // Always true: native ads here are rendered into the host-supplied layout described by
        // mAdViewItem.
        return true;
    }
    /**
     * Detaches the video callbacks before destroying the ad and its view. Exceptions are only
     * logged, so both fields are still set to null afterwards.
     */
    private void destroyNativeAd() {

        try {
            if (mNativeAd != null) {

                final MediaContent mediaContent = mNativeAd.getMediaContent();
                if (mediaContent != null && mediaContent.hasVideoContent()) {
                    mediaContent.getVideoController().setVideoLifecycleCallbacks(null);
                }

                mNativeAd.destroy();
            }

            if (mNativeAdView != null) {
                mNativeAdView.destroy();
            }

        } catch (Exception ignored) {
            LogPrint.d("[LorreRaAdmobAdapter] destroyNativeAd : " + ignored.getLocalizedMessage());
        }

        mNativeAd = null;
        mNativeAdView = null;
    }

    private NativeAdOptions buildNativeAdOptions() {

        // Requests custom video controls, no click-to-expand and a muted start for video shown in
        // the MediaView.
        final VideoOptions videoOptions = new VideoOptions.Builder()
            .setCustomControlsRequested(true)
            .setClickToExpandRequested(false)
            .setStartMuted(true)
            .build();

        return new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions).build();
    }
    @Override
    public void loadNativeAd() {

        // The loader is built and started on the main thread, as the ads SDK requires. Delivery
        // then goes through onNativeAdLoaded and the AdListener below.
        final Runnable r = () -> {

            // forNativeAd hands the ad object to onNativeAdLoaded, which builds the views, while
            // the AdListener reports load, click and failure to the host.
            AdLoader adLoader = new AdLoader.Builder(mContext, mUnitId)
                    .forNativeAd(this::onNativeAdLoaded)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (mediationAdListener != null) {
                                mediationAdListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // For native ads the host's load notification comes from this
                            // listener, separately from the view building in onNativeAdLoaded.
                            notifyLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(final @NonNull LoadAdError loadAdError) {
                            // Native load failures prefix the SDK message with a fixed text.
                            notifyFailed("광고를 불러오는데 실패하였습니다 - " + loadAdError.getMessage());
                        }
                    }).withNativeAdOptions(buildNativeAdOptions())
                    .build();

                adLoader.loadAd(new AdRequest.Builder().build());
        };

        // The runnable is only queued, so loadNativeAd returns before the request starts.
        MainThreadHandler.post(r);

    }

    private void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

        // Covers a load that completes after destroy: the delivered ad is released and nothing is
        // reported.
        if (isDestroyed) {
            nativeAd.destroy();
            return;
        }

        if (mAdViewItem == null) {
            nativeAd.destroy();
            notifyFailed("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
            return;
        }

        // Releases the previous native ad and view before building the new one, so repeated loads
        // hold only one ad.
        destroyNativeAd();

        try {

            // Inflated without a parent so the layout is attached only later, inside the
            // NativeAdView. Each asset lookup below yields null when the layout lacks that ID, and
            // that asset is then skipped.
            final View rootView = LayoutInflater.from(mContext).inflate(mAdViewItem.mViewLayoutID, null);

            final ImageView headImageView = rootView.findViewById(mAdViewItem.mADLogoImageViewID);
            final TextView titleTextView = rootView.findViewById(mAdViewItem.mTitleViewID);
            final TextView descTextView = rootView.findViewById(mAdViewItem.mDescViewID);
            final FrameLayout mediaViewContainerFrameLayout = rootView.findViewById(mAdViewItem.mMediaViewContainerID);
            final ImageView mediaViewImage = rootView.findViewById(mAdViewItem.mADImageViewID);
            final View ctaButton = rootView.findViewById(mAdViewItem.mGotoSiteViewID);

            bindNativeAssets(nativeAd, titleTextView, descTextView, headImageView, ctaButton);

            final MediaView mediaView = new MediaView(mContext);
            setupMediaView(nativeAd, mediaView, mediaViewContainerFrameLayout, mediaViewImage);

            final NativeAdView adView = new NativeAdView(mContext);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.addView(rootView);

            adView.setMediaView(mediaView);

            if (titleTextView != null) {
                adView.setHeadlineView(titleTextView);
            }
            if (descTextView != null) {
                adView.setBodyView(descTextView);
            }
            if (headImageView != null) {
                adView.setIconView(headImageView);
            }
            if (ctaButton != null) {
                adView.setCallToActionView(ctaButton);
            }

            //Remove Before View.
            ((ViewGroup)mAdViewItem.mContainerView).removeAllViews();

            //Add View
            ((ViewGroup)mAdViewItem.mContainerView).addView(adView);

            /*Don't Touch! It have to call for admob setup.*/
            adView.setNativeAd(nativeAd);

            // Stored only after the view is attached and bound, so a failure leaves these fields
            // null, as destroyNativeAd left them.
            mNativeAd = nativeAd;
            mNativeAdView = adView;

        } catch (Exception ex) {
            // Any exception while inflating or attaching, such as a container view that is not a
            // ViewGroup, releases the ad and reports failure.
            nativeAd.destroy();
            notifyFailed("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다. - " + ex.getMessage());
        }
    }

    /**
     * Copies each text asset only when both the view and the asset exist. A view whose asset is
     * missing keeps the text from its layout.
     */
    private void bindNativeAssets(final NativeAd nativeAd, final TextView titleTextView, final TextView descTextView, final ImageView headImageView, final View ctaButton) {

        //1. if do not have titleTextView, do not display
        if (titleTextView != null && nativeAd.getHeadline() != null) {
            titleTextView.setText(nativeAd.getHeadline());
        }

        //2. if do not have descTextView, do not display
        if (descTextView != null && nativeAd.getBody() != null) {
            descTextView.setText(nativeAd.getBody());
        }

        // The icon prefers the SDK-supplied drawable and falls back to loading its URI. With
        // neither, the icon view is left as inflated.
        if (headImageView != null && nativeAd.getIcon() != null) {
            if (nativeAd.getIcon().getDrawable() != null) {
                ImageModule.with(mContext).load(nativeAd.getIcon().getDrawable()).centerCrop()
                    .into((headImageView));
            } else if (nativeAd.getIcon().getUri() != null) {
                ImageModule.with(mContext).load(nativeAd.getIcon().getUri()).centerCrop()
                    .into((headImageView));
            }
        }

        //3. if do not have ctaButton, do not display
        if (ctaButton != null && nativeAd.getCallToAction() != null) {
            // Only Button or TextView call-to-action views get text. Other view types still become
            // the click target registered in onNativeAdLoaded.
            if (ctaButton instanceof Button) {
                ((Button)ctaButton).setText(nativeAd.getCallToAction());
            } else if (ctaButton instanceof TextView) {
                ((TextView)ctaButton).setText(nativeAd.getCallToAction());
            }
        }
    }

    /**
     * When both a container and media content exist, the MediaView fills the container and video
     * events are logged. Otherwise the main image is drawn into the plain image view, if that
     * view, the media content and its main image all exist. For example, a layout without the
     * container ID but with an image view shows a static image.
     */
    private void setupMediaView(final NativeAd nativeAd, final MediaView mediaView, final FrameLayout mediaViewContainerFrameLayout, final ImageView mediaViewImage) {

        final MediaContent mediaContent = nativeAd.getMediaContent();

        if (mediaViewContainerFrameLayout != null && mediaContent != null) {

            mediaView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mediaViewContainerFrameLayout.removeAllViews();
            mediaViewContainerFrameLayout.addView(mediaView);

            if (mediaContent.hasVideoContent()) {
                mediaContent.getVideoController().setVideoLifecycleCallbacks(videoLifecycleCallbacks);
            }
        } else {

            if (mediaViewImage != null && mediaContent != null && mediaContent.getMainImage() != null) {
                ImageModule.with(mContext).load(mediaContent.getMainImage()).centerCrop()
                    .into(mediaViewImage);
            }
        }
    }
    //endregion

    //region reward ad
    private void loadRewardAd() {

        final AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mContext, mUnitId,
                adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // Only logs the serving adapter and has no effect on the load flow.
                        checkLoadedAdapter();
                        mRewardedAd.setFullScreenContentCallback(fullScreenCallback);
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                        notifyFailed(loadAdError.getMessage());
                    }
                });
    }
    //endregion

    private void notifyLoaded() {
        // Runs on every successful load of any format. The CommonUtils report below is sent with
        // the script number, adapter name and unit id even when no listener is set.
        if (mediationAdListener != null) {
            mediationAdListener.onAdLoaded();
        }
        CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
    }

    private void notifyFailed(String message) {
        // Failures are dropped without any report when no listener is set.
        if (mediationAdListener != null) {
            mediationAdListener.onAdFailedToLoad(message);
        }
    }

    /**
     * Logs every mediation adapter's name, description and latency from the initialization status
     * map, at error level.
     */
    public void logAdapterStatus(InitializationStatus inizializationStatus) {
        final Map<String, AdapterStatus> statusMap = inizializationStatus.getAdapterStatusMap();
        for (final Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
            final AdapterStatus status = entry.getValue();
            LogPrint.e(String.format("Adapter name: %s, Description: %s, Latency: %d", entry.getKey(), status.getDescription(), status.getLatency()));
        }
    }
}
