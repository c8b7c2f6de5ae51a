/*
 * Formats epoch milliseconds as a 14-digit timestamp for point-banner requests.
 */
package com.lorrera.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateManager {

    /**
     * The time in the server's own format, yyyyMMddHHmmss.
     */
    public static String getDateForPointBanner(long millis) {
        // Uses the device's default time zone, and Locale.US keeps the digits ASCII.
        // SimpleDateFormat holds mutable state, so each call builds its own.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }
}
