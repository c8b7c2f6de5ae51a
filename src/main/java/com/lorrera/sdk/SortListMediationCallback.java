/*
 * Receives mediation events for an EndingDialog load and reaches the dialog through the
 * SortListCallback it was built with, so that callback's dialog field must be set. The winning
 * adapter is stored on the dialog, and success is reported once on the main thread. A missing
 * adapter or a load failure reports Key.NOFILL once through the shared fail flag. Request and
 * failed-adapter events send DSP and pass-back impressions with the product code from adJson.
 * Click, close, app-finish and open-failure events are forwarded to the listener.
 */
package com.lorrera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;

import org.json.JSONObject;

class SortListMediationCallback implements iMobonMediationCallback {

    final SortListCallback callback;
    final JSONObject adJson;

    SortListMediationCallback(SortListCallback callback, JSONObject adJson) {
        this.callback = callback;
        this.adJson = adJson;
    }

    @Override
    public void onLoadedAdData(String jsonString, AdapterObject adapter) {
        // Only logs; the adapter itself arrives through onAdAdapter.
        if(adapter != null)
            LogPrint.d("onLoadedAdData : " + adapter.getName() + " : " + jsonString);
        else
            LogPrint.d("onLoadedAdData : NoAdapter : " + jsonString);
    }

    @Override
    public void onAdAdapter(AdapterObject adapter) {
        if(adapter != null){
            LogPrint.d("onAdAdapter : " + adapter.getName());
            // Stored before any listener check, so isLoaded() and show() can use it even when no
            // listener is set.
            callback.dialog.mInterstitialAdapter = adapter;

            if(callback.dialog.mInterstitialAdCallback == null) return;
            // The success report is posted to the main looper, while failure reports below run on
            // the calling thread; the flag is tested when the posted task runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback.dialog.sendSuccessCallback == false) {
                    callback.dialog.sendSuccessCallback = true;
                    callback.dialog.mInterstitialAdCallback.onLoadedAdInfo(true, "");
                }
            });
        }else{
            if(callback.dialog.mInterstitialAdCallback == null) return;
            if (callback.dialog.sendFailCallback == false) {
                callback.dialog.sendFailCallback = true;
                callback.dialog.mInterstitialAdCallback.onLoadedAdInfo(false, Key.NOFILL);
            }
        }
    }

    @Override
    public void onAdRequest(String priority, String mediationName) {
        // Sent for each mediation request, with its priority and mediation name.
        callback.dialog.sendDspImpression(callback.dialog.mContext, callback.dialog.mSessionId, callback.dialog.mScriptNo
                ,adJson.optString("advrtsPrdtCode"), priority, mediationName);
    }

    @Override
    public void onAdFailedToLoad(AdapterObject adapter, String errorMsg) {
        // The failed adapter is destroyed before the NOFILL report.
        if(adapter != null) {
            LogPrint.d("onAdFailedToLoad : " + adapter.getName());
            adapter.destroy();
        }

        if(callback.dialog.mInterstitialAdCallback == null) return;
        if (callback.dialog.sendFailCallback == false) {
            callback.dialog.sendFailCallback = true;
            callback.dialog.mInterstitialAdCallback.onLoadedAdInfo(false, Key.NOFILL);
        }
    }

    @Override
    public void onAdFailedAdapterName(String adapterName, String errorMsg) {
        // Sent for each adapter that fails, with its name and error text.
        callback.dialog.sendPassBackImpression(callback.dialog.mContext, callback.dialog.mSessionId, callback.dialog.mScriptNo
                , adJson.optString("advrtsPrdtCode"), adapterName,errorMsg);
    }

    @Override
    public void onAdClicked() {
        if(callback.dialog.mInterstitialAdCallback != null)
            callback.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
    }

    @Override
    public void onAdFailedToOpen() {
        if(callback.dialog.mInterstitialAdCallback != null)
            callback.dialog.mInterstitialAdCallback.onFailOpened();
    }

    @Override
    public void onAdClosed() {
        if(callback.dialog.mInterstitialAdCallback != null)
            callback.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_AD);
    }

    /**
     * Impression, display, completion, skip and cancel events take no action.
     */
    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAppFinish() {
        if(callback.dialog.mInterstitialAdCallback != null)
            callback.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_APP);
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
    public void onAdCancel() {

    }
}
