/*
 * Converts a VAST clock time into whole seconds.
 */
package com.lorrera.VastParser.adsplay.util;

public class VastTimeUtils {

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds, so "00:00:15.500" gives 15. Anything else,
     * including null, "" and a percentage, gives 0.
     */
    public static long convertTimeStrToIntValue(String time) {
        if (time == null) return 0;
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return 0;
        try {
            // Hours and minutes must be whole numbers; only the seconds may have a fraction, and
            // the cast truncates it. For example, "01:02:03.9" gives 3600 + 120 + 3 = 3723.
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + (long) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
