/*
 * Shows one ad next to an article headline, loaded through a chain of network requests and
 * refreshed on a timer. loadAd blocks overlapping loads and starts executeLoadAd, which fetches
 * the server refresh interval when it is needed. It then calls requestFrameCodeAndLoadAd, which
 * fetches the view type, builds the layout into containerFrameLayout, and starts loadArticle and
 * realLoadAd. realLoadAd arms the refresh timer and sends the sort-list request to
 * SortListCallback, and updateUIWith and updateArticleUI later write results into the layout on
 * the main thread. isSendedCallback makes sure the listener gets at most one onLoadedAdInfo per
 * load, and runnableCode, posted on a main-looper Handler, drives the refresh.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestArticle;
import com.lorrera.sdk.api.MWRequestFrameClick;
import com.lorrera.sdk.api.MWRequestFrameImpression;
import com.lorrera.sdk.api.MWRequestGetViewType;
import com.lorrera.sdk.api.MWRequestReloadInterval;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerWithArticleCallback;
import com.lorrera.sdk.custom.witharticle.BannerWithArticleViewModel;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.AdDataResponseDataModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.MWViewTypeResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.LorreraArticleModel;
import com.lorrera.sdk.models.LorreraConfigModel;
import com.lorrera.sdk.models.LorreraConfigResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreraBannerWithArticleView extends RelativeLayout implements MWCommonRequestInterface {
    /**
     * Lower bound in seconds for a nonzero refresh interval. Smaller values are raised to it,
     * while 0 passes through and means refresh is off.
     */
    private final int MIN_INTERVAL = 60;
    final Context mContext;

    iBannerWithArticleCallback mIBannerAdCallback = null;

    LorreraArticleModel articleModel;
    /**
     * True once onLoadedAdInfo has been sent for the current load. realLoadAd resets it, and
     * runnableCode only reloads while it is true.
     */
    boolean isSendedCallback;
    String mSessionId;
    String mScriptNo;

    private int mInterval = 0;// 배너 호출 주기 (second) // 0 means off
    /**
     * executeLoadAd treats -999 as "not fetched yet". A failed fetch, or a response with no config
     * for mScriptNo, leaves it at -999, so the next load fetches again.
     */
    private int mServerInterval = -999; // refersh interval from Server

    AdapterObject mBannerAdapter;
    MediationManager mediationManager;
    /**
     * Guards loadAd against starting a second chain. It is cleared by the success and failure
     * reports and by the no-network path.
     */
    boolean isInLoading = false;
    /**
     * Keeps at most one article request in flight. Every outcome of that request clears it.
     */
    private boolean isInLoadArticle = false;
    FrameLayout containerFrameLayout;
    BannerWithArticleViewModel bannerWithArticleViewModel = new BannerWithArticleViewModel();
    LorreraAdCategoryModel lorreraAdCategoryModel;
    private boolean isPaused = false;
    private boolean viewVisible;

    public LorreraBannerWithArticleView(Context context) {
        super(context);
        this.mContext = context;

        isInLoading = false;
        onInit();
    }

    public LorreraBannerWithArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        isInLoading = false;
        onInit();
    }

    public LorreraBannerWithArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        isInLoading = false;
        onInit();
    }

    /**
     * Sets up the SDK and creates the ad container, sized from the banner dimension resources. The
     * container is filled later by loadView.
     */
    private void onInit() {
        setGravity(Gravity.CENTER);
        LorreraSDK.initSDK(mContext);

        containerFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.rect_banner_width_360), (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_100));
        containerFrameLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(mainLayoutParams);
    }

    /**
     * 설정 배너의 리로딩 타임을 반환한다.
     *
     * @return 리프레쉬 시간 (초)
     */
    private int getRealInterval() {
        // A server value of 0 or less than 0 is handled apart. For example, server 30 gives 60,
        // server 0 gives 0 (off), server 120 gives 120, and the unfetched -999 falls back to
        // mInterval.
        if (mServerInterval >= 0) {
            if (mServerInterval == 0 || mServerInterval >= MIN_INTERVAL) {
                return mServerInterval;
            } else {
                return MIN_INTERVAL;
            }
        } else {
            return mInterval;
        }
    }

    /**
     * Time in milliseconds of the last refresh-triggered load. Because it starts at 0, the first
     * interval check always passes.
     */
    private long prev_scheduleTime = 0;
    /**
     * Counts consecutive runs of runnableCode that could not refresh.
     */
    private int waitCount = 0;
    private Handler mScheduleHandler;

    /**
     * Creates the handler lazily and removes any pending runnableCode before posting, so repeated
     * calls never stack more than one pending refresh.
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
        mScheduleHandler.postDelayed(runnableCode, realInterval * 1000L);
    }

    private void stopScheduler() {
        if (mScheduleHandler != null) {
            mScheduleHandler.removeCallbacks(runnableCode);
        }
    }

    /**
     * Each run reloads only if the screen is on and the previous load has reported, so a load
     * still in flight is never overlapped; otherwise it reposts itself. After 100 consecutive
     * deferred runs it stops posting: with a 60-second interval and the screen left off, the 101st
     * run, about 101 minutes in, ends the refresh.
     */
    private final Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            LogPrint.d("RefreshHnadler - Runnable start");
            if (mScheduleHandler != null) {
                PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                LogPrint.d("RefreshHnadler - Refresh Start");
                if (powerManager.isScreenOn() && isSendedCallback) {
                    waitCount = 0;
                    // The elapsed-time check keeps reloads at least one interval apart even when
                    // an early post fires. An early post just reposts itself.
                    if ((System.currentTimeMillis() - prev_scheduleTime) >= (getRealInterval() * 1000L)) {
                        prev_scheduleTime = System.currentTimeMillis();
                        LogPrint.d("RefreshHnadler - Refresh");
                        loadAd();
                    } else {
                        LogPrint.d("RefreshHnadler - Retry " + System.currentTimeMillis() + "," + prev_scheduleTime + "," + (System.currentTimeMillis() - prev_scheduleTime) + "," + (getRealInterval() * 1000));
                        bannerSchedule();
                    }
                } else {
                    waitCount++;
                    if (waitCount > 100) {
                        LogPrint.d("RefreshHnadler - Not Refresh, Count is " + waitCount);
                        return;
                    }
                    bannerSchedule();
                }
            } else {
                waitCount++;
                if (waitCount > 100) {
                    LogPrint.d("RefreshHnadler - Stop Refresh Handler " + waitCount);
                    return;
                }
                LogPrint.d("RefreshHnadler - Not Refresh, Count is " + waitCount);
                bannerSchedule();
            }
        }
    };

    /**
     * The interval is fetched when it was never fetched, or when a client interval is set but the
     * server value is still negative. Success and failure both continue to
     * requestFrameCodeAndLoadAd, so a failed interval fetch never blocks the ad.
     */
    private void executeLoadAd() {
        if (mServerInterval == -999 || (mInterval > 0 && mServerInterval < 0)) {
            MWRequestReloadInterval.requestWith(mContext, mScriptNo, new LorreRaApiResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    onConfigResponse((LorreraConfigResponseModel) response);
                }

                @Override
                public void onFailure(Exception e) {
                    MainThreadHandler.post(LorreraBannerWithArticleView.this::requestFrameCodeAndLoadAd);
                }

                public void onConfigResponse(LorreraConfigResponseModel model) {
                    MainThreadHandler.post(() -> {
                        // Runs on the main thread, so mServerInterval is written on the same
                        // thread that reads it.
                        LorreraConfigModel data = model.getConfigModel(mScriptNo);
                        if (data != null) {
                            mServerInterval = data.refreshInterval;
                        }
                        requestFrameCodeAndLoadAd();
                    });
                }
            });
        } else {
            requestFrameCodeAndLoadAd();
        }
    }

    /**
     * A parse error or a network failure is reported as NOFILL, which also stops the refresh
     * timer.
     */
    private void requestFrameCodeAndLoadAd() {
        new MWRequestGetViewType(mContext, mScriptNo).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The layout is built on the main thread, since it goes into this view.
                MainThreadHandler.post(() -> {
                    try {
                        JSONObject data = new JSONObject(response);
                        MWViewTypeResponseModel MWViewTypeResponseModel = new MWViewTypeResponseModel(data);
                        BannerWithArticleViewModel.ViewType viewType = MWViewTypeResponseModel.getViewType();
                        // The layout is built before the article and ad requests start, so their
                        // results have views to write into.
                        bannerWithArticleViewModel.loadView(mContext, viewType, containerFrameLayout);
                        loadArticle();
                        realLoadAd();

                    } catch (Exception jsonException) {
                        responseFailMessage(Key.NOFILL);
                    }
                });
            }

            @Override
            public void onFailure(IOException e) {
                responseFailMessage(Key.NOFILL);
            }
        });
    }


    /**
     * Starts each load with an empty session id and a cleared report flag.
     */
    private void realLoadAd() {
        mSessionId = "";
        isSendedCallback = false;
        // The next refresh is armed at the start of each load, so it survives success. Only the
        // failure and no-network paths cancel it with stopScheduler.
        if (getRealInterval() > 0) {
            bannerSchedule();
        }
        if (!Utils.isConnectNetwork(mContext)) {
            // The report is posted to the main thread, but isInLoading is cleared right away, so
            // loadAd can be called again at once.
            MainThreadHandler.post(() -> {
                if (mIBannerAdCallback != null) {
                    LogPrint.d("banner loadAd noConnectNetwork");
                    if (!isSendedCallback) {
                        isSendedCallback = true;
                        mIBannerAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
                    }
                    stopScheduler();
                }
            });
            isInLoading = false;
            return;
        }
        new MWRequestSortList(mContext, mScriptNo).execute(new SortListCallback(this));
    }

    /**
     * 광고 로딩 실패를 통보한다.
     *
     * @param errorMessage
     */
    final void responseFailMessage(String errorMessage) {
        // Stopping the timer and clearing isInLoading happen at once, while the report is posted.
        // After a failure, refresh stays off until loadAd is called again.
        MainThreadHandler.post(() -> {
            if (mIBannerAdCallback != null) {
                if (!isSendedCallback) {
                    isSendedCallback = true;
                    mIBannerAdCallback.onLoadedAdInfo(false, errorMessage);
                }
            }
        });
        stopScheduler();
        isInLoading = false;
    }

    /**
     * 광고 로딩 성공을 통보한다.
     */
    private void responseSuccessMessage() {
        // The flag is checked before the listener, so a success with no listener still marks the
        // load as reported. That lets runnableCode refresh, and unlike the failure path the timer
        // keeps running.
        MainThreadHandler.post(() -> {
            if (!isSendedCallback) {
                isSendedCallback = true;
                if (mIBannerAdCallback != null) {
                    mIBannerAdCallback.onLoadedAdInfo(true, "");
                }
            }
        });
        isInLoading = false;
    }

    /**
     * Parses the ad JSON on the main thread. A JSON error or a missing first ad reports "NO FILL";
     * otherwise the first ad's impressions are sent before its fields are shown.
     */
    final void updateUIWith(MMAdData adData) {
        MainThreadHandler.post(() -> {

            AdDataResponseModel adDataResponse;
            try {
                JSONObject data = new JSONObject(adData.jsonData);
                adDataResponse = new AdDataResponseModel(data);
            } catch (JSONException jsonException) {
                responseFailMessage("NO FILL");
                return;
            }

            AdDataResponseDataModel adDataResponseData = adDataResponse.getData();

            String infoMarkUrl = adDataResponseData.getLogoUrl();
            String infoMarkImage = adDataResponseData.getLogoDefault();
            String impUrl = adDataResponseData.getImpUrl();


            AdDataModel firstAd = adDataResponseData.getFirstAd();
            if (null == firstAd) {
                responseFailMessage("NO FILL");
                return;
            }

            firstAd.getAdImageModel();

            sendImpressionWith(mContext, firstAd.getCustom08(), impUrl);
            CommonUtils.sendImpressTrackersEvent(mContext, firstAd);

            String imageUrl, title, desc, connectUrl;
            String productCode = firstAd.getpCode();
            connectUrl = firstAd.getpUrl();

            // With no product code, advertiser fields are preferred and fall back to product
            // fields: aLogoDefault over pImg, pNm over aTitle, and aDesc3 over desc. With a
            // product code, the product image and name are used and the price becomes the
            // description.
            if (TextUtils.isEmpty(productCode)) {
                imageUrl = TextUtils.isEmpty(firstAd.getaLogoDefault()) ? firstAd.getpImg() : firstAd.getaLogoDefault();
                title = TextUtils.isEmpty(firstAd.getpNm()) ? firstAd.getaTitle() : firstAd.getpNm();
                desc = TextUtils.isEmpty(firstAd.getaDesc3()) ? firstAd.getDesc() : firstAd.getaDesc3();
            } else {
                imageUrl = firstAd.getpImg();
                title = firstAd.getpNm();
                desc = firstAd.getPrice();
            }

            bannerWithArticleViewModel.setTitle(title);
            bannerWithArticleViewModel.setDesc(desc);
            bannerWithArticleViewModel.setThumbnailImage(mContext, imageUrl);

            // The info mark is shown only for a non-empty logo URL, and its image and click
            // handler are set only then.
            boolean hasInfoMarkUrl = infoMarkUrl != null && !infoMarkUrl.isEmpty();
            bannerWithArticleViewModel.setInfoMarkShow(hasInfoMarkUrl);
            if (hasInfoMarkUrl) {
                bannerWithArticleViewModel.setInfoMarkImage(mContext, infoMarkImage);
                bannerWithArticleViewModel.setInfoMarkClickListener(v -> Utils.openBrowser(mContext, infoMarkUrl, false));
            }

            // mSessionId is read when the click happens, so a click after a later realLoadAd
            // reports the reset empty session id.
            bannerWithArticleViewModel.setAdClickListener(v -> {
                Utils.openBrowser(mContext, connectUrl, false);
                if (mIBannerAdCallback != null)
                    mIBannerAdCallback.onAdClicked();
                MWRequestFrameClick.requestWith(mContext, mScriptNo, bannerWithArticleViewModel.getCurrentViewType().toString(), firstAd.getAdvrtsReplcCode(), mSessionId);
                CommonUtils.sendClickTrackersEvent(mContext, firstAd);
            });
            // The frame impression is reported with the view type that loadView chose.
            MWRequestFrameImpression.requestWith(mContext, mScriptNo, bannerWithArticleViewModel.getCurrentViewType().toString(), firstAd.getAdvrtsReplcCode(), mSessionId);
        });
    }

    /**
     * Does nothing until an article has loaded. The click listener reads articleModel when
     * clicked, so it always opens the latest article.
     */
    final void updateArticleUI() {
        if (articleModel == null) {
            return;
        }
        bannerWithArticleViewModel.setArticle(articleModel.title);
        bannerWithArticleViewModel.setArticleClickListener(v -> {
            Utils.openBrowser(mContext, articleModel.linkUrl, false);
            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onArticleClicked();
        });
        bannerWithArticleViewModel.requestFocusForMarquee();
    }

    public LorreraBannerWithArticleView setBannerUnitId(String unitId) {
        try {
            mScriptNo = unitId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * For example, 30 becomes 60, a negative value also becomes 60, 0 stays 0, and 90 stays 90.
     * The value only applies while the server has not supplied an interval of 0 or more.
     */
    public LorreraBannerWithArticleView setInterval(int interval) {
        try {
            if (interval == 0 || interval >= MIN_INTERVAL) {
                mInterval = interval;
            } else {
                mInterval = MIN_INTERVAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public LorreraBannerWithArticleView setLorreraAdCategoryModel(LorreraAdCategoryModel lorreraAdCategoryModel) {
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        return this;
    }

    /**
     * Only GONE and VISIBLE are acted on; INVISIBLE and the case with no adapter only reach the
     * superclass.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogPrint.d("onWindowVisibilityChanged = " + visibility);
        if (mBannerAdapter != null) {
            if (visibility == View.GONE) {
                viewVisible = false;
                mBannerAdapter.onPause();
            } else if (visibility == View.VISIBLE) {
                viewVisible = true;
                mBannerAdapter.onResume();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogPrint.d("hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * isPaused is set only when a scheduler exists, so calling stop before the first schedule
     * makes a later restart skip rescheduling.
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
     * Reschedules only after a stop that paused an existing scheduler and only when refresh is on.
     * The adapter is resumed in any case.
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
     * Public entry point. Pending refreshes are cancelled before the chain starts, so a manual
     * load does not race a timed one.
     */
    public void loadAd() {

        if (isInLoading) {
            return;
        }
        isInLoading = true;
        stopScheduler();

        executeLoadAd();
    }

    /**
     * Runs separately from the ad request. Its result only updates the article row and never
     * affects the load report.
     */
    void loadArticle() {
        if (isInLoadArticle) {
            return;
        }
        isInLoadArticle = true;
        new MWRequestArticle(mContext, mScriptNo).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                MainThreadHandler.post(() -> {
                    try {
                        JSONObject data = new JSONObject(response);
                        // The article fields come from the "data" object. If it is missing,
                        // nothing is shown and the guard is released.
                        data = data.optJSONObject("data");
                        if (data == null) {
                            isInLoadArticle = false;
                            return;
                        }
                        articleModel = new LorreraArticleModel(data);
                        updateArticleUI();
                    } catch (Exception e) {
                        LogPrint.e(e.getLocalizedMessage());
                    }
                    isInLoadArticle = false;
                });
            }

            @Override
            public void onFailure(IOException e) {
                // Only the log is posted. The guard is cleared on the callback's own thread.
                MainThreadHandler.post(() -> LogPrint.e(e.getLocalizedMessage()));
                isInLoadArticle = false;
            }
        });
    }

    /**
     * Does nothing when no mediation manager is set.
     */
    public void showNextAd() {
        if (mediationManager != null) {
            mediationManager.next();
        }
    }

    /**
     * The timer stops at once, while the adapter teardown and view removal are posted to the main
     * thread. The handler itself is kept, so a later loadAd can schedule again.
     */
    public void destroyAd() {
        stopScheduler();
        MainThreadHandler.post(() -> {
            try {
                if (mBannerAdapter != null) {
                    mBannerAdapter.onPause();
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
                removeAllViews();
            } catch (Exception e) {
                LogPrint.d("DestroyAd() Error : " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Set before loadAd; the posted reports read the field when they run, not when they were
     * posted.
     */
    public void setAdListener(iBannerWithArticleCallback adCallback) {
        mIBannerAdCallback = adCallback;
    }

    @Override
    public int getDescendantFocusability() {
        return super.getDescendantFocusability();
    }
}
