/*
 * Reports a sort-list impression with a PUT that carries zone and advrtsPrdtCode, and passes
 * sessionId to the base class separately. requestWith builds the request and sends it without a
 * callback, so the base class only logs the result.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestSortListImpression extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestSortListImpression(Context context, String zone, String advrtsPrdtCode, String sessionId) {
        super(Url.REQUEST_SORTLIST_IMPRESSION);
        this.context = context;
        // sessionId reaches the server only because execute uses PUT; the base GET call takes no
        // session argument.
        this.sessionId = sessionId;

        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("advrtsPrdtCode", advrtsPrdtCode);

        this.logName = "RequestSortListImpression";
    }

    public static void requestWith(Context context, String zone, String advrtsPrdtCode, String sessionId) {
        MWRequestSortListImpression request = new MWRequestSortListImpression(context, zone, advrtsPrdtCode, sessionId);
        request.execute(null);
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.PUT);
    }
}
