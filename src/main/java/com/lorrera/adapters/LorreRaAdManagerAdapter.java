/*
 * Wraps the Google Mobile Ads SDK, using Ad Manager requests, behind the AdapterObject interface,
 * so the mediation layer can load and show banner, interstitial, rewarded and native ads for a
 * single unit id. The constructor starts SDK initialization. A load() call that arrives before the
 * initialization callback only records the requested type, and loadPendingAd replays it once the
 * callback fires. Each load path reports back through notifyLoaded or notifyFailed, which forward
 * to the registered MediationAdListener. A successful load also sends an impression report through
 * CommonUtils. Full-screen ads stay in mInterstitial or mRewardedAd until they are shown and
 * dismissed, banners live in mAdView, native ads are inflated into the caller's NativeAdViewItem
 * container, and destroy() releases all of them.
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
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

import java.util.Map;

/**
 * The type Mob with adapter.
 */
public class LorreRaAdManagerAdapter extends AdapterObject {
    private final Context mContext; //context
    private final String mUnitId; //unitId
    private final String mScriptNo; // script_no
    /**
     * Set only inside the MobileAds.initialize completion callback. load() checks it to choose
     * between dispatching now and deferring the request.
     */
    private boolean isInitialized = false;
    private AdManagerAdView mAdView;
    private AdManagerInterstitialAd mInterstitial = null;
    private RewardedAd mRewardedAd;
    /**
     * Together with loadAdType, holds a load request made before initialization finished, so that
     * loadPendingAd can replay it with the same type string.
     */
    private boolean needLoadAd = false;
    private String loadAdType = "";
    /**
     * Layout description that must be assigned from outside before a native load. onNativeAdLoaded
     * fails the load while it is null, and destroy() clears it.
     */
    public NativeAdViewItem mAdViewItem;
    /**
     * The native ad currently bound and its wrapper view. destroyNativeAd releases and nulls both
     * before a new ad is bound and on destroy.
     */
    private NativeAd mNativeAd;
    private NativeAdView mNativeAdView;
    /**
     * The Mediation ad listener.
     */
    private MediationAdListener mediationAdListener;

    /**
     * destroy 이후에 로드된 네이티브 광고를 폐기하기 위한 상태값.
     */
    private volatile boolean isDestroyed = false;

    /**
     * Instantiates a new Mob with adapter.
     *
     * @param context    the context
     * @param dspName    the dsp name
     * @param unitId     the unit id
     * @param adType     the ad type
     * @param nativeType the native type
     * @param scriptNo   the script no
     */
    public LorreRaAdManagerAdapter(Context context, String dspName, String unitId, String adType, boolean nativeType, String scriptNo) {
        super(dspName, unitId, adType, null, nativeType);
        this.mContext = context;
        this.mUnitId = unitId;
        this.mScriptNo = scriptNo;
        // This runs after super, so mapAdType's default branch returns whatever value the
        // superclass constructor left in mAdType.
        this.mAdType = mapAdType(adType);
        // For a new instance this flag is still false, so initialization is requested, and any
        // deferred load is replayed inside its completion callback.
        if(!this.isInitialized){
            MobileAds.initialize(context, initializationStatus -> {
                this.isInitialized = true;
                logAdapterStatus(initializationStatus);
                loadPendingAd();
            });
        }else{
            loadPendingAd();
        }
    }

    /**
     * Both 320-wide banners share BANNER_320_50. Unknown types keep the value already in mAdType.
     */
    private int mapAdType(String adType) {
        switch(adType) {
            case "BANNER_320x100":
            case "BANNER_320x50":
                return MediationAdSize.BANNER_320_50;
            case "BANNER_300x250":
                return MediationAdSize.BANNER_300_250;
            case "INTERSTITIAL":
                return MediationAdSize.INTERSTITIAL;
            case "REWARD_VIDEO":
                return MediationAdSize.REWARD_VIDEO;
            default:
                return this.mAdType;
        }
    }

    private void loadPendingAd(){
        // Does nothing unless a load was requested before initialization completed. When it was,
        // load() now sees isInitialized as true and dispatches by the stored type.
        if(needLoadAd) {
            load(loadAdType);
        }
    }

