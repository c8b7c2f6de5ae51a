/*
 * Handles the sort-list reply for a TransitionDialog. A reply whose code is not "01" is passed to
 * the listener as a failure with the server's message. Otherwise it stores the session id, reports
 * the sort-list impression, and starts a new MediationManager on the "data" object with a
 * MediationLoadCallback. Any exception on that path, including a missing "data" object, becomes a
 * failure carrying the exception's message.
 */
package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.MediationManager;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

class SortListResponseHandler implements LorreRaApiCallback {
    final TransitionDialog dialog;

    SortListResponseHandler(TransitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jo = new JSONObject(json);

            // A code of "02", or no code at all (optString gives ""), counts as failure.
            if (!TextUtils.equals(jo.optString("code"), "01")) {
                if (dialog.mInterstitialAdCallback != null) {
                    dialog.mInterstitialAdCallback.onLoadedAdInfo(false, jo.optString("message"));
                }
                return;
            }

            // Set before the report and before mediation starts, because both read
            // dialog.mSessionId.
            dialog.mSessionId = jo.optString("sessionId");

            // Get Sort List
            JSONObject data = jo.getJSONObject("data");

            dialog.sendSortListImpression(dialog.mContext, dialog.mUnitId, data.optString("advrtsPrdtCode"), dialog.mSessionId);

            // Replaces the dialog's previous manager, so each successful reply starts a fresh
            // mediation run.
            dialog.mediationManager = new MediationManager(dialog.mContext, data, "TRANSITION", null);
            dialog.mediationManager.loadMediation(new MediationLoadCallback(this, data));

        } catch (Exception e) {
            if (dialog.mInterstitialAdCallback != null) {
                dialog.mInterstitialAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        if (dialog.mInterstitialAdCallback != null) {
            dialog.mInterstitialAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
        }
    }
}
