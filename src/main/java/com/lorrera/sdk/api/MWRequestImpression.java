/*
 * Sends an impression report with GET carrying the zone, target and unit ID. The caller's raw
 * callback is passed straight through, so any parsing of the reply is left to that callback.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestImpression extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestImpression(Context context, String zone, String target, String unitId) {
        super(Url.REQUEST_IMPRESSION);
        this.context = context;
        params = new HashMap<>();
        params.put("zone", zone);
        params.put("target", target);
        params.put("unitId", unitId);
        logName = "RequestImpression";
    }

    public static void requestWith(Context context, String zone, String target, String unitId, LorreRaApiCallback callback){
        // The target is logged before the request is built, so every call is traced whether or not
        // the request later succeeds.
        LogPrint.d("!!!!!!!!!!!! MWRequestImpression : " + target);
        new MWRequestImpression(context, zone, target, unitId).execute(callback);
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
