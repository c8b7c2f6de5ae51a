/*
 * Hosts one native ad slot: loadAd asks the sort-list API for this unit, handleSortListResponse
 * reads the answer and hands it to a MediationManager, and NativeMediationCallback renders the
 * winning adapter's data or reports failure to the iBannerCallback. A load token, an isLoading
 * flag and a 15-second timeout on the main thread keep each request cycle apart. When a response
 * arrives late or the view is destroyed, that cycle is left without effect. The setters must run
 * before loadAd, because the response handler copies categories, campaign codes, user key, media
 * ID and service ID when it builds the mediation and reward models.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.AdfitAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.manager.nativeadview.NativeAdView;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.manager.nativeadview.NativeAdViewItemModel;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.custom.rewarded.AffordanceViewManager;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two native views can exist: nativeAdView always, and networkAdnativeAdView only with the
 * two-model constructor, where updateUIWith picks between them by exid.
 */
public class LorreraNativeAdView extends RelativeLayout implements MWCommonRequestInterface {

    public static final int UNUSED_LAYOUT_RES = -1;
    /**
     * 15_000 ms, so a cycle still open after 15 seconds is reported as a "timeout" failure.
     */
    private static final long LOAD_TIMEOUT_MS = 15_000L;

    private final Context mContext;
    private final NativeAdView nativeAdView;
    private NativeAdView networkAdnativeAdView;
    /**
     * Item given to MediationManager and used for the reward container; with the first constructor
     * it is also the item behind nativeAdView.
     */
    private final NativeAdViewItem nativeAdViewItem;
    private iBannerCallback mIBannerAdCallback = null;

    /**
     * Per-cycle guards, reset in resetState; success and failure are tracked separately, so one
     * cycle can report both once each.
     */
    private boolean sendSuccessCallback;
    private boolean sendFailCallback;

    // 광고 로딩 상태. 요청마다 토큰을 증가시켜 이전 요청의 응답이 현재 상태를 바꾸지 못하게 하고,
    // 일정 시간 안에 끝나지 않으면 타임아웃으로 실패를 통지한다.
    private int mLoadToken = 0;
    /**
     * True from loadAd until finishLoading runs through success, failure, timeout or destroy;
     * while true, further loadAd calls return at once.
     */
    private boolean isLoading = false;
    private final Runnable loadTimeout = () -> {
        notifyLoadFailed("timeout");
        finishLoading();
    };

    /**
     * Kept from the sort-list response so that later DSP and pass-back impressions carry the same
     * session.
     */
    private String mSessionId;           // response sessionId
    /**
     * Product code from the response; "14" together with a rewardBanner object turns on the reward
     * banner.
     */
    private String advrtsPrdtCode;

    private String mBannerUnitID;
    /**
     * Landing URL of the first ad; set by updateUIWith and read on every ad click.
     */
    private String pUrl;
    private String logoUrl;

    private LorreraAdCategoryModel lorreraAdCategoryModel;
    private List<String> categories;
    private List<String> campaignCodes;

    private AdDataModel adDataModel;
    private MediationManager mediationManager;

    private String userKey = "";

    private String mediaId = "";
    private String serviceId = "";

    /**
     * Non-null only for reward banners; enables the click-time record and clearing of the rewarded
     * state in performAdClicked.
     */
    private MWRewardBannerModel rewardBannerModel;

    /**
     * Single-layout form: one item drives both rendering and mediation, and networkAdnativeAdView
     * stays null, so every ad renders into nativeAdView.
     */
    public LorreraNativeAdView(Context context, String unitId, FrameLayout containerView, int viewLayoutResID, int mediaViewContainerID,
                               int adImageViewID, int adLogoImageViewID, int titleViewID, int descriptionViewID, int gotoSiteButtonID,
                               int infoLogoContainerID, int infoLogoImageViewID) {
        super(context);
        this.mContext = context;

        setUnitId(unitId);

        this.nativeAdViewItem = new NativeAdViewItem(mContext, containerView, viewLayoutResID,
                mediaViewContainerID, adImageViewID, adLogoImageViewID, titleViewID, descriptionViewID, gotoSiteButtonID,
                infoLogoContainerID, infoLogoImageViewID);

        this.nativeAdView = new NativeAdView(mContext, this.nativeAdViewItem);

        // Clicks on the CTA or the whole view go through performAdClicked, and info-logo clicks go
        // through onInfoLogoClicked.
        wireAdViewListeners(this.nativeAdView);

        // SDK 초기화
        LorreraSDK.initSDK(mContext);
    }

