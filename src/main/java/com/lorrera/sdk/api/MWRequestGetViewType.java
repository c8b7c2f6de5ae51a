/*
 * Builds a GET request for the view type of one zone, sending only the zone parameter. There is no
 * static helper, so the caller constructs the request and passes its own raw-text callback to
 * execute.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestGetViewType extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestGetViewType(Context context, String zone) {
        super(Url.REQUEST_VIEWTYPE);
        this.context = context;
        params = new HashMap<>();
        params.put("zone", zone);

        logName = "RequestGetViewType";
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
