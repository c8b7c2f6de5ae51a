/*
 * Receives the rewarded ad load result. On success it stores the ad on the adapter, marks it
 * loaded for isLoaded and show, attaches the interaction listener and notifies the mediation
 * listener. A null ad or an SDK error is reported as a load failure.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;

class RewardedAdLoadListener implements PAGRewardedAdLoadListener{

    final PangleAdapter adapter;

    RewardedAdLoadListener(PangleAdapter pangleAdapter){
        adapter = pangleAdapter;
    }

    @Override
    public void onError(int code, String message) {
        // The loaded flag and stored ad were already cleared by load() before the request, so they
        // stay cleared here.
        if (adapter.mediationAdListener != null)
            adapter.mediationAdListener.onAdFailedToLoad("리워드 광고 로드 실패 - Code : " + code + " Message : " +message);
    }

    @Override
    public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
        renderRewardedAd(pagRewardedAd);
    }

    public void renderRewardedAd(PAGRewardedAd pagRewardedAd) {

        if (pagRewardedAd == null){
            if (adapter.mediationAdListener != null)
                adapter.mediationAdListener.onAdFailedToLoad("리워드 광고 로드 실패 : pagRewardedAd is null");
            return;
        }
        // The flag and ad are set before the listener is notified, so a listener that calls show
        // right away finds the ad ready.
        adapter.isRewardedVideoAdLoaded = true;
        adapter.mPagRewardedAd = pagRewardedAd;
        adapter.mPagRewardedAd.setAdInteractionListener(new RewardedAdInteractionListener(this));
        // As with interstitials, the listener hears onAdLoaded once the ad is stored for show.
        if (adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdLoaded();
        }
    }
}
