/*
 * Shows a refreshing ad banner inside a RelativeLayout. loadAd first fetches the server refresh
 * interval when needed, then requests a sort list for the unit and hands its data to a new
 * MediationManager. The view of whichever adapter the mediation callback delivers is then
 * attached. A main-thread Handler reruns loadAd every interval seconds while the screen is on and
 * the current load has reported, and gives up after MAX_WAIT_COUNT idle checks. The flags
 * sendSuccessCallback and sendFailCallback limit each load to one listener report and also gate
 * the refresh. Callers chain the setters, starting with the unit id, before loadAd, and drive
 * stop, restart and destroyAd from the host lifecycle.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestReloadInterval;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.custom.rewarded.AffordanceViewManager;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.LorreraConfigModel;
import com.lorrera.sdk.models.LorreraConfigResponseModel;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * sendSortListImpression, sendDspImpression and sendPassBackImpression are not declared in this
 * class or in RelativeLayout, so they come from this interface.
 */
public class LorreraBannerView extends RelativeLayout implements MWCommonRequestInterface {

    /**
     * Called by closeBanner after the adapter is destroyed and all child views are removed, and
     * only if setCloseBtn registered it.
     */
    public interface OnCloseListener { void onAdClosed(); }

    /**
     * Bound in seconds for a nonzero refresh. setInterval turns any other value below 60,
     * negatives included, into 60, and getRealInterval does the same for a nonnegative server
     * value. Zero means no refresh.
     */
    private static final int MIN_INTERVAL = 60; // 최소 60초
    /**
     * Marks a server interval that has not been fetched. executeLoadAd requests it while this
     * holds, and getRealInterval falls back to mInterval for any negative value.
     */
    private static final int SERVER_INTERVAL_UNSET = -999;
    /**
     * rescheduleOrStop re-posts while the count is at most 100, so 100 idle checks happen before
     * the loop stops. With a 60 s interval that is about 100 minutes.
     */
    private static final int MAX_WAIT_COUNT = 100;
    /**
     * Opened in a browser when the house banner is tapped.
     */
    private static final String COUPANG_HOUSE_LINK = "https://link.coupang.com/a/coFZKR";
    /**
     * These size strings are compared with mediaScriptSize from the sort list data. They pick the
     * house image set, the reward affordance gravity and, in setLayoutSize, the layout height.
     */
    private static final String SIZE_300_250 = "300px*250px";
    private static final String SIZE_320_100 = "320px*100px";
    private static final String SIZE_320_50 = "320px*50px";
    /**
     * Five images per size. addHouseBanner picks one by the current time in milliseconds modulo 5.
     */
    private static final int[] HOUSE_IMAGES_300_250 = new int[]{R.drawable.lorrera_house_300_250_1, R.drawable.lorrera_house_300_250_2, R.drawable.lorrera_house_300_250_3, R.drawable.lorrera_house_300_250_4, R.drawable.lorrera_house_300_250_5};
    private static final int[] HOUSE_IMAGES_320_100 = new int[]{R.drawable.lorrera_house_320_100_1, R.drawable.lorrera_house_320_100_2, R.drawable.lorrera_house_320_100_3, R.drawable.lorrera_house_320_100_4, R.drawable.lorrera_house_320_100_5};
    private static final int[] HOUSE_IMAGES_320_50 = new int[]{R.drawable.lorrera_house_320_50_1, R.drawable.lorrera_house_320_50_2, R.drawable.lorrera_house_320_50_3, R.drawable.lorrera_house_320_50_4, R.drawable.lorrera_house_320_50_5};

    private final Context mContext;
    private iBannerCallback mIBannerAdCallback = null;
    private LorreraBannerView.OnCloseListener mOnCloseListener;
    private MediationManager mediationManager;
    /**
     * Adapter whose view is attached now. onWindowVisibilityChanged, stop and restart pause and
     * resume it, and closeBanner and destroyAd destroy it.
     */
    private AdapterObject mBannerAdapter;
    /**
     * Previously shown adapter, saved in onAdAdapter. releaseOldAdapter pauses and destroys it
     * once attachAdView has removed its view.
     */
    private AdapterObject oldAdapter = null;

