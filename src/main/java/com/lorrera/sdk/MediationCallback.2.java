package com.lorrera.sdk;

import android.view.View;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestFrameClick;
import com.lorrera.sdk.api.MWRequestFrameImpression;
import com.lorrera.sdk.custom.witharticle.LorreraMarqueeTextView;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forwards mediation events to the banner held by the sort-list callback. response is the whole
 * sort-list JSON, and data is its "data" object, which supplies the product code for reports.
 */
class MediationCallback implements iMobonMediationCallback {
    final SortListCallback callback;
    final JSONObject response;
    final JSONObject data;

    MediationCallback(SortListCallback callback, JSONObject json, JSONObject data) {
        this.callback = callback;
        response = json;
        this.data = data;
    }


    @Override
    public void onLoadedAdData(String status, AdapterObject adapterObject) {
        if (adapterObject != null) {
            LogPrint.d("onLoadedAdData : " + adapterObject.getName() + " : " + status);
        } else {
            LogPrint.d("onLoadedAdData : NoAdapter : " + status);
        }
        // Clears the loading flag so the next loadAd can proceed. The listener is not notified
        // here.
        callback.banner.isInLoading = false;
    }

    @Override
    public void onAdAdapter(AdapterObject adapterObject) {
        // Kept so that visibility changes, stop, restart and destroyAd reach the adapter that won.
        callback.banner.mBannerAdapter = adapterObject;
        MMAdData adData = adapterObject.getAdData();
        // There are three outcomes. An adapter carrying JSON ad data is drawn with this SDK's
        // layout. A JsonAdapter without data is a no fill. Any other adapter has drawn into the
        // native view item, so only the container is attached.
        if (adData != null && adData.jsonData != null && !adData.jsonData.isEmpty()) {
            MainThreadHandler.post(() -> {
                callback.banner.updateUIWith(adData);
                if (!callback.banner.isSendedCallback) {
                    callback.banner.isSendedCallback = true;
                    if (null != callback.banner.mIBannerAdCallback) {
                        callback.banner.mIBannerAdCallback.onLoadedAdInfo(true, "");
                    }
                }
                // Everything is cleared before the container is re-added, so it appears once. The
                // headline is applied after the new ad view is attached.
                callback.banner.removeAllViews();
                callback.banner.containerFrameLayout.removeAllViews();
                callback.banner.containerFrameLayout.addView(callback.banner.bannerWithArticleViewModel.getAdView());
                callback.banner.addView(callback.banner.containerFrameLayout);
                callback.banner.updateArticleUI();
            });
        } else if (adapterObject instanceof JsonAdapter) {
            onAdFailedToLoad(adapterObject, "No fill");
        } else {
            MainThreadHandler.post(() -> {
                callback.banner.removeAllViews();
                callback.banner.addView(callback.banner.containerFrameLayout);

                callback.banner.bannerWithArticleViewModel.updateArticleTextView((LorreraMarqueeTextView) callback.banner.containerFrameLayout.findViewById(R.id.t_articleTitle));
                // The info mark stays visible only for adapters whose name contains "MOBON".
                if (callback.banner.mBannerAdapter != null && !callback.banner.mBannerAdapter.getName().contains("MOBON")) {
                    View mRvObjMark = callback.banner.containerFrameLayout.findViewById(R.id.img_mark);
                    if (mRvObjMark != null) {
                        mRvObjMark.setVisibility(View.INVISIBLE);
                    }
                }

                callback.banner.updateArticleUI();

                if (!callback.banner.isSendedCallback) {
                    callback.banner.isSendedCallback = true;
                    if (null != callback.banner.mIBannerAdCallback) {
                        callback.banner.mIBannerAdCallback.onLoadedAdInfo(true, "");
                    }
                }
            });
            // Impression trackers come from the first entry of data.data in the response. A
            // missing entry is only logged.
            try {
                JSONArray ads = response
                        .getJSONObject("data")
                        .getJSONArray("data");
                AdDataModel adInfo = new AdDataModel(ads.getJSONObject(0));
                CommonUtils.sendImpressTrackersEvent(callback.banner.mContext, adInfo);
            } catch (Exception ex) {
                LogPrint.d(ex.getMessage());
            }

            MWRequestFrameImpression.requestWith(callback.banner.mContext, callback.banner.mScriptNo, callback.banner.bannerWithArticleViewModel.getCurrentViewType().toString(), data.optString("advrtsPrdtCode"), callback.banner.mSessionId);
        }
        // Cleared at once, before the posted UI work above runs.
        callback.banner.isInLoading = false;
    }

    @Override
    public void onAdRequest(String type, String message) {
        // A missing product code is sent as an empty string.
        String productCode = data.optString("advrtsPrdtCode", "");
        callback.banner.sendDspImpression(callback.banner.mContext, callback.banner.mSessionId, callback.banner.mScriptNo, productCode, type, message);
    }

    @Override
    public void onAppFinish() {

    }

    @Override
    public void onAdFailedToLoad(AdapterObject adapterObject, String errorMessage) {
        if (adapterObject != null) {
            LogPrint.d("onAdFailedToLoad : " + adapterObject.getName());
        }
        callback.banner.responseFailMessage("No fill");
    }

    @Override
    public void onAdFailedAdapterName(String type, String message) {
        String productCode = data.optString("advrtsPrdtCode", "");
        callback.banner.sendPassBackImpression(callback.banner.mContext, callback.banner.mSessionId, callback.banner.mScriptNo, productCode, type, message);
    }

    @Override
    public void onAdFailedToOpen() {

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
    public void onAdClosed() {

    }

    @Override
    public void onAdCancel() {

    }

    @Override
    public void onAdClicked() {
        if (callback.banner.mIBannerAdCallback != null) {
            callback.banner.mIBannerAdCallback.onAdClicked();
        }
        MWRequestFrameClick.requestWith(callback.banner.mContext, callback.banner.mScriptNo, callback.banner.bannerWithArticleViewModel.getCurrentViewType().toString(), data.optString("advrtsPrdtCode"), callback.banner.mSessionId);
    }

    @Override
    public void onAdImpression() {

    }
}
