package com.advg.loader;

import android.content.Context;

import com.advg.loader.loaderInterface.AdViewInstlListener;

import standin.StandIn;

/**
 * Stand-in for the AdView SDK's interstitial: made, it loads; a show is displayed, then closed.
 */
public class AdViewInstlManager {
    private AdViewInstlListener listener;

    /**
     * Never calls onAdFailedReceived, unlike the real SDK, whose requests can fail.
     */
    public AdViewInstlManager(Context context, String appId, String posId, boolean closeable) {
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdReceived();
            listener.onAdReady();
        });
    }

    public void enableFullScreen(boolean fullScreen) {
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(Context context) {
        StandIn.post(() -> {
            listener.onAdDisplayed();
            listener.onAdClosed();
        });
    }
}
