/*
 * Handles the server-time reply that loadAd requests: on success it checks whether the reward
 * interval has passed, and in every outcome it posts a banner refresh to the main thread.
 */
package com.lorrera.sdk;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.models.MWCurrentTimeResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

class TimeResponseCallback implements LorreRaApiResponseCallback {
    final LorreraMultiPointBannerView view;

    TimeResponseCallback(LorreraMultiPointBannerView view) {
        this.view = view;
    }

    public void handleTimeResponse(MWCurrentTimeResponseModel timeResponse) {
        try {


            long lastTime = SpManager.getPointBannerRefreshedTime(view.mContext);
            long currentTime = timeResponse.timeModel.getDateTimeMillis();
            // The check time is in minutes: a value of 60 gives 3,600,000 ms, so after a reset at
            // time T the flags reset again once the server time reaches T plus one hour.
            long pointCheckTime = timeResponse.timeModel.getPointCheckTime() * 60000L;
            if (lastTime + pointCheckTime <= currentTime) {
                MainThreadHandler.post(new PointResetRunnable(this, currentTime));
            }
        } catch (Exception e) {
            // A bad response skips only the reset; the refresh below still runs.
            LogPrint.e("onSuccess: " + e.getMessage());
        }
        MainThreadHandler.post(new RefreshBannersOnSuccessRunnable(this));
    }

    @Override
    public void onFailure(Exception e) {
        MainThreadHandler.post(new RefreshBannersOnFailureRunnable(this));
    }

    @Override
    public void onSuccess(Object response) {
        handleTimeResponse((MWCurrentTimeResponseModel) response);
    }
}
