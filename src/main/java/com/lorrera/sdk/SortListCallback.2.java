package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles the sort-list response for one LorreraEndingBannerView and starts mediation when it
 * succeeds.
 */
class SortListCallback implements LorreRaApiCallback {
    final LorreraEndingBannerView view;

    SortListCallback(LorreraEndingBannerView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(String resultBody) {
        try {
            JSONObject resultJSON = new JSONObject(resultBody);
            String code = resultJSON.optString("code");
            // Any code other than "01" is reported as "No fill". A missing code also counts, since
            // optString then returns "".
            if (!TextUtils.equals(code, "01")) {
                if (view.mIBannerAdCallback != null) {
                    view.mIBannerAdCallback.onLoadedAdInfo(false, "No fill");
                }
                return;
            }
            // mSessionId is stored first, because the impression and mediation steps below read it
            // from the view.
            view.mSessionId = resultJSON.optString("sessionId");
            // getJSONObject throws if "data" is absent, and the catch below reports that as a
            // failed load.
            JSONObject jsonData = resultJSON.getJSONObject("data");

            jsonData.optString("mediaScriptSize");

            view.sendSortListImpression(view.mContext, view.mUnitId,
                    jsonData.optString("advrtsPrdtCode"), view.mSessionId);

            // This replaces any earlier MediationManager held by the view.
            view.mediationManager = new MediationManager(view.mContext, jsonData, false, null, null);
            view.mediationManager.LoadMediation(new MediationCallback(this, jsonData));

        } catch (Exception e) {
            if (view.mIBannerAdCallback != null) {
                view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
        if (view.mIBannerAdCallback != null) {
            view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
        }
    }

}
