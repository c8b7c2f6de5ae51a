/*
 * Requests a frame ad with GET for an exId, zone and unit, optionally narrowed by up to four
 * category codes, and turns the JSON reply into an AdDataResponseModel. requestWith builds the
 * request, and its inner callback parses the text. A parse or model error goes to the caller's
 * onFailure, just as a network IOException does.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MWRequestFrameAd extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestFrameAd(Context context, String exId, String zone, String unitId, LorreraAdCategoryModel mwCategoryModel) {
        super(Url.REQUEST_FRAME_AD);
        this.context = context;
        params = new HashMap<>();
        params.put("exId", exId);
        params.put("zone", zone);
        params.put("unitId", unitId);
        // Only non-empty category values are sent, so an empty code leaves its key out of the
        // request instead of sending a blank value. Each field must be non-null, because isEmpty
        // is called on it directly. mcCode is sent as cate4, while cate1 to cate3 take the first,
        // second and third category.
        if (mwCategoryModel != null) {
            if (!mwCategoryModel.mcCode.isEmpty()) {
                params.put("cate4", mwCategoryModel.mcCode);
            }
            if (!mwCategoryModel.categoryFirst.isEmpty()) {
                params.put("cate1", mwCategoryModel.categoryFirst);
            }
            if (!mwCategoryModel.categorySecond.isEmpty()) {
                params.put("cate2", mwCategoryModel.categorySecond);
            }
            if (!mwCategoryModel.categoryThird.isEmpty()) {
                params.put("cate3", mwCategoryModel.categoryThird);
            }
        }
        logName = "RequestFrameAd";
    }

    public static void requestWith(Context context, String exId, String zone, String unitId
            , LorreraAdCategoryModel mwCategoryModel
            , final LorreRaApiResponseCallback<AdDataResponseModel> callback) {
        new MWRequestFrameAd(
                context,
                exId,
                zone,
                unitId,
                mwCategoryModel
        ).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                // With no caller callback, the reply is dropped before any logging or parsing.
                if (callback == null) {
                    return;
                }
                LogPrint.d("[MWRequestFrameAd][Ad Data] " + jsonText);
                // Any exception from JSON parsing or from building the model goes to onFailure, so
                // malformed text is reported as an error rather than as a null model.
                try {
                    JSONObject response = new JSONObject(jsonText);
                    callback.onSuccess(new AdDataResponseModel(response));
                } catch (Exception e) {
                    callback.onFailure(e);
                    LogPrint.d("Exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                // The null check is repeated here because the network-failure path never passes
                // through the check in onSuccess.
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
