/*
 * Relays events from a mediation run to the TransitionDialog that started it, reaching the dialog
 * through the SortListResponseHandler passed in. The adapter reported by onAdAdapter is stored on
 * the dialog, and isLoaded and show depend on it. Load failures, clicks, closes, skips and open
 * failures become calls on the dialog's listener, each guarded by a null check. Only the success
 * notice is posted to the main thread; the other calls run on the caller's thread.
 */
package com.lorrera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;

import org.json.JSONObject;

class MediationLoadCallback implements iMobonMediationCallback {
    /**
     * The sort-list "data" object; only its advrtsPrdtCode is read, and optString gives "" when
     * that key is absent.
     */
    final JSONObject jsonObject;
    final SortListResponseHandler handler;

    MediationLoadCallback(SortListResponseHandler handler, JSONObject jsonObject) {
        this.handler = handler;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onLoadedAdData(String logpack_ad_data, AdapterObject adapterObject) {
        if (adapterObject != null) {
            LogPrint.d("onLoadedAdData : " + adapterObject.getName() + " : " + logpack_ad_data);
        } else {
            LogPrint.d("onLoadedAdData : NoAdapter : " + logpack_ad_data);
        }
    }

    @Override
    public void onAdAdapter(AdapterObject adapterObject) {
        // A null adapter means nothing filled, so the listener gets NOFILL right away, on the
        // calling thread.
        if (adapterObject == null) {
            if (handler.dialog.mInterstitialAdCallback != null) {
                handler.dialog.mInterstitialAdCallback.onLoadedAdInfo(false, Key.NOFILL);
            }
            return;
        }

        LogPrint.d("onAdAdapter : " + adapterObject.getName());
        // Stored before the listener is told, so isLoaded and show can use it from inside
        // onLoadedAdInfo.
        handler.dialog.mInterstitialAdapter = adapterObject;
        if (handler.dialog.mInterstitialAdCallback != null) {
            // The post runs later on the main looper, so the listener may be called after this
            // method returns.
            new Handler(Looper.getMainLooper()).post(() -> handler.dialog.mInterstitialAdCallback.onLoadedAdInfo(true, ""));
        }
    }

    @Override
    public void onAdRequest(String dspCode, String dspName) {
        // Reports which DSP the request went to, with the dialog's session id, unit id and the
        // product code from the sort-list data.
        handler.dialog.sendDspImpression(handler.dialog.mContext, handler.dialog.mSessionId, handler.dialog.mUnitId, jsonObject.optString("advrtsPrdtCode"), dspCode, dspName);
    }

    @Override
    public void onAdFailedToLoad(AdapterObject adapterObject, String errorMsg) {
        if (adapterObject != null) {
            LogPrint.d("onAdFailedToLoad : " + adapterObject.getName());
            // The failed adapter is destroyed, but mInterstitialAdapter keeps whatever it held
            // before.
            adapterObject.destroy();
        }

        if (handler.dialog.mInterstitialAdCallback != null) {
            handler.dialog.mInterstitialAdCallback.onLoadedAdInfo(false, Key.NOFILL);
        }
    }

    @Override
    public void onAdFailedAdapterName(String adapterName, String errorMsg) {
        // Reports one adapter's failure by name with its error message; the listener is not told
        // here.
        handler.dialog.sendPassBackImpression(handler.dialog.mContext, handler.dialog.mSessionId, handler.dialog.mUnitId, jsonObject.optString("advrtsPrdtCode"), adapterName, errorMsg);
    }

    @Override
    public void onAdClicked() {
        if (handler.dialog.mInterstitialAdCallback != null) {
            handler.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
        }
    }

    @Override
    public void onAppFinish() {
        // Nothing
    }

    @Override
    public void onAdImpression() {
        // Nothing
    }

    @Override
    public void onAdFailedToOpen() {
        if (handler.dialog.mInterstitialAdCallback != null) {
            handler.dialog.mInterstitialAdCallback.onFailOpened();
        }
    }

    @Override
    public void onAdClosed() {
        if (handler.dialog.mInterstitialAdCallback != null) {
            handler.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_AD);
        }
    }

    @Override
    public void onAdDisplayed() {
        // Nothing
    }

    @Override
    public void onAdComplete() {
        // Nothing
    }

    @Override
    public void onAdSkip() { // 광고 스킵
        if (handler.dialog.mInterstitialAdCallback != null) {
            handler.dialog.mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.SKIP_AD);
        }
    }

    @Override
    public void onAdCancel() {
        // Nothing
    }
}