    private LorreraAdCategoryModel lorreraAdCategoryModel;
    /**
     * Passed unchanged to each new MediationManager.
     */
    public boolean isPointBanner;
    /**
     * Reset to false by realLoadAd. The first report of a load sets both to true, so a later
     * success or failure for the same load is not reported.
     */
    private boolean sendSuccessCallback, sendFailCallback;
    /**
     * mSessionId comes from the sort list response and goes with every impression call. mScriptNo
     * is the unit id and also the SpManager key for reward clicks.
     */
    private String mSessionId, mScriptNo;
    /**
     * A code of "14" together with a rewardBanner object in the data marks a reward banner.
     */
    private String advrtsPrdtCode = "";
    /**
     * Set to null in onInit and replaced when a response carries a reward banner. It is passed to
     * every new MediationManager.
     */
    private MWRewardBannerModel rewardBannerModel;
    private boolean isRewardBanner = false;
    private String userKey = "";
    private String mediaId = "";
    private String serviceId = "";
    private List<String> categorys;

    /**
     * Created at most once, because addHouseBanner returns while this is non-null. Only
     * setUseHouseBanner clears it.
     */
    private ImageView mHouseBannerView;
    private boolean useHouseBanner = false;
    private ImageView mCloseImage;
    private FrameLayout mCloseLayout;
    private boolean isShowCloseBtn = false;

    // Refresh Handler
    private int mInterval = 0, mServerInterval = SERVER_INTERVAL_UNSET;
    /**
     * Time of the last refresh-triggered load. It starts at 0, so the first elapsed-time check in
     * runnableCode passes.
     */
    private long prev_scheduleTime;
    private int waitCount;
    /**
     * isInLoading blocks overlapping loadAd calls. viewVisible is only updated while an adapter is
     * attached.
     */
    private boolean isPaused = false, viewVisible, isInLoading;
    /**
     * Created on the main looper by the first bannerSchedule call and then reused, so runnableCode
     * always runs on the main thread.
     */
    private Handler mScheduleHandler;

    /**
     * A value of -1 turns scaling off. setAdScale sets it to a target height in dp for script ads.
     */
    private int containerDp = -1; // SelfContainer Dp
    /**
     * Computed by setLayoutSize and applied to script ad views. It stays 1 until that computation
     * runs.
     */
    private float adScale = 1f;

    /**
     * Centers child views and runs onInit, which initializes the SDK.
     */
    public LorreraBannerView(Context context) {
        super(context);
        this.mContext = context;
        this.isInLoading = false;
        setGravity(Gravity.CENTER);
        onInit();
    }

    /**
     * Same as the single-argument constructor, except gravity is left at its default.
     */
    public LorreraBannerView(Context context, String extra) {
        super(context);
        this.mContext = context;
        this.isInLoading = false;
        onInit();
    }

