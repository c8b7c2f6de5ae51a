package com.advg.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.advg.loader.loaderInterface.AdViewBannerListener;

import standin.StandIn;

/**
 * Stand-in for the AdView SDK's banner: made, it loads; once a listener is set it is received and
 * ready, and its layout is a solid block that reports clicks.
 */
public class AdViewBannerManager {
    public static final int BANNER_AUTO_FILL = 0;
    public static final int BANNER_MREC = 1;

    private final View layout;
    private AdViewBannerListener listener;

    /**
     * Never calls onAdFailedReceived, unlike the real SDK, whose requests can fail.
     */
    public AdViewBannerManager(Context context, String appId, String posId, int size, boolean closeable) {
        layout = size == BANNER_MREC
                ? StandIn.block(context, Color.rgb(198, 40, 40), 300, 250)
                : StandIn.block(context, Color.rgb(198, 40, 40), 320, 50);
        layout.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdReceived();
            listener.onAdReady();
            listener.onAdDisplayed();
        });
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    public View getAdViewLayout() {
        return layout;
    }
}
