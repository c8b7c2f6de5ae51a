/*
 * Reports a click on a frame ad with POST. Zone, frame code and product code go in the parameter
 * map, and the session ID is set on the base request instead. requestWith sends it without a
 * callback, so the outcome is not returned to the caller.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestFrameClick extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestFrameClick(Context context, String zone, String frameCode, String advrtsPrdtCode, String sessionId) {
        super(Url.REQUEST_FRAME_CLICK);
        this.context = context;
        this.sessionId = sessionId;
        params = new HashMap<>();
        params.put("zone", zone);
        params.put("frameCode", frameCode);
        params.put("advrtsPrdtCode", advrtsPrdtCode);
        logName = "RequestFrameClick";
    }

    public static void requestWith(Context context, String zone, String frameCode, String advrtsPrdtCode, String sessionId) {
        new MWRequestFrameClick(context, zone, frameCode, advrtsPrdtCode, sessionId).execute(null);
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        // This uses POST, unlike the GET used to request the frame ad itself.
        this.fetch(HttpMethod.POST);
    }
}
