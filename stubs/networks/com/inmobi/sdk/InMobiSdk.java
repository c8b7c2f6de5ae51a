package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK: initialisation succeeds (a null error), unless the account id is
 * blank.
 */
public final class InMobiSdk {

    public enum LogLevel { NONE, ERROR, DEBUG }

    /**
     * Ignored here, while the real SDK sets its log verbosity.
     */
    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        StandIn.post(() -> listener.onInitializationComplete(
                accountId.trim().isEmpty() ? new Error("Invalid account id") : null));
    }
}