    /**
     * The LorreRa item stays local to its view, while nativeAdViewItem keeps the network item,
     * which mediation and reward handling use. Both items share containerView.
     */
    public LorreraNativeAdView(Context context, String unitId, FrameLayout containerView, NativeAdViewItemModel lorreraNativeAdViewItemModel,
                               NativeAdViewItemModel networkNativeAdViewItemModel) {
        super(context);
        this.mContext = context;

        setUnitId(unitId);

        //lorrera
        NativeAdViewItem lorreraNativeAdViewItem = new NativeAdViewItem(mContext, containerView,
                lorreraNativeAdViewItemModel.getViewLayoutID(),
                lorreraNativeAdViewItemModel.getMediaViewContainerID(),
                lorreraNativeAdViewItemModel.getAdImageViewID(),
                lorreraNativeAdViewItemModel.getAdLogoImageViewID(),
                lorreraNativeAdViewItemModel.getTitleViewID(),
                lorreraNativeAdViewItemModel.getDescriptionViewID(),
                lorreraNativeAdViewItemModel.getGotoSiteButtonID(),
                lorreraNativeAdViewItemModel.getInfoLogoImageViewContainerID(),
                lorreraNativeAdViewItemModel.getInfoLogoImageViewID());

        this.nativeAdView = new NativeAdView(mContext, lorreraNativeAdViewItem);

        wireAdViewListeners(this.nativeAdView);

        //network
        this.nativeAdViewItem = new NativeAdViewItem(mContext, containerView,
                networkNativeAdViewItemModel.getViewLayoutID(),
                networkNativeAdViewItemModel.getMediaViewContainerID(),
                networkNativeAdViewItemModel.getAdImageViewID(),
                networkNativeAdViewItemModel.getAdLogoImageViewID(),
                networkNativeAdViewItemModel.getTitleViewID(),
                networkNativeAdViewItemModel.getDescriptionViewID(),
                networkNativeAdViewItemModel.getGotoSiteButtonID(),
                networkNativeAdViewItemModel.getInfoLogoImageViewContainerID(),
                networkNativeAdViewItemModel.getInfoLogoImageViewID());

        // Rendering target for ads whose exid lacks the LorreRa prefixes.
        this.networkAdnativeAdView = new NativeAdView(mContext, this.nativeAdViewItem);

        wireAdViewListeners(this.networkAdnativeAdView);

        // SDK 초기화
        LorreraSDK.initSDK(mContext);
    }

    public LorreraNativeAdView setUnitId(String unitId) {
        this.mBannerUnitID = unitId;
        return this;
    }

    public LorreraNativeAdView setAdListener(iBannerCallback callback) {
        this.mIBannerAdCallback = callback;
        return this;
    }

    public LorreraNativeAdView setLorreraAdCategoryModel(LorreraAdCategoryModel lorreraAdCategoryModel) {
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        return this;
    }

    public LorreraNativeAdView setCategory(List<String> categories) {
        this.categories = categories;
        return this;
    }

    public LorreraNativeAdView setCampaignCodes(List<String> campaignCodes) {
        this.campaignCodes = campaignCodes;
        return this;
    }

    public LorreraNativeAdView setUserKey(String userKey) {
        this.userKey = userKey;
        return this;
    }

    public LorreraNativeAdView setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public LorreraNativeAdView setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    /**
     * Applied to whichever views exist, so it can be called with either constructor.
     */
    public LorreraNativeAdView useImageViewScaleType(boolean value) {
        if (nativeAdView != null) {
            nativeAdView.useScaleType(value);
        }

        if (networkAdnativeAdView != null) {
            networkAdnativeAdView.useScaleType(value);
        }
        return this;
    }

    private void wireAdViewListeners(NativeAdView adView) {
        adView.setCtaButtonOnClickListener(v -> performAdClicked());
        adView.setOnClickListener(v -> performAdClicked());
        adView.setInfoLogoViewOnClickListener(v -> onInfoLogoClicked());
    }

