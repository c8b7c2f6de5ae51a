/*
 * Shows a floating image ad on top of an activity's content area and loads it through a mediation
 * flow. loadAd asks the sort-list API for an ad order, hands its data to a MediationManager, and
 * mediationCallback parses the chosen adapter's JSON, loads the image, sends impression trackers,
 * reports success and attaches the view. A click anywhere on the view opens the landing URL and
 * sends click trackers. One layout-params object holds position and margins across calls, an
 * atomic flag blocks overlapping loads, and two boolean flags limit how often each load reports to
 * the listener.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorreraFloatingAdView extends FrameLayout implements MWCommonRequestInterface {

    private final Activity mActivity;
    private final ImageView adImageView;

    private String mUnitId;
    private String mSessionId = "";
    private String mAdvrtsPrdtCode = "";
    private String mExlItlMemo = "";
    private String mIsParallel = "";
    /**
     * Shared by show and the position and margin setters; defaults to wrap-content at the top
     * start corner.
     */
    private final FrameLayout.LayoutParams layoutParams;
    private String landingUrl;
    private AdDataModel adDataModel;
    private AdapterObject mBannerAdapter;
    private iBannerCallback mBannerCallback;
    private MediationManager mediationManager;
    private List<String> campaignCodes;
    private List<String> categories;
    /**
     * True from the moment loadAd accepts a request until a posted success or failure runs on the
     * main thread.
     */
    private final AtomicBoolean isInLoading = new AtomicBoolean(false);
    /**
     * Reset by loadAd; once a failure is dispatched this is also set, so a later success for the
     * same load is not reported, though a failure after a success still is.
     */
    private boolean sendSuccessCallback;
    private boolean sendFailCallback;

    public LorreraFloatingAdView(Activity activity) {
        super(activity);
        mActivity = activity;

        adImageView = new ImageView(activity);
        // The image child is a fixed 150 dp square, so the frame wraps to that size.
        this.addView(adImageView, new LayoutParams(Utils.convertDpToPx(activity, 150), Utils.convertDpToPx(activity, 150)));
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The listener covers the whole frame, not only the image.
        setOnClickListener(v -> openLanding());
    }

    /**
     * Before the view is attached, setters only change the shared object, and show applies it when
     * adding the view.
     */
    private void applyLayoutParamsIfAttached() {
        if (getParent() != null) {
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing without a landing URL; click trackers are sent only after the intent is started
     * and only when ad data exists.
     */
    private void openLanding() {
        if (landingUrl == null || landingUrl.isEmpty()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
        mActivity.startActivity(intent);
        if (adDataModel != null) CommonUtils.sendClickTrackersEvent(getContext(), adDataModel);
    }

    /**
     * Posted to the main thread, so the loading flag is cleared there even when the success was
     * already reported and the listener is skipped.
     */
    private void dispatchSuccess() {
        MainThreadHandler.post(() -> {
            isInLoading.set(false);
            if (sendSuccessCallback) {
                return;
            }
            sendSuccessCallback = true;
            if (mBannerCallback != null) {
                mBannerCallback.onLoadedAdInfo(true, "");
            }
        });
    }

    /**
     * Also marks success as sent, so a success arriving later for the same load is dropped.
     */
    private void dispatchFail(String errorMsg) {
        MainThreadHandler.post(() -> {
            isInLoading.set(false);
            if (sendFailCallback) {
                return;
            }
            sendFailCallback = true;
            sendSuccessCallback = true;
            if (mBannerCallback != null) {
                mBannerCallback.onLoadedAdInfo(false, errorMsg);
            }
        });
    }

    public LorreraFloatingAdView setUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    public void setAdImageResource(int resId) {
        adImageView.setImageResource(resId);
    }

    public void setAdImageDrawable(Drawable drawable) {
        adImageView.setImageDrawable(drawable);
    }

    public LorreraFloatingAdView setAdListener(iBannerCallback listener) {
        mBannerCallback = listener;
        return this;
    }

    public void setLandingUrl(String url) {
        landingUrl = url;
    }

    /**
     * Both values are OR'ed into one gravity, for example Gravity.END with Gravity.BOTTOM places
     * the view in the bottom end corner.
     */
    public LorreraFloatingAdView setPosition(int horizontal, int vertical) {
        layoutParams.gravity = horizontal | vertical;
        applyLayoutParamsIfAttached();
        return this;
    }

    /**
     * Margins are taken in dp and stored in pixels through Utils.convertDpToPx.
     */
    public LorreraFloatingAdView setTopMargin(int marginDp) {
        layoutParams.topMargin = Utils.convertDpToPx(mActivity, marginDp);
        applyLayoutParamsIfAttached();
        return this;
    }

    public LorreraFloatingAdView setBottomMargin(int marginDp) {
        layoutParams.bottomMargin = Utils.convertDpToPx(mActivity, marginDp);
        applyLayoutParamsIfAttached();
        return this;
    }

    public LorreraFloatingAdView setLeftMargin(int marginDp) {
        layoutParams.leftMargin = Utils.convertDpToPx(mActivity, marginDp);
        applyLayoutParamsIfAttached();
        return this;
    }

    public LorreraFloatingAdView setRightMargin(int marginDp) {
        layoutParams.rightMargin = Utils.convertDpToPx(mActivity, marginDp);
        applyLayoutParamsIfAttached();
        return this;
    }

    /**
     * Adds the view to the activity's content container once; calls while it is already attached
     * do nothing.
     */
    public void show() {
        if (getParent() == null) {
            ViewGroup contentView = mActivity.findViewById(android.R.id.content);
            if (contentView == null) {
                LogPrint.d("FloatingAdView - contentView is null");
                return;
            }
            contentView.addView(this, layoutParams);
        }
    }

    /**
     * Reports success before attaching, so a listener hears success even if show then finds no
     * content view and only logs.
     */
    public void renderAdView() {
        try {
            dispatchSuccess();
            show();
        } catch (Exception ex) {
            dispatchFail(ex.getLocalizedMessage());
        }
    }

    public void loadAd() {
        // A call made while a load is in progress returns at once with no callback.
        if (!isInLoading.compareAndSet(false, true)) {
            return;
        }

        if (!Utils.isConnectNetwork(getContext())) {
            // Cleared so the offline failure is reported even if the previous load already sent
            // one.
            sendFailCallback = false;
            dispatchFail("noConnectNetwork");
            return;
        }
        // Per-load state is reset before the request so the flags from the last load do not
        // suppress this load's callbacks.
        mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;

        MWRequestSortList sortList = new MWRequestSortList(getContext(), mUnitId);
        sortList.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any response code other than "01" ends the load as no fill.
                    if (!TextUtils.equals(jsonObject.optString("code"), "01")) {
                        dispatchFail(Key.NOFILL);
                        return;
                    }
                    mSessionId = jsonObject.optString("sessionId");
                    // getJSONObject throws when data is missing, which the catch below turns into
                    // a failure.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    mAdvrtsPrdtCode = dataObject.optString("advrtsPrdtCode");
                    mExlItlMemo = dataObject.optString("exlItlMemo");
                    mIsParallel = Utils.checkParallelYn(dataObject.optString("sortListParallelYn"));
                    sendSortListImpression(getContext(), mUnitId, mAdvrtsPrdtCode, mSessionId);
                    // A new MediationManager is built for each load from the returned data object.
                    mediationManager = new MediationManager(getContext(), dataObject, "ENDING", null, campaignCodes, categories);
                    // From here the result arrives only through mediationCallback.
                    mediationManager.loadMediation(mediationCallback);
                } catch (Exception e) {
                    dispatchFail(e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(IOException exception) {
                dispatchFail(exception.getLocalizedMessage());
            }
        });
    }

    /**
     * Detaches the view without clearing ad state, so show can attach it again.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Receives mediation events; methods with empty bodies ignore those events.
     */
    private final iMobonMediationCallback mediationCallback = new iMobonMediationCallback() {
        @Override
        public void onAppFinish() {

        }

        @Override
        public void onLoadedAdData(String adapterName, final AdapterObject adapterObject) {

        }

        @Override
        public void onAdAdapter(AdapterObject adapterObject) {
            LogPrint.d("FloatingAdView - onAdAdapter");
            // A null adapter or an adapter without JSON ad data ends the load as no fill.
            if (adapterObject == null) {
                dispatchFail(Key.NOFILL);
                return;
            }

            if (adapterObject.getAdData() == null || adapterObject.getAdData().jsonData == null
                    || adapterObject.getAdData().jsonData.isEmpty()) {
                dispatchFail(Key.NOFILL);
                return;
            }
            // Posted because it replaces view content and attaches the view, which must happen on
            // the main thread.
            MainThreadHandler.post(() -> {
                // The previous adapter is destroyed before the new one replaces it.
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                }
                mBannerAdapter = adapterObject;
                try {
                    LogPrint.d("FloatingAdView - onAdAdapter: " + adapterObject.getAdData().jsonData);
                    // Expects an object whose data field holds a data array; only its first entry
                    // is used, and impUrl is read from the outer data object.
                    JSONObject json = new JSONObject(adapterObject.getAdData().jsonData);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray adUnits = data.getJSONArray("data");
                    JSONObject jsonObject = adUnits.getJSONObject(0);

                    adDataModel = new AdDataModel(jsonObject);
                    // An empty pUrl keeps any URL set earlier through setLandingUrl.
                    if (!adDataModel.getpUrl().isEmpty()) landingUrl = adDataModel.getpUrl();
                    String imgUrl = jsonObject.optString("pImg", "");
                    ImageModule.with(mActivity).load(imgUrl).into(adImageView);
                    sendImpressionWith(getContext(), adDataModel.getCustom08(), data.optString("impUrl"));
                    CommonUtils.sendImpressTrackersEvent(getContext(), adDataModel);

                    // Success is dispatched before show, matching renderAdView.
                    dispatchSuccess();
                    show();
                } catch (Exception ex) {
                    dispatchFail(ex.getLocalizedMessage());
                }
            });
        }

        @Override
        public void onAdRequest(String adapterName, String type) {
            // Each adapter request is reported with the session, unit and product code from the
            // sort-list response.
            sendDspImpression(getContext(), mSessionId, mUnitId, mAdvrtsPrdtCode, adapterName, type);
        }

        @Override
        public void onAdFailedToLoad(AdapterObject adapterObject, String failReason) {
            // The failing adapter is destroyed before the failure is reported.
            if (adapterObject != null) {
                adapterObject.destroy();
            }
            dispatchFail(failReason);
        }

        @Override
        public void onAdFailedToOpen() {

        }

        @Override
        public void onAdDisplayed() {

        }

        // Only mediation-reported clicks reach the listener; clicks handled by openLanding do not
        // call onAdClicked.
        @Override
        public void onAdClicked() {
            if (mBannerCallback != null) {
                mBannerCallback.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdComplete() {

        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdCancel() {

        }

        @Override
        public void onAdFailedAdapterName(String adapterName, String pnid) {
            // Reports a passback impression for an adapter that failed, using the same session and
            // unit values.
            sendPassBackImpression(getContext(), mSessionId, mUnitId, mAdvrtsPrdtCode, adapterName, pnid);
        }
    };
}
