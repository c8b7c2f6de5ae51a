/*
 * Loads one splash ad into a full-screen overlay and reports the outcome to an OnSplashAdListener.
 * loadAd resets state, inflates the layout, schedules a timeout on the main handler and requests a
 * sort list. A successful response starts a MediationManager, whose adapter results reach
 * initAdData on the main thread. initAdData picks a banner or VAST video path and calls addView,
 * which attaches this view to layoutContainer, shows the image or video, fires the impression
 * tracker and fades in before calling onSplashAdDidReceived. The flags sendSuccessCallback,
 * sendFailCallback and isTimedOut stop a late result from being reported after a success, a
 * failure or the timeout, and dismiss or destroyAd take the overlay down.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.splash.MWSplashAdResponse;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorreraSplashBannerView extends FrameLayout implements MWCommonRequestInterface {
    private String mAdType = "";
    /**
     * advrtsPrdtCode, exlItlMemo and adBname are filled from the sort-list response in loadAd and
     * passed on to VideoAdapter and the impression reports.
     */
    private String advrtsPrdtCode = "";
    private String exlItlMemo = "";
    /**
     * mSessionId is cleared on every loadAd and set from the response's sessionId before any
     * impression is sent.
     */
    private String mUnitId, mSessionId, isParallel = "", adBname = "";
    /**
     * Adapter whose content showOnView displays; cleanupPreviousAd and destroyAd pause and destroy
     * it and set it to null.
     */
    private AdapterObject mAdapter;
    private final Context mContext;
    private OnSplashAdListener splashAdListener;
    private LorreraAdCategoryModel lorreraAdCategoryModel;
    private MediationManager mediationManager;
    /**
     * Host that showOnView adds this view to; init also forces its layout params to MATCH_PARENT
     * in both directions.
     */
    private ViewGroup layoutContainer;
    /**
     * Written by the timeout runnable and read in the request and mediation callbacks; volatile
     * makes the write visible to readers on any thread.
     */
    private volatile boolean isTimedOut = false;

    private FrameLayout root;
    private ImageView ivTopAdImage;
    private ImageView ivBottomAdImage;
    private FrameLayout videoContainer;

    /**
     * Carries both the timeout runnable and the posted mediation results, so
     * removeCallbacksAndMessages(null) drops a pending timeout and any queued adapter results
     * together.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    private boolean sendSuccessCallback;
    private boolean sendFailCallback;

    // 타임아웃(초)
    private int timeOutSec = 5;
    /**
     * Used for both the fade-in in showOnView and the fade-out in dismiss.
     */
    private long fadeDurationMs = 500;

    /**
     * The constructor inflates nothing; the child views exist only after loadAd runs init.
     */
    public LorreraSplashBannerView(@Nonnull Context context, @Nonnull ViewGroup layoutContainer, String adunitIdxd) {
        super(context);
        this.mContext = context;
        this.layoutContainer = layoutContainer;
        this.mUnitId = adunitIdxd;

    }


    /**
     * onSplashAdDidReceived fires when the fade-in ends; the failure message can be "timeOut",
     * "noConnectNetwork", a server message or an exception message.
     */
    public interface OnSplashAdListener {
        void onSplashAdDidReceived();
        void onSplashAdFailToReceived(String message);
    }


    private void init(Context context) {
        this.removeAllViews();
        int layout = R.layout.layout_splash_ad_fullscreen;
        LayoutInflater.from(context).inflate(layout, this, true);


        root = findViewById(R.id.root);
        ivTopAdImage = findViewById(R.id.ivTopAdImage);
        ivBottomAdImage = findViewById(R.id.ivBottomAdImage);
        videoContainer = findViewById(R.id.videoContainer);
        FrameLayout.LayoutParams activityLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        this.layoutContainer.setLayoutParams(activityLayoutParams);
        // The view stays invisible until showOnView fades it in.
        this.setVisibility(View.INVISIBLE);
    }

    private void cleanupPreviousAd() {

        // Clears a pending timeout from the previous load, so it cannot fire into this one.
        mainHandler.removeCallbacksAndMessages(null);


        // Cancelling the animation means its end action does not run, so an earlier fade-out
        // cannot detach the view and an earlier fade-in cannot report success.
        this.animate().cancel();

        // 어댑터 정리 (비디오 등)

        if (mAdapter != null) {
            // Exceptions from pause or destroy are swallowed so the rest of the cleanup still
            // runs.
            try {
                mAdapter.onPause();
                mAdapter.destroy();
            } catch (Exception ignore) {

            }
            mAdapter = null;
        }

        if (ivTopAdImage != null) {
            ivTopAdImage.setImageDrawable(null);
            ivTopAdImage.setVisibility(View.GONE);
        }
        if (ivBottomAdImage != null) {
            ivBottomAdImage.setImageDrawable(null);
            ivBottomAdImage.setVisibility(View.GONE);
        }
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            videoContainer.setVisibility(View.GONE);
        }

        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        // Restores full alpha in case a fade-out was cut short.
        this.setAlpha(1f);
        this.setVisibility(View.INVISIBLE);
    }


    /**
     * Only onAdAdapter, onAdRequest, onAdFailedToLoad and onAdFailedAdapterName act; the other
     * callbacks are empty.
     */
    private final iMobonMediationCallback mediationCallback = new iMobonMediationCallback() {

        @Override
        public void onAdAdapter(AdapterObject adapterData) {
            // The timeout check runs inside the posted task, so a result that arrives after the
            // timeout fired is dropped.
            mainHandler.post(() -> {
                if (isTimedOut) return;
                if (adapterData == null) {
                    failLoad("adapter is null");
                    return;
                }
                initAdData(adapterData);

            });
        }

        @Override
        public void onLoadedAdData(String adaptorName, AdapterObject adData) {
        }

        @Override
        public void onAdRequest(String adName, String unitId) {
            // Reports the request together with the session id and product code from the sort-list
            // response.
            sendDspImpression(mContext, mSessionId, mUnitId, advrtsPrdtCode, adName, unitId);
        }

        @Override
        public void onAdFailedToLoad(AdapterObject adapter, String errorMsg) {
            if (adapter != null) {
                // Only the failed adapter passed in is destroyed here; the mAdapter field is
                // untouched.
                adapter.destroy();
            }
            // The failure is reported on the main thread and only while the timeout has not fired.
            mainHandler.post(() -> {
                if (!isTimedOut) failLoad(errorMsg);
            });
        }

        @Override
        public void onAdFailedAdapterName(String adName, String unitId) {
            // Reports which adapter failed so the request can pass back to the next one.
            sendPassBackImpression(mContext, mSessionId, mUnitId, advrtsPrdtCode, adName, unitId);
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdFailedToOpen() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAppFinish() {

        }

        @Override
        public void onAdDisplayed() {

        }

        @Override
        public void onAdComplete() {

        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onAdCancel() {

        }
    };


    /**
     * Handles only a JsonAdapter with splash data and reads only the first advert info. Type
     * "video" wraps it in a VideoAdapter, "banner" shows it directly, and any other type or
     * adapter class ends in "not supported Ad format".
     */
    private void initAdData(AdapterObject adData) {
        if (adData instanceof JsonAdapter) {
            AdapterObject adapterObject = adData;
            JsonAdapter adapter = (JsonAdapter) adapterObject;
            String useParallel = String.valueOf(adapter.useParallel);
            // Missing splash data or advert info is reported as no-fill, not as an unsupported
            // format.
            if (adapterObject.getSplashData() == null || adapterObject.getSplashData().getAdvertInfo() == null) {
                failLoad(Key.NOFILL);
                return;
            }

            MWSplashAdResponse.MWAdvertData mAdvertData = adapterObject.getSplashData();
            MWSplashAdResponse.MWAdvertInfo advertInfo = mAdvertData.getAdvertInfo().get(0);
            if (advertInfo.getAdType().equals("video")) {
                VideoAdapter videoAdapter = new VideoAdapter(
                        mContext,
                        adapterObject.getName(),
                        adapterObject.getUnitId(),
                        exlItlMemo,
                        mAdType,
                        adapterObject.getAdData(), false, mUnitId, useParallel, adBname);
                videoAdapter.setSplashData(mAdvertData);
                // The video is shown only once the VAST callback reports success. After the
                // timeout neither result is reported.
                videoAdapter.initVastVideo(adapterObject.getSplashData().getAdvertInfo().get(0).getAd(), success -> {

                    if (isTimedOut) return;
                    if (!success) {
                        failLoad("NOT TO READY VIDEO");

                        return;
                    }

                    addView(layoutContainer);
                });
                // showOnView later reads mAdapter to get the video's view and tracker.
                this.mAdapter = videoAdapter;

                return;
            }

            if (advertInfo.getAdType().equals("banner")) {
                this.mAdapter = adapterObject;
                addView(layoutContainer);
                return;
            }

        }

        failLoad("not supported Ad format");
    }


    /**
     * Runs checkJsonAd to choose the adapter, then shows it; for a video it waits for the video
     * listener's success before calling addView.
     */
    private void prepareAndShow(AdapterObject adapterData) {

        if (!checkJsonAd(adapterData)) {
            failLoad(Key.NOFILL);
            return;
        }


        if (mAdapter instanceof VideoAdapter) {
            ((VideoAdapter) mAdapter).setOnVideoListener(success -> {
                // A failed video is reported before the timeout is checked, while a success is
                // shown only if the timeout has not fired.
                if (!success) {

                    failLoad(Key.NOFILL);
                    return;
                }
                if (isTimedOut) return;
                addView(layoutContainer);
            });
            return;
        }


        addView(layoutContainer);
    }

    /**
     * Single gate for showing: the success flag is set before showOnView runs, so a second adapter
     * result cannot attach the view twice.
     */
    private void addView(ViewGroup layoutContainer) {
        if (sendSuccessCallback || isTimedOut) return;
        sendSuccessCallback = true;
        showOnView(layoutContainer);
        return;
    }


    private void showOnView(ViewGroup layoutContainer ) {

        //  이미 붙어있으면 재부착 방지
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        //  최상단 오버레이로 삽입
        layoutContainer.addView(this, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        // An exception while loading the content is reported through failLoad and ends the show
        // before the timeout is cleared.
        try {
            if (mAdapter instanceof JsonAdapter) {

                // Banner path: the first advert's image is loaded center-cropped into the bottom
                // image view, then its impression tracker URL is requested.
                if(mAdapter.getSplashData() != null) {
                    MWSplashAdResponse.MWAdvertData mAdvertData = mAdapter.getSplashData();
                    ImageModule.with(mContext).load(mAdvertData.getAdvertInfo().get(0).getAd()).centerCrop().into(ivBottomAdImage);
                    // tracker
                    MWRequestCustomURL.requestWith(getContext(), mAdvertData.getAdvertInfo().get(0).getAdImpTracker(), "Impression Trackers");

                }

            } else if (mAdapter instanceof VideoAdapter) {

                VideoAdapter videoAdapter = (VideoAdapter) mAdapter;
                View adView = (View) mAdapter.getAdView();

                // Without a video container or an ad view there is nothing to show, so this is
                // reported as no-fill.
                if (videoContainer == null || adView == null) {
                    failLoad(Key.NOFILL);
                    return;
                }

                // Playback starts before the view is added to the container and made visible.
                videoAdapter.playVideo();
                videoContainer.addView(adView);
                videoContainer.setVisibility(View.VISIBLE);
                MWSplashAdResponse.MWAdvertData mAdvertData = videoAdapter.getSplashData();
                // A tracker error here is only printed and does not fail the ad.
                try {
                    if (mAdvertData != null) {
                        MWRequestCustomURL.requestWith(getContext(), videoAdapter.getSplashData().getAdvertInfo().get(0).getAdImpTracker(), "Impression Trackers");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else {
                // Any adapter that is neither JSON nor video is reported as no-fill.
                failLoad(Key.NOFILL);
                return;
            }
        } catch (Exception e) {
            failLoad(e.getLocalizedMessage());
            return;
        }
        // 대기 중인 타임아웃 콜백 제거
        mainHandler.removeCallbacksAndMessages(null);


        // 최상단으로 쌓기 및 보이기(로드만 해두고 숨겨져 있었을 수 있음)
        layoutContainer.bringToFront();
        // Starts fully transparent, so with the default 500 ms fade the listener hears success
        // half a second after the view is attached.
        this.setAlpha(0f);
        this.setVisibility(View.VISIBLE);
        // Cancels a running fade, such as a dismiss fade-out, so its end action cannot detach the
        // view that is now showing.
        this.animate().cancel();
        this.animate()
                .alpha(1f)
                .setDuration(fadeDurationMs)
                .withEndAction(() -> {
                    if (splashAdListener != null) splashAdListener.onSplashAdDidReceived();
                })
                .start();
    }


    /**
     * Reads data.data[0] from the adapter's JSON. If both videoAd and custom10 are empty, the
     * adapter is kept; otherwise it is wrapped in a VideoAdapter. Adapters that are not JSON pass
     * through unchanged. Returns false only when parsing throws, for example when the "data"
     * object is missing and optJSONObject returns null.
     */
    private boolean checkJsonAd(AdapterObject adapterData) {

        try {

            if (adapterData instanceof JsonAdapter) {
                String parallelFlag = String.valueOf(((JsonAdapter) adapterData).useParallel);
                JSONObject jsonData = new JSONObject(adapterData.getAdData().jsonData);
                JSONArray adInfoList;
                JSONObject adInfoJson;

                adInfoList = jsonData.optJSONObject("data").optJSONArray("data");


                if (adInfoList != null && adInfoList.length() > 0) {
                    adInfoJson = adInfoList.getJSONObject(0);

                    String videoUrl = adInfoJson.optString("videoAd");
                    String vastUrl = adInfoJson.optString("custom10");

                    if (videoUrl.isEmpty() && vastUrl.isEmpty()) {
                        this.mAdapter = adapterData;
                        return true;
                    }

                    VideoAdapter videoAdapter = new VideoAdapter(mContext, adapterData.getName(), adapterData.getUnitId(), exlItlMemo, mAdType, adapterData.getAdData(), false, mUnitId, parallelFlag, adBname);
                    // videoAd wins over custom10: with videoAd empty and custom10 set, the
                    // custom10 URL goes to initVastVideo.
                    if (!videoUrl.isEmpty()) {
                        videoAdapter.initVideoAd(videoUrl, adInfoJson.optString("pUrl"), null);
                    } else {
                        videoAdapter.initVastVideo(vastUrl, null);
                    }
                    this.mAdapter = videoAdapter;
                    return true;
                }

            }

            this.mAdapter = adapterData;
            return true;

        } catch (Exception ex) {
            return false;
        }

    }


    /**
     * Logs every call, but reports only once per load. With no listener it returns before setting
     * the flag. Callers, not this method, check isTimedOut.
     */
    private void failLoad(String message) {
        LogPrint.d("SplashAdView failLoad: " + message);
        if (this.splashAdListener == null) return;
        if (sendFailCallback) return;
        sendFailCallback = true;

        // 실패 시에도 대기 콜백 제거
        mainHandler.removeCallbacksAndMessages(null);
        splashAdListener.onSplashAdFailToReceived(message);
    }

    /**
     * An offline failure returns before cleanup, so a previously shown ad stays in place; it
     * clears only its own fail flag. cleanupPreviousAd must run before init, because init removes
     * the views that cleanup releases. The flags are reset only after both have run.
     */
    public void loadAd() {
        if (!Utils.isConnectNetwork(mContext)) {
            // Clearing the flag lets this failure reach the listener even if an earlier load
            // already reported one.
            sendFailCallback = false;
            failLoad("noConnectNetwork");
            return;
        }

        cleanupPreviousAd();

        init(mContext);

        mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;
        isTimedOut = false;

        // Splash: 호출자가 넘긴 타임아웃 사용 (기본 5초)
        mainHandler.postDelayed(() -> {
            // Skipped when a result was already reported, although failLoad and showOnView
            // normally remove this runnable first.
            if (sendSuccessCallback || sendFailCallback) return;
            LogPrint.d("Ad load timeout: " + timeOutSec + "s");
            // The timeout is reported directly, not through failLoad, so sendFailCallback stays
            // false. Setting isTimedOut makes every later callback return early. With timeOutSec 5
            // the delay is 5000 ms.
            isTimedOut = true;
            if (splashAdListener != null) {
                splashAdListener.onSplashAdFailToReceived("timeOut");
            }
        }, timeOutSec * 1000L);

        new MWRequestSortList(mContext, mUnitId).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                if (isTimedOut) return;

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Any code other than "01" fails the load with the response's message.
                    if (!TextUtils.equals(jsonObject.optString("code"), "01")) {
                        failLoad(jsonObject.optString("message"));
                        return;
                    }

                    mSessionId = jsonObject.optString("sessionId");
                    // getJSONObject throws when "data" is missing, which the catch below turns
                    // into a failure.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    advrtsPrdtCode = dataObject.optString("advrtsPrdtCode");
                    exlItlMemo = dataObject.optString("exlItlMemo");
                    adBname = dataObject.optString("adBname");
                    isParallel = Utils.checkParallelYn(dataObject.optString("sortListParallelYn"));

                    // The sort-list impression is sent even if the timeout fires afterwards.
                    sendSortListImpression(mContext, mUnitId, advrtsPrdtCode, mSessionId);

                    // Checked again so mediation is not started once the timeout has already been
                    // reported.
                    if (isTimedOut) return;

                    mediationManager = new MediationManager(mContext, dataObject, "SPLASH_AD", lorreraAdCategoryModel);
                    mediationManager.loadMediation(mediationCallback);

                } catch (Exception ex) {
                    if (!isTimedOut) failLoad(ex.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (!isTimedOut) failLoad(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Clears pending callbacks first, so a waiting timeout cannot report after the ad is
     * dismissed; the adapter itself is released only by destroyAd or the next loadAd.
     */
    public void dismiss() {
        mainHandler.removeCallbacksAndMessages(null);

        final ViewGroup parent = (ViewGroup) this.getParent();
        // If the view was never attached or is already detached, there is nothing to fade out.
        if (parent == null) return;

        this.animate().cancel();
        this.animate()
                .alpha(0f)
                .setDuration(fadeDurationMs)
                .withEndAction(() -> {
                    // Detaches after the fade and restores full alpha, so the view is opaque if it
                    // is added again.
                    parent.removeView(this);
                    this.setAlpha(1f);
                })
                .start();
    }

    public void destroyAd() {
        // Runs on the main thread through MainThreadHandler, so it may be called from any thread;
        // errors are only logged.
        MainThreadHandler.post(() -> {

            try {
                if (mAdapter != null) {
                    mAdapter.onPause();
                    mAdapter.destroy();
                    mAdapter = null;
                }
                mainHandler.removeCallbacksAndMessages(null);
                this.animate().cancel();
                ViewGroup parent = (ViewGroup) this.getParent();
                if (parent != null) {
                    parent.removeView(this);
                }

                // Removes the inflated layout as well; loadAd's init inflates it again before the
                // next show.
                this.removeAllViews();

            } catch (Exception ex) {

                LogPrint.d("DestroyAd() Error : " + ex.getLocalizedMessage());
            }

        });
    }

    /**
     * Setters return this so they can be chained before loadAd.
     */
    public LorreraSplashBannerView setAdListener(@Nonnull OnSplashAdListener listener) {
        this.splashAdListener = listener;
        return this;
    }

    public LorreraSplashBannerView setUnitId(String unitId) {
        this.mUnitId = unitId;
        return this;
    }

    /**
     * Splash 타임아웃 설정 (기본 5초)
     */
    public LorreraSplashBannerView setTimeOutSec(int timeOutSec) {
        // Read when loadAd schedules the timeout, so a change applies from the next load.
        this.timeOutSec = timeOutSec;
        return this;
    }

    /**
     * 페이드 애니메이션 시간(ms) 설정
     */
    public LorreraSplashBannerView setFadeDuration(long ms) {
        // Applies to any fade started after this call, both in and out.
        this.fadeDurationMs = ms;
        return this;
    }
}
