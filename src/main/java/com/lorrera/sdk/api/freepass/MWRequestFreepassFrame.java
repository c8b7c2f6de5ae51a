/*
 * Requests a free-pass ad frame with a GET that carries zone and a fixed adFrameType of 02. It
 * turns the body into an MWFreePassFrameResponseModel built from a JSONObject. request adapts the
 * caller's typed callback: network and non-success errors reach onFailure. A body that cannot be
 * turned into a model is delivered as onSuccess with a null model.
 */
package com.lorrera.sdk.api.freepass;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.freepass.MWFreePassFrameResponseModel;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MWRequestFreepassFrame extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestFreepassFrame(Context context, String zone) {
        super(Url.REQUEST_FREEPASS_FRAME);
        this.context = context;

        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("adFrameType", "02");

        this.logName = "MWRequestFreepassFrame";
    }

    public static void request(Context context, String zone,
            LorreRaApiResponseCallback<MWFreePassFrameResponseModel> responseCallback) {

        MWRequestFreepassFrame request = new MWRequestFreepassFrame(context, zone);
        request.execute(new LorreRaApiCallback() {

            @Override
            public void onSuccess(String data) {

                // With no typed callback, the body is neither logged nor parsed.
                if (responseCallback == null) return;

                LogPrint.d("[CurrentTime][Data] " + data);

                try {
                    JSONObject jObj = new JSONObject(data);
                    MWFreePassFrameResponseModel model = new MWFreePassFrameResponseModel(jObj);
                    responseCallback.onSuccess(model);
                }
                catch (Exception e) {
                    // Callers must null-check the model in onSuccess, because any exception from
                    // JSONObject or the model constructor lands here rather than in onFailure.
                    responseCallback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if (responseCallback != null) {
                    responseCallback.onFailure(exception);
                }
            }
        });
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
