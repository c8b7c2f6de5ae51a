/*
 * Reports a DSP impression with PUT. Zone, exId, product code and unit ID are sent as parameters,
 * and the session ID is set on the base request. requestWith runs it with a null callback, so the
 * caller gets neither the reply nor an error.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestSendDspImpression extends MWBaseApiRequest implements LorreRaApiRequest {

    /**
     * The arguments run zone, exId, product code, session ID, unit ID. Every one is a String, so a
     * swapped pair still compiles.
     */
    public MWRequestSendDspImpression(
            Context context,
            String zone,
            String exId,
            String advrtsPrdtCode,
            String sessionId,
            String unitId) {
        super(Url.REQUEST_DSP_IMPRESSION);
        this.context = context;
        this.sessionId = sessionId;
        params = new HashMap<>();
        params.put("zone", zone);
        params.put("exId", exId);
        params.put("advrtsPrdtCode", advrtsPrdtCode);
        params.put("unitId", unitId);
        logName = "RequestSendDspImpression";
    }

    public static void requestWith(
            Context context,
            String zone,
            String exId,
            String advrtsPrdtCode,
            String sessionId,
            String unitId
    ) {
        new MWRequestSendDspImpression(
                context,
                zone,
                exId,
                advrtsPrdtCode,
                sessionId,
                unitId
        ).execute(null);
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        // This uses PUT, while the frame click and frame impression reports use POST.
        this.fetch(HttpMethod.PUT);
    }
}
