/*
 * Shows one free-pass banner ad inside a RelativeLayout. loadAd blocks overlapping loads with
 * isInLoading, and realLoadAd checks the network and sends a sort-list request whose
 * SortListCallback runs mediation. Results come back through MediationResultCallback, which calls
 * checkJsonAd and then updateUIWith for JSON ads, while setMixerVideoContainer handles VAST video.
 * The listener hears success or failure on the main thread, and isSendedCallback, reset at each
 * load, limits that to a single report per load. Activity lifecycle callbacks and window
 * visibility pause and resume mCurrentAdapter, and destroyAd tears it down.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.api.freepass.MWRequestFreepassFrameClick;
import com.lorrera.sdk.api.freepass.MWRequestFreepassFrameImp;
import com.lorrera.sdk.callback.iFreePassBannerCallback;
import com.lorrera.sdk.custom.freepass.LorreraFreePassViewModel;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataImageModel;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.AdDataResponseDataModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.freepass.MWFreePassFrameDataModel;
import com.lorrera.sdk.models.freepass.MWFreePassFrameModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorreraFreePassAdView extends RelativeLayout implements MWCommonRequestInterface {
    /** 영상 광고의 pause/resume 처리를 위한 lifecycle 콜백 등록에 사용하는 Activity */
    private Activity mActivity;
    /**
     * Set by every constructor before onInit runs, because onInit and every later request read it.
     */
    final Context mContext;
    private iFreePassBannerCallback mIBannerAdCallback = null;
    MediationManager mediationManager;

    /**
     * Unit id from setBannerUnitId, sent with the sort-list, frame impression and frame click
     * requests, so it must be set before loadAd.
     */
    String mScriptNo;
    /**
     * Cleared to empty at each load and passed with DSP and passback impressions from
     * MediationResultCallback.
     */
    String mSessionId;
    /**
     * Set by loadAd and cleared by both response methods and by MediationResultCallback when an
     * adapter result arrives.
     */
    boolean isInLoading = false;
    /**
     * Set by MediationResultCallback.onAdAdapter and replaced by checkJsonAd with a VideoAdapter
     * for video ads; the lifecycle callbacks, visibility changes and destroyAd act on it.
     */
    AdapterObject mCurrentAdapter;
    LorreraFreePassViewModel freePassViewModel = new LorreraFreePassViewModel();


    /**
     * Fixed height from freepass_banner_height; every render path adds it as this view's child.
     */
    FrameLayout containerFrameLayout;
    //UI 디자인 용 변수
    String mMcName;
    Drawable mMcLogoImage;
    LorreraFreePassViewModel.ViewType normalViewType = LorreraFreePassViewModel.ViewType.unknownLayout;
    LorreraFreePassViewModel.ViewType productViewType = LorreraFreePassViewModel.ViewType.unknownProductLayout;


    /**
     * showedFrameModel is chosen from normalFrameModel or productFrameModel by ad kind, and frame
     * impression and click requests are sent only when it and frameDataModel are both non-null.
     */
    MWFreePassFrameDataModel frameDataModel = null;
    MWFreePassFrameModel normalFrameModel = null;
    MWFreePassFrameModel productFrameModel = null;

    LorreraAdCategoryModel lorreraAdCategoryModel;
    LorreraFreePassViewModel.ViewType testNormalViewType;
    LorreraFreePassViewModel.ViewType testProductViewType;
    /**
     * Reset in realLoadAd, then set by the first posted response so the listener hears one outcome
     * per load.
     */
    private boolean isSendedCallback;
    private boolean viewVisible;
    MWFreePassFrameModel showedFrameModel = null;


    public LorreraFreePassAdView(Context context) {
        super(context);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraFreePassAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraFreePassAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    /**
     * If the context is not an Activity, mActivity stays null and the video lifecycle callbacks
     * are never registered or unregistered.
     */
    private void onInit() {
        if(mContext instanceof Activity)
            mActivity = (Activity) mContext;

        setGravity(Gravity.CENTER);

        LorreraSDK.initSDK(mContext);

        containerFrameLayout = new FrameLayout(mContext);
        // The container gets the banner's fixed height, while the view itself is stretched to
        // MATCH_PARENT below.
        containerFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.freepass_banner_height)));

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Defaults for the promo name and logo, kept until setMcName or setMcLogoImage replaces
        // them before a render.
        mMcName = mContext.getString(R.string.lorrera_freepass_default_mc_name);
        mMcLogoImage = mContext.getResources().getDrawable(R.drawable.logo_whowho);

    }

    private void realLoadAd() {
        // Both are cleared before the network check, so even an offline failure is reported once
        // to the listener.
        mSessionId = "";
        isSendedCallback = false;

        if (!Utils.isConnectNetwork(mContext)) {
            LogPrint.d("banner loadAd noConnectNetwork");
            responseFailMessage("noConnectNetwork");
            isInLoading = false;
            return;
        }

        MWRequestSortList request = new MWRequestSortList(mContext, mScriptNo);
        // From here SortListCallback drives mediation, and results return through
        // MediationResultCallback.
        request.execute(new SortListCallback(this));
    }

    final void responseFailMessage(String message) {
        // The listener runs on the main thread, but isInLoading is cleared at once without waiting
        // for the post.
        MainThreadHandler.post(() -> {
            if (mIBannerAdCallback != null && !isSendedCallback) {
                isSendedCallback = true;
                mIBannerAdCallback.onLoadedAdInfo(false, message);
            }
        });

        isInLoading = false;
    }

    final void responseSuccessMessage() {
        MainThreadHandler.post(() -> {
            if (!isSendedCallback) {
                isSendedCallback = true;
                if (mIBannerAdCallback != null) mIBannerAdCallback.onLoadedAdInfo(true, "");
            }
        });

        isInLoading = false;
    }

    /**
     * Builds the JSON ad view in freePassViewModel and fires trackers. Any JSON parse error or
     * missing first ad ends in a "NO FILL" failure before any view is touched.
     */
    final void updateUIWith(MMAdData adData) {
        JSONObject jsonObject = null;
        AdDataResponseModel responseModel;
        try {
            jsonObject = new JSONObject(adData.jsonData);
            responseModel = new AdDataResponseModel(jsonObject);
        } catch (JSONException e) {
            responseFailMessage("NO FILL");
            return;
        }

        AdDataResponseDataModel dataModel = responseModel.getData();
        String logoUrl = dataModel.getLogoUrl();
        String logoImageUrl = dataModel.getLogoDefault();
        String imageTrackerUrl = dataModel.getImpUrl();


        AdDataModel firstData = dataModel.getFirstAd();
        if (firstData == null) {
            responseFailMessage("NO FILL");
            return;
        }

        AdDataImageModel imageModel = firstData.getAdImageModel();

        //이미지 트래커 call
        sendImpressionWith(mContext, firstData.getCustom08(), imageTrackerUrl);
        // Impression trackers fire before the view is built, as soon as a first ad exists.
        CommonUtils.sendImpressTrackersEvent(mContext, firstData);

        String pCode = firstData.getpCode();
        String productImageUrl = "";
        String productTitle = "";
        String productDesc = "";
        String bannerUrl = "";
        String clickUrl = firstData.getpUrl();

        // A non-empty pCode selects the product layout, with image, title and price. Otherwise the
        // normal banner layout is used.
        boolean isProductAd = !TextUtils.isEmpty(pCode);

        //광고 상품에 따른 레이아웃 변경
        freePassViewModel.loadView(mContext, isProductAd);

        //텍스트(promo) 영역 보이기
        LorreraFreePassViewModel.setTxtInfoShow(freePassViewModel.getAdView(), isProductAd);

        //프로모션 텍스트 수정
        LorreraFreePassViewModel.updateMcName(freePassViewModel.getAdView(), mMcName);

        //프로모션 이미지 수정
        LorreraFreePassViewModel.setMcLogoImage(freePassViewModel.getAdView(), mMcLogoImage);


        //상품 소재
        if (!isProductAd) {
            //일반 소재일 때
            showedFrameModel = normalFrameModel;

            // Takes the first non-empty BANNER_300x250 URL, so ["", "a.jpg"] gives "a.jpg". If
            // there is no image model or only empty entries, aLogoDefault is used instead.
            ArrayList<String> imgList = imageModel == null ? new ArrayList<>() : imageModel.getImageArray("BANNER_300x250");
            int imgSize = imgList.size();
            for(int i = 0; i < imgSize; i++) {
                if (!imgList.get(i).isEmpty()) {
                    bannerUrl = imgList.get(i);
                    break;
                }
            }
            if (TextUtils.isEmpty(bannerUrl)) bannerUrl = firstData.getaLogoDefault();
        }else {
            //상품 소재일 때
            showedFrameModel = productFrameModel;
            productImageUrl = firstData.getpImg();
            productTitle = firstData.getpNm();
            productDesc = firstData.getPrice();

            freePassViewModel.setTitle(productTitle);
            freePassViewModel.setDesc(productDesc);

        }

        //썸네일 이미지 설정
        freePassViewModel.setThumbnailImage(mContext, isProductAd ? productImageUrl : bannerUrl, isProductAd);


        // The info mark and its link are shown only when logoUrl is non-null and non-empty.
        boolean isLogoAvailable = !(logoUrl == null || logoUrl.isEmpty());
        //정보 영역 on,off
        freePassViewModel.setInfoMarkShow(isLogoAvailable);
        LogPrint.d("isLogoAvailable : " + isLogoAvailable);
        if (isLogoAvailable) {
            freePassViewModel.setInfoMarkImage(mContext, logoImageUrl);
            freePassViewModel.setInfoMarkClickListener(v -> Utils.openBrowser(mContext, logoUrl, false));
        }

        //클릭 리스너 연결
        freePassViewModel.setAdClickListener(v -> {
            Utils.openBrowser(mContext, clickUrl, false);
            sendClickedCallback();
            CommonUtils.sendClickTrackersEvent(mContext, firstData);
        });

        //imp 내경소재 API call
        if (showedFrameModel != null && frameDataModel != null)
            MWRequestFreepassFrameImp.requestWith(mContext, mScriptNo, showedFrameModel.adFrameCode, frameDataModel.advrtsPrdtCode);
    }

    /**
     * Registered on the Application, so it hears every Activity, and each handler that acts first
     * checks for mActivity. It is registered only by setMixerVideoContainer and unregistered by
     * destroyAd.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogPrint.d("[LorreraFreePassAdView] onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogPrint.d("[LorreraFreePassAdView] onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogPrint.d("[LorreraFreePassAdView] onActivityResumed: " + activity.getLocalClassName());

            //이 뷰의 Activity일 때만 처리
            if(activity != mActivity)
                return;

            // 영상일 때는 resume 시 video 이어서 플레이 해야함
            if(mCurrentAdapter != null) {
                if(mCurrentAdapter instanceof VideoAdapter) {
                    VideoAdapter videoAdapter = (VideoAdapter) mCurrentAdapter;
                    // A paused video continues from its position, and otherwise playback starts.
                    if (videoAdapter.isPaused()) {
                        videoAdapter.resumeVideo();
                    } else {
                        videoAdapter.playVideo();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogPrint.d("[LorreraFreePassAdView] onActivityPaused: " + activity.getLocalClassName());

            //이 뷰의 Activity일 때만 처리
            if(activity != mActivity)
                return;

            // 영상일 때는 pause 시 video 일시 정지해야함
            if(mCurrentAdapter != null) {
                if(mCurrentAdapter instanceof VideoAdapter) {
                    VideoAdapter videoAdapter = (VideoAdapter) mCurrentAdapter;
                    videoAdapter.pauseVideo();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogPrint.d("[LorreraFreePassAdView] onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogPrint.d("[LorreraFreePassAdView] onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogPrint.d("[LorreraFreePassAdView] onActivityDestroyed");
            // Destroying the host Activity also releases the ad.
            if (activity != mActivity)
                return;
            destroyAd();
        }
    };

    /**
     * json,스크립트 광고 표출 여부 체크하여 광고 할당
     */
    final boolean checkJsonAd(AdapterObject currentAdapter, iMobonMediationCallback callback) {
        // Decides whether a mediated JSON or script ad can be shown and may swap mCurrentAdapter
        // for a VideoAdapter. It returns false when the data array is missing or empty, or when
        // any exception is thrown, such as a parse error or an adapter that is not a JsonAdapter.
        // In those cases the original adapter stays current.
        try {
            String parallelYn = String.valueOf(((JsonAdapter) currentAdapter).useParallel);

            MMAdData adData = currentAdapter.getAdData();
            JSONObject mainJson = new JSONObject(adData.jsonData);
            JSONObject dataJson = mainJson.optJSONObject("data");

            JSONArray dataArray = dataJson.optJSONArray("data");
            if (dataArray == null || dataArray.length() <= 0) {
                //광고없음으로 넘어감
                mCurrentAdapter = currentAdapter;
                return false;
            }

            //VideoAd
            String videoUrl = dataArray.getJSONObject(0).optString("videoAd");
            //VastAd
            String vastUrl = dataArray.getJSONObject(0).optString("custom10");
            // videoAd wins over custom10. When neither is set, the ad is treated as a script or
            // other ad and still returns true.
            if (!videoUrl.isEmpty()) {
                //비디오
                VideoAdapter videoAdapter = new VideoAdapter(mContext, currentAdapter.getName(), currentAdapter.getUnitId(), exlItlMemo, "", currentAdapter.getAdData(), false, mScriptNo, parallelYn,adBname);
                videoAdapter.initVideoAd(videoUrl, dataArray.getJSONObject(0).optString("pUrl"), null);

                mCurrentAdapter = videoAdapter;
                return true;

            } else if (!vastUrl.isEmpty()) {
                //Vast
                VideoAdapter videoAdapter = new VideoAdapter(mContext, currentAdapter.getName(), currentAdapter.getUnitId(), exlItlMemo, "", currentAdapter.getAdData(), false, mScriptNo, parallelYn,adBname);
                // The VAST video is only ready later, in onReady. A true result reports success
                // and replaces the layout with the video container, and a false result changes
                // nothing.
                videoAdapter.initVastVideo(vastUrl, new VideoAdapter.OnVideoListener() {
                    @Override
                    public void onReady(boolean result) {
                        if (result) {
                            responseSuccessMessage();
                            removeAllViews();

                            setMixerVideoContainer(videoAdapter, callback);
                        }
                    }
                });

                mCurrentAdapter = videoAdapter;
                return true;

            } else {
                //스크립트일 경우 등..
                mCurrentAdapter = currentAdapter;
                return true;
            }
        } catch (Exception e) {
            mCurrentAdapter = currentAdapter;
            return false;
        }
    }

    /**
     * Puts a video adapter into the container: it registers the lifecycle callbacks for pause and
     * resume, loops the video muted, and starts playback before adding the wrapped view. Any
     * exception is reported to the callback as a load failure.
     */
    private void setMixerVideoContainer(AdapterObject videoAdapter, iMobonMediationCallback callback) {
        try {
            if(mActivity != null)
                mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

            VideoAdapter videoAdapter_ = (VideoAdapter) videoAdapter;
            videoAdapter_.setLoop(true);
            //default 무음재생
            videoAdapter_.setMuteMode(true);

            View mixerVideoView = (View) videoAdapter_.getAdView();
            videoAdapter_.playVideo();
            containerFrameLayout.addView(freePassViewModel.setVideoLayout(mContext, mixerVideoView));

            // A click anywhere on the container counts as an ad click, and the callback in
            // MediationResultCallback routes it to sendClickedCallback.
            containerFrameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoAdapter_.performAdClick();
                    callback.onAdClicked();
                }
            });

            addView(containerFrameLayout);

        } catch (Exception e) {
            callback.onAdFailedToLoad(videoAdapter, e.getMessage());
        }
    }


    //Setter / Getter

    /**
     * 프리패스 뷰에서 광고를 마지막으로 클릭한 시간을 가져온다.
     * @return 클릭 시간
     */
    public static Date getLastAdClickedTime(Context context) {
        // Returns the time stored by sendClickedCallback.
        return SpManager.getFreePassViewClickedTime(context);
    }

    String exlItlMemo;
    String isParallel;
    String adBname;
    /**
     * Returns this so setters can be chained before loadAd.
     */
    public LorreraFreePassAdView setBannerUnitId(String scriptNo) {
        try {
            //배너 유니트 아이디 지정
            mScriptNo = scriptNo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /*
    * 홈 브랜드명 설정 함수 변수명에서는 mc로 사용
    * @param : mcName
    * @return this
    */
    public LorreraFreePassAdView setMcName(String mcName) {
        mMcName = mcName;
        return this;
    }

    public LorreraFreePassAdView setMcLogoImage(Drawable drawable) {
        mMcLogoImage = drawable;
        return this;
    }

    public LorreraFreePassAdView setLorreraAdCategoryModel(LorreraAdCategoryModel categoryModel) {
        lorreraAdCategoryModel = categoryModel;
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogPrint.d("onWindowVisibilityChanged = " + visibility);
        // viewVisible records the last GONE or VISIBLE state, and nothing happens while no adapter
        // is set.
        if (mCurrentAdapter != null) {
            // GONE pauses the current adapter and VISIBLE resumes it. INVISIBLE leaves it as it is.
            if (visibility == View.GONE) {
                viewVisible = false;
                mCurrentAdapter.onPause();
            } else if (visibility == View.VISIBLE) {
                viewVisible = true;
                mCurrentAdapter.onResume();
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

    public void loadAd() {
        // A second call while a load is running is ignored, not queued.
        if (isInLoading) {
            return;
        }
        isInLoading = true;

        // View types are reset so each load starts from the unknown layouts.
        productViewType = LorreraFreePassViewModel.ViewType.unknownProductLayout;
        normalViewType = LorreraFreePassViewModel.ViewType.unknownLayout;
        realLoadAd();
    }


    public void destroyAd() {
        // Posted to the main thread so views and the adapter are released there, and errors are
        // only logged. Video adapters are closed and reset before the common onPause and destroy.
        // A second call finds no adapter and only clears views.
        MainThreadHandler.post(() -> {
            try {
                if(mActivity != null)
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

                if (mCurrentAdapter != null) {
                    if(mCurrentAdapter instanceof VideoAdapter){
                        VideoAdapter videoAdapter = (VideoAdapter) mCurrentAdapter;
                        videoAdapter.close();
                        videoAdapter.reset();
                    }

                    mCurrentAdapter.onPause();
                    mCurrentAdapter.destroy();
                    mCurrentAdapter = null;
                }

                removeAllViews();

            } catch (Exception e) {
                LogPrint.d("DestroyAd() Error : " + e.getLocalizedMessage());
            }
        });

    }


    public void setAdListener(iFreePassBannerCallback callback) {
        mIBannerAdCallback = callback;
    }

    @Override
    public int getDescendantFocusability() {
        return super.getDescendantFocusability();
    }

    /**
     * The click time is stored only when a listener is set, and the listener receives the value
     * read back from SpManager. The frame click request does not depend on the listener.
     */
    public void sendClickedCallback() {
        if (mIBannerAdCallback != null) {
            SpManager.setFreePassViewClickedTime(mContext, System.currentTimeMillis());
            mIBannerAdCallback.onAdClicked(SpManager.getFreePassViewClickedTime(mContext));
        }

        if (showedFrameModel != null && frameDataModel != null)
            MWRequestFreepassFrameClick.requestWith(mContext, mScriptNo, showedFrameModel.adFrameCode, frameDataModel.advrtsPrdtCode);
    }

}
