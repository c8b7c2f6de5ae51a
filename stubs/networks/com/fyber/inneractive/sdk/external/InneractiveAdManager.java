package com.fyber.inneractive.sdk.external;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the DT Exchange (Fyber) SDK: initialisation succeeds.
 */
public class InneractiveAdManager {

    /**
     * Always succeeds here, unlike the real SDK.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        StandIn.post(() -> listener.onFyberMarketplaceInitialized(
                OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    public static void setUserId(String userId) {
    }
}
