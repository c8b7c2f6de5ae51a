package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles the sort list response. Only code "01" goes on to mediation; every other code reports
 * "No fill".
 */
class SortListCallback implements LorreRaApiCallback {
    final LorreraFreePassAdView adView;
    SortListCallback(LorreraFreePassAdView adView) {
        this.adView = adView;
    }
    @Override
    public void onSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String responseCode = jsonObject.optString("code");
            if (TextUtils.equals(responseCode, "01")) {
                // The session id must be stored before any impression. The sort list, DSP and
                // passback impressions all send it.
                adView.mSessionId = jsonObject.optString("sessionId");

                // Throws when "data" is missing. The catch below then reports the exception
                // message as the failure.
                JSONObject innerjsonObject = jsonObject.getJSONObject("data");
                adView.exlItlMemo = innerjsonObject.optString("exlItlMemo");
                adView.adBname = innerjsonObject.optString("adBname");
                adView.isParallel = Utils.checkParallelYn(innerjsonObject.optString("sortListParallelYn"));
                String productCode = innerjsonObject.optString("advrtsPrdtCode");
                //sortlist imp call
                adView.sendSortListImpression(adView.mContext, adView.mScriptNo, productCode, adView.mSessionId);

                //UI 변경을 위한 클래스
                adView.freePassViewModel.setViewTypes(adView.normalViewType, adView.productViewType);
                // The container has to be set before toNativeAdViewItem is called, since both
                // native view items are built from this view model.
                adView.freePassViewModel.setContainerView(adView.containerFrameLayout);

                String mediationType = "NATIVE_AD";
                // One native view item is built for each boolean flag value. The same view model
                // backs both.
                adView.mediationManager = new MediationManager(
                        adView.mContext,
                        innerjsonObject, mediationType, adView.lorreraAdCategoryModel,
                        adView.freePassViewModel.toNativeAdViewItem(adView.mContext, false),
                        adView.freePassViewModel.toNativeAdViewItem(adView.mContext, true)
                );

                adView.mediationManager.LoadMediation(new MediationResultCallback(SortListCallback.this, innerjsonObject));



            } else {
                adView.responseFailMessage("No fill");
            }
        } catch (Exception E) {
            E.printStackTrace();
            // getLocalizedMessage may return null, so the listener can receive a null message.
            adView.responseFailMessage(E.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(IOException E) {
        LogPrint.d("sendCallTime api error : " + E.getLocalizedMessage());
        adView.responseFailMessage(E.getLocalizedMessage());
    }

}
