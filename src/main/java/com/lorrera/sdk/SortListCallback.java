package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.MediationManager;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles the sort-list response for one load(). On code "01" it starts mediation; otherwise it
 * reports failure once.
 */
class SortListCallback implements LorreRaApiCallback {
    final EndingDialog dialog;

    SortListCallback(EndingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(IOException error) {
        if(dialog.mInterstitialAdCallback == null) return;
        if (dialog.sendFailCallback == false) {
            dialog.sendFailCallback = true;
            dialog.mInterstitialAdCallback.onLoadedAdInfo(false, error.getLocalizedMessage());
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            // Any code other than "01", including a missing one, is a failure carrying the server
            // message.
            if (!TextUtils.equals(code, "01")) {
                if(dialog.mInterstitialAdCallback == null) return;
                if (dialog.sendFailCallback == false) {
                    dialog.sendFailCallback = true;
                    dialog.mInterstitialAdCallback.onLoadedAdInfo(false, jsonObject.optString("message"));
                }
                return;
            }

            // Stored before mediation starts, because the later DSP and pass-back impressions read
            // it.
            dialog.mSessionId = jsonObject.optString("sessionId");
            JSONObject data = jsonObject.getJSONObject("data");
            dialog.sendSortListImpression(dialog.mContext, dialog.mScriptNo, data.optString("advrtsPrdtCode"), dialog.mSessionId);
            dialog.mediationManager = new MediationManager(dialog.mContext, data, "ENDING", dialog.lorreraAdCategoryModel);
            dialog.mediationManager.LoadMediation(new SortListMediationCallback(this, data));
        } catch (Exception e) {
            // Parse errors, such as a missing data object, report failure through the same
            // one-shot flag.
            if(dialog.mInterstitialAdCallback == null) return;
            if (dialog.sendFailCallback == false) {
                dialog.sendFailCallback = true;
                dialog.mInterstitialAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
        }
    }
}
