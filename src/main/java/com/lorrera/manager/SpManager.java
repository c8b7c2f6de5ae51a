/*
 * A thin typed layer over one private SharedPreferences file, reached through the application
 * context. Generic string and long accessors carry most values. The point-banner helpers encode
 * flag arrays as comma text and keep a daily UUID list, rebuilding and storing it on read when
 * needed. Writes use apply, so they reach disk asynchronously while later reads in the same
 * process already see the new value.
 */
package com.lorrera.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrera.sdk.Key;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's stored settings, in one SharedPreferences file.
 */
public class SpManager {
    private static final String PREFS = "lorrera_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means every caller, Activity or Service, reaches
        // the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key gives 0.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The ending popup's dim alpha; -1 when none is stored.
     */
    public static float getEndingPopupDimAlpha(Context context) {
        // Callers compare against -1 to tell an unset value from a stored one.
        return prefs(context).getFloat(Key.ENDING_POPUP_DIM_ALPHA, -1f);
    }

    /**
     * Reward flags of the multi-point banner pages, stored as "1,0,1".
     */
    public static void setPointBannerStatus(Context context, boolean[] status) {
        StringBuilder text = new StringBuilder();
        for (int idx = 0; idx < status.length; idx++) {
            // The comma goes before every flag except the first, so {true, false, true} gives
            // "1,0,1", and an empty array stores an empty string.
            text.append(idx == 0 ? "" : ",").append(status[idx] ? "1" : "0");
        }
        setString(context, Key.MULTI_POINT_BANNER_STATUS, text.toString());
    }

    /**
     * A page with no stored flag has its reward enabled.
     */
    public static boolean[] getPointBannerStatus(Context context, int count) {
        String[] stored = getString(context, Key.MULTI_POINT_BANNER_STATUS).split(",");
        boolean[] status = new boolean[count];
        for (int idx = 0; idx < count; idx++) {
            // Only an explicit "0" disables a page. With "1,0" stored and count 3, the result is
            // true, false, true; stored flags beyond count are ignored.
            status[idx] = idx >= stored.length || !"0".equals(stored[idx]);
        }
        return status;
    }

    public static void setPointBannerRefreshedTime(Context context, long time) {
        setLong(context, Key.MULTI_POINT_BANNER_REFRESHED_TIME, time);
    }

    public static long getPointBannerRefreshedTime(Context context) {
        return getLong(context, Key.MULTI_POINT_BANNER_REFRESHED_TIME);
    }

    public static void setPointBannerIntervalTime(Context context, long time) {
        setLong(context, Key.MULTI_POINT_BANNER_INTERVAL_TIME, time);
    }

    /**
     * One UUID per slot, made anew on the first call of each day.
     */
    public static String getPointBridgeBannerUUID(Context context, int index) {
        String today = new SimpleDateFormat(Key.DATE_COMPARE_FORMAT_DAY, Locale.US).format(new Date());
        String[] uuids = getString(context, Key.POINT_BRIDGE_UUIDS).split(",");
        // A new list is made when the stored date is not today or the slot lies beyond the stored
        // list. Otherwise the slot's stored UUID is returned unchanged.
        if (!today.equals(getString(context, Key.POINT_BRIDGE_UUID_UPDATED_DATE)) || index >= uuids.length) {
            // The list always has at least five slots: index 2 gives five UUIDs and index 7 gives
            // eight. Every slot gets a fresh UUID, so growing the list also replaces UUIDs already
            // handed out today.
            uuids = new String[Math.max(5, index + 1)];
            for (int idx = 0; idx < uuids.length; idx++) {
                uuids[idx] = UUID.randomUUID().toString();
            }
            setString(context, Key.POINT_BRIDGE_UUIDS, String.join(",", uuids));
            setString(context, Key.POINT_BRIDGE_UUID_UPDATED_DATE, today);
        }
        // index must not be negative; a negative index always throws
        // ArrayIndexOutOfBoundsException here.
        return uuids[index];
    }

    public static void setPointBridgeInBackgroundTime(Context context, long time) {
        setLong(context, Key.POINT_BRIDGE_IN_BACKGROUND_TIME, time);
    }

    public static long getPointBridgeInBackgroundTime(Context context) {
        return getLong(context, Key.POINT_BRIDGE_IN_BACKGROUND_TIME);
    }

    public static void setFreePassViewClickedTime(Context context, long time) {
        setLong(context, Key.FREE_PASS_VIEW_CLICKED_TIME, time);
    }

    /**
     * Null when the free-pass banner was never clicked.
     */
    public static Date getFreePassViewClickedTime(Context context) {
        long time = getLong(context, Key.FREE_PASS_VIEW_CLICKED_TIME);
        // 0 is what getLong returns for a missing key, so it stands for never clicked.
        return time == 0L ? null : new Date(time);
    }
}
