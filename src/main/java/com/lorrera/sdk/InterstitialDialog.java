/*
 * Loads one interstitial ad through server-driven mediation and then shows it. Callers chain the
 * setters, call build() to start the SDK and clear the cached interstitial data, then call load().
 * load() fetches a sort list, stores the session fields and hands the response to a
 * MediationManager. The manager reports back through mediationCallback, and checkJsonAd stores the
 * winning adapter, wrapping it as video when needed. show() opens JSON, video, Coupang and API
 * adapters in InterstitialAdActivity and lets any other adapter show itself. The
 * sendSuccessCallback and sendFailCallback flags are reset by load(), so each outcome reaches the
 * listener at most once per load.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.ApiAdapter;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iInterstitialCallback;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialDialog implements MWCommonRequestInterface {

    private final Context mContext;
    private iInterstitialCallback mCallback;
    /**
     * The adapter that show() and isLoaded() use; checkJsonAd sets it, and it stays null until
     * mediation returns an ad.
     */
    private AdapterObject mLoadedAdapter;
    private LorreraAdCategoryModel lorreraAdCategoryModel;
    /**
     * Guards so each load reports success at most once and failure at most once; load() resets
     * both.
     */
    private boolean sendSuccessCallback;
    private boolean sendFailCallback;
    private boolean isBackNotCancel = false; // 하드웨어 백버튼 뒤로가기시 취소처리 여부 false면 취소가능
    /**
     * Filled from the sort-list response in load() and then passed to impression reports,
     * VideoAdapter and InterstitialAdActivity.
     */
    private String mScriptNo = "";
    private String mSessionId;
    private String advrtsPrdtCode = "";
    private String exlItlMemo = "";
    private String isParallel = "";
    private MediationManager mediationManager;
    private String interstitialFormatCode = "";
    private String adBname = "";
    private String closeBtnDisplaySeconds = "";
    /**
     * Stays RANDOM until setScreenType maps the server's format code.
     */
    private Key.INTERSTITIAL_TYPE screenType = Key.INTERSTITIAL_TYPE.RANDOM;
    /**
     * Starts as the stored INTERSTITIAL_POPUP_TYPE preference and is replaced by the enum name
     * once setScreenType runs.
     */
    private String mAdType;


    public InterstitialDialog(Context context){
        this.mContext = context;
        this.mAdType = SpManager.getString(context,Key.INTERSTITIAL_POPUP_TYPE);

    }


    /**
     * Returns false only when an exception is thrown, for example on malformed jsonData or a
     * missing "data" object; the caller then reports NOFILL. For a JsonAdapter it reads the first
     * entry of data.data: a non-empty "videoAd" prepares a video ad, a non-empty "custom10"
     * prepares a VAST video, and otherwise the JSON adapter itself is kept and success is posted
     * at once.
     */
    private boolean checkJsonAd(final AdapterObject item) {
        AdapterObject videoAdAdapter = null;
        try {
            if (item instanceof JsonAdapter) {
                boolean videoUseParallel = ((JsonAdapter) item).useParallel;
                // The parallel flag reaches VideoAdapter as the text "true" or "false".
                String useVideoEnd = String.valueOf(videoUseParallel);

                JSONObject jsonObject = new JSONObject(item.getAdData().jsonData);
                JSONObject resObj = jsonObject.optJSONObject("data");
                JSONArray jsonArray = resObj.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String videoUrl = jsonArray.getJSONObject(0).optString("videoAd");
                    String customTag = jsonArray.getJSONObject(0).optString("custom10");
                    // "videoAd" takes precedence: when both fields are set, only initVideoAd runs
                    // and "custom10" is ignored.
                    if (!videoUrl.isEmpty() || !customTag.isEmpty()) {
                        videoAdAdapter = new VideoAdapter(mContext, item.getName(), item.getUnitId(), exlItlMemo, mAdType, item.getAdData(), false, mScriptNo, useVideoEnd,adBname);
                        VideoAdapter adapter = ((VideoAdapter) videoAdAdapter);
                        if (!videoUrl.isEmpty()) {
                            String pdUrl = jsonArray.getJSONObject(0).optString("pUrl");
                            adapter.initVideoAd(videoUrl, pdUrl, new VideoAdapter.OnVideoListener() {

                                @Override
                                public void onReady(boolean success) {
                                    if (success) {
                                        // Posted to the main thread, and the sendSuccessCallback
                                        // check drops any success after the first one in this
                                        // load.
                                        MainThreadHandler.post(() -> {
                                            if (mCallback != null && !sendSuccessCallback) {
                                                sendSuccessCallback = true;
                                                mCallback.onLoadedAdInfo(true, "");
                                            }
                                        });
                                    }else{
                                        // A video that fails to prepare becomes a failure report,
                                        // which is still limited by sendFailCallback.
                                        MainThreadHandler.post(() -> failLoad("no ad"));
                                    }
                                }
                            });
                        } else {
                            adapter.initVastVideo(customTag, new VideoAdapter.OnVideoListener() {
                                @Override
                                public void onReady(boolean success) {
                                    if (success) {
                                        MainThreadHandler.post(() -> {
                                            if (mCallback != null && !sendSuccessCallback) {
                                                sendSuccessCallback = true;
                                                mCallback.onLoadedAdInfo(true, "");
                                            }
                                        });
                                    }else{
                                        MainThreadHandler.post(() -> failLoad("no ad"));
                                    }

                                }
                            });
                        }
                        // Stored before the video is ready, so isLoaded() depends on
                        // VideoAdapter.isLoaded() until onReady fires.
                        mLoadedAdapter = videoAdAdapter;
                    }else{
                        mLoadedAdapter = item;
                        MainThreadHandler.post(() -> {
                            if (mCallback != null && !sendSuccessCallback) {
                                sendSuccessCallback = true;
                                mCallback.onLoadedAdInfo(true, "");
                            }
                        });
                    }
                }else{
                    mLoadedAdapter = item;
                    MainThreadHandler.post(() -> {
                        if (mCallback != null && !sendSuccessCallback) {
                            sendSuccessCallback = true;
                            mCallback.onLoadedAdInfo(true, "");
                        }
                    });
                }
            }else{
                mLoadedAdapter = item;
                MainThreadHandler.post(() -> {
                    if (mCallback != null && !sendSuccessCallback) {
                        sendSuccessCallback = true;
                        mCallback.onLoadedAdInfo(true, "");
                    }
                });
            }


            // True means an adapter was accepted, not that its media has finished loading.
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    // 슬롯에 따라 모달인지 FULL 인지 확인
    private void setScreenType(String interstitialFormatCode){
        // A null code is treated as empty and falls to the default, so "02" gives MODAL, "03"
        // FULL, and "01", "99" or null give RANDOM.
        switch (interstitialFormatCode == null?"":interstitialFormatCode){
            case "01":
                screenType = Key.INTERSTITIAL_TYPE.RANDOM;
                break;
            case "02":
                screenType = Key.INTERSTITIAL_TYPE.MODAL;
                break;
            case "03":
                screenType = Key.INTERSTITIAL_TYPE.FULL;
                break;
            default:
                screenType = Key.INTERSTITIAL_TYPE.RANDOM;
                break;
        }
        // mAdType becomes "MODAL", "FULL" or "RANDOM", and this value is what VideoAdapter later
        // receives.
        mAdType = screenType.toString();
    }

    /**
     * Bridges MediationManager events to the app's listener: load outcomes go through checkJsonAd
     * or failLoad, and clicks, closes and open failures are forwarded.
     */
    final private iMobonMediationCallback mediationCallback = new iMobonMediationCallback() {
        @Override
        public void onAdAdapter(AdapterObject item) {
            // An empty mediation result is reported as NOFILL.
            if(item == null){
                failLoad(Key.NOFILL);
            }else{
                if(!checkJsonAd(item)){
                    failLoad(Key.NOFILL);
                }
            }
        }

        @Override
        public void onLoadedAdData(String type, AdapterObject item) {
        }


        @Override
        public void onAdRequest(String type, String unitId) {

            // Reports each network request using the session fields that load() stored before
            // mediation started.
            sendDspImpression(mContext,mSessionId,mScriptNo,advrtsPrdtCode,type,unitId);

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
        public void onAdFailedToLoad(AdapterObject adapterObject,String errorCode) {
            if(adapterObject != null){
                // The failed adapter is destroyed before the NOFILL report.
                adapterObject.destroy();
            }
            failLoad(Key.NOFILL);
        }

         @Override
         public void onAdFailedAdapterName(String type, String unitId) {
             // Reports a passback for the network that failed, with the same session fields.
             sendPassBackImpression(mContext, mSessionId, mScriptNo, advrtsPrdtCode, type,unitId);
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

        @Override
        public void onAdClicked() {
            // Clicks and closes both go to onClickEvent and differ only in the keycode.
            if(mCallback != null){
                mCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
            }
        }

        @Override
        public void onAdFailedToOpen() {
            if(mCallback != null){
                mCallback.onFailOpened();
            }
        }

        @Override
        public void onAdClosed() {
            if(mCallback != null){
                mCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_AD);
            }

        }

    };

    /**
     * Does nothing without a listener, and after the first failure in a load later calls are
     * dropped.
     */
    private void failLoad(String errorString) {
        if (mCallback != null && !sendFailCallback) {
            sendFailCallback = true;
            mCallback.onLoadedAdInfo(false, errorString);
        }
    }

    public InterstitialDialog setUnitId(String scriptNo) {
        // The script number identifies the request in MWRequestSortList and in the impression
        // reports.
        mScriptNo = scriptNo;
        return this;
    }

    // 하드웨어 뒤로가기 버튼 클릭시 닫기 처리를 막아야 <b>true</b> 닫기 처리로 동작 <b>false</b>
    public InterstitialDialog setBackCancel(boolean isCancel) {
        isBackNotCancel = isCancel;
        return this;
    }

    public InterstitialDialog setLorreraAdCategoryModel(LorreraAdCategoryModel model) {
        lorreraAdCategoryModel = model;
        return this;
    }

    public InterstitialDialog setAdListener(final iInterstitialCallback callback) {
        mCallback = callback;
        return this;
    }

    public InterstitialDialog build() {
        // Also empties the cached interstitial data in preferences, so a later load starts without
        // it.
        LorreraSDK.initSDK(mContext);
        SpManager.setString(mContext,Key.INTERSTITIAL_CACHE_DATA,"");
        return this;
    }

    public boolean isLoaded() {
        // Returns false before an adapter is accepted, and otherwise follows that adapter's own
        // state.
        if (mLoadedAdapter != null && mLoadedAdapter.isLoaded()) {
            return true;
        }
        return false;
    }

    public void load() {
        if (!Utils.isConnectNetwork(mContext)) {
            // Offline: only the fail flag is reset, so this failure is reported even if an earlier
            // load already failed.
            sendFailCallback = false;
            failLoad("noConnectNetwork");
            return;
        }
        // Clears the session and both flags so this load can report fresh results.
        mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;
        MWRequestSortList request = new MWRequestSortList(mContext, mScriptNo);
        request.execute(new LorreRaApiCallback() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject obj = new JSONObject(data);
                                    // Only response code "01" counts as success; any other code
                                    // reports the server's "message".
                                    if (TextUtils.equals(obj.optString("code"), "01")) {
                                        mSessionId = obj.optString("sessionId");
                                        JSONObject dataObj = obj.getJSONObject("data");
                                        advrtsPrdtCode = dataObj.optString("advrtsPrdtCode");
                                        exlItlMemo = dataObj.optString("exlItlMemo");
                                        adBname = dataObj.optString("adBname");
                                        isParallel = Utils.checkParallelYn(dataObj.optString("sortListParallelYn"));
                                        interstitialFormatCode = dataObj.optString("interstitialFormatCode");
                                        closeBtnDisplaySeconds = dataObj.optString("closeBtnDisplaySeconds");
                                        // Must run before mediation starts so that screenType and
                                        // mAdType are set before checkJsonAd builds a
                                        // VideoAdapter.
                                        setScreenType(interstitialFormatCode);

                                        sendSortListImpression(mContext, mScriptNo, advrtsPrdtCode, mSessionId);

                                        // Each load creates a new manager for the "INTERSTITIAL"
                                        // format from the response data and the category model.
                                        mediationManager = new MediationManager(mContext, dataObj, "INTERSTITIAL", lorreraAdCategoryModel);
                                        mediationManager.loadMediation(mediationCallback);
                                    } else {
                                        failLoad(obj.optString("message"));
                                    }

                                } catch (Exception e) {
                                    // Parse errors, such as a missing "data" object from
                                    // getJSONObject, are reported with the exception message.
                                    failLoad(e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onFailure(IOException error) {
                                failLoad(error.getLocalizedMessage());
                            }
                        }

        );
    }

    /**
     * Reports onFailOpened when no adapter is stored or when CommonUtils finds the context not
     * visible.
     */
    public void show() {
        LogPrint.d("show");
        if (mLoadedAdapter == null) {
            if (mCallback != null) mCallback.onFailOpened();
            return;
        }

        if(!CommonUtils.isActivityVisible(mContext)){
            if (mCallback != null) mCallback.onFailOpened();
            return;
        }

        Intent intent;
        if (mLoadedAdapter instanceof JsonAdapter || mLoadedAdapter instanceof VideoAdapter || mLoadedAdapter instanceof CoupangAdapter) {
            // bind hands the adapter, listener and session values to the activity before it
            // starts, since the Intent carries none of them.
            InterstitialAdActivity.bind(mLoadedAdapter, mCallback, screenType, mSessionId, mScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, isBackNotCancel);
            intent = new Intent(mContext, InterstitialAdActivity.class);
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (mLoadedAdapter instanceof ApiAdapter) {
            // An API ad opens only if its view exists; otherwise the failure arrives through
            // onLoadedAdInfo, not onFailOpened.
            if (mLoadedAdapter.getAdView() != null) {
                InterstitialAdActivity.bind(mLoadedAdapter, mCallback, screenType, mSessionId, mScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, isBackNotCancel);
                intent = new Intent(mContext, InterstitialAdActivity.class);
                if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                if (mCallback != null)
                    mCallback.onLoadedAdInfo(false, "Ads are not loaded yet");
            }
        } else if (mLoadedAdapter.show()) {
            if (mCallback != null) mCallback.onOpened();
        }
    }

    /**
     * Same routing as show(), but the given activity is checked and used to start, and
     * FLAG_ACTIVITY_NEW_TASK is always added.
     */
    public void show(Activity activity) {
        LogPrint.d("show activity");
        if (mLoadedAdapter == null) {
            if (mCallback != null) mCallback.onFailOpened();
            return;
        }

        if(!CommonUtils.isActivityVisible(activity)){
            if (mCallback != null) mCallback.onFailOpened();
            return;
        }

        Intent intent;
        if (mLoadedAdapter instanceof JsonAdapter || mLoadedAdapter instanceof VideoAdapter || mLoadedAdapter instanceof CoupangAdapter) {
            InterstitialAdActivity.bind(mLoadedAdapter, mCallback, screenType, mSessionId, mScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, isBackNotCancel);
            intent = new Intent(activity, InterstitialAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (mLoadedAdapter instanceof ApiAdapter) {
            if (mLoadedAdapter.getAdView() != null) {
                InterstitialAdActivity.bind(mLoadedAdapter, mCallback, screenType, mSessionId, mScriptNo, advrtsPrdtCode, closeBtnDisplaySeconds, isBackNotCancel);
                intent = new Intent(activity, InterstitialAdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                if (mCallback != null)
                    mCallback.onLoadedAdInfo(false, "Ads are not loaded yet");
            }
        } else if (mLoadedAdapter.show(activity)) {
            if (mCallback != null) mCallback.onOpened();
        }
    }
}
