/*
 * Requests a user's reward history for one zone with a GET and parses the reply into an
 * MWRewardHistoryResponseModel. The constructor puts the zone into the path and the user,
 * advertising id and slot into the inherited params map. execute stores the callback and then
 * calls fetch, and requestWith runs both steps and converts the response text. Parse errors and
 * transport errors are both routed to onFailure.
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
import com.lorrera.sdk.models.reward.MWRewardHistoryResponseModel;

import java.io.IOException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class MWRequestRewardHistory extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestRewardHistory(Context context, String zoneId, String userId, int slot) {
        // Unlike the reward frame request, a slash is inserted here, e.g. zone "Z1" gives
        // REQUEST_REWARD_HISTORY + "/Z1".
        super(Url.REQUEST_REWARD_HISTORY + "/" + zoneId);
        this.context = context;

        String adid = SpManager.getString(context, Key.ADID);

        params = new HashMap<>();
        params.put("osType", "03");
        params.put("userDi", userId);
        params.put("advertId", adid);
        // A negative slot sends an empty string and zero or above sends its decimal text, e.g. -1
        // gives "" and 3 gives "3", so the slot key is always present.
        if (slot < 0) { // 정의되지 않은 값이면 빈 string을 전송
            params.put("slot", "");
        } else if (slot >= 0) {
            params.put("slot", String.valueOf(slot));
        }

        logName = "MWRequestRewardHistory";
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;

        fetch(HttpMethod.GET);
    }

    public static void requestWith(
            Context context,
            String zoneId,
            String userDi,
            int slot,
            @Nonnull final LorreRaApiResponseCallback<MWRewardHistoryResponseModel> responseCallback) {

        new MWRequestRewardHistory(context, zoneId, userDi, slot).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Exceptions from JSON parsing, from model construction or from the caller's
                // onSuccess all go to onFailure.
                try {
                    JSONObject rewardResponse = new JSONObject(response);
                    MWRewardHistoryResponseModel entity = new MWRewardHistoryResponseModel(rewardResponse);
                    responseCallback.onSuccess(entity);
                } catch (Exception exception) {
                    responseCallback.onFailure(exception);
                }
            }

            @Override
            public void onFailure(IOException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
