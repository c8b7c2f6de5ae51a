/*
 * The static requestWith builds the request from a zoneIds string sent as a single parameter and
 * adapts the raw-text reply to the typed callback. A parsed model goes to onSuccess, while a parse
 * error or a network IOException goes to onFailure.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.LorreraConfigResponseModel;

import java.io.IOException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Fetches reload interval config for the given zoneIds with GET and parses it into a
 * LorreraConfigResponseModel.
 */
public class MWRequestReloadInterval extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestReloadInterval(Context context, String zoneIds) {
        super(Url.REQUEST_RELOAD_INTERVAL);
        this.context = context;
        params = new HashMap<>();
        params.put("zoneIds", zoneIds);
        logName = "ReqeustReloadInterval";
    }

    /**
     * Requires a non-null callback, because both the success path and the failure path call it
     * without any null check.
     */
    public static void requestWith(
            Context context,
            String zoneIds,
            @Nonnull final LorreRaApiResponseCallback<LorreraConfigResponseModel> callback
    ) {
        new MWRequestReloadInterval(
                context,
                zoneIds
        ).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                // Both JSON syntax errors and model construction errors are caught and reported as
                // failures, so the caller never receives a null model.
                try {
                    JSONObject response = new JSONObject(jsonText);
                    LorreraConfigResponseModel configResponseModel =
                            new LorreraConfigResponseModel(response);
                    callback.onSuccess(configResponseModel);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Network errors are forwarded unchanged, with no logging here.
                callback.onFailure(e);
            }
        });
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
