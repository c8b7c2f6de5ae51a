/*
 * Sends a GET to any URL the caller supplies, with no parameters set here, and labels it in logs
 * with the given name. The static helpers build and run it in one call, with or without a
 * callback.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

public class MWRequestCustomURL extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestCustomURL(Context context, String url, String logName) {
        // The URL is used exactly as given; this class adds no parameter map.
        super(url);
        this.context = context;
        this.logName = logName;
    }

    /**
     * This is the fire-and-forget form: it passes a null callback, so the response is not handed
     * back to the caller.
     */
    public static void requestWith(Context context, String url, String logName) {
        MWRequestCustomURL mwRequestCustomURL = new MWRequestCustomURL(context, url, logName);
        mwRequestCustomURL.execute(null);
    }

    public static void requestWith(Context context, String url, String logName, LorreRaApiCallback callback) {
        MWRequestCustomURL mwRequestCustomURL = new MWRequestCustomURL(context, url, logName);
        mwRequestCustomURL.execute(callback);
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
