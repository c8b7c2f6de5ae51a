/*
 * Watches lifecycle events for every activity in the application but acts only on the bridge's own
 * activity. On resume, the bridge's click flag chooses the path: after an ad click that opened a
 * browser it submits a reward claim, and otherwise it asks the bridge to check whether point slots
 * are due for a refresh. On destroy it calls bridge.destroy(), which unregisters this same
 * callback object.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrera.manager.DateManager;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.api.reward.MWRequestReward;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  final LorreraWhoWhoPointBannerBridge bridge;

  LifecycleCallbacks(LorreraWhoWhoPointBannerBridge val) {
    this.bridge = val;
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {

  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    LogPrint.d("[LorreraPointBannerBridge] onActivityResumed: " + activity.getLocalClassName());
    // Compared by reference, so events from other activities in the app are ignored.
    if (activity != bridge.mActivity) { return; }
    LogPrint.d("[LorreraPointBannerBridge] onActivityResumed: bridge execute");

    if (bridge.isClicked) {
      // 클릭 일시 포맷팅
      String date = DateManager.getDateForPointBanner(SpManager.getPointBridgeInBackgroundTime(bridge.mContext));
      // Passing this object lets RewardCallback reach the bridge's stored slot index when the
      // server confirms the reward.
      MWRequestReward.requestWith(bridge.mContext, "whowho", bridge.rewardUnitId, bridge.userId, String.valueOf(bridge.rewardPoint), date, bridge.rewardUUID, bridge.rewardUnitName, new RewardCallback(this));
    } else {
      bridge.requestCheckResetPointInfo();
    }
    // Cleared after either branch, so a later resume without a new click runs only the refresh
    // check.
    bridge.isClicked = false;
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    LogPrint.d("[LorreraPointBannerBridge] onActivityPaused: " + activity.getLocalClassName());
    if (activity != bridge.mActivity) { return; }
    LogPrint.d("[LorreraPointBannerBridge] onActivityPaused: birdge excute");
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    LogPrint.d("[LorreraPointBannerBridge] onActivityDestroyed: " + activity.getLocalClassName());
    if (activity != bridge.mActivity) { return; }
    LogPrint.d("[LorreraPointBannerBridge] onActivityDestroyed: call destroy()");
    bridge.destroy();
  }
}
