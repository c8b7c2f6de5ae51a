/*
 * Loads one ad from a JSON ad API for the mediation layer. For banner sizes it draws the ad into a
 * RelativeLayout it builds itself; for full-screen, native, reward and splash types it stores the
 * raw JSON as ad data instead. load picks the route from the ad type string: SPLASH_AD uses the
 * splash request, and every other type uses either a direct JSON request or, when useParallel is
 * set, a poll for ad data that is filled in elsewhere. Both JSON routes meet in setJsonData, which
 * checks the response, builds the container and picks a draw method by exid prefix or banner type.
 * Results reach the listener through sendOnLoadAd and sendOnAdFailedToLoad, both posted to the
 * main looper. load must run before isLoaded, because isLoaded reads mBannerType with no null
 * check.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrera.LorreraSDK;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestBuilder;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.R;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestJsonAd;
import com.lorrera.sdk.api.MWRequestSplashAd;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataImageModel;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.AdDataResponseDataModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.SortList;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;
import com.lorrera.sdk.models.splash.MWSplashAdResponse;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdapter extends AdapterObject {

    /**
     * Receives load, failure and click callbacks. A null listener is allowed, and every call site
     * checks for it first.
     */
    private MediationAdListener mediationAdListener;

    private final String mSiteNo;
    private final String mUnitId;
    private final String mExid;

    private RelativeLayout mMainLayout;
    private final Context mContext;
    private RequestManager mRequestManager;

    /**
     * Set to true by load for REWARD_VIDEO, and load never clears it. When true it picks the point
     * layouts, white or transparent placeholders and fitCenter, and hides the info area in the
     * draw methods.
     */
    public boolean isPointBanner;
    private boolean isRewardAd;
    /**
     * Reset to false at the start of each load and set to true inside the runnable posted by
     * sendOnLoadAd. isLoaded for non-full-screen types depends on it together with isRewardAd.
     */
    private boolean isRewardAdLoaded;
    private final String exlItlMemo;

    /**
     * Read by load to choose between waiting for preloaded ad data (checkParallelMixerAD) and
     * issuing its own JSON request.
     */
    public boolean useParallel = false;
    private final String isParallel;
    private boolean isMixerLoaded = false;

    private final LorreraAdCategoryModel mLorreraAdCategoryModel;
    private String mBannerType;
    /**
     * Moves from WAIT to LOADING when the parallel check starts, then to LOADED or FAILED. Outside
     * code can also overwrite it through setMixerState.
     */
    private MixerState mixerState = MixerState.WAIT;
    private String adBname;
    private final List<String> campaignCodes;
    private final List<String> categories;
    private MWRewardBannerModel rewardBannerModel;

    // Parallel 모드에서 mixer 에 대한 데이터를 찾아 오기 위한 재시도 횟수
    private static final int PARALLEL_RETRY_COUNT = 4;
    /**
     * The first check runs immediately, then up to four more follow 300 ms apart, so the calling
     * thread blocks for at most 4 × 300 = 1200 ms before a timeout.
     */
    private static final long PARALLEL_RETRY_DELAY_MS = 300L;

    public JsonAdapter(Context context, String exid, String unitID, String exlItlMemo, String adapterName,
                       LorreraAdCategoryModel mLorreraAdCategoryModel, MMAdData mmAdData, boolean loadInBackground,
                       String siteNo, String isParallel, String adBname,
                       List<String> campaignCodes, List<String> categories) {
        // The ad type string passed to load later decides the layout. mAdType is still fixed to
        // BANNER_320_50 here whatever that string turns out to be.
        super(exid, unitID, adapterName, mmAdData, loadInBackground);
        mUnitId = unitID;
        mContext = context;
        mSiteNo = siteNo;
        this.exlItlMemo = exlItlMemo;
        mAdType = MediationAdSize.BANNER_320_50;
        mExid = exid;
        this.isParallel = isParallel;
        this.adBname = adBname;
        this.campaignCodes = campaignCodes;
        this.categories = categories;
        this.mLorreraAdCategoryModel = mLorreraAdCategoryModel;
    }

    /**
     * 상태별 mediationAdListener 기능 호출 (모든 조건엽 호출 가능)
     */
    private void sendOnLoadAd(){
        // The listener always runs on the main thread. Because isRewardAdLoaded is set inside the
        // runnable, isLoaded can still return false for a short time after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            isRewardAdLoaded = true;
            if (mediationAdListener != null) {
                mediationAdListener.onAdLoaded();
            }
        });
    }

    private void sendOnAdFailedToLoad(String msg){
        // Posted like sendOnLoadAd, so failure callbacks also arrive on the main thread even when
        // raised from a network callback or the polling thread.
        new Handler(Looper.getMainLooper()).post(() ->{
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad(msg);
            }
        });
    }

    @Override
    public void setAdListener(MediationAdListener mediationAdListener) {
        this.mediationAdListener = mediationAdListener;
    }

    public void setRewardBannerModel(MWRewardBannerModel rewardBannerModel) {
        this.rewardBannerModel = rewardBannerModel;
    }

    /**
     * 배너/인터스티셜 타입을 전달 받았음.
     */
    @Override
    public void load(String adType) {
        LogPrint.d("adtype : " + adType);
        // Stored for the whole load. setLayout, the draw methods, isLoaded and isStandardBanner
        // all branch on this exact string.
        mBannerType = adType;
        isRewardAdLoaded = false;

        if(adType.equals("REWARD_VIDEO")){
            isRewardAd = true;
            isPointBanner = true;
        }

        // The image request manager is created once, on the first load, from the application
        // context, and reused by later loads.
        if(mRequestManager == null){
            mRequestManager = ImageModule.with(mContext.getApplicationContext());
        }

        // 스플래시 광고 타입 ( SPLASH_AD )
        if (adType.equals("SPLASH_AD")) {
            // The splash route skips setJsonData and the layout entirely. A successful response is
            // checked by setSplashData and then handed on as splash data.
            MWRequestSplashAd.request(mContext, mExid, mSiteNo, mUnitId, new LorreRaApiResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleSplashResponse((MWSplashAdResponse) response);
                }

                @Override
                public void onFailure(Exception error) {
                    sendOnAdFailedToLoad("NO FILL : " + error.getMessage());
                }

                public void handleSplashResponse(MWSplashAdResponse splashResponse) {
                    LogPrint.d("splash response : " + splashResponse.isSuccess());
                    // Calls this adapter's setSplashData, which sends NO FILL on an empty or
                    // unsuccessful response.
                    setSplashData(splashResponse);
                }
            });
        } else {
            // In parallel mode no request is sent here. checkParallelMixerAD runs on the thread
            // that called load and may sleep it.
            if (useParallel) {
                checkParallelMixerAD();
            } else {
                // The literal string arguments are passed to the request as they are. Its callback
                // either parses the response into setJsonData or reports a plain NO FILL, without
                // the error text.
                MWRequestJsonAd.request(mContext, mExid, mSiteNo, mUnitId, exlItlMemo, "true", "Y", mLorreraAdCategoryModel, "false", adBname, campaignCodes, categories, rewardBannerModel,
                        new LorreRaApiResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                handleJsonResponse((AdDataResponseModel) response);
                            }
                            @Override
                            public void onFailure(Exception error) {
                                LogPrint.d("api error : " + error.getLocalizedMessage());
                                sendOnAdFailedToLoad("NO FILL");
                            }
                            public void handleJsonResponse(AdDataResponseModel responseModel) {
                                LogPrint.d("[DIAG] onSuccess "+getName()+" hash="+System.identityHashCode(this));
                                setJsonData(responseModel);
                            }
                        });
            }
        }
    }

    /**
     * Json 타입 광고를 그리는 부분
     */
    private void drawMobonUI(AdDataModel adDataModel, String logoFullUrl, String logoImgUrlDefault, String impressionUrl) {
        // Used only when the ad has no product code: its image list for the current banner type
        // supplies the candidate images.
        AdDataImageModel mAdImageModel = adDataModel.getAdImageModel();
        String mPCode = adDataModel.getpCode();
        String mProductUrl;
        String mTitle;
        String mPrice;
        String mMainImageUrl;
        String mLogoImageFull;
        ArrayList<String> mMainImageArray;
        // Impression URLs are sent before any view is inflated, so they go out even if drawing
        // fails later in this method.
        sendImpressionWith(adDataModel.getCustom08(), impressionUrl);
        CommonUtils.sendImpressTrackersEvent(mContext, adDataModel);
        // A non-empty product code selects a product card with title, price or CTA text, and logo.
        // Otherwise the ad is drawn from its image list.
        if (!TextUtils.isEmpty(mPCode)) {
            View.inflate(mContext, resolveBannerLayoutId(), mMainLayout);
            ImageView mTImg = mMainLayout.findViewById(R.id.t_img);
            TextView mTitleText = mMainLayout.findViewById(R.id.t_title);
            TextView mPriceText = mMainLayout.findViewById(R.id.t_price);
            ImageView mTLogo = mMainLayout.findViewById(R.id.logo_img);
            mProductUrl = adDataModel.getpUrl();
            mLogoImageFull = adDataModel.getaLogoSub();
            mTitle = adDataModel.getpNm();
            mTitleText.setText(mTitle);
            // Replace code "02" or "2" shows the CTA text styled as a pill in the price slot. Any
            // other code shows the price.
            if (isCtaReplaceCode(adDataModel.getAdvrtsReplcCode())) {
                applyCtaPriceStyle(mPriceText, adDataModel.getCtaText());
            } else {
                mPriceText.setText(adDataModel.getPrice());
            }

            if (mTLogo != null) {
                if (TextUtils.isEmpty(mLogoImageFull)) {
                    mTLogo.setVisibility(View.GONE);
                } else if (mLogoImageFull.startsWith("http")) {
                    mRequestManager.load(mLogoImageFull)
                            .fitCenter()
                            .into(mTLogo);
                } else {
                    mRequestManager.load("https://" + mLogoImageFull)
                            .fitCenter()
                            .into(mTLogo);
                }

            }

            // The banner logo URL is the link target and the default logo URL is the image shown.
            setupMarkImage(mMainLayout.findViewById(R.id.mark_img), logoFullUrl, logoImgUrlDefault);

            //포인트 배너 설정된 경우
            if (isPointBanner) {
                //포인트일 때,
                mRequestManager
                        .load(adDataModel.getpImg())
                        .placeholder(new ColorDrawable(Color.WHITE))
                        .fitCenter().into(mTImg);
                // Point banners show only the image, on a white placeholder, without the title and
                // price area.
                mMainLayout.findViewById(R.id.linearLayoutInfos).setVisibility(View.GONE);
            } else {
                mRequestManager.load(adDataModel.getpImg())
                        .placeholder(new ColorDrawable(Color.TRANSPARENT))
                        .fitCenter()
                        .centerCrop()
                        .into(mTImg);
            }

            // On this path the click opens the product URL and fires trackers only when a listener
            // is set. No custom click URL is sent.
            setProductClickListener(mProductUrl, adDataModel);

        } else {
            if (mAdImageModel != null) {
                mMainImageArray = mAdImageModel.getImageArray(mBannerType);
            } else {
                mMainImageArray = new ArrayList<>();
            }

            // When the image model gives nothing, the single product image is used so the loop
            // always has at least one entry.
            if (mMainImageArray.isEmpty()) {
                mMainImageArray.add(adDataModel.getpImg());
            }
            mProductUrl = adDataModel.getpUrl();
            int imgArrSize = mMainImageArray.size();
            for (int i = 0; i < imgArrSize; i++) {
                mMainImageUrl = mMainImageArray.get(i);
                // The extension is whatever follows the last dot, or the whole string when there
                // is no dot. For example, "x/a.PNG" yields "PNG", which is accepted, while
                // "a.jpg?v=1" yields "jpg?v=1", which is skipped.
                String suffix = mMainImageUrl.substring(mMainImageUrl.lastIndexOf(".") + 1);

                if (!isSupportedImageExt(suffix)) {
                    continue;
                }
                // 마지막 두 장 이전의 이미지는 이미지만 표시
                if (i < imgArrSize - 2) {
                    View.inflate(mContext, R.layout.banner_ad_layout, mMainLayout);
                    ImageView mMainView = mMainLayout.findViewById(R.id.t_img);
                    mRequestManager.load(mMainImageUrl).placeholder(new ColorDrawable(Color.TRANSPARENT)).fitCenter().into(mMainView);
                    // In full-screen mode the image is stretched to fill the view instead of
                    // keeping its aspect ratio.
                    if (LorreraSDK.isFullScreenMode) {
                        mMainView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                } else {
                    View.inflate(mContext, resolveBannerLayoutId(), mMainLayout);
                    ImageView mTImg = mMainLayout.findViewById(R.id.t_img);
                    TextView mTitleText = mMainLayout.findViewById(R.id.t_title);
                    TextView mPriceText = mMainLayout.findViewById(R.id.t_price);

                    // Without a product code, the title comes from aTitle and the price slot from
                    // aDesc3 rather than from product name and price.
                    mTitle = adDataModel.getaTitle();
                    mPrice = adDataModel.getaDesc3();
                    mTitleText.setText(mTitle);
                    if (isCtaReplaceCode(adDataModel.getAdvrtsReplcCode())) {
                        applyCtaPriceStyle(mPriceText, adDataModel.getCtaText());
                    } else {
                        mPriceText.setText(mPrice);
                    }

                    //포인트 배너 설정된 경우
                    if (isPointBanner) {
                        //포인트일 때,
                        mRequestManager
                                .load(mMainImageArray.get(i))
                                .placeholder(new ColorDrawable(Color.WHITE))
                                .fitCenter().into(mTImg);
                        mMainLayout.findViewById(R.id.linearLayoutInfos).setVisibility(View.GONE);
                    } else {
                        mRequestManager.load(mMainImageArray.get(i))
                                .placeholder(new ColorDrawable(Color.WHITE))
                                .fitCenter()
                                .centerCrop()
                                .into(mTImg);
                    }
                }
                break;
            }
            // The mark image and the click listener are set once, after the loop, whichever layout
            // was inflated.
            setupMarkImage(mMainLayout.findViewById(R.id.mark_img), logoFullUrl, logoImgUrlDefault);
            setProductClickListener(mProductUrl, adDataModel);
        }
    }

    private void drawLorreRaUI(AdDataModel adDataModel, String logoFullUrl, String logoImgUrlDefault, String impressionUrl) {
        LogPrint.d("drawLorreRaUI");
        // The image list is resolved here as in drawMobonUI, falling back to the single product
        // image when the list is empty.
        AdDataImageModel mAdImageModel = adDataModel.getAdImageModel();
        ArrayList<String> mMainImageArray;
        String mProductUrl = adDataModel.getpUrl();
        if (mAdImageModel != null) {
            mMainImageArray = mAdImageModel.getImageArray(mBannerType);
        } else {
            mMainImageArray = new ArrayList<>();
        }
        if (mMainImageArray.isEmpty()) {
            mMainImageArray.add(adDataModel.getpImg());
        }

        int imgArrSize = mMainImageArray.size();
        // Empty URLs are skipped. Unlike drawMobonUI, the image-only branch does not break, so
        // every image before the last two is inflated. For example, with 4 images, indexes 0 and 1
        // become image-only views, index 2 gets the text layout and ends the loop, and index 3 is
        // never used.
        for (int i = 0; i < imgArrSize; i++) {
            String url = mMainImageArray.get(i);
            if (url.isEmpty()) {
                continue;
            }
            // 마지막 두 장 이전의 이미지는 이미지만 표시
            if (i < imgArrSize - 2) {
                View.inflate(mContext, R.layout.banner_ad_layout, mMainLayout);
                ImageView mMainView = mMainLayout.findViewById(R.id.t_img);
                mRequestManager.load(url)
                        .placeholder(new ColorDrawable(Color.TRANSPARENT)).fitCenter().into(mMainView);
                if (LorreraSDK.isFullScreenMode) {
                    mMainView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } else {
                String mTitle;
                String mSubText;
                // The 300x250 layout takes aTitle and aDesc3 and falls back to product name and
                // price when they are empty. Both getters must return non-null strings, because
                // isEmpty is called on them directly.
                if (TextUtils.equals(mBannerType, "BANNER_300x250")) {
                    int layout;
                    layout = isPointBanner ? R.layout.banner_300_250_point_layout : R.layout.banner_sr_300_250_layout;
                    View.inflate(mContext, layout, mMainLayout);
                    try {
                        // Any exception from hiding the logo, such as a layout without logo_img,
                        // is swallowed, and drawing continues.
                        mMainLayout.findViewById(R.id.logo_img).setVisibility(View.GONE);
                    }catch (Exception e){

                    }
                    mTitle = adDataModel.getaTitle();
                    mSubText = adDataModel.getaDesc3();
                    if (mTitle.isEmpty()) {
                        mTitle = adDataModel.getpNm();
                    }

                    if (mSubText.isEmpty()) {
                        mSubText = adDataModel.getPrice();
                    }
                } else {
                    View.inflate(mContext, R.layout.banner_50_theme1_layout, mMainLayout);
                    // In the 50-high theme, an ad without a product code uses desc and falls back
                    // to aDesc3. An ad with a product code shows its price.
                    if(TextUtils.isEmpty(adDataModel.getpCode())) {
                        mTitle = adDataModel.getpNm();
                        mSubText = adDataModel.getDesc();
                        if(TextUtils.isEmpty(mSubText)){
                            mSubText = adDataModel.getaDesc3();
                        }
                    } else {
                        mTitle = adDataModel.getpNm();
                        mSubText = adDataModel.getPrice();
                    }
                }

                ImageView mTImg = mMainLayout.findViewById(R.id.t_img);
                TextView mTitleText = mMainLayout.findViewById(R.id.t_title);
                TextView mPriceText = mMainLayout.findViewById(R.id.t_price);
                mTitleText.setText(mTitle);
                mPriceText.setText(mSubText);
                if (isPointBanner) {

                    mRequestManager.load(mMainImageArray.get(i)).
                            placeholder(new ColorDrawable(Color.TRANSPARENT)).fitCenter().into(mTImg);
                            // The info area of a point banner is hidden only for ads without a
                            // product code, so product ads keep their title and price.
                            if (adDataModel.getpCode().isEmpty())
                                mMainLayout.findViewById(R.id.linearLayoutInfos).setVisibility(View.GONE);
                } else {
                    mRequestManager.load(mMainImageArray.get(i))
                            .placeholder(new ColorDrawable(Color.TRANSPARENT))
                            .fitCenter().centerCrop().into(mTImg);
                }
                break;
            }
        }

        // Unlike setProductClickListener, this handler always sends the custom click URL and click
        // trackers, and only the listener call is skipped when it is null.
        mMainLayout.setOnClickListener(view -> {
            LogPrint.d("drawLorreRaUI click");
            Utils.openBrowser(mContext, mProductUrl, false);
            if (mediationAdListener != null) {
                mediationAdListener.onAdClicked();

            }
            sendCustomClickEvent(adDataModel.getCustom09());
            CommonUtils.sendClickTrackersEvent(mContext, adDataModel);
        });

        setupMarkImage(mMainLayout.findViewById(R.id.mark_img), logoFullUrl, logoImgUrlDefault);
        // Impressions are sent after the views and click handler are set up, which is the reverse
        // of the order in drawMobonUI.
        sendImpressionWith(adDataModel.getCustom08(), impressionUrl);
        CommonUtils.sendImpressTrackersEvent(mContext, adDataModel);
    }

    /**
     * Draws a single product card from product image, name and price. The mark image is always
     * hidden, and no logo is loaded.
     */
    private void drawCoupangUI(AdDataModel adDataModel, String mImpUrl) {
        View.inflate(mContext, resolveBannerLayoutId(), mMainLayout);
        ImageView mTImg = mMainLayout.findViewById(R.id.t_img);
        TextView mTitleText = mMainLayout.findViewById(R.id.t_title);
        TextView mPriceText = mMainLayout.findViewById(R.id.t_price);
        ImageView mTLogo = mMainLayout.findViewById(R.id.mark_img);
        String mProductUrl = adDataModel.getpUrl();
        mTLogo.setVisibility(View.GONE);

        String nPrice = adDataModel.getPrice();
        String nTitle = adDataModel.getpNm();
        mTitleText.setText(nTitle);
        mPriceText.setText(nPrice);
        //포인트 배너 설정된 경우
        if (isPointBanner) {
            //포인트일 때,
            mRequestManager
                    .load(adDataModel.getpImg())
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .fitCenter().into(mTImg);

        } else {
            mRequestManager.load(adDataModel.getpImg())
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .fitCenter()
                    .centerCrop()
                    .into(mTImg);
        }

        setProductClickListener(mProductUrl, adDataModel);
        sendImpressionWith(adDataModel.getCustom08(), mImpUrl);
        CommonUtils.sendImpressTrackersEvent(mContext, adDataModel);
    }

    /**
     * Returns true after inflating and wiring the 320x100 view. The caller turns false into NO
     * FILL.
     */
    private boolean drawUIForHeight100(AdDataModel adDataModel, String logoFullUrl, String logoImgUrlDefault, String mImpUrl) {
        AdDataImageModel mAdImageModel = adDataModel.getAdImageModel();
        ImageView mTImg;
        String mProductUrl = adDataModel.getpUrl();
        // Returns false only when the ad has no image model or its 320x100 image URL is empty,
        // which lets the caller report NO FILL instead of an empty view.
        if (mAdImageModel == null) {
            return false;
        }
        // Decides between an image-only banner and the banner_100_layout with text and logo.
        boolean isImgOnly = mAdImageModel.isUseOnlyImage(mBannerType);

        // Both the null model and this empty URL return before anything is inflated, so no partial
        // view is left behind in the failure case.
        String mMainImageOne = mAdImageModel.getImageUrlFor320x100();

        if (mMainImageOne.isEmpty()) {
            return false;
        }
        //이미지만
        if (isImgOnly) {
            View.inflate(mContext, R.layout.banner_ad_layout, mMainLayout);
            mTImg = mMainLayout.findViewById(R.id.t_img);

            mRequestManager.load(mMainImageOne)
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .centerCrop()
                    .into(mTImg);
            // As in the other image-only branches, full-screen mode overrides centerCrop with
            // FIT_XY.
            if (LorreraSDK.isFullScreenMode) {
                mTImg.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            View.inflate(mContext, R.layout.banner_100_layout, mMainLayout);
            mTImg = mMainLayout.findViewById(R.id.t_img);
            TextView mTitleText = mMainLayout.findViewById(R.id.t_title);
            TextView mPriceText = mMainLayout.findViewById(R.id.t_price);
            ImageView mTLogo = mMainLayout.findViewById(R.id.logo_img);

            //배너 텍스트 세팅..
            String nTitle = adDataModel.getaDesc3();
            String mImageUrlLogo = adDataModel.getaLogoDefault();
            String mImageUrlSubLogo = adDataModel.getaLogoSub();

            // The text line prefers aDesc3 and falls back to the product name when aDesc3 is
            // empty.
            if (nTitle.isEmpty()) {
                nTitle = adDataModel.getpNm();
            }

            mTitleText.setText(nTitle);
            mPriceText.setText(adDataModel.getPrice());

            mRequestManager.load(mMainImageOne)
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .centerCrop()
                    .into(mTImg);
            //로고 세팅
            if (!mImageUrlLogo.isEmpty()) {
                mRequestManager.load(mImageUrlLogo)
                        .placeholder(new ColorDrawable(Color.TRANSPARENT)).fitCenter().into(mTLogo);
            } else {
                if (!mImageUrlSubLogo.isEmpty()) {
                    mRequestManager.load(mImageUrlSubLogo)
                            .placeholder(new ColorDrawable(Color.TRANSPARENT)).fitCenter().into(mTLogo);
                }
            }
        }
        setupMarkImage(mMainLayout.findViewById(R.id.mark_img), logoFullUrl, logoImgUrlDefault);

        // Same click behaviour as drawLorreRaUI: the browser always opens, and the custom click
        // and trackers are sent even without a listener.
        mMainLayout.setOnClickListener(view -> {
            Utils.openBrowser(mContext, mProductUrl, false);
            if (mediationAdListener != null) {
                mediationAdListener.onAdClicked();
            }
            sendCustomClickEvent(adDataModel.getCustom09());
            CommonUtils.sendClickTrackersEvent(mContext, adDataModel);
        });
        sendImpressionWith(adDataModel.getCustom08(), mImpUrl);
        CommonUtils.sendImpressTrackersEvent(mContext, adDataModel);
        return true;
    }

    /**
     * At most one impression URL is requested. A non-empty custom08 wins over impUrl. For example,
     * custom08 "" with impUrl "u" requests "u", and both empty or null requests nothing.
     */
    private void sendImpressionWith(String custom08, String impUrl){
        String url = "";
        if(custom08 != null && !custom08.isEmpty()){
            url = custom08;
        }else if(impUrl != null && !impUrl.isEmpty()){
            url = impUrl;
        }

        if(!url.isEmpty()){
            LogPrint.d("sendImpressionWith - JsonAdapter : " + url);
            MWRequestCustomURL.requestWith(mContext, url, "Custom Impression");
        }
    }

    /**
     * Null or empty URLs are ignored, so ads without custom09 send no extra click request.
     */
    private void sendCustomClickEvent(String customClickUrl){
        if(customClickUrl != null && !customClickUrl.isEmpty()){
            MWRequestCustomURL.requestWith(mContext, customClickUrl, "Custom Click");
        }
    }

    /**
     * 응답 데이터를 배너 타입에 따라 화면에 그리거나 광고 데이터로 전달합니다.
     * @param responseModel - 광고 응답 데이터
     */
    private void setJsonData(AdDataResponseModel responseModel){
        LogPrint.d("setJsonData...");

        // The guard below covers a null response, an unsuccessful response and missing data. Each
        // case reports NO FILL before any layout is built.
        AdDataResponseDataModel mDataModel = responseModel == null ? null : responseModel.getData();

        /**
         * 데이터가 없는 경우
         */
        if (responseModel == null || !responseModel.isSuccess() || mDataModel == null) {
            sendOnAdFailedToLoad("NO FILL");
            return;
        }

        // A fresh container replaces mMainLayout on every successful response, even if the later
        // first-ad check fails.
        setLayout(mBannerType);

        String logoImgUrlFull = mDataModel.getLogoUrl();            //배너 로고
        String logoImgUrlDefault = mDataModel.getLogoDefault();   //기본 로고
        AdDataModel adDataModel = mDataModel.getFirstAd();
        String impUrl = mDataModel.getImpUrl();

        // An empty ad list reports NO FILL after the container has already been created.
        if (adDataModel == null) {
            sendOnAdFailedToLoad("NO FILL");
            return;
        }

        LogPrint.d("mBannerType : " + mBannerType);
        /**
         * 배너 타입
         */
        if (isStandardBanner()) {
            // Banners with video or custom10 content are rejected before drawing, because the
            // banner layouts only show images and text.
            if(hasUnsupportedVideo(adDataModel)){
                sendOnAdFailedToLoad("Unsupported video format for this ad type");
                return;
            }

            // Drawing and the load callback run on the main thread. sendOnLoadAd posts again, so
            // onAdLoaded follows the draw. The exid prefix picks the renderer: COUPANG, MOBON, or
            // the default for everything else.
            MainThreadHandler.post(() -> {
                if (mExid.startsWith("COUPANG")) {
                    drawCoupangUI(adDataModel, impUrl);
                } else if (mExid.startsWith("MOBON")) {
                    drawMobonUI(adDataModel, logoImgUrlFull, logoImgUrlDefault, impUrl);
                } else {
                    drawLorreRaUI(adDataModel, logoImgUrlFull, logoImgUrlDefault, impUrl);
                }
                sendOnLoadAd();
            });
        /**
         * 배너 사이즈 높이 100사이즈
         */
        } else if(mBannerType.equals("BANNER_320x100")){
            if(hasUnsupportedVideo(adDataModel)){
                sendOnAdFailedToLoad("Unsupported video format for this ad type");
                return;
            }
            // The 320x100 draw can still fail on missing images, so success or NO FILL is decided
            // only after drawing.
            MainThreadHandler.post(() -> {
                boolean isDraw = drawUIForHeight100(adDataModel, logoImgUrlFull, logoImgUrlDefault, impUrl);
                if (isDraw) {
                    sendOnLoadAd();
                } else {
                    sendOnAdFailedToLoad("NO FILL");
                }
            });
        } else{
            /**
             * 전면 | 포인트 등 배너 타입은 비디오 및 다른 타입 디자인을 사용할 수 없음... 때문에 광고 데이터 항목 체크.
             */
            if (mBannerType.equals("TRANSITION") || mBannerType.equals("ENDING")) {
                if (hasUnsupportedVideo(adDataModel)) {
                    sendOnAdFailedToLoad("Unsupported video format for this ad type");
                    return;
                }
            } else if (containsNoAd(adDataModel.getVideoAd()) || containsNoAd(adDataModel.getCustom10())) {
                sendOnAdFailedToLoad("NO FILL");
                return;
            }

            // Stores the whole response JSON as ad data and reports success. isLoaded for the
            // full-screen types depends on this stored JSON.
            deliverJsonAdData(responseModel);
        }
    }

    /**
     * 스플래시 형태로 광고 노출 필요시 사용
     *
     * @param responseModel  - AD 데이터
     */
    private void setSplashData(MWSplashAdResponse responseModel) {
        // Each part of the chain is null-checked in order, and an empty advert list also counts as
        // NO FILL.
        if (responseModel == null || !responseModel.isSuccess() || responseModel.getData() == null
                || responseModel.getData().getAdvertInfo() == null || responseModel.getData().getAdvertInfo().isEmpty()) {
            sendOnAdFailedToLoad("NO FILL");
            return;
        }

        deliverSplashAdData(responseModel);
    }

    private void checkParallelMixerAD() {
        // mixer 데이터가 준비될 때까지 일정 간격으로 재확인
        LogPrint.d("checkParallelMixerAD?");

        try {
            // LOADING is set before the first check so that outside code reading getMixerState can
            // see the poll in progress.
            mixerState = MixerState.LOADING;

            // Ad data is expected to be set on this adapter by other code. Data that is already
            // present is handled without any sleep.
            if (getAdData() != null) {
                handleMixerAdData();
                return;
            }

            for (int i = 0; i < PARALLEL_RETRY_COUNT; i++) {
                // Sleeps the thread that called load. An interrupt is caught below and reported as
                // a failure with its message.
                Thread.sleep(PARALLEL_RETRY_DELAY_MS);
                LogPrint.d("Parallel 데이터 확인 : mExid : " + mExid);
                if (getAdData() != null) {
                    handleMixerAdData();
                    return;
                }
            }

            // Reached only after every retry found no data. It reports a distinct timeout message.
            mixerState = MixerState.FAILED;
            sendOnAdFailedToLoad("NO FILL : Mixer Timeout");

        } catch (Exception ex) {
            // Any failure, including JSON parsing errors from handleMixerAdData, ends in FAILED
            // with the exception's message in the NO FILL text.
            mixerState = MixerState.FAILED;
            sendOnAdFailedToLoad("NO FILL : " + ex.getLocalizedMessage());
        }
    }

    private void handleMixerAdData() throws JSONException {
        // isMixerLoaded and LOADED are set before parsing. If parsing throws, the caller's catch
        // changes the state to FAILED while isMixerLoaded stays true.
        if(!getAdData().checkNoAD()) {
            isMixerLoaded = true;
            mixerState = MixerState.LOADED;
            // The preloaded JSON is wrapped into the same response model as a direct request, so
            // it goes through the same checks and drawing in setJsonData.
            setJsonData(new AdDataResponseModel(new JSONObject(getAdData().jsonData)));
        } else {
            sendOnAdFailedToLoad("NO FILL");
            mixerState = MixerState.FAILED;
        }
    }

    @Override
    public void destroy()
    {
        super.destroy();
        try
        {
            // The container is cleared and released only when it has children. An empty container
            // stays referenced.
            if(mMainLayout != null && mMainLayout.getChildCount() > 0)
            {
                mMainLayout.removeAllViews();
                mMainLayout     = null;
            }
        }
        catch(Exception ignore)
        {
            LogPrint.d("[JSONAdapter] " + ignore.getLocalizedMessage());
        }
    }

    @Override
    public Object getAdView() {
        // Null before the first successful setJsonData, or after destroy has cleared a populated
        // container.
        return mMainLayout;
    }

    /** mixer 데이터 로드 여부 */
    public boolean isMixerLoaded() {
        return isMixerLoaded;
    }
    /** mixer 상태 */
    public MixerState getMixerState() {
        return mixerState;
    }

    @Override
    public boolean isLoaded() {
        //기본 타입과 리워드 타입
        if(mBannerType.equals("NATIVE_AD") ||
                mBannerType.equals("INTERSTITIAL") ||
                mBannerType.equals("ENDING") ||
                mBannerType.equals("TRANSITION")){

            // Full-screen and native types count as loaded once stored ad data with non-empty JSON
            // exists. This does not depend on the listener callback.
            return getAdData() != null && !TextUtils.isEmpty(getAdData().jsonData);
        }else{
            //리워드 타입의 경우 리워드 타입 로드가 된 경우에만 true 구현
            return isRewardAdLoaded && isRewardAd;
        }
    }

    /**
     * Lets outside code set the state directly, for example to reset it. Nothing here checks the
     * order of the transition.
     */
    public void setMixerState(MixerState mixerState) {
        this.mixerState = mixerState;
    }

    /**
     * Sizes come from dimension resources. 300x250 always uses its fixed size, while 320x100 and
     * every other type fill the parent in full-screen mode, or use the 100- or 50-high banner size
     * otherwise.
     */
    private void setLayout(String bannerType) {
        // 레이아웃 설정..
        mMainLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params;
        // 배너
        if (TextUtils.equals(bannerType, "BANNER_300x250")) {
            int width = (int) mContext.getResources().getDimension(R.dimen.rect_banner_width_300);
            int height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_250);
            params = new RelativeLayout.LayoutParams(width, height);
        } else if (TextUtils.equals(bannerType, "BANNER_320x100")) {
            if (LorreraSDK.isFullScreenMode) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                int width = (int) mContext.getResources().getDimension(R.dimen.rect_banner_width);
                int height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_100);
                params = new RelativeLayout.LayoutParams(width, height);
            }
        } else {
            if (LorreraSDK.isFullScreenMode) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                int width = (int) mContext.getResources().getDimension(R.dimen.rect_banner_width);
                int height = (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_50);
                params = new RelativeLayout.LayoutParams(width, height);
            }
        }
        mMainLayout.setLayoutParams(params);
        mMainLayout.setGravity(Gravity.CENTER);
    }

    /** Mixer 상태 */
    public enum MixerState {
        /**
         * Initial value. Only checkParallelMixerAD, handleMixerAdData and setMixerState change it.
         */
        WAIT,
        LOADING,
        LOADED,
        FAILED
    }

    private boolean isStandardBanner() {
        // Any type not in this list, such as BANNER_300x250 or an unknown string, is drawn as a
        // standard banner by exid prefix.
        return !mBannerType.equals("NATIVE_AD")
                && !mBannerType.equals("INTERSTITIAL")
                && !mBannerType.equals("TRANSITION")
                && !mBannerType.equals("ENDING")
                && !mBannerType.equals("SPLASH_AD")
                && !mBannerType.equals("ENDING_BANNER")
                && !mBannerType.equals("BANNER_320x100")
                && !mBannerType.equals("REWARD_VIDEO");
    }

    // 비디오/특수 오브젝트가 포함된 광고인지 확인
    private boolean hasUnsupportedVideo(AdDataModel model) {
        // Both getters must return non-null strings. Any non-empty video or custom10 value counts
        // as unsupported.
        return !model.getVideoAd().isEmpty() || !model.getCustom10().isEmpty();
    }

    // 값에 "noad" 가 포함되어 있으면 광고 없음
    private boolean containsNoAd(String value) {
        // The match is a case-sensitive substring check, so "xnoadx" matches and "NOAD" does not.
        // A null value is not accepted.
        return value.contains("noad");
    }

    // responseModel의 JSON을 MMAdData로 변환
    private void deliverJsonAdData(AdDataResponseModel responseModel) {
        // The stored data has no sort type and carries the exid, so the full JSON string can later
        // be read back with its source.
        MMAdData mmAdData = new MMAdData();
        mmAdData.type = SortList.Type.NONE;
        mmAdData.jsonData = responseModel.getJsonString();
        mmAdData.exid = mExid;
        setAdData(mmAdData);
        sendOnLoadAd();
    }

    // 스플래시 데이터를 전달하고 로드 완료를 알림
    private void deliverSplashAdData(MWSplashAdResponse responseModel) {
        MMAdData mmAdSplashData = new MMAdData();
        mmAdSplashData.type = SortList.Type.NONE;
        mmAdSplashData.jsonData = responseModel.getJsonData();
        mmAdSplashData.exid = mExid;
        // Passes the response's data object on before notifying, so success is reported only after
        // the splash data has been stored.
        setSplashData(responseModel.getData());
        sendOnLoadAd();
    }

    private int resolveBannerLayoutId() {
        // 300x250 picks the point or regular rectangle layout. Every other type, 320x100 included,
        // uses the 50-high theme layout.
        if (TextUtils.equals(mBannerType, "BANNER_300x250")) {
            return isPointBanner ? R.layout.banner_300_250_point_layout : R.layout.banner_sr_300_250_layout;
        }
        return R.layout.banner_50_theme1_layout;
    }

    private boolean isSupportedImageExt(String ext) {
        // The check ignores case and accepts only jpg, png and gif, so "JPG" passes while "jpeg"
        // and "webp" are skipped.
        return ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("gif");
    }

    private boolean isCtaReplaceCode(String code) {
        // Both the zero-padded and plain forms of code 2 count. TextUtils.equals also makes a null
        // code simply return false.
        return TextUtils.equals(code, "02") || TextUtils.equals(code, "2");
    }

    // CTA 치환 코드(02)건은 가격 자리에 CTA 텍스트를 pill 형태로 표시
    private void applyCtaPriceStyle(TextView priceText, String ctaText) {
        // The price view's size, padding, text colour and background are replaced to draw it as a
        // pill. Its layout params must be non-null.
        ViewGroup.LayoutParams layoutParams = priceText.getLayoutParams();
        layoutParams.width   = Utils.convertDpToPx(mContext, Utils.convertDpToPx(mContext, 26));
        layoutParams.height  = Utils.convertDpToPx(mContext, 3);
        priceText.setLayoutParams(layoutParams);

        priceText.setGravity(Gravity.CENTER);
        priceText.setTextColor(Color.WHITE);
        priceText.setText(ctaText);
        priceText.setPadding(Utils.convertDpToPx(mContext, 10), 0,
                Utils.convertDpToPx(mContext, 10), 0);
        priceText.setTextSize(Utils.convertDpToPx(mContext, 4));
        priceText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_banner_text));
    }

    // 마크 이미지 클릭 시 브라우저로 이동, 링크나 이미지가 없으면 숨김
    private void setupMarkImage(ImageView markImageView, String linkUrl, String markImageUrl) {
        // A layout without a mark view is skipped. An empty link or image URL hides the view, so
        // no click target stays without a destination.
        if (markImageView == null) return;
        if (TextUtils.isEmpty(linkUrl) || markImageUrl == null || markImageUrl.isEmpty()) {
            markImageView.setVisibility(View.GONE);
            return;
        }
        // The previous bitmap and background are cleared before the new image loads, so content
        // from an earlier ad does not show through the transparent placeholder.
        markImageView.setImageBitmap(null);
        markImageView.setBackground(null);
        mRequestManager.load(markImageUrl)
                .placeholder(new ColorDrawable(Color.TRANSPARENT))
                .fitCenter()
                .into(markImageView);
        markImageView.setOnClickListener(v ->
                Utils.openBrowser(mContext, linkUrl, false));
    }

    // 광고 자체를 클릭할 수 있게 하고, 클릭 추적은 리스너가 있을 때만
    private void setProductClickListener(String productUrl, AdDataModel adDataModel) {
        // Replaces any earlier click listener on the container. The browser always opens, while
        // onAdClicked and the click trackers fire only when a listener is set.
        mMainLayout.setOnClickListener(view -> {
            Utils.openBrowser(mContext, productUrl, false);
            if (mediationAdListener != null) {
                mediationAdListener.onAdClicked();
                CommonUtils.sendClickTrackersEvent(mContext, adDataModel);
            }
        });
    }
}
