/*
 * Wraps android.util.Log behind one static switch. Every level checks the switch before writing,
 * and the one-argument forms use the fixed tag.
 */
package com.lorrera.manager;

import android.util.Log;

/**
 * The SDK's logcat output, off until LorreraSDK.setLogPrint(true).
 */
public class LogPrint {
    private static final String TAG = "LorreraSDK";
    private static boolean isLogPrint = false;

    public static void setLogPrint(boolean logPrint) {
        isLogPrint = logPrint;
    }

    public static boolean isLogPrint() {
        return isLogPrint;
    }

    /**
     * Messages are often getLocalizedMessage() results, which can be null.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf prints a null message as the text "null" rather than passing null to Log.
        if (isLogPrint) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (isLogPrint) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isLogPrint) Log.e(TAG, String.valueOf(msg));
    }
}
