package com.kakao.adfit.ads.na;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitMediaView extends View {

    public AdFitMediaView(Context context) {
        super(context);
    }
}
