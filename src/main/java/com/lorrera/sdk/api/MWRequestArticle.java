/*
 * Builds a GET request to the article endpoint that carries the zone and the advertising ID read
 * from shared preferences. The caller runs it with execute, which stores the callback before the
 * inherited fetch starts.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.SpManager;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

public class MWRequestArticle extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestArticle(Context context, String zone) {
        super(Url.REQUEST_ARTICLE);
        this.context = context;
        // The ID is read once, at construction, so an ID saved to preferences after this object is
        // built is not sent.
        String adId = SpManager.getString(context, Key.ADID);
        params = new HashMap<>();
        params.put("zone", zone);
        params.put("adid", adId);

        logName = "RequestArticle";
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
