/*
 * Shared SDK glue. It reads the advertising id in the background and caches it in SpManager, reads
 * app metadata, formats numbers, and sends reporting calls. The tracker methods accept either a
 * model, whose trackers are JSON array text, or a ready URL list. Both paths end in one loop that
 * sends each non-empty URL through MWRequestCustomURL, and bad JSON or a failing URL is logged
 * rather than thrown.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestImpression;
import com.lorrera.sdk.api.MWRequestSendInterstitialData;
import com.lorrera.sdk.models.AdDataModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * Reads the advertising id off the main thread and stores it under Key.ADID. Without Google
     * Play services on the device nothing is stored.
     */
    public static void getAdId(final Context context) {
        // The thread keeps only the application context, so no Activity stays reachable while it
        // runs.
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                // Reflection keeps the Play services identifier library optional at build time;
                // the static method is invoked with a null receiver.
                Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, appContext);
                String id = (String) info.getClass().getMethod("getId").invoke(info);
                if (id != null) {
                    SpManager.setString(appContext, Key.ADID, id);
                }
            } catch (Exception | LinkageError e) {
                LogPrint.d("getAdId fail : " + e);
            }
        }).start();
    }

    /**
     * The stored advertising id, "" when there is none.
     */
    public static String getAdid(Context context) {
        return SpManager.getString(context, Key.ADID);
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Groups the digits by thousands: "12345" gives "12,345". Text that is not a number is
     * returned as it is.
     */
    public static String getCommaNumeric(String number) {
        try {
            // The input is trimmed first, so " 42 " gives "42". Decimals and null fall into the
            // catch and come back unchanged. The separator follows the default locale, so it is a
            // comma in English and may differ elsewhere.
            return String.format("%,d", Long.parseLong(number.trim()));
        } catch (RuntimeException e) {
            return number;
        }
    }

    /**
     * Extra headers for every API call; the SDK adds none.
     */
    public static Map<String, String> setAGHeaders(Context context) {
        return new HashMap<>();
    }

    /**
     * Reports that an ad network's SDK served an ad in this zone.
     */
    public static void sendAdSDKImpression(Context context, String zone, String target, String unitId) {
        MWRequestImpression.requestWith(context, zone, target, unitId, null);
    }

    public static void sendImpressTrackersEvent(Context context, AdDataModel model) {
        // A null model sends nothing, the same as a null or empty tracker string.
        sendTrackers(context, model == null ? null : model.getImpTrackers(), "Impression Tracker");
    }

    public static void sendImpressTrackersEvent(Context context, ArrayList<String> urls) {
        sendTrackers(context, urls, "Impression Tracker");
    }

    public static void sendClickTrackersEvent(Context context, AdDataModel model) {
        sendTrackers(context, model == null ? null : model.getClickTrackers(), "Click Tracker");
    }

    public static void sendClickTrackersEvent(Context context, ArrayList<String> urls) {
        sendTrackers(context, urls, "Click Tracker");
    }

    /**
     * The model holds its trackers as the text of a JSON array of URLs.
     */
    private static void sendTrackers(Context context, String trackers, String logName) {
        if (trackers == null || trackers.isEmpty()) return;
        try {
            // A malformed array is logged once, and none of its URLs are sent.
            JSONArray array = new JSONArray(trackers);
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
            sendTrackers(context, urls, logName);
        } catch (Exception e) {
            LogPrint.d(logName + " : " + e.getLocalizedMessage());
        }
    }

    private static void sendTrackers(Context context, ArrayList<String> urls, String logName) {
        if (urls == null) return;
        for (String url : urls) {
            try {
                // Null and empty entries are skipped.
                if (url != null && !url.isEmpty()) {
                    MWRequestCustomURL.requestWith(context, url, logName);
                }
            } catch (RuntimeException e) {
                LogPrint.d(logName + " : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reports an interstitial event ("imp", "click" ...) to the ad server. The format code is
     * "03" for full screen and "02" for a modal.
     */
    public static void sendInterstitialData(Context context, String sessionId, String eventName, String scriptNo,
                                            boolean isFullScreen, String styleCode, String advrtsPrdtCode) {
        // All arguments pass through unchanged except the format code.
        MWRequestSendInterstitialData.requestWith(context, sessionId, eventName, scriptNo,
                isFullScreen ? "03" : "02", styleCode, advrtsPrdtCode);
    }

    /**
     * True for an Activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityVisible(Context context) {
        // Only a direct Activity counts; the application context, or a ContextWrapper around an
        // Activity, gives false.
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
