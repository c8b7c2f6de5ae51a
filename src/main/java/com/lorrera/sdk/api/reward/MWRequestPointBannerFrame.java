/*
 * Fetches a reward frame for one zone with a GET request and hands the raw response text to the
 * caller unparsed. The constructor builds the endpoint and sets inherited state, execute stores
 * the callback and starts the fetch, and requestWith wraps both steps and forwards success and
 * failure unchanged.
 */
package com.lorrera.sdk.api.reward;

import android.content.Context;

import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.io.IOException;

import javax.annotation.Nonnull;

public class MWRequestPointBannerFrame extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestPointBannerFrame(Context context, String zone) {
        // The zone is appended right after the prefix with no separator added, e.g. zone "Z1"
        // gives REQUEST_REWARD_FRAME + "Z1/simpleRewardFrame".
        super(Url.REQUEST_REWARD_FRAME + zone + "/simpleRewardFrame");
        this.context = context;
        this.logName = "MWRequestPointBannerFrame";
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;

        fetch(HttpMethod.GET);
    }

    public static void requestWith(Context context, String zone, @Nonnull final LorreRaApiResponseCallback<String> responseCallback) {
        new MWRequestPointBannerFrame(context, zone).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(IOException e) {
                responseCallback.onFailure(e);
            }
        });
    }
}
