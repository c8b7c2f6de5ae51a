/*
 * Loads and shows a full-screen ad for one unit id. Call setUnitId and setAdListener, then load.
 * load checks the network and requests a sort list, whose handler starts mediation; once an
 * adapter is reported, isLoaded turns true and show can display it. Package-private fields hold
 * the state this class shares with SortListResponseHandler and MediationLoadCallback.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iInterstitialCallback;

public class TransitionDialog implements MWCommonRequestInterface {
    String mSessionId;
    Context mContext;
    MediationManager mediationManager;
    String mUnitId = "";
    AdapterObject mInterstitialAdapter;
    iInterstitialCallback mInterstitialAdCallback = null;


    /**
     * The constructor initializes the SDK with the given context before any load.
     */
    public TransitionDialog(Context context) {
        this.mContext = context;
        LorreraSDK.initSDK(context);
    }

    public TransitionDialog setUnitId(String pUnitId) {
        mUnitId = pUnitId;
        return this;
    }

    public TransitionDialog setAdListener(iInterstitialCallback callback) {
        mInterstitialAdCallback = callback;
        return this;
    }

    public boolean isLoaded() {
        // True only after an adapter has been reported and that adapter says it is loaded.
        if (mInterstitialAdapter != null && mInterstitialAdapter.isLoaded()) return true;
        else return false;
    }

    public void load() {
        // Cleared so a session id from an earlier load is not reused before the new reply sets
        // one.
        mSessionId = "";
        if (!Utils.isConnectNetwork(mContext)) {
            if (null != mInterstitialAdCallback) {
                LogPrint.d("banner loadAd noConnectNetwork");
                mInterstitialAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
            }
            return;
        }

        // mUnitId is "" if setUnitId was never called.
        MWRequestSortList requestSortList = new MWRequestSortList(mContext, mUnitId);
        requestSortList.execute(new SortListResponseHandler(TransitionDialog.this));
    }

    public void show(Activity activity) {
        // onOpened fires only when an adapter exists and its show returns true; every other case
        // reports onFailOpened.
        if (mInterstitialAdapter != null && mInterstitialAdapter.show(activity)) {
            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onOpened();
        } else {
            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onFailOpened();
        }
    }
}
