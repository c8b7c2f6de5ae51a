/*
 * Relays a shown rewarded ad's events to the adapter's mediation listener through the load
 * listener that created it. Display, click and dismiss map directly. Earning the reward is
 * reported as onAdComplete. A reward failure is reported through onAdFailedToLoad.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;

class RewardedAdInteractionListener implements PAGRewardedAdInteractionListener {
    final RewardedAdLoadListener loadListener;

    RewardedAdInteractionListener(RewardedAdLoadListener pangleRewardedVideoLoadListener){
        loadListener = pangleRewardedVideoLoadListener;
    }
    @Override
    public void onAdShowed() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdDisplayed();
        }
    }

    @Override
    public void onAdClicked() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdClicked();
        }
    }
    @Override
    public void onAdDismissed() {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdClosed();
        }
    }
    @Override
    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
        if (loadListener.adapter.mediationAdListener != null) {
            loadListener.adapter.mediationAdListener.onAdComplete();
        }

    }
    @Override
    public void onUserEarnedRewardFail(int code, String message) {
        if (loadListener.adapter.mediationAdListener != null) {
            // The SDK's code and message are dropped, and only a fixed text is passed to the
            // listener.
            loadListener.adapter.mediationAdListener.onAdFailedToLoad("리워드 보상 획득 실패");
        }
    }
}
