/*
 * Builds a GET request for a sort list keyed by mediaScriptNo. It tags the request as Android and
 * attaches a last-reward value read from local storage, and the caller passes its callback to
 * execute.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.SpManager;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestSortList extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestSortList(Context context, String mediaScriptNo) {
        super(Url.REQUEST_SORTLIST);
        this.context = context;

        this.params = new HashMap<>();
        this.params.put("mediaScriptNo", mediaScriptNo);
        this.params.put("osType", "android");
        // Reads the long that SpManager stores under the mediaScriptNo key and sends it as a
        // decimal string, so each media script carries its own last-reward value.
        this.params.put("lastRewardAt", String.valueOf(SpManager.getLong(context, mediaScriptNo)));

        this.logName = "RequestSortList";
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
