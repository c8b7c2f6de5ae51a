/*
 * Handles the reward-claim response sent from LifecycleCallbacks when the activity resumes after
 * an ad click. On a successful reward it lights the clicked slot in the banner through the
 * bridge's updatePointInfo. Failures are only logged.
 */
package com.lorrera.sdk;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.models.reward.MWRewardModel;
import com.lorrera.sdk.models.reward.MWRewardResponseModel;

class RewardCallback implements LorreRaApiResponseCallback {
  final LifecycleCallbacks lifecycle;

  RewardCallback(LifecycleCallbacks val) { lifecycle = val; }

  @Override
  public void onSuccess(Object arg) {
    handleRewardResponse((MWRewardResponseModel) arg);
  }

  public void handleRewardResponse(MWRewardResponseModel data) {
    LogPrint.d("onSuccess: " + data.toString());
    MWRewardModel reward = data.data;
    if (reward != null && reward.isSuccess()) {
      // rewardIndex is read when the response arrives, so a click made in between would change
      // which slot is marked.
      lifecycle.bridge.updatePointInfo(lifecycle.bridge.rewardIndex, true);
    }
  }

  @Override
  public void onFailure(Exception e) {
    LogPrint.e("onFailure: " + e.getMessage());
  }
}
