package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.graphics.Color;
import android.view.View;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK: a native ad's content. It has no icon, so nothing is downloaded.
 */
public class PAGNativeAdData {

    public String getTitle() {
        return "Pangle native ad";
    }

    public String getDescription() {
        return "Stand-in native ad";
    }

    public String getButtonText() {
        return "Open";
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public View getMediaView() {
        return StandIn.block(StandIn.appContext, Color.rgb(0, 169, 157), 300, 157);
    }

    public View getAdLogoView() {
        return StandIn.block(StandIn.appContext, Color.DKGRAY, 16, 16);
    }
}
