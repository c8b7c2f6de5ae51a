/*
 * Looks up the device's default WebView user agent on the main thread, falls back to the
 * http.agent system property, and stores any non-blank result under Key.USER_AGENT, leaving an
 * earlier cached value in place when both sources fail.
 */
package com.lorrera.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import com.lorrera.sdk.Key;

public class UserAgentHelper {

    private UserAgentHelper() {
    }

    public static void fetchAndCacheUserAgent(Context context) {
        Context appContext = context.getApplicationContext();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            fetchAndCacheUserAgentOnMainThread(appContext);
        } else {
            // Off the main thread the method returns at once, and the value is cached later when
            // the posted task runs.
            new Handler(Looper.getMainLooper()).post(() ->
                    fetchAndCacheUserAgentOnMainThread(appContext)
            );
        }
    }

    private static void fetchAndCacheUserAgentOnMainThread(Context context) {
        String userAgent = null;

        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            LogPrint.w("getDefaultUserAgent 실패 : " + e.getMessage());
        }

        if (userAgent == null || userAgent.trim().isEmpty()) {
            userAgent = System.getProperty("http.agent");
            // A blank property becomes null so the else branch below keeps the previous cache.
            if (userAgent != null && userAgent.trim().isEmpty()) {
                userAgent = null;
            }
        }

        if (userAgent != null) {
            LogPrint.d("userAgent : " + userAgent);
            SpManager.setString(context, Key.USER_AGENT, userAgent);
        } else {
            // userAgent 취득 실패 시, 기존 캐시된 값 유지
            LogPrint.w("User-Agent를 가져오지 못함, 캐시 값 유지");
        }
    }
}
