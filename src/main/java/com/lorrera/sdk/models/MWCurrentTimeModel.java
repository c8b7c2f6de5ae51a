/*
 * Holds a server time string and a minute value, and turns them into epoch milliseconds with the
 * minutes replaced by that value modulo 60 and the seconds cleared.
 */
package com.lorrera.sdk.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MWCurrentTimeModel {
    private String date = "";
    private String pointCheckTime = "";

    public MWCurrentTimeModel(JSONObject dataObj) {
        if (dataObj == null) {
            return;
        }

        // A missing key reads as "0"; a null object leaves both fields empty, and each getter then
        // falls back to its default.
        this.date = dataObj.optString("date", "0");
        this.pointCheckTime = dataObj.optString("pointCheckTime", "0");

    }

    public long getPointCheckTime() {
        try {
            // Any non-numeric text, including the empty string, falls through to the catch below.
            return Long.parseLong(pointCheckTime);
        } catch (Exception e) {
            return 60; // by default 60 mins
        }
    }

    public long getDateTimeMillis() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            Date dateFromString = simpleDateFormat.parse(this.date);
            if (dateFromString == null) {
                return 0;
            }

            // Example: a parsed time of hh:34:56 with pointCheckTime 75 becomes hh:15:00 in the
            // same hour; the string is read in the default time zone.
            long pointCheckTimeMin = getPointCheckTime() % 60;
            dateFromString.setMinutes((int) pointCheckTimeMin);
            dateFromString.setSeconds(0);
            return dateFromString.getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
