package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the Unity Ads SDK: initialisation succeeds, every placement loads, and a show
 * starts and completes.
 */
public final class UnityAds {
    private static boolean initialized = false;

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        StandIn.post(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandIn.post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    /**
     * Shows whether or not initialize or load ran, while the real SDK reports a show failure for a
     * placement that has not loaded.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        StandIn.post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
