package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK: initialisation completes with no mediation adapters.
 */
public class MobileAds {

    /**
     * Reports no adapter statuses, unlike the real SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }
}
