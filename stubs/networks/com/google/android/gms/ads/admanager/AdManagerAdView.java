package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.BaseAdView;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context, Color.rgb(52, 168, 83));
    }
}
