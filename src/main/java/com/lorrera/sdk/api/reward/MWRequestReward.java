/*
 * Submits a reward claim as a JSON PUT and turns the reply into an MWRewardResponseModel. The
 * constructor collects the request fields into the inherited params map, including the advertising
 * id read from SpManager. execute stores the callback and then calls fetch, and requestWith chains
 * construction and execution and parses the response text. Both parse failures and transport
 * failures reach the caller through onFailure.
 */
package com.lorrera.sdk.api.reward;

import android.content.Context;

import com.lorrera.manager.SpManager;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;
import com.lorrera.sdk.models.reward.MWRewardResponseModel;

import java.io.IOException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class MWRequestReward extends MWBaseApiRequest implements LorreRaApiRequest {
    public MWRequestReward(Context context, String mediaId, String zone, String userDi, String rewardPoint, String clickDateInfo, String requestSeq, String zoneName) {
        super(Url.REQUEST_REWARD);
        this.context = context;

        // Read once at construction, so the ADID stored at that moment is the value sent.
        String adid = SpManager.getString(context, Key.ADID);

        params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("zone", zone);
        params.put("zoneName", zoneName);
        params.put("userDi", userDi);
        // The requestSeq argument is sent under the key rewardSeq, and clickDateInfo goes under
        // clickDttm.
        params.put("rewardSeq", requestSeq);
        params.put("osType", "03");
        params.put("advertId", adid);
        params.put("rewardPoint", rewardPoint);
        params.put("clickDttm", clickDateInfo);

        logName = "RequestReward";
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        // Set before fetch so the inherited callback field is already populated when the request
        // runs.
        this.callback = callback;

        fetch(HttpMethod.PUT_JSON);
    }

    public static void requestWith(
            Context context,
            String mediaId,
            String zone,
            String userDi,
            String rewardPoint,
            String clickDateInfo,
            String requestSeq,
            String zoneName,
            @Nonnull final LorreRaApiResponseCallback<MWRewardResponseModel> responseCallback) {
        new MWRequestReward(context, mediaId, zone, userDi, rewardPoint, clickDateInfo, requestSeq, zoneName).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Any exception in this block, including one thrown by the caller's own onSuccess,
                // is passed to onFailure, so a single response can reach both methods.
                try {
                    JSONObject rewardResponse = new JSONObject(response);
                    MWRewardResponseModel entity = new MWRewardResponseModel(rewardResponse);
                    responseCallback.onSuccess(entity);
                } catch (Exception e) {
                    responseCallback.onFailure(e);
                }
            }

            @Override
            public void onFailure(IOException e) {
                responseCallback.onFailure(e);
            }
        });
    }
}