    /**
     * 로드된 광고의 네트워크 확인
     */
    private void checkLoadedAdapter() {
        // Only rewarded ads are inspected. The mediation adapter class name from the response info
        // is logged, which shows which network served the ad.
        if(mRewardedAd==null)
            return;
        String adapterClassName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
        LogPrint.e("adapterClassName : "+adapterClassName);
    }

    private void loadInterstitialAd() {
        // Each call sends a fresh request. On success the ad is stored and given the shared
        // fullScreenCallback before success is reported, so show() and the callbacks act on the
        // same instance.
        AdManagerInterstitialAd.load(mContext, mUnitId, new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        mInterstitial = interstitialAd;
                        mInterstitial.setFullScreenContentCallback(fullScreenCallback);
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Clearing the reference keeps isLoaded() false after a failed load.
                        mInterstitial = null;
                        notifyFailed(adError.getMessage());
                    }
                });
    }

    private void loadBannerAd(String adType) {
        // A new view is built for each banner load and replaces mAdView. getAdView() returns this
        // view so the caller can place it.
        mAdView = new AdManagerAdView(mContext);
        mAdView.setAdUnitId(mUnitId);
        mAdView.setAdSize(resolveBannerSize(adType));
        mAdView.setAdListener(bannerAdListener);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Example: "BANNER_320x100" gives LARGE_BANNER (320x100) and "BANNER_300x250" gives
     * MEDIUM_RECTANGLE. Any other string, including "BANNER_320x50" or null, which
     * TextUtils.equals accepts, falls back to BANNER (320x50).
     */
    private AdSize resolveBannerSize(String adType) {
        if (TextUtils.equals(adType, "BANNER_320x100")) {
            return AdSize.LARGE_BANNER;
        }
        if (TextUtils.equals(adType, "BANNER_300x250")) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }

    private void destroyNativeAd() {
        try{
            if (mNativeAd != null) {
                MediaContent mediaContent = mNativeAd.getMediaContent();
                // Video lifecycle callbacks are detached before the ad is destroyed, so the old
                // controller stops reporting to videoLifecycleCallbacks.
                if(mediaContent!=null && mediaContent.hasVideoContent()) {
                    mediaContent.getVideoController().setVideoLifecycleCallbacks(null);
                }
                mNativeAd.destroy();
            }
            if (mNativeAdView !=null) {
                mNativeAdView.destroy();
            }
        }catch (Exception ex) {
            // Failures are only logged. The fields are nulled below in every case, so the method
            // can be called again without effect.
            LogPrint.d("[LorreRaAdmobAdapter] destroyNativeAd : "+ex.getLocalizedMessage());
        }
        mNativeAd = null;
        mNativeAdView = null;
    }

    private NativeAdOptions buildNativeAdOptions() {
        // Native video starts muted, uses custom controls, and does not expand on click.
        return new NativeAdOptions.Builder()
                .setVideoOptions( new VideoOptions.Builder()
                        .setCustomControlsRequested(true)
                        .setClickToExpandRequested(false)
                        .setStartMuted(true)
                        .build())
                .build();
    }

    private void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // Called by AdLoader on the load thread. isDestroyed is volatile so this check sees a
        // destroy() made from another thread. An ad that arrives after destroy() is released
        // without touching any views.
        if(isDestroyed) {
            nativeAd.destroy();
            return;
        }

        // With no layout description there is nothing to bind to, so the ad is released and a
        // failure is reported instead.
        if (mAdViewItem == null) {
            nativeAd.destroy();
            notifyFailed("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
            return;
        }

        //이전에 로딩된 광고정보가 있었다면 리소스를 해제한다.
        destroyNativeAd();

        try{
            //광고뷰에 애드몹 광고 Assets을 연결한다.
            final View adViewLayout = LayoutInflater.from(mContext).inflate(mAdViewItem.mViewLayoutID, null);

            // Each lookup returns null when the layout has no view with that id. The binding steps
            // below skip the views that are null.
            ImageView adIconImageView = adViewLayout.findViewById(mAdViewItem.mADLogoImageViewID);
            View callToActionButton = adViewLayout.findViewById(mAdViewItem.mGotoSiteViewID);
            TextView headlineTextView = adViewLayout.findViewById(mAdViewItem.mTitleViewID);
            TextView bodyTextView = adViewLayout.findViewById(mAdViewItem.mDescViewID);
            FrameLayout mediaFrame = adViewLayout.findViewById(mAdViewItem.mMediaViewContainerID);
            ImageView mediaImage = adViewLayout.findViewById(mAdViewItem.mADImageViewID);

            // Get Native Ad`s assets
            bindNativeAssets(nativeAd, headlineTextView, bodyTextView, adIconImageView, callToActionButton);

            // Created on every load, but attached only when the layout supplies a media container
            // (see setupMediaView).
            MediaView mediaView = new MediaView(mContext);
            setupMediaView(nativeAd, mediaView, mediaFrame, mediaImage);

            /**
             * NativeAdView 는 UI 를 변경및 클릭에 대한 추적, 수익 등을 관리한다.
             */
            NativeAdView admobNativeAdView = new NativeAdView(mContext);
            admobNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // The inflated layout is placed inside the NativeAdView, so every asset view
            // registered below is a descendant of it.
            admobNativeAdView.addView(adViewLayout);
            admobNativeAdView.setMediaView(mediaView);

            if(headlineTextView!=null) {
                // title
                admobNativeAdView.setHeadlineView(headlineTextView);
            }
            if(bodyTextView!=null) {
                // desc
                admobNativeAdView.setBodyView(bodyTextView);
            }

            if(adIconImageView!=null) {
                admobNativeAdView.setIconView(adIconImageView);
            }
            if(callToActionButton!=null) {
                admobNativeAdView.setCallToActionView(callToActionButton);
            }

            //나의 배너 뷰로 View 설정
            ((ViewGroup) mAdViewItem.mContainerView).removeAllViews();
            ((ViewGroup) mAdViewItem.mContainerView).addView(admobNativeAdView);


            //현재 NativeAd를 연결한다(Native Ads assets에 NativeAd를 적용한다. 꼭 필요한 과정!!)
            admobNativeAdView.setNativeAd(nativeAd);
            // Stored only after binding succeeds. On an exception the new ad is destroyed, and the
            // previous ad has already been released above.
            mNativeAd = nativeAd;
            mNativeAdView = admobNativeAdView;
        }catch (Exception ex) {
            nativeAd.destroy();
            notifyFailed("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다. - " + ex.getMessage());
        }
    }

    /**
     * Fills the headline, body, icon and call-to-action only when both the view and the asset are
     * present, and otherwise leaves the layout's own content. A drawable icon is preferred over
     * its URI, and both load through ImageModule with centerCrop.
     */
    private void bindNativeAssets(NativeAd nativeAd, TextView headline, TextView body, ImageView iconImageView, View actionButton) {
        if(headline!=null && nativeAd.getHeadline()!=null) {
            headline.setText(nativeAd.getHeadline());
        }
        if(body!=null && nativeAd.getBody()!=null) {
            body.setText(nativeAd.getBody());
        }
        if(iconImageView!=null && nativeAd.getIcon()!=null) {
            //IconView 에 대한 처리는 미디어 중재가 사용하는 이미지 로딩 모듈에 맞게 처리한다.
            if(nativeAd.getIcon().getDrawable()!=null) {
                ImageModule.with(mContext).load(nativeAd.getIcon().getDrawable()).centerCrop().into(iconImageView);
            }else if(nativeAd.getIcon().getUri()!=null) {
                ImageModule.with(mContext).load(nativeAd.getIcon().getUri()).centerCrop().into(iconImageView);
            }
        }
        if(actionButton != null && nativeAd.getCallToAction()!=null) {
            // The call-to-action view can be any View. Text is set only on TextView-based views,
            // and onNativeAdLoaded still registers the view as the click target.
            if(actionButton instanceof Button) {
                ((Button) actionButton).setText(nativeAd.getCallToAction());
            }else if(actionButton instanceof TextView){
                ((TextView) actionButton).setText(nativeAd.getCallToAction());
            }
        }
    }

    private void setupMediaView(NativeAd nativeAd, MediaView mediaView, FrameLayout mediaFrame, ImageView mediaImage) {
        MediaContent mediaContent = nativeAd.getMediaContent();
        // A layout with a media container always gets the MediaView, which can play video. The
        // static image view is filled only when there is no container. Example: if a layout has
        // both, only the container is filled and the image view is left as it was.
        if(mediaFrame!=null && mediaContent!=null) {
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            mediaFrame.removeAllViews();
            mediaFrame.addView(mediaView);

            // 비디오 사용시 처리사항
            if(mediaContent.hasVideoContent()) {
                // The logging callbacks attached here are removed again in destroyNativeAd.
                mediaContent.getVideoController().setVideoLifecycleCallbacks(videoLifecycleCallbacks);
            }
        }else if (mediaImage != null && mediaContent != null && mediaContent.getMainImage() != null) {
            //이미지 모듈을 사용하여 Main 이미지를 표시한다.
            ImageModule.with(mContext).load(mediaContent.getMainImage()).centerCrop().into(mediaImage);
        }
    }

    /**
     * Follows the same flow as interstitial loading: store the ad, log the serving adapter, attach
     * fullScreenCallback, then report success.
     */
    private void loadRewardAd() {
        RewardedAd.load(mContext, mUnitId, new AdManagerAdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                checkLoadedAdapter();
                mRewardedAd.setFullScreenContentCallback(fullScreenCallback);
                notifyLoaded();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mRewardedAd = null;
                notifyFailed(adError.getMessage());
            }
        });
    }

    private void notifyLoaded() {
        // The listener is notified first, and then the impression report is sent with the script
        // number, adapter name and unit id. The report is sent even when no listener is
        // registered.
        if(mediationAdListener!=null) {
            mediationAdListener.onAdLoaded();
        }
        CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
    }

    private void notifyFailed(String message) {
        // Failures are only forwarded. With no listener this is a no-op.
        if(mediationAdListener!=null) {
            mediationAdListener.onAdFailedToLoad(message);
        }
    }

    public void logAdapterStatus(InitializationStatus initializationStatus) {
        // Logs, for each mediation adapter the SDK reported at initialization, its name,
        // description and latency.
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
            AdapterStatus status = entry.getValue();
            LogPrint.d("Adapter name: " + entry.getKey() + " , Description: " + status.getDescription() + ", Latency: " + status.getLatency());
        }
    }

    /**
     * Interstitial and rewarded ads share this callback. Dismissal and show failure clear both
     * mInterstitial and mRewardedAd, so a spent ad is never shown again.
     */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            if(mediationAdListener!=null) {
                mediationAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            mInterstitial = null;
            mRewardedAd = null;
            if(mediationAdListener!=null) {
                mediationAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            mInterstitial = null;
            mRewardedAd = null;
            notifyFailed(adError.getMessage());
        }

        // Impression and display events are passed on unchanged. Only dismissal and show failure
        // clear stored ads.
        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            if(mediationAdListener!=null) {
                mediationAdListener.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            if(mediationAdListener!=null) {
                mediationAdListener.onAdDisplayed();
            }
        }
    };

    /**
     * Maps banner events onto the mediation listener. onAdOpened is reported as displayed, and
     * load success goes through notifyLoaded, so banners also send the impression report. A loaded
     * banner does not make isLoaded() true.
     */
    private final AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            if(mediationAdListener!=null) {
                mediationAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if(mediationAdListener!=null) {
                mediationAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            notifyFailed(adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            if(mediationAdListener!=null) {
                mediationAdListener.onAdImpression();
            }
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdOpened() {
            if(mediationAdListener!=null) {
                mediationAdListener.onAdDisplayed();
            }
        }
    };

    /**
     * Only logs video state changes. setupMediaView attaches these callbacks to native video ads.
     */
    private final VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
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
            LogPrint.d( "Video paused.");
        }

        @Override
        public void onVideoEnd() {
            LogPrint.d( "Video ended.");
        }

        @Override
        public void onVideoMute(boolean isMuted) {
            LogPrint.d("Video isMuted: " + isMuted);
        }
    };


    @Override
    public void setAdListener(MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    @Override
    public void load(String adType) {
        // The type is recorded before the initialization check, so a deferred request is replayed
        // with the most recent type.
        super.load(adType);
        this.loadAdType = adType;

        if(this.isInitialized==false){
            this.needLoadAd = true;
            return;
        }


        // Example: "BANNER_300x250" goes to loadBannerAd and gets MEDIUM_RECTANGLE, and "ENDING"
        // fails at once. Any string not matched here, null included, is loaded as a banner, which
        // falls back to the default size when unknown.
        if(TextUtils.equals(adType, "NATIVE_AD")) {
            loadNativeAd();
        }else if(TextUtils.equals(adType,"INTERSTITIAL") || TextUtils.equals(adType,"INTERSTITIAL_POPUP") ) {
            loadInterstitialAd();
        }else if(TextUtils.equals(adType,"ENDING")) {
            notifyFailed("해당 DSP에서는 지원하지 않는 기능 입니다.");
        }else if(TextUtils.equals(adType, "REWARD_VIDEO")) {
            loadRewardAd();
        }else {
            loadBannerAd(adType);
        }
    }
    @Override
    public boolean show(@NonNull Activity activity) {
        // The interstitial wins when both ads are held. True means the show was started, not that
        // the ad was displayed; the outcome arrives through fullScreenCallback.
        if(mInterstitial!=null) {
            mInterstitial.show(activity);
            return true;
        }else if(mRewardedAd!=null) {
            mRewardedAd.show(activity, rewardItem -> {
                // Completion is reported only for a positive reward amount, so a zero-amount
                // reward does not count as completed.
                if(mediationAdListener!=null && rewardItem.getAmount()>0) {
                    mediationAdListener.onAdComplete();
                }
            });
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean show() {
        // Without an Activity context a full-screen ad cannot be shown, so false is returned even
        // when an ad is loaded.
        if(!(mContext instanceof Activity))
            return false;

        if(mInterstitial!=null) {
            mInterstitial.show((Activity) mContext);
            return true;
        }else if(mRewardedAd!=null) {
            mRewardedAd.show((Activity) mContext, rewardItem -> {
                if(mediationAdListener!=null && rewardItem.getAmount()>0) {
                    mediationAdListener.onAdComplete();
                }
            });
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        // Reflects only full-screen ads. Banner and native loads are reported only through the
        // listener.
        return mInterstitial!=null || mRewardedAd!=null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set before anything is released, so native ads that arrive later are discarded in
        // onNativeAdLoaded.
        isDestroyed = true;

        try{
            if(mAdView!=null) {
                mAdView.destroy();
            }
        }catch (Exception ex) {
            LogPrint.d("[LorreRaAdmobAdapter] "+ex.getLocalizedMessage());
        }
        mAdView = null;
        // With these references cleared, isLoaded() returns false and show() returns false after
        // destroy.
        mInterstitial = null;
        mRewardedAd = null;
        destroyNativeAd();
        mAdViewItem = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogPrint.d("onResume");
        // Lifecycle forwarding reaches only the banner view. Full-screen and native ads have no
        // resume or pause step here.
        if(mAdView!=null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            if(mAdView!=null) {
                mAdView.pause();
            }
        }catch (Exception ex) {
            LogPrint.d("[LorreRaAdmobAdapter] "+ex.getLocalizedMessage());
        }
    }

    @Override
    public Object getAdView() {
        // Null before the first banner load and after destroy. Full-screen and native ads are not
        // exposed through this method.
        return mAdView;
    }

    @Override
    public boolean canUseNativeAdView() {
        return true;
    }

    @Override
    public void loadNativeAd() {
        // Each call starts a new thread that builds an AdLoader and sends the request. The ad
        // itself reaches onNativeAdLoaded, while success and failure are reported through this
        // listener, so loading and binding are reported separately.
        Thread loadThread = new Thread(() -> {
            new AdLoader.Builder(mContext, mUnitId)
                    .forNativeAd(this::onNativeAdLoaded)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if(mediationAdListener!=null) {
                                mediationAdListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            notifyLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The SDK message is appended to the adapter's own failure prefix, so
                            // the caller can tell native load failures apart from binding
                            // failures.
                            notifyFailed("광고를 불러오는데 실패하였습니다 - " + loadAdError.getMessage());
                        }
                    })
                    .withNativeAdOptions(buildNativeAdOptions())
                    .build().loadAd(new AdManagerAdRequest.Builder().build());
        });
        loadThread.start();
    }
}
