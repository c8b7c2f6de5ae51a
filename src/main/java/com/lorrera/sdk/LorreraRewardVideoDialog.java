/*
 * Loads and shows a reward video ad for one unit id taken in turn from a list. build() starts the
 * SDK, clears the cached reward data and creates the container and native view item. load() then
 * asks the server for a sort list, copies its settings into fields and hands it to a
 * MediationManager. The mediation callback accepts an adapter, moves to the next one, or reports
 * no fill. The accepted adapter lives in mLoadedAdapter, which isLoaded() and both show() methods
 * read, and load results reach the listener through onLoadedAdInfo, at most once per kind per
 * load.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.ApiAdapter;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iRewardAdsCallback;
import com.lorrera.sdk.models.LorreraAdCategoryModel;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sendSortListImpression, sendDspImpression and sendPassBackImpression calls used below are
 * not declared in this class, so they come from MWCommonRequestInterface.
 */
public class LorreraRewardVideoDialog implements MWCommonRequestInterface {

    private final Context mContext;
    /**
     * Unit ids that load() cycles through; when this is empty, load() reports "noUnitId".
     */
    private String[] mScriptNos  = new String[0];
    /**
     * Starts at -1 so that the first load() advances it to index 0.
     */
    private int mScriptNoIndex = -1;
    /**
     * Unit id of the current load, sent with every impression and passed to RewardVideoAdActivity.
     */
    private String mCurrentScriptNo = "";
    /**
     * Created in build() and passed to each MediationManager, so build() has to run before load().
     */
    private NativeAdViewItem nativeAdViewItem;
    private iRewardAdsCallback mCallback;
    /**
     * Cleared at the start of each load() and filled from the "sessionId" of a successful sort
     * list response.
     */
    private String mSessionId;
    /**
     * This field and the ones after it are filled from the response's "data" object only when the
     * code is "01"; after a failed response they keep the values from the previous load.
     */
    private String advrtsPrdtCode = "";
    private String exlItlMemo = "";
    private String isParallel = "";
    private String adBname = "";
    private String interstitialFormatCode = "";
    private String closeBtnDisplaySeconds = "";
    // 02: 전면 모달, 03: 전면 풀페이지, 나머지: 둘중하나 랜덤
    private Key.INTERSTITIAL_TYPE screenType = Key.INTERSTITIAL_TYPE.RANDOM;
    /**
     * A new instance is made for each successful sort list; the callback calls next() on it to try
     * further adapters.
     */
    private MediationManager mediationManager;
    // 로드된 광고는 기본적으로 Adapter는 유지한다.
    private AdapterObject mLoadedAdapter;
    private LorreraAdCategoryModel lorreraAdCategoryModel;

    /**
     * Guards failLoad only; load() resets it.
     */
    private boolean isFail = false;
    /**
     * Per-load guards for the posted success and fail callbacks; they are separate, so one load
     * can report both a success and a failure.
     */
    private boolean sendSuccessCallback;
    private boolean sendFailCallback;

    /**
     * Created in build() and given to both nativeAdViewItem and RewardVideoAdActivity.bind.
     */
    private FrameLayout frameLayoutAdContainer;

