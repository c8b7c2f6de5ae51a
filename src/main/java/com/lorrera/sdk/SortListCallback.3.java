package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles the sort-list reply. Only code "01" goes on to mediation. Any other code, a parse error
 * or a network failure is reported to the listener as a failed load.
 */
class SortListCallback implements LorreRaApiCallback {
    final LorreraBannerWithArticleView banner;

    SortListCallback(LorreraBannerWithArticleView view) {
        banner = view;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject responseAd = new JSONObject(response);
            String responseCode = responseAd.optString("code");
            if (!TextUtils.equals(responseCode, "01")) {
                banner.responseFailMessage("No fill");
                return;
            }
            // Stored before any impression or click of this cycle reports the session id.
            banner.mSessionId = responseAd.optString("sessionId");
            JSONObject data = responseAd.getJSONObject("data");
            String productCode = data.optString("advrtsPrdtCode");

            banner.sendSortListImpression(banner.mContext, banner.mScriptNo, productCode, banner.mSessionId);
            // A new manager is created on every load, so showNextAd acts on the latest one.
            banner.mediationManager = new MediationManager(banner.mContext, data, "NATIVE_AD", banner.lorreraAdCategoryModel, banner.bannerWithArticleViewModel.toNativeAdViewItem(banner.mContext), false);
            banner.mediationManager.LoadMediation(new MediationCallback(this, responseAd, data));
        } catch (Exception e) {
            e.printStackTrace();
            banner.responseFailMessage(e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
        banner.responseFailMessage(e.getLocalizedMessage());
    }
}
