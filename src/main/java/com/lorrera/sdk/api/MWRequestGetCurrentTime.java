/*
 * Fetches the current time from the server with GET, sending no parameters, and parses the reply
 * into an MWCurrentTimeResponseModel for the caller. request wires the parsing into an inner
 * callback. A network IOException reaches the caller's onFailure, but a parse error does not.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.MWCurrentTimeResponseModel;

import java.io.IOException;

import org.json.JSONObject;

public class MWRequestGetCurrentTime extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestGetCurrentTime(Context context) {
        super(Url.REQUEST_CURRENT_TIME);
        this.context = context;
        logName = "MWRequestGetCurrentTime";
    }

    public static void request(Context context, final LorreRaApiResponseCallback<MWCurrentTimeResponseModel> callback) {
        MWRequestGetCurrentTime request = new MWRequestGetCurrentTime(context);
        request.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                // If the caller passed no callback, the reply is ignored.
                if (callback == null) {
                    return;
                }
                LogPrint.d("[CurrentTime][Data] " + jsonText);

                // On any parse or model error the caller gets onSuccess(null) rather than
                // onFailure, so callers must null-check the model. Only network errors reach
                // onFailure.
                try {
                    JSONObject response = new JSONObject(jsonText);
                    callback.onSuccess(new MWCurrentTimeResponseModel(response));
                } catch (Exception e) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
