/*
 * Sends a passback impression to the passback impression endpoint as a PUT and does not wait for a
 * result. The constructor puts zone, exId, advrtsPrdtCode and unitId into params and keeps
 * sessionId apart, because the base class passes it to the PUT call on its own.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestSendPassbackImpression extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestSendPassbackImpression(
            Context context, String zone, String exId, String advrtsPrdtCode, String sessionId, String unitId) {

        super(Url.REQUEST_PASSBACK_IMPRESSION);
        this.context = context;
        // Kept out of params because the base fetch hands sessionId to the PUT call as its own
        // argument.
        this.sessionId = sessionId;

        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("exId", exId);
        this.params.put("advrtsPrdtCode", advrtsPrdtCode);
        this.params.put("unitId", unitId);

        this.logName = "RequestSendPassbackImpression";
    }

    public static void requestWith(
            Context context, String zone, String exId, String advrtsPrdtCode, String sessionId, String unitId) {
        
        MWRequestSendPassbackImpression request = new MWRequestSendPassbackImpression(
                context, zone, exId, advrtsPrdtCode, sessionId, unitId);

        // With a null callback the base class only logs the outcome, so no caller hears of success
        // or failure.
        request.execute(null);
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.PUT);
    }
}