    /**
     * Opens logoUrl only when it is non-empty, but still sends the click trackers for the current
     * ad.
     */
    private void onInfoLogoClicked() {
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Utils.openBrowser(mContext, logoUrl, false);
        }
        if (adDataModel != null) {
            CommonUtils.sendClickTrackersEvent(mContext, adDataModel);
        }
    }

    /**
     * pUrl comes from optString, so a missing "pUrl" gives "" and skips both the browser and
     * onAdClicked, while the click trackers and reward handling still run.
     */
    public void performAdClicked() {
        // pUrl 이 있는 경우 랜딩 페이지로 이동시킨다.
        if (pUrl != null && !pUrl.isEmpty()) {
            Utils.openBrowser(mContext, pUrl, false);

            if (mIBannerAdCallback != null) {
                LogPrint.d("onAdClicked");
                mIBannerAdCallback.onAdClicked();
            }
        }

        if (adDataModel != null) {
            CommonUtils.sendClickTrackersEvent(mContext, adDataModel);
        }

        // The timestamp is stored under the unit ID as key, so each unit keeps only its latest
        // reward-banner click.
        if (rewardBannerModel != null) {
            // Clear the rewarded state of the container.
            AffordanceViewManager.getInstance().setRewarded(nativeAdViewItem.mContainerView, false);

            // Record the click time for this unit.
            SpManager.setLong(mContext, mBannerUnitID, System.currentTimeMillis());
        }
    }

    /**
     * Order matters: the token is taken and the timeout armed before any early return, so even the
     * offline path ends through notifyLoadFailed, which clears isLoading and the timeout.
     */
    public void loadAd() {
        if (isLoading) {
            // 로딩 중인 요청이 있으면 중복 요청은 무시한다.
            return;
        }
        isLoading = true;

        // Each call gets a new token; for example, the first load holds 1, and a destroy then
        // raises mLoadToken to 2, so a later response for 1 is dropped.
        final int token = ++mLoadToken;
        MainThreadHandler.postDelayed(loadTimeout, LOAD_TIMEOUT_MS);

        // 새 요청 전에 이전 mediation 어댑터를 해제한다.
        releaseMediation();

        // Clears the previous product code, session, reward model and callback guards, so a new
        // cycle can report again.
        resetState();

        // 이전 응답으로 부착된 affordance 뷰를 모두 제거한다.
        AffordanceViewManager.getInstance().detachAll();

        if (!Utils.isConnectNetwork(mContext)) {
            LogPrint.d("banner loadAd noConnectNetwork");
            notifyLoadFailed("noConnectNetwork");
            return;
        }

        MWRequestSortList reqSortList = new MWRequestSortList(mContext, mBannerUnitID);
        reqSortList.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Handled on the main thread, like the load itself and its timeout.
                MainThreadHandler.post(() -> {
                    // Checked on the main thread, where destroy and later loads also change
                    // mLoadToken.
                    if (token != mLoadToken) {
                        // 이전 정렬 목록 응답은 광고로 처리하지 않고 폐기한다.
                        return;
                    }
                    LogPrint.d("onResponse : " + response);
                    handleSortListResponse(response);
                });
            }

            @Override
            public void onFailure(IOException e) {
                // Unlike onSuccess, this check runs on the callback's own thread before posting.
                if (token != mLoadToken) {
                    return;
                }
                LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
                // The failure is posted to the main thread, as the success above is.
                MainThreadHandler.post(() -> {
                    notifyLoadFailed(e.getLocalizedMessage());
                });
            }
        });
    }

    /**
     * Raising the token makes any pending response from the current load stale, and finishLoading
     * cancels the timeout and clears isLoading, so loadAd works again afterwards.
     */
    public void destroy() {
        // 뒤늦게 도착한 응답이나 타임아웃 콜백이 파괴된 뷰에 접근하는 것을 막기 위해 요청 세대를 무효화한다.
        mLoadToken++;
        finishLoading();

        releaseMediation();

        nativeAdView.destroyView();
        if (networkAdnativeAdView != null) {
            networkAdnativeAdView.destroyView();
        }

        // 컨테이너에 부착된 affordance 뷰와 자식 뷰를 정리한다.
        if (nativeAdViewItem.mContainerView != null) {
            AffordanceViewManager.getInstance().detach(nativeAdViewItem.mContainerView);
            ((ViewGroup) nativeAdViewItem.mContainerView).removeAllViews();
        }

        // With these cleared, a click after destroy opens nothing, sends no trackers and records
        // no reward time.
        adDataModel = null;
        pUrl = null;
        logoUrl = null;
        rewardBannerModel = null;
    }

    /**
     * finishLoading runs before the guard, so a repeated success still ends the loading state but
     * reaches the callback only once.
     */
    private void notifyLoadSuccess() {
        finishLoading();
        // 성공 콜백이 중복 호출되어도 외부 콜백은 한 번만 실행되도록 방어한다.
        if (sendSuccessCallback) return;
        sendSuccessCallback = true;
        if (mIBannerAdCallback != null) {
            mIBannerAdCallback.onLoadedAdInfo(true, "");
        }
    }

    /**
     * With no listener set, sendFailCallback stays false, so a listener set later can still get a
     * failure from the same cycle.
     */
    private void notifyLoadFailed(String msg) {
        finishLoading();
        // 중복 실패 콜백을 방어한다:
        // - 같은 응답 사이클에서 failure가 여러 번 오더라도 최초 1회만 통지
        if (mIBannerAdCallback != null) {
            if (sendFailCallback) return;
            sendFailCallback = true;
            mIBannerAdCallback.onLoadedAdInfo(false, msg);
        }
    }

    private void releaseMediation() {
        if (mediationManager != null) {
            mediationManager.release();
            mediationManager = null;
        }
    }

    private void resetState() {
        // 광고 요청 상태와 콜백 전송 플래그를 초기화한다.
        mSessionId = "";
        advrtsPrdtCode = "";
        rewardBannerModel = null;
        sendSuccessCallback = false;
        sendFailCallback = false;
    }

    private void finishLoading() {
        isLoading = false;
        MainThreadHandler.removeCallbacks(loadTimeout);
    }

    /**
     * Any parse error, including a missing "data" object, lands in the catch and is reported as a
     * load failure.
     */
    private void handleSortListResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            String code = jsonObject.optString("code");

            // Only code "01" continues; any other value, or a missing code (which gives ""), fails
            // with the response's "message".
            if (!TextUtils.equals(code, "01")) {
                notifyLoadFailed(jsonObject.optString("message"));
                return;
            }

            mSessionId = jsonObject.optString("sessionId");

            JSONObject jsonData = jsonObject.getJSONObject("data");
            advrtsPrdtCode = jsonData.optString("advrtsPrdtCode");
            JSONObject rewardBannerOption = jsonData.optJSONObject("rewardBanner");

            // For example, advrtsPrdtCode "14" with a rewardBanner object builds the model from
            // the current mediaId, serviceId and userKey; any other code leaves it null from
            // resetState.
            if (!advrtsPrdtCode.isEmpty()) {
                // 응답에 보상 배너 정보가 있으면 보상 배너 모델을 구성한다.
                if (advrtsPrdtCode.equals("14") && rewardBannerOption != null) {
                    rewardBannerModel = new MWRewardBannerModel(rewardBannerOption);
                    // 설정 값 지정
                    rewardBannerModel.setMediaId(mediaId);
                    rewardBannerModel.setServiceId(serviceId);
                    rewardBannerModel.setUserKey(userKey);
                }
            }

            // 광고를 요청한 광고유닛에 대한 impression 처리
            sendSortListImpression(mContext, mBannerUnitID, advrtsPrdtCode, mSessionId);

            // 새 mediation을 만들기 전에 이전 mediation 어댑터들을 해제한다.
            if (mediationManager != null) {
                mediationManager.release();
                mediationManager = null;
            }

            mediationManager = new MediationManager(mContext, jsonData, "NATIVE_AD", lorreraAdCategoryModel, nativeAdViewItem, campaignCodes, categories, rewardBannerModel);
            // The callback keeps jsonData from this response, so each mediation run gets its own
            // callback instance.
            mediationManager.loadMediation(new NativeMediationCallback(jsonData));
        } catch (Exception e) {
            notifyLoadFailed(e.getLocalizedMessage());
        }
    }

    private final class NativeMediationCallback implements iMobonMediationCallback {

        private final JSONObject responseData;

        NativeMediationCallback(JSONObject responseData) {
            this.responseData = responseData;
        }

        @Override
        public void onLoadedAdData(String unitId, AdapterObject adapterObject) {
            // 여기서는 로그만 남기고, 광고 렌더링은 onAdAdapter에서 처리한다.
            LogPrint.d("onLoadedAdData : " + adapterObject.getName() + " : " + unitId);
        }

        @Override
        public void onAdAdapter(AdapterObject adapterObject) {
            // Cases are tried in order: adapter JSON data renders through updateUIWith, a
            // JsonAdapter without data is a no-fill, an AdfitAdapter renders as a biz board, and
            // any other adapter counts as a success without rendering here.
            MMAdData mmData = adapterObject.getAdData();

            if ((mmData != null) && (mmData.jsonData != null) && !mmData.jsonData.isEmpty()) {
                updateUIWith(mmData.jsonData, mmData.needShowInfoLogo(), mmData.exid);
                // updateUIWith only posts its work, so success is reported before parsing; if
                // parsing then throws, the separate fail guard still lets a failure through.
                notifyLoadSuccess();
                return;
            }

            if (adapterObject instanceof JsonAdapter) {
                onAdFailedToLoad(adapterObject, Key.NOFILL);
                return;
            }

            if (adapterObject instanceof AdfitAdapter) {
                AdfitAdapter specificAdapter = (AdfitAdapter) adapterObject;
                // Always uses nativeAdView, even when a network view exists.
                nativeAdView.updateUIBizBoard(specificAdapter);
                notifyLoadSuccess();
                return;
            }

            LogPrint.d(mBannerUnitID + " : onAdAdapter : " + adapterObject.getName());

            notifyLoadSuccess();
        }

        @Override
        public void onAdRequest(String adapterName, String unitId) {
            // Reported for each adapter the mediation asks, together with the session and product
            // code from the sort-list response.
            sendDspImpression(mContext, mSessionId, mBannerUnitID, advrtsPrdtCode, adapterName, unitId);
        }

        @Override
        public void onAdFailedToLoad(AdapterObject adapterObject, String message) {
            if (adapterObject != null) {
                LogPrint.d("onAdFailedToLoad : " + adapterObject.getName());
            } else {
                LogPrint.d("onAdFailedToLoad : [Null Adapter] " + message);
            }

            // Every adapter failure is reported as Key.NOFILL; the message passed in goes only to
            // the log.
            notifyLoadFailed(Key.NOFILL);
        }

        @Override
        public void onAdFailedAdapterName(String unitId, String adapterName) {
            // Records an adapter that was passed over, with the same session and product code as
            // the DSP impression.
            sendPassBackImpression(mContext, mSessionId, mBannerUnitID, advrtsPrdtCode, unitId, adapterName);
        }

        @Override
        public void onAdImpression() { }

        @Override
        public void onAdClicked() {
            if (mIBannerAdCallback != null) {
                mIBannerAdCallback.onAdClicked();
            }
        }

        @Override
        public void onAppFinish() { }

        @Override
        public void onAdDisplayed() { }

        @Override
        public void onAdComplete() { }

        @Override
        public void onAdSkip() { }

        @Override
        public void onAdClosed() { }

        @Override
        public void onAdCancel() { }

        @Override
        public void onAdFailedToOpen() { }
    }

    /**
     * Posted to the main thread, so the fields and views change in the same place as loadAd and
     * destroy.
     */
    private void updateUIWith(String responseJson, boolean needShowInfoLogo, String exid) {
        MainThreadHandler.post(() -> {
            try {
                JSONObject mmJsonObject = new JSONObject(responseJson);
                JSONObject mmDataObject = mmJsonObject.getJSONObject("data");
                // The ad list sits in data.data; an empty array makes getJSONObject(0) throw,
                // which ends in notifyLoadFailed.
                JSONArray mmJsonData = mmDataObject.getJSONArray("data");
                JSONObject firstAdObject = mmJsonData.getJSONObject(0);
                adDataModel = new AdDataModel(firstAdObject);
                pUrl = firstAdObject.optString("pUrl");
                logoUrl = mmDataObject.optString("logoUrl");

                // An exid starting with "MOBWADS" or "MOBWITHAD" selects the LorreRa layout. Any
                // other exid uses the network layout when one was given. A null exid throws and is
                // caught below.
                boolean isLorreraAd = exid.startsWith(Key.EX_ID_PREFIX_MOBWADS) || exid.startsWith(Key.EX_ID_PREFIX_MOBWITHAD);

                // With the single-layout constructor networkAdnativeAdView is null, so this always
                // resolves to the field nativeAdView.
                NativeAdView nativeAdView = (networkAdnativeAdView != null && !isLorreraAd) ? networkAdnativeAdView : this.nativeAdView;

                // The reward model is set before rendering so the view has the current cycle's
                // model when it lays out the ad.
                nativeAdView.setRewardBannerModel(rewardBannerModel);
                nativeAdView.updateUIWith(responseJson, needShowInfoLogo);
            } catch (Exception e) {
                // 메인 스레드 갱신 중 예외가 발생해도 로딩 상태가 해제되고 사용자가 실패를 인지하도록 한다.
                notifyLoadFailed(e.getLocalizedMessage());
            }
        });
    }
}
