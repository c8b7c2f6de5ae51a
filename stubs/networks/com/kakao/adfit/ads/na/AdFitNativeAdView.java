package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitNativeAdView extends FrameLayout {

    public AdFitNativeAdView(Context context) {
        super(context);
    }
}
