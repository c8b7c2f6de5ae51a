package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, Color.rgb(66, 133, 244));
    }
}
