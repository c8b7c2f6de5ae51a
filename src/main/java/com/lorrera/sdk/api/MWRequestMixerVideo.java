/*
 * Requests a video ad in JSON form with GET. It sends the given sspNo, w and h together with the
 * advertising ID as ifa, the carrier name, a fixed startDelay of PRE and a fixed returnType of
 * json. request builds it and parses the reply into a MixerVideoListResponseModel. A network
 * IOException goes to the caller's onFailure, while a parse error is reported as onSuccess(null).
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.mobvideo.MixerVideoListResponseModel;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MWRequestMixerVideo extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestMixerVideo(Context context, String sspno, String w, String h) {
        super(Url.REQUEST_MOVIDEO_VAST);
        this.context = context;
        params = new HashMap<>();
        params.put("sspNo", sspno);
        params.put("w", w);
        params.put("h", h);
        // The stored advertising ID is sent under the key ifa here, not under adid as in the
        // article and JSON ad requests.
        params.put("ifa", SpManager.getString(
                context, Key.ADID));
        params.put("carrier", Utils.getCarrierName(context));
        params.put("startDelay", "PRE");
        // The returnType is fixed to json, matching the JSONObject parse in request.
        params.put("returnType", "json");

        logName = "MWRequestMixerVideo";
    }

    public static void request(Context context, String sspNo, String w, String h, final LorreRaApiResponseCallback<MixerVideoListResponseModel> callback) {
        MWRequestMixerVideo mobvideoAdapter = new MWRequestMixerVideo(
                context,
                sspNo,
                w, h);
        mobvideoAdapter.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                // If the caller gave no callback, the reply is dropped unparsed.
                if (callback == null) {
                    return;
                }
                LogPrint.d("[MWRequestMixerVideo][Ad Data] " + jsonText);
                try {
                    JSONObject response = new JSONObject(jsonText);
                    callback.onSuccess(new MixerVideoListResponseModel(response));
                } catch (Exception e) {
                    // A parse failure comes back as a null model through onSuccess, not onFailure,
                    // and no error is logged here.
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
