/*
 * Builds the main JSON ad request. The constructor fills the parameter map with the slot
 * identifiers, tracking flags, device language and carrier, the advertising ID, optional reward
 * banner fields, comma-joined campaign and demo device code lists, and any non-empty category
 * codes. Two static request overloads create the request and parse the reply: one into an
 * AdDataResponseModel with every option, the other into a MixerVideoListResponseModel with fixed
 * tracking flags. execute chooses GET, or POST_TEXT when the inherited rawText is non-empty.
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
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.mobvideo.MixerVideoListResponseModel;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MWRequestJsonAd extends MWBaseApiRequest implements LorreRaApiRequest {
    public MWRequestJsonAd(
            Context context,
            String exId,
            String zone,
            String unitId,
            String exlItlMemo,
            String includeTrackers,
            String userAdTrackingYn,
            LorreraAdCategoryModel mwCategoryModel,
            String isParallelStr,
            String adBnameStr,
            List<String> campaignCodes,
            List<String> demoDeviceCodes,
            MWRewardBannerModel rewardBannerModel
    ) {
        super(Url.REQUEST_JSON_AD);
        // All the parameter steps sit in one try block. An exception stops the map from being
        // filled partway through and also skips setting logName, but the object is still built and
        // can be executed with whatever params were gathered.
        try {
            this.context = context;
            params = new HashMap<>();
            params.put("exId", exId);
            params.put("zone", zone);
            params.put("unitId", unitId);
            params.put("exlItlMemo", exlItlMemo);
            // This is a fixed value; callers cannot change the client type.
            params.put("clientType", "sdk");
            // Read from shared preferences at construction, so the ID stored at that moment is the
            // one sent.
            params.put("adid", SpManager.getString(
                    context, Key.ADID));

            params.put("includeTrackers", includeTrackers);
            params.put("userAdTrackingYn", userAdTrackingYn);

            params.put("isParallel", isParallelStr);
            params.put("adBname", adBnameStr);
            params.put("language", Utils.getSystemLanguage());
            params.put("carrier", Utils.getCarrierName(context));

            // The reward fields are sent only when a reward banner model is given; otherwise none
            // of the six reward keys is added.
            if (rewardBannerModel != null) {
                LogPrint.d("rewardBannerModel is not null : " + rewardBannerModel.getMediaId());
                params.put("mediaId", rewardBannerModel.getMediaId());
                params.put("serviceId", rewardBannerModel.getServiceId());
                params.put("userKey", rewardBannerModel.getUserKey());
                params.put("rewardTxId", rewardBannerModel.getRewardTxId());
                params.put("rewardAvailable", rewardBannerModel.getRewardAvailable());
                params.put("rewardPoint", rewardBannerModel.getRewardPoint());
            }else {
                LogPrint.d("rewardBannerModel is null");
            }

            // Joins the codes with commas and no trailing comma: ["A","B","C"] gives "A,B,C" and a
            // single code gives "A". An empty list still puts the key with an empty string, while
            // a null list leaves the key out.
            if (campaignCodes != null) {
                StringBuilder value = new StringBuilder();
                for(int i = 0; i < campaignCodes.size(); i++) {
                    value.append(i == campaignCodes.size() - 1 ? campaignCodes.get(i) : campaignCodes.get(i) + ",");
                }
                params.put("campaignCodes", value.toString());
            }

            // Uses the same comma join as the campaign codes, for example ["D1","D2"] gives
            // "D1,D2".
            if (demoDeviceCodes != null) {
                StringBuilder value = new StringBuilder();
                for(int i = 0; i < demoDeviceCodes.size(); i++) {
                    value.append(i == demoDeviceCodes.size() - 1 ? demoDeviceCodes.get(i) : demoDeviceCodes.get(i) + ",");
                }
                params.put("demoDeviceCodes", value.toString());
            }

            // Only non-empty category values are sent, and each field must be non-null for isEmpty
            // to run. mcCode is sent as cate4, and the three ordered categories as cate1 to cate3.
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
            logName = "RequestJsonAd";
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the full-option entry point. It builds the request from every argument and reports
     * an AdDataResponseModel, or passes parse errors and network errors to onFailure.
     */
    public static void request(
            Context context,
            String exId,
            String zone,
            String unitId,
            String exlItlMemo,
            String includeTrackers,
            String userAdTrackingYn,
            LorreraAdCategoryModel mwCategoryModel,
            String isParallelStr,
            String adBnameStr,
            List<String> campaignCodes,
            List<String> demoDeviceCodes,
            MWRewardBannerModel rewardBannerModel,
            final LorreRaApiResponseCallback<AdDataResponseModel> callback
    ) {
        MWRequestJsonAd jsonAdapter =
                new MWRequestJsonAd(
                        context,
                        exId,
                        zone,
                        unitId,
                        exlItlMemo,
                        includeTrackers,
                        userAdTrackingYn,
                        mwCategoryModel,
                        isParallelStr,
                        adBnameStr,
                        campaignCodes,
                        demoDeviceCodes,
                        rewardBannerModel
                );
        jsonAdapter.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                if (callback == null) {
                    return;
                }
                // exId is part of the log tag, so replies for different exId values can be told
                // apart in the logs.
                LogPrint.d("[JsonAdapter][" + exId + "] data : " + jsonText);
                try {
                    JSONObject response = new JSONObject(jsonText);
                    callback.onSuccess(new AdDataResponseModel(response));
                } catch (Exception e) {
                    // Malformed JSON or a model error is reported as a failure, unlike the video
                    // overload below, which reports success with null.
                    callback.onFailure(e);
                    LogPrint.d("Exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                // The failure is logged even when no caller callback is set.
                LogPrint.d("onFailure : " + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * This is the video overload. It always sends includeTrackers "true" and userAdTrackingYn "Y",
     * and passes null for the category model, both code lists and the reward model, so none of
     * those keys is added.
     */
    public static void request(
            Context context,
            String exId,
            String zone,
            String unitId,
            String exlItlMemo,
            String isParallelStr,
            String adBnameStr,
            final LorreRaApiResponseCallback<MixerVideoListResponseModel> callback
    ) {
        MWRequestJsonAd jsonAdapter =
                new MWRequestJsonAd(
                        context,
                        exId,
                        zone,
                        unitId,
                        exlItlMemo,
                        "true",
                        "Y",
                        null,
                        isParallelStr,
                        adBnameStr,
                        null,
                        null,
                        null
                );
        jsonAdapter.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String jsonText) {
                if (callback == null) {
                    return;
                }
                LogPrint.d("[VideoAdapter][Ad Data] " + jsonText);
                try {
                    JSONObject response = new JSONObject(jsonText);
                    callback.onSuccess(new MixerVideoListResponseModel(response));
                } catch (Exception e) {
                    // A parse error yields onSuccess(null), so callers of the video overload must
                    // null-check the model.
                    callback.onSuccess(null);
                    LogPrint.d("Exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogPrint.d("onFailure : " + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;

        // rawText is inherited. When it holds text, the text is logged and the request goes out as
        // POST_TEXT instead of GET.
        if (this.rawText.isEmpty()) {
            this.fetch(HttpMethod.GET);
        } else {
            LogPrint.d("POST_TEXT : " + this.rawText);
            this.fetch(HttpMethod.POST_TEXT);
        }
    }
}
