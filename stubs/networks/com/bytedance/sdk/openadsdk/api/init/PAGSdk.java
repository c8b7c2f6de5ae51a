package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the Pangle SDK: initialisation succeeds.
 */
public final class PAGSdk {

    /**
     * Always calls success, while the real SDK can call fail.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        StandIn.appContext = context.getApplicationContext();
        StandIn.post(callback::success);
    }

    public interface PAGInitCallback {

        void success();

        void fail(int code, String message);
    }
}
