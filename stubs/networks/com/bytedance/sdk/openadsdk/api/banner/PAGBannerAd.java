package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.View;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK's banner: it loads, and its view is a solid block of the requested
 * size that reports clicks.
 */
public class PAGBannerAd {
    private final PAGBannerSize size;
    private PAGBannerAdInteractionCallback callback;

    private PAGBannerAd(PAGBannerSize size) {
        this.size = size;
    }

    /**
     * Never calls onError, unlike the real SDK, whose loads can fail.
     */
    public static void loadAd(String unitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        StandIn.post(() -> listener.onAdLoaded(new PAGBannerAd(request.size)));
    }

    public void setAdInteractionCallback(PAGBannerAdInteractionCallback callback) {
        this.callback = callback;
    }

    public View getBannerView() {
        View view = StandIn.block(StandIn.appContext, Color.rgb(0, 169, 157), size.width, size.height);
        view.setOnClickListener(v -> {
            if (callback != null) callback.onAdClicked();
        });
        return view;
    }
}
