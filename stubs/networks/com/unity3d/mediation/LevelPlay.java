package com.unity3d.mediation;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK: initialisation succeeds.
 */
public final class LevelPlay {

    public enum AdFormat { BANNER, INTERSTITIAL, REWARDED }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        StandIn.post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
