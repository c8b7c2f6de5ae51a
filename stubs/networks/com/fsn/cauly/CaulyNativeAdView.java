package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import standin.StandIn;

/**
 * Stand-in for the Cauly SDK's native ad: it is received, and attaching adds a solid block.
 */
public class CaulyNativeAdView {
    private final Context context;
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        this.context = context;
    }

    public void setAdInfo(CaulyAdInfo info) {
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        StandIn.post(() -> {
            if (listener != null) listener.onReceiveNativeAd(this, true);
        });
    }

    /**
     * Adds a fixed block instead of the ad's layout, unlike the real SDK.
     */
    public void attachToView(ViewGroup parent) {
        parent.addView(StandIn.block(context, Color.rgb(0, 121, 107), 300, 157));
    }

    public void destroy() {
        listener = null;
    }
}
