/*
 * Shows an ad view supplied by the adapter as the activity's whole content as soon as this is
 * constructed, then hands the adapter the script callback and reports onOpened. Any exception,
 * including a getAdView result that is not a View, is logged and reported through onFailOpened.
 * The callback may be null, and each call to it is guarded.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrera.adapters.ApiAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.callback.iScriptAdViewCallback;

class AdViewContainer extends FrameLayout {
    
    private Activity activity;
    private ApiAdapter adapter;
    private iScriptAdViewCallback callback;
    
    AdViewContainer(Activity activity, ApiAdapter adapter, iScriptAdViewCallback callback) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.callback = callback;
        showAd();
    }
    
    private void showAd() {
        try {
            activity.setContentView((View) adapter.getAdView());
            adapter.setScriptAdViewCallback(callback);
            if (callback != null) callback.onOpened();
        } catch (Exception e) {
            LogPrint.d("error : " + e.getMessage());
            if (callback != null) callback.onFailOpened();
        }
    }
}