    public LorreraRewardVideoDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Receives mediation events; load events decide which adapter is kept, and display events are
     * forwarded to the listener.
     */
    private final iMobonMediationCallback mediationCallback = new iMobonMediationCallback() {
        @Override
        public void onLoadedAdData(String adapter_package, AdapterObject adapterObject) {
        }

        @Override
        public void onAdAdapter(AdapterObject adapterObject) {
            // A null adapter means mediation has nothing left, so it counts as no fill.
            if (adapterObject == null) {
                sendFailCallback(Key.NOFILL);
                return;
            }

            // Script adapters are logged as a passback and never kept; when next() returns true,
            // another adapter is being tried and this callback runs again for it.
            if (adapterObject instanceof ScriptAdapter) {
                sendPassBackImpression(mContext, mSessionId, mCurrentScriptNo, advrtsPrdtCode, adapterObject.getName(), adapterObject.getUnitId());
                if (mediationManager.next()) {
                    return;
                }
            } else {
                // checkJsonAd returns false only when it throws, for example on unparsable
                // jsonData or a missing "data" object; mediation then moves on.
                if(checkJsonAd(adapterObject)){
                    return;
                }else if (mediationManager.next()) {
                    return;
                }
            }

            // Reached only when next() returned false, meaning no adapter is left.
            sendFailCallback(Key.NOFILL);
        }

        @Override
        public void onAdRequest(String adapter_package, String pbKey) {
            sendDspImpression(mContext, mSessionId, mCurrentScriptNo, advrtsPrdtCode, adapter_package, pbKey);
        }

        @Override
        public void onAdFailedToLoad(AdapterObject adapterObject, String error) {
            // The adapter is destroyed and no fill is reported at once, without calling next().
            if(adapterObject != null){
                adapterObject.destroy();
            }

            sendFailCallback(Key.NOFILL);
        }

        @Override
        public void onAdFailedAdapterName(String adapterName, String unitId) {
            sendPassBackImpression(mContext, mSessionId, mCurrentScriptNo, advrtsPrdtCode, adapterName, unitId);
        }

        @Override
        public void onAdClicked() {
            if (mCallback != null) {
                mCallback.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdComplete() {
            // Completion of the ad is what grants the reward to the listener.
            if (mCallback != null) {
                mCallback.onReward();
            }
        }

        @Override
        public void onAdSkip() {
            if (mCallback != null) {
                mCallback.onSkip();
            }
        }

        @Override
        public void onAdDisplayed() {
        }

        @Override
        public void onAdClosed() {
            if (mCallback != null) {
                mCallback.onClosed();
            }
        }

        @Override
        public void onAdCancel() {
            // A cancel is reported to the listener the same way as a close.
            if (mCallback != null) {
                mCallback.onClosed();
            }
        }

        @Override
        public void onAdFailedToOpen() {
            if (mCallback != null) {
                mCallback.onFailOpened();
            }
        }

        @Override
        public void onAppFinish() {
        }

    };

    /**
     * Decides what to keep as mLoadedAdapter. Non-JSON adapters are kept as they are. For a
     * JsonAdapter it reads data.data: if that array is missing or empty, or its first item has
     * neither "videoAd" nor "custom10", the adapter is kept as is. Otherwise the adapter is
     * wrapped in a VideoAdapter, and success is only reported later, from onReady. Returns true
     * once an adapter is kept.
     */
    private boolean checkJsonAd(AdapterObject adapterObject){

        try {
            String useParallel = "N";
            if(adapterObject instanceof JsonAdapter){
                useParallel = String.valueOf(((JsonAdapter) adapterObject).useParallel);

                JSONObject adData = new JSONObject(adapterObject.getAdData().jsonData);
                JSONObject dataObject = adData.optJSONObject("data");
                // If "data" is absent, dataObject is null, and the NullPointerException lands in
                // the catch, which returns false.
                JSONArray dataJsonArray = dataObject.optJSONArray("data");

                if(dataJsonArray == null || dataJsonArray.length() <= 0){
                    mLoadedAdapter = adapterObject;
                    sendSuccessCallback();
                    return true;
                }
                else{
                    // Only the first array element is checked, even when the array holds several
                    // items.
                    String videoAd = dataJsonArray.getJSONObject(0).optString("videoAd");
                    String custom10 = dataJsonArray.getJSONObject(0).optString("custom10");
                    if(!videoAd.isEmpty() || !custom10.isEmpty()){
                        VideoAdapter videoAdapter = new VideoAdapter(mContext, adapterObject.getName(), adapterObject.getUnitId(), exlItlMemo, this.screenType.toString(), adapterObject.getAdData(), false, mCurrentScriptNo, useParallel, adBname);

                        // When both fields are set, "videoAd" wins and "custom10" is ignored.
                        if(!videoAd.isEmpty()){

                            String videoAdTrackingUrl = dataJsonArray.getJSONObject(0).optString("pUrl");

                            videoAdapter.initVideoAd(videoAd, videoAdTrackingUrl, new VideoAdapter.OnVideoListener() {
                                @Override
                                public void onReady(boolean ready) {
                                    if(ready){
                                        sendSuccessCallback();
                                    }
                                    else {
                                        // A failure here goes through failLoad, which calls the
                                        // listener directly on the thread that runs onReady and
                                        // uses the isFail guard rather than sendFailCallback.
                                        failLoad("no ad");
                                    }
                                }
                            });
                        }
                        else{
                            videoAdapter.initVastVideo(custom10, new VideoAdapter.OnVideoListener() {
                                @Override
                                public void onReady(boolean ready) {
                                    if(ready){
                                        sendSuccessCallback();
                                    }
                                    else {
                                        failLoad("no ad");
                                    }
                                }
                            });
                        }

                        // The wrapper is stored before onReady fires, so isLoaded() reports the
                        // VideoAdapter's own state while it is still preparing.
                        mLoadedAdapter = videoAdapter;

                        return true;
                    }
                    else{
                        mLoadedAdapter = adapterObject;
                        sendSuccessCallback();
                        return true;
                    }
                }
            }
            else {
                mLoadedAdapter = adapterObject;
                sendSuccessCallback();
                return true;
            }
        }
        catch (Exception e){
            return false;
        }
    }

    // 02: 모달, 03: 풀페이지, 나머지: 랜덤
    private void setScreenType(String screenType) {
        // Null is mapped to "" so that the switch cannot throw and falls through to RANDOM.
        if (screenType == null) {
            screenType = "";
        }

        switch (screenType) {
            case "02":
                this.screenType = Key.INTERSTITIAL_TYPE.MODAL;
                break;
            case "03":
                this.screenType = Key.INTERSTITIAL_TYPE.FULL;
                break;
            default:
                this.screenType = Key.INTERSTITIAL_TYPE.RANDOM;
                break;
        }
    }

    /**
     * Posts to the main looper. The flag is set before posting, so a second call in the same load
     * returns at once: the first call posts onLoadedAdInfo(true, ""), and later calls do nothing
     * until load() clears the flag.
     */
    private void sendSuccessCallback() {
        if (this.mCallback != null && !this.sendSuccessCallback) {
            this.sendSuccessCallback = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                this.mCallback.onLoadedAdInfo(true, "");
            });
        }
    }

