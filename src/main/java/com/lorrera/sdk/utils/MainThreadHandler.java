/*
 * One Handler on the main Looper, created with the class, lets any thread queue work for the UI
 * thread.
 */
package com.lorrera.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of that same Runnable instance made through this handler.
        handler.removeCallbacks(runnable);
    }
}
