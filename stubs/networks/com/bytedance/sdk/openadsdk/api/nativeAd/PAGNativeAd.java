package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK's native ad: it loads with plain texts and a solid media block, and
 * reports a show once registered and a click on each click view.
 */
public class PAGNativeAd {
    private final PAGNativeAdData data = new PAGNativeAdData();

    /**
     * Never calls onError, unlike the real SDK, whose loads can fail.
     */
    public static void loadAd(String unitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        StandIn.post(() -> listener.onAdLoaded(new PAGNativeAd()));
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) view.setOnClickListener(v -> listener.onAdClicked());
        }
        StandIn.post(listener::onAdShowed);
    }
}