    private void sendFailCallback(String message) {
        if (this.mCallback != null && !this.sendFailCallback) {
            this.sendFailCallback = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                this.mCallback.onLoadedAdInfo(false, message);
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread. It covers the network and unit-id checks in
     * load() and video preparation failures.
     */
    private void failLoad(String message) {
        if (this.mCallback != null && !isFail) {
            isFail = true;
            this.mCallback.onLoadedAdInfo(false, message);
        }
    }

    public LorreraRewardVideoDialog setUnitId(String unitId) {
        // Resetting the index makes the next load() start at this id.
        this.mScriptNos = new String[]{unitId};
        this.mScriptNoIndex = -1;
        return this;
    }

    public LorreraRewardVideoDialog setUnitId(String[] unitId) {
        // The array is stored by reference, not copied, and rotation restarts at index 0.
        this.mScriptNos = unitId;
        this.mScriptNoIndex = -1;
        return this;
    }

    public LorreraRewardVideoDialog setAdListener(iRewardAdsCallback adsCallback) {
        this.mCallback = adsCallback;
        return this;
    }

    public LorreraRewardVideoDialog setLorreraAdCategoryModel(LorreraAdCategoryModel lorreraAdCategoryModel) {
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        return this;
    }

    public LorreraRewardVideoDialog build() {
        // Sets up the SDK and, by writing "", drops any reward cache stored under
        // REWARDAD_CACHE_DATA.
        LorreraSDK.initSDK(this.mContext);

        SpManager.setString(this.mContext, Key.REWARDAD_CACHE_DATA, "");

        frameLayoutAdContainer = new FrameLayout(this.mContext);
        frameLayoutAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        );

        this.nativeAdViewItem = new NativeAdViewItem(
                this.mContext,
                frameLayoutAdContainer,
                R.layout.lorrera_reward_ad_basic_layout,
                R.id.framelayout_mediaview_container,
                R.id.imageview_thumbnail,
                R.id.imageview_sitelogo,
                R.id.textview_title,
                R.id.textview_desc,
                -1,
                -1,
                R.id.infoBtn);
        return this;
    }

    public boolean isLoaded() {
        // Returns false until an adapter has been kept; after that it asks the adapter.
        if (this.mLoadedAdapter != null) {
            return this.mLoadedAdapter.isLoaded();
        }

        return false;
    }

    /**
     * First lets the adapter show itself. If that fails while the activity is not visible, it
     * reports onFailOpened. Otherwise JSON, video and Coupang adapters, and API adapters that have
     * a view, are shown in RewardVideoAdActivity. Any other type gets a second show attempt, and a
     * second failure reports nothing.
     */
    public void show(Activity activity) {
        if (this.mLoadedAdapter == null) {
            if (this.mCallback != null) {
                this.mCallback.onFailOpened();
            }
        } else {
            if (this.mLoadedAdapter.show(activity)) {
                if (this.mCallback != null) {
                    this.mCallback.onOpened();
                }
            } else if (!CommonUtils.isActivityVisible(activity)) {
                if (this.mCallback != null) {
                    this.mCallback.onFailOpened();
                }
            } else {
                if (this.mLoadedAdapter instanceof JsonAdapter
                        || this.mLoadedAdapter instanceof VideoAdapter
                        || this.mLoadedAdapter instanceof CoupangAdapter)
                {

                    // The state is handed to the activity through the static bind before the
                    // launch, since the intent carries no extras.
                    RewardVideoAdActivity.bind(this.mLoadedAdapter, this.mCallback, this.screenType, this.mSessionId, this.mCurrentScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, frameLayoutAdContainer);
                    Intent intent = new Intent(activity, RewardVideoAdActivity.class);
                    // In this overload FLAG_ACTIVITY_NEW_TASK is always added, even though the
                    // caller passes an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                else if (this.mLoadedAdapter instanceof ApiAdapter) {
                    if (this.mLoadedAdapter.getAdView() != null) {
                        RewardVideoAdActivity.bind(this.mLoadedAdapter, this.mCallback, this.screenType, this.mSessionId, this.mCurrentScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, frameLayoutAdContainer);
                        Intent intent = new Intent(activity, RewardVideoAdActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else {
                        if (this.mCallback != null) {
                            // An API adapter with no view is reported as a load failure, not as
                            // onFailOpened.
                            this.mCallback.onLoadedAdInfo(false, "Ads are not loaded yet");
                        }
                    }
                } else {
                    if (this.mLoadedAdapter.show(activity)) {
                        if (this.mCallback != null) {
                            this.mCallback.onOpened();
                        }
                    }
                }

            }
        }
    }

    /**
     * Works like show(Activity) but uses the Context given at construction for the visibility
     * check and for the launch.
     */
    public void show() {
        if (this.mLoadedAdapter == null) {
            if (this.mCallback != null) {
                this.mCallback.onFailOpened();
            }
        } else {
            if (this.mLoadedAdapter.show()) {
                if (this.mCallback != null) {
                    this.mCallback.onOpened();
                }
            } else {
                if (!CommonUtils.isActivityVisible(this.mContext)) {
                    if (this.mCallback != null) {
                        this.mCallback.onFailOpened();
                    }
                } else {
                    Intent intent = null;

                    if (this.mLoadedAdapter instanceof JsonAdapter
                            || this.mLoadedAdapter instanceof VideoAdapter
                            || this.mLoadedAdapter instanceof CoupangAdapter)
                    {
                        RewardVideoAdActivity.bind(this.mLoadedAdapter, this.mCallback, this.screenType, this.mSessionId, this.mCurrentScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, frameLayoutAdContainer);
                        intent = new Intent(this.mContext, RewardVideoAdActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context.
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    else if (this.mLoadedAdapter instanceof ApiAdapter) {
                        if (this.mLoadedAdapter.getAdView() != null) {
                            RewardVideoAdActivity.bind(this.mLoadedAdapter, this.mCallback, this.screenType, this.mSessionId, this.mCurrentScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, frameLayoutAdContainer);
                            intent = new Intent(this.mContext, RewardVideoAdActivity.class);
                            if (!(mContext instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else {
                            if (this.mCallback != null) {
                                this.mCallback.onLoadedAdInfo(false, "Ads are not loaded yet");
                            }

                            return;
                        }
                    } else {
                        if (this.mLoadedAdapter.show()) {
                            if (this.mCallback != null) {
                                this.mCallback.onOpened();
                            }
                        }

                        // Returning here means startActivity below is reached only in the branches
                        // that set the intent.
                        return;
                    }
                    this.mContext.startActivity(intent);
                }
            }
        }
    }

    public void load() {
        if (this.mContext == null) {
            return;
        }
        // Each load may report one failure through failLoad.
        isFail = false;

        // The network check comes before the unit-id check, and both report through failLoad, not
        // through the posted callbacks.
        if (!Utils.isConnectNetwork(this.mContext)) {
            this.failLoad("noConnectNetwork");
            return;
        }

        if (this.mScriptNos.length == 0) {
            this.failLoad("noUnitId");
            return;
        }

        // Clear the per-load guards so this load can report once again.
        this.mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;
        // The unit ids rotate: with three ids, successive loads use indexes 0, 1, 2 and then 0
        // again. With one id, (0 + 1) % 1 keeps the index at 0.
        this.mScriptNoIndex = (this.mScriptNoIndex + 1) % this.mScriptNos.length;
        this.mCurrentScriptNo = this.mScriptNos[this.mScriptNoIndex];

        MWRequestSortList mwRequestSortList = new MWRequestSortList(this.mContext, mCurrentScriptNo);
        mwRequestSortList.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String resultString) {
                try {
                    JSONObject resultObject = new JSONObject(resultString);
                    String code = resultObject.optString("code");
                    // Only code "01" means success; any other code reports the response's
                    // "message" as the failure.
                    if (TextUtils.equals(code, "01")) {
                        mSessionId = resultObject.optString("sessionId");
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        advrtsPrdtCode = dataObject.optString("advrtsPrdtCode");
                        exlItlMemo = dataObject.optString("exlItlMemo");
                        adBname = dataObject.optString("adBname");
                        isParallel = Utils.checkParallelYn(dataObject.optString("sortListParallelYn"));
                        interstitialFormatCode = dataObject.optString("interstitialFormatCode");
                        closeBtnDisplaySeconds = dataObject.optString("closeBtnDisplaySeconds");

                        // The screen type is set before mediation starts, so the VideoAdapter
                        // built in checkJsonAd and RewardVideoAdActivity both see this load's
                        // format.
                        setScreenType(interstitialFormatCode);
                        sendSortListImpression(mContext, mCurrentScriptNo, advrtsPrdtCode, mSessionId);

                        // Each successful response replaces the previous MediationManager with one
                        // built from this response's data.
                        mediationManager = new MediationManager(mContext, dataObject, "REWARD_VIDEO", lorreraAdCategoryModel, nativeAdViewItem, false);
                        mediationManager.loadMediation(mediationCallback);
                    } else {
                        String message = resultObject.optString("message");
                        sendFailCallback(message);
                    }
                } catch (Exception e) {
                    // A missing "data" object or malformed JSON ends up here and is reported
                    // through the posted fail callback.
                    sendFailCallback(e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(IOException error) {
                // A transport failure is reported as a load failure with the IOException's
                // message.
                sendFailCallback(error.getLocalizedMessage());
            }
        });
    }
}