    /**
     * Used for XML inflation. Unlike the context-only constructors, it does not call onInit.
     */
    public LorreraBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.isInLoading = false;
    }

    public LorreraBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.isInLoading = false;
    }

    private void onInit() {
        LorreraSDK.initSDK(mContext);
        advrtsPrdtCode = "";
        this.rewardBannerModel = null;
    }

    // -------------------------------------------------------------------
    // Refresh Scheduler
    // -------------------------------------------------------------------

    private int getRealInterval() {
        // Server 30 gives 60, server 0 gives 0 (refresh off), server 120 gives 120, and an unset
        // server value gives mInterval.
        int interval = mServerInterval >= 0 ? (mServerInterval == 0 || mServerInterval >= MIN_INTERVAL ? mServerInterval : MIN_INTERVAL) : mInterval;
        LogPrint.d("getRealInterval : " + interval);
        return interval;
    }

    /**
     * An existing handler first drops its pending runnable, so at most one refresh is queued at
     * any time.
     */
    private void bannerSchedule() {
        if (mScheduleHandler == null) {
            LogPrint.d("RefreshHnadler - Create New Scheduler");
            mScheduleHandler = new Handler(Looper.getMainLooper());
        } else {
            LogPrint.d("RefreshHnadler - Remove Old Schedule");
            stopScheduler();
        }

        int realInterval = getRealInterval();
        LogPrint.d("RefreshHnadler - New Schedule Add : " + realInterval);
        // The long literal makes the product long, so seconds are converted to milliseconds
        // without int overflow.
        mScheduleHandler.postDelayed(runnableCode, realInterval * 1000L);
    }

    private void stopScheduler() {
        if (mScheduleHandler != null) {
            mScheduleHandler.removeCallbacks(runnableCode);
        }
    }

    private final Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            LogPrint.d("RefreshHnadler - Runnable start");
            if (mScheduleHandler == null) {
                rescheduleOrStop();
                return;
            }
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            LogPrint.d("RefreshHnadler - Refresh Start");
            // Both report paths set both flags, so this passes once the screen is on and the
            // current load has reported, whether it succeeded or failed.
            if (pm.isScreenOn() && (sendSuccessCallback && viewVisible || sendFailCallback)) {
                // Resetting the count here means MAX_WAIT_COUNT limits only consecutive skipped
                // runs.
                waitCount = 0;
                // This guards against an early run, such as one posted by restart soon after a
                // refresh. With a 60 s interval and the last refresh 40 s ago, a new full 60 s
                // wait is posted instead of a load.
                if (System.currentTimeMillis() - prev_scheduleTime >= getRealInterval() * 1000L) {
                    prev_scheduleTime = System.currentTimeMillis();
                    LogPrint.d("RefreshHnadler - Refresh");
                    loadAd();
                } else {
                    LogPrint.d("RefreshHnadler - Retry");
                    bannerSchedule();
                }
            } else {
                rescheduleOrStop();
            }
        }
    };

    /**
     * After the limit nothing is posted. Refresh resumes only when loadAd reaches realLoadAd
     * again, or when restart follows stop.
     */
    private void rescheduleOrStop() {
        waitCount++;
        if (waitCount > MAX_WAIT_COUNT) {
            LogPrint.d("RefreshHnadler - Stop Refresh, Count is " + waitCount);
        } else {
            LogPrint.d("RefreshHnadler - Not Refresh, Count is " + waitCount);
            bannerSchedule();
        }
    }

    // -------------------------------------------------------------------
    // Load Ad
    // -------------------------------------------------------------------

    private void executeLoadAd() {
        LogPrint.d("mServerInterval : " + mServerInterval + " mInterval : " + mInterval);
        // The interval is fetched when it has never been fetched. The second clause also refetches
        // on each load when a positive local interval is set and the stored server value is
        // negative.
        if (mServerInterval == SERVER_INTERVAL_UNSET || ((mInterval > 0) && (mServerInterval < 0))) {
            MWRequestReloadInterval.requestWith(mContext, mScriptNo, new LorreRaApiResponseCallback() {
                @Override
                public void onSuccess(Object res) {
                    LorreraBannerView.this.handleConfigResponse((LorreraConfigResponseModel) res);
                }
                @Override
                public void onFailure(Exception e) {
                    // A failed interval request does not block the ad. The load continues with the
                    // intervals already held.
                    MainThreadHandler.post(LorreraBannerView.this::realLoadAd);
                }
            });
        } else {
            realLoadAd();
        }
    }

    /**
     * Field updates and the load run on the main thread. If the response has no config for this
     * unit, mServerInterval stays unset, so the next load fetches it again.
     */
    private void handleConfigResponse(LorreraConfigResponseModel model) {
        MainThreadHandler.post(() -> {
            LorreraConfigModel configModel = model.getConfigModel(mScriptNo);
            if (configModel != null) mServerInterval = configModel.refreshInterval;
            realLoadAd();
        });
    }

    private void realLoadAd() {
        // Clears reward affordance views through the shared manager before new content is
        // attached.
        AffordanceViewManager.getInstance().detachAll();
        mSessionId = "";
        // Per-load state is cleared before anything is reported. The report flags must start
        // false, or the new result would be swallowed.
        isRewardBanner = false;
        sendSuccessCallback = false;
        sendFailCallback = false;

        // The next refresh is posted before the request is made. A failure report later cancels it
        // through stopScheduler, so only successful loads keep refreshing.
        if (getRealInterval() > 0) bannerSchedule();
        if (mContext == null) return;
        if (!Utils.isConnectNetwork(mContext)) {
            LogPrint.d("noConnectNetwork");
            handleNoNetwork();
            return;
        }

        new MWRequestSortList(mContext, mScriptNo).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                LorreraBannerView.this.handleSortListResponse(response);
            }
            @Override
            public void onFailure(IOException e) {
                LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
                responseFailMessage(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports the offline failure once, if a listener is set, and stops the refresh. isInLoading
     * is cleared at once rather than inside the posted task.
     */
    private void handleNoNetwork() {
        MainThreadHandler.post(() -> {
            try {
                iBannerCallback callback = mIBannerAdCallback;
                if (callback == null) return;

                if (!sendFailCallback) {
                    sendFailCallback = sendSuccessCallback = true;
                    callback.onLoadedAdInfo(false, "noConnectNetwork");
                }
                stopScheduler();
            } catch (Exception e) {
                LogPrint.d("error : " + e.getLocalizedMessage());
            }
        });
        isInLoading = false;
    }

    private void handleSortListResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // Only code "01" counts as a fill. Any other code is reported as no fill. A missing
            // "data" object throws and is reported with the exception message.
            if (TextUtils.equals(result.optString("code"), "01")) {
                mSessionId = result.optString("sessionId");
                JSONObject data = result.getJSONObject("data");
                String mediaScriptSize = data.optString("mediaScriptSize");
                advrtsPrdtCode = data.optString("advrtsPrdtCode");
                JSONObject rewardBanner = data.optJSONObject("rewardBanner");

                if (!advrtsPrdtCode.isEmpty() && advrtsPrdtCode.equals("14") && rewardBanner != null) {
                    isRewardBanner = true;
                    rewardBannerModel = new MWRewardBannerModel(rewardBanner);
                    rewardBannerModel.setMediaId(mediaId);
                    rewardBannerModel.setServiceId(serviceId);
                    rewardBannerModel.setUserKey(userKey);
                }

                // The sort list impression is sent before mediation starts, using the session id
                // from this response.
                sendSortListImpression(mContext, mScriptNo, advrtsPrdtCode, mSessionId);
                // The house image is added before mediation. The removeAllViews in attachAdView
                // also removes it, and because mHouseBannerView stays non-null it is not added
                // again on later loads.
                addHouseBanner(data);
                // A new manager is built for each load. showNextAd asks this manager to move to
                // its next adapter.
                mediationManager = new MediationManager(mContext, data, isPointBanner, lorreraAdCategoryModel, rewardBannerModel);
                mediationManager.loadMediation(new MediationCallback(data, mediaScriptSize));
            } else {
                responseFailMessage(Key.NOFILL);
            }
        } catch (Exception parseException) {
            responseFailMessage(parseException.getLocalizedMessage());
        }
    }

    // -------------------------------------------------------------------
    // iMobonMediationCallback 구현
    // -------------------------------------------------------------------

    private final class MediationCallback implements iMobonMediationCallback {
        /**
         * Holds this load's data and size, so the attach and impression calls use the values of
         * the response that started mediation.
         */
        private final JSONObject responseData;
        private final String mediaScriptSize;

        MediationCallback(JSONObject responseData, String mediaScriptSize) {
            this.responseData = responseData;
            this.mediaScriptSize = mediaScriptSize;
        }

        @Override
        public void onLoadedAdData(String unitId, AdapterObject adapterObject) {
            LogPrint.d("onLoadedAdData : " + (adapterObject != null ? adapterObject.getName() : "NoAdapter") + " : " + unitId);
            // Clearing the loading flag here lets a new loadAd start as soon as mediation has
            // data, before any view is attached.
            isInLoading = false;
        }

        @Override
        public void onAdAdapter(AdapterObject adapterObject) {
            if (adapterObject == null) {
                responseFailMessage(Key.NOFILL);
                return;
            }
            LogPrint.d("onAdAdapter : " + adapterObject.getName() + " adapter : " + adapterObject.getClass() + " containerDp : " + containerDp);
            // The adapter currently shown is kept so it can be destroyed after the new one
            // replaces it in attachAdView.
            if (mBannerAdapter != null) oldAdapter = mBannerAdapter;
            MainThreadHandler.post(() -> attachAdView(adapterObject, mediaScriptSize));
            isInLoading = false;
        }

        @Override
        public void onAdRequest(String adapterName, String unitId) {
            LogPrint.d("unitId : " + unitId);
            // The product code is read from this load's data, not from the shared advrtsPrdtCode
            // field.
            String prod = responseData.optString("advrtsPrdtCode", "");
            sendDspImpression(mContext, mSessionId, mScriptNo, prod, adapterName, unitId);
        }

        @Override public void onAdImpression() {} // Intentionally left blank
        @Override
        public void onAdFailedToLoad(AdapterObject adapterObject, String code) {
            if (adapterObject != null) LogPrint.d("onAdFailedToLoad : " + adapterObject.getName());
            // The failure code is ignored, and every adapter failure is reported as no fill.
            responseFailMessage(Key.NOFILL);
        }
        @Override
        public void onAdFailedAdapterName(String adapterName, String unitId) {
            String prod = responseData.optString("advrtsPrdtCode", "");
            // Sends a passback impression naming each adapter that failed.
            sendPassBackImpression(mContext, mSessionId, mScriptNo, prod, adapterName, unitId);
        }
        @Override
        public void onAdClicked() {
            if (mIBannerAdCallback != null) mIBannerAdCallback.onAdClicked();
            // On a reward banner click, the click time is also stored in SpManager under the unit
            // id.
            if (isRewardBanner) {
                AffordanceViewManager.getInstance().setRewarded(LorreraBannerView.this, false);
                SpManager.setLong(mContext, mScriptNo, System.currentTimeMillis());
            }
        }
        @Override public void onAdFailedToOpen() {} // Intentionally left blank
        @Override public void onAdDisplayed() {} // Intentionally left blank
        @Override public void onAdSkip() {} // Intentionally left blank
        @Override public void onAdCancel() {} // Intentionally left blank
        @Override public void onAdClosed() {} // Intentionally left blank
        @Override public void onAdComplete() {} // Intentionally left blank
        @Override public void onAppFinish() {} // Intentionally left blank
    }

    // -------------------------------------------------------------------
    // Ad View 조립 로직
    // -------------------------------------------------------------------

    private void attachAdView(AdapterObject adapterObject, String mediaScriptSize) {
        LogPrint.d("attachAdView");
        // The order matters here. The new adapter is recorded first, then removeAllViews takes off
        // the old ad, house image and close button, and only then is the old adapter paused and
        // destroyed.
        mBannerAdapter = adapterObject;
        removeAllViews();
        releaseOldAdapter();

        try {
            View adView = (View) mBannerAdapter.getAdView();
            if (adView == null) {
                responseFailMessage(Key.NOFILL);
                return;
            }

            // Script adapters are found by a substring of the class name. setLayoutSize must run
            // before the scale calls, because it computes adScale. Without a parent it returns
            // early, and the previous adScale is used.
            if (mBannerAdapter.getClass().toString().contains("ScriptAdapter") && containerDp != -1) {
                setLayoutSize(mediaScriptSize);
                adView.setScaleX(adScale);
                adView.setScaleY(adScale);
            }

            addView(adView, buildAdLayoutParams(adView));

            if (isShowCloseBtn && (mBannerAdapter instanceof JsonAdapter || mBannerAdapter instanceof ScriptAdapter)) {
                // The close button is placed with RelativeLayout rules that refer to the ad view
                // by id, so the view needs an id.
                if (adView.getId() == View.NO_ID) adView.setId(View.generateViewId());
                addCloseButton(adView.getId());
                // bringToFront and a 20 dp elevation, converted to pixels by density, keep the
                // close button drawn above an ad view that has its own elevation.
                mCloseLayout.bringToFront();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mCloseLayout.setElevation(getResources().getDisplayMetrics().density * 20f);
                }
            }

            if (isRewardBanner) {
                if (mBannerAdapter instanceof JsonAdapter || mBannerAdapter instanceof ScriptAdapter) {
                    // The 320x50 and 320x100 sizes get the affordance at the bottom end. Every
                    // other size gets it at the top end.
                    if (TextUtils.equals(mediaScriptSize, SIZE_320_50) || TextUtils.equals(mediaScriptSize, SIZE_320_100))
                        AffordanceViewManager.getInstance().show(this, adView, rewardBannerModel, Gravity.BOTTOM | Gravity.END, 8);
                    else
                        AffordanceViewManager.getInstance().show(this, adView, rewardBannerModel, Gravity.TOP | Gravity.END, 8);
                } else
                    AffordanceViewManager.getInstance().hide(this);
            } else
                AffordanceViewManager.getInstance().hide(this);

            // Success is reported only after the view is attached. Any exception thrown during
            // attach is reported as no fill.
            responseSuccessMessage();
        } catch (Exception e) {
            e.printStackTrace();
            responseFailMessage(Key.NOFILL);
        }
    }

    /**
     * Only width and height are copied from the view's own params, so margins and other fields are
     * dropped. The view is always centered.
     */
    private RelativeLayout.LayoutParams buildAdLayoutParams(View view) {
        RelativeLayout.LayoutParams lp;
        ViewGroup.LayoutParams original = view.getLayoutParams();
        if (original != null) {
            lp = new RelativeLayout.LayoutParams(original.width, original.height);
        } else {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    /**
     * Pauses the adapter before destroying it. Errors are logged so that attaching the new view
     * can continue.
     */
    private void releaseOldAdapter() {
        try {
            AdapterObject objOldAdapter = oldAdapter;
            if (objOldAdapter != null) {
                objOldAdapter.onPause();
                oldAdapter.destroy();
                oldAdapter = null;
            }
        } catch (Exception exception) {
            LogPrint.d("[LorreRaBannerView]" + exception.getLocalizedMessage());
        }
    }

    /**
     * The failure is reported once per load. The scheduler is stopped even when no listener is set
     * or a report was already sent, so refresh ends until loadAd is called again.
     */
    private void responseFailMessage(String msg) {
        MainThreadHandler.post(() -> {
            iBannerCallback callback = mIBannerAdCallback;
            if (callback != null && !sendFailCallback) {
                sendFailCallback = true;
                sendSuccessCallback = true;
                callback.onLoadedAdInfo(false, msg);
            }
            stopScheduler();
            isInLoading = false;
        });
    }

    /**
     * The flags are set even when no listener is set, which lets runnableCode refresh after a
     * silent success.
     */
    private void responseSuccessMessage() {
        MainThreadHandler.post(() -> {
            if (!sendSuccessCallback) {
                sendFailCallback = sendSuccessCallback = true;
                iBannerCallback callback = mIBannerAdCallback;
                if (callback != null) {
                    callback.onLoadedAdInfo(true, "");
                }
            }
            isInLoading = false;
        });
    }

    // -------------------------------------------------------------------
    // House Banner
    // -------------------------------------------------------------------

    private void addHouseBanner(JSONObject data) {
        // Runs only when house banners are enabled and no house view exists yet.
        if (!useHouseBanner || mHouseBannerView != null) return;

        String size = data.optString("mediaScriptSize");
        RelativeLayout.LayoutParams layoutParams;
        int[] imageArray;

        // The 300x250 size always uses fixed dimensions. The other sizes go through
        // houseBannerParams, which fills the parent in full-screen mode. Any unknown size is
        // treated as 320x50.
        if (TextUtils.equals(size, SIZE_300_250)) {
            layoutParams = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.lorrera_sdk_banner_width_300),
                    (int) mContext.getResources().getDimension(R.dimen.lorrera_sdk_banner_height_250));
            imageArray = HOUSE_IMAGES_300_250;
        } else if (TextUtils.equals(size, SIZE_320_100)) {
            layoutParams = houseBannerParams(R.dimen.lorrera_sdk_banner_width_320,
                    R.dimen.lorrera_sdk_banner_height_100);
            imageArray = HOUSE_IMAGES_320_100;
        } else {
            layoutParams = houseBannerParams(R.dimen.lorrera_sdk_banner_width_320,
                    R.dimen.lorrera_sdk_banner_height_50);
            imageArray = HOUSE_IMAGES_320_50;
        }

        // For example, a time of 1000003 ms gives 1000003 % 5 = 3, so the fourth image is used.
        int image = imageArray[(int) (System.currentTimeMillis() % imageArray.length)];
        // The image and size are chosen on the calling thread. The view is built and added on the
        // main thread.
        MainThreadHandler.post(() -> {
            mHouseBannerView = new ImageView(mContext);
            mHouseBannerView.setLayoutParams(layoutParams);
            mHouseBannerView.setBackgroundColor(Color.WHITE);
            // In full-screen mode the image is stretched to fill the view. Otherwise it keeps its
            // aspect ratio.
            mHouseBannerView.setScaleType(LorreraSDK.isFullScreenMode
                    ? ImageView.ScaleType.FIT_XY
                    : ImageView.ScaleType.FIT_CENTER);
            mHouseBannerView.setImageResource(image);
            addView(mHouseBannerView);
            mHouseBannerView.setOnClickListener(v -> {
                Utils.openBrowser(mContext, COUPANG_HOUSE_LINK, false);
                if (mIBannerAdCallback != null) mIBannerAdCallback.onAdClicked();
            });
        });
    }

    /**
     * In full-screen mode the house view fills the parent. Otherwise the two dimension resources
     * give its size in pixels.
     */
    private RelativeLayout.LayoutParams houseBannerParams(int widthRes, int heightRes) {
        if (LorreraSDK.isFullScreenMode) {
            return new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        return new RelativeLayout.LayoutParams(
                (int) mContext.getResources().getDimension(widthRes),
                (int) mContext.getResources().getDimension(heightRes));
    }

    // -------------------------------------------------------------------
    // Close Button
    // -------------------------------------------------------------------

    private void addCloseButton(int anchorId) {
        // The box is 14 dp, the icon 6 dp and the margin 4 dp. At density 2.0 these become 28, 12
        // and 8 pixels.
        final float density = getResources().getDisplayMetrics().density;
        final int containerSize = (int) (14 * density);
        final int imageSize = (int) (6 * density);
        final int margin = (int) (4 * density);

        mCloseLayout = new FrameLayout(getContext());
        mCloseLayout.setBackgroundResource(R.drawable.stroke);

        mCloseImage = new ImageView(getContext());
        mCloseImage.setImageResource(R.drawable.iconclose);
        mCloseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCloseImage.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        imageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        mCloseImage.setLayoutParams(imageParams);
        mCloseImage.setClickable(true);
        mCloseImage.setFocusable(true);
        mCloseImage.setOnClickListener(v -> closeBanner());

        mCloseLayout.addView(mCloseImage);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize, containerSize);
        // The box sits inside the top-left corner of the ad view, offset by the margin.
        // ALIGN_START sets the same edge by layout direction.
        containerParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        containerParams.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
        containerParams.addRule(RelativeLayout.ALIGN_START, anchorId);
        containerParams.setMargins(margin, margin, 0, 0);

        addView(mCloseLayout, containerParams);
    }

    /**
     * Pauses and destroys the shown adapter, detaches its affordance, clears all child views, and
     * then notifies the close listener. Errors during teardown are logged, and view removal and
     * the callback still run.
     */
    private void closeBanner() {
        try {
            AdapterObject objOldAdapter = mBannerAdapter;
            if (objOldAdapter != null) {
                objOldAdapter.onPause();
                mBannerAdapter.destroy();
                mBannerAdapter = null;
            }
            AffordanceViewManager.getInstance().detach(this);
        } catch (Exception ex) {
            LogPrint.d("[LorreRaBannerView] close error : " + ex.getLocalizedMessage());
        }

        removeAllViews();
        LorreraBannerView.OnCloseListener listener = mOnCloseListener;
        if (listener != null) listener.onAdClosed();
    }

    // -------------------------------------------------------------------
    // Setter Methods
    // -------------------------------------------------------------------

    public LorreraBannerView setBannerUnitId(String bannerUnitId) {
        // Must be set before loadAd, because it keys the interval, sort list and impression
        // requests.
        this.mScriptNo = bannerUnitId;
        return this;
    }

    /**
     * An attached house view is removed whether house banners are being turned on or off. A view
     * already taken off by removeAllViews has no parent, so it is kept, and addHouseBanner still
     * skips.
     */
    public LorreraBannerView setUseHouseBanner(boolean useHouse) {
        this.useHouseBanner = useHouse;
        if (mHouseBannerView != null && mHouseBannerView.getParent() != null) {
            mHouseBannerView.setVisibility(View.GONE);
            this.removeView(mHouseBannerView);
            mHouseBannerView = null;
        }
        return this;
    }

    /**
     * Once set, the close button stays enabled. It is added only for JSON and script adapters, on
     * the next attach.
     */
    public LorreraBannerView setCloseBtn(OnCloseListener listener) {
        this.isShowCloseBtn = true;
        this.mOnCloseListener = listener;
        return this;
    }

    public LorreraBannerView setInterval(int interval) {
        // For example, 30 becomes 60, 0 stays 0, 90 stays 90 and -5 becomes 60. The value is used
        // only while the server interval is negative.
        this.mInterval = (interval == 0 || interval >= MIN_INTERVAL) ? interval : MIN_INTERVAL;
        return this;
    }

    public LorreraBannerView setLorreraAdCategoryModel(LorreraAdCategoryModel item) {
        this.lorreraAdCategoryModel = item;
        return this;
    }

    public LorreraBannerView setAdListener(iBannerCallback listener) {
        this.mIBannerAdCallback = listener;
        return this;
    }

    /**
     * Stores a target height in dp, not a scale factor. setLayoutSize turns it into adScale for
     * script ads.
     */
    public LorreraBannerView setAdScale(int dp) {
        this.containerDp = dp;
        return this;
    }

    public LorreraBannerView setUserKey(String userKey) {
        this.userKey = userKey;
        return this;
    }

    public LorreraBannerView setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public LorreraBannerView setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    // -------------------------------------------------------------------
    // View Lifecycle
    // -------------------------------------------------------------------

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only GONE pauses and VISIBLE resumes, and INVISIBLE changes nothing. Nothing happens
        // before an adapter is attached.
        LogPrint.d("onWindowVisibilityChanged = " + visibility);
        if (mBannerAdapter != null) {
            if (visibility == GONE) {
                viewVisible = false;
                mBannerAdapter.onPause();
            } else if (visibility == VISIBLE) {
                viewVisible = true;
                mBannerAdapter.onResume();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogPrint.d("hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * The paused mark is set only when a handler exists, so a stop before the first schedule does
     * not let restart start one.
     */
    public void stop() {
        if (mScheduleHandler != null) {
            LogPrint.d("RefreshHnadler - Pause");
            isPaused = true;
            mScheduleHandler.removeCallbacks(runnableCode);
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.onPause();
        }
    }

    /**
     * Reschedules only after stop paused the loop and while a positive interval applies. The
     * adapter is resumed either way.
     */
    public void restart() {
        if (getRealInterval() > 0 && isPaused) {
            LogPrint.d("RefreshHnadler - Restart");
            isPaused = false;
            bannerSchedule();
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.onResume();
        }
    }

    /**
     * The flag is cleared when a result is reported or mediation delivers data, so a second call
     * before then does nothing.
     */
    public void loadAd() {
        if (isInLoading) return;
        isInLoading = true;
        stopScheduler();
        executeLoadAd();
    }

    public void showNextAd() {
        if(mediationManager != null){
            mediationManager.next();
        }
    }

    /**
     * The scheduler stops at once. Adapter teardown and view removal are posted to the main
     * thread.
     */
    public void destroyAd() {
        stopScheduler();
        MainThreadHandler.post(() -> {
            try {
                AdapterObject objAdapter = mBannerAdapter;
                if (objAdapter != null) {
                    objAdapter.onPause();
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
                removeAllViews();
                AffordanceViewManager.getInstance().detach(this);
            } catch (Exception ex) {
                LogPrint.d("DestroyAd() Error : " + ex.getLocalizedMessage());
            }
        });
    }

    // -------------------------------------------------------------------
    // Layout & Scale
    // -------------------------------------------------------------------

    public void setLayoutSize(String mediaScriptSize) {
        LogPrint.d("mediaScriptSize! : " + mediaScriptSize);
        // New layout params need a parent type to match, so nothing is done while the view is
        // detached.
        if (getParent() == null) return;

        int height;
        int hDp;
        // hDp is the nominal height for each size and is used only to compute the scale. height is
        // the pixel value from the dimension resource.
        if (TextUtils.equals(mediaScriptSize, "300px*250px")) {
            height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_250);
            hDp = 250;
        } else if (TextUtils.equals(mediaScriptSize, "320px*100px")) {
            height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_100);
            hDp = 100;
        } else {
            height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_50);
            hDp = 50;
        }

        try {
            String viewPort = getParent().getClass().getName();
            // The parent is matched by a substring of its class name, so subclasses whose names
            // contain these words match as well. An unmatched parent keeps its current params.
            if (viewPort.contains("LinearLayout")) {
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else if (viewPort.contains("RelativeLayout")) {
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else if (viewPort.contains("FrameLayout")) {
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else if (viewPort.contains("ConstraintLayout")) {
                setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            // For example, containerDp 40 with 320x50 gives 40 / 50 = 0.8, while containerDp 160
            // with 320x100 is at least 100 and gives 1. Ads are shrunk, never enlarged.
            adScale = containerDp >= hDp ? 1f : (float) containerDp / hDp;
        } catch (Exception ex) {
            LogPrint.d(ex.getLocalizedMessage());
        }
    }
}
