/*
 * Fetches a splash ad with a GET that carries exId, zone and unitId, then turns the raw body into
 * a typed model. request wraps the caller's typed callback in a string-level LorreRaApiCallback. A
 * successful body is parsed with MWSplashAdResponse.fromJson and delivered as a model. Transport
 * errors, non-success responses and parse exceptions all reach the caller's onFailure.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.splash.MWSplashAdResponse;

import java.io.IOException;
import java.util.HashMap;

public class MWRequestSplashAd extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestSplashAd(Context context, String exId, String zone, String unitId) {
        super(Url.REQUEST_SPLASH_AD);
        this.context = context;

        this.params = new HashMap<>();
        this.params.put("exId", exId);
        this.params.put("zone", zone);
        this.params.put("unitId", unitId);

        this.logName = "RequestSplashAd";
    }

    public static void request(Context context, String exId, String zone, String unitId, LorreRaApiResponseCallback<MWSplashAdResponse> responseCallback) {
        MWRequestSplashAd request = new MWRequestSplashAd(context, exId, zone, unitId);
        request.execute(new LorreRaApiCallback() {

            @Override
            public void onSuccess(String data) {
                // Without a typed callback there is nowhere to deliver a model, so the body is
                // neither logged nor parsed.
                if (responseCallback == null) return;

                LogPrint.d("[MWRequestSplashAd][" + exId + "] data : " + data);

                try {
                    MWSplashAdResponse model = MWSplashAdResponse.fromJson(data);
                    responseCallback.onSuccess(model);
                } catch (Exception e) {
                    // Any exception thrown while parsing, not just a JSON error, is reported as a
                    // failure. A caller therefore never gets a model from a body that failed to
                    // parse.
                    responseCallback.onFailure(e);
                    LogPrint.d("Exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogPrint.d("onFailure : " + e.getMessage());
                if (responseCallback != null) responseCallback.onFailure(e);
            }
        });
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.GET);
    }
}
