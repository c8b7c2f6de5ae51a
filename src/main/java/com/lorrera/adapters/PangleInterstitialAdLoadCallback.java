/*
 * Receives a Pangle interstitial load result for a PangleAdapter. It writes the loaded ad and a
 * loaded flag into the adapter's fields and passes success or failure on to the adapter's
 * MediationAdListener. It reads and writes the adapter's package-private fields directly, so it
 * has to share a package with PangleAdapter.
 */
package com.lorrera.adapters;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

class PangleInterstitialAdLoadCallback implements PAGInterstitialAdLoadCallback{

    /**
     * The adapter whose listener and interstitial fields this callback updates.
     */
    final PangleAdapter adapter;

    PangleInterstitialAdLoadCallback(PangleAdapter pangleAdapter){
        adapter = pangleAdapter;
    }

    @Override
    public void onError(PAGErrorModel pagErrorModel) {
        // A failure changes nothing in the adapter: isInterstitialAdLoaded and the stored ad keep
        // the values they had.
        if(adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdFailedToLoad("Pangle 전면 광고 로드 실패 Code : " + pagErrorModel.getErrorCode() + " Message : " +pagErrorModel.getErrorMessage() );
        }
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
        // All the work is done in renderInterstitialAd, which is public and can also be called
        // directly with an ad.
        renderInterstitialAd(pagInterstitialAd);
    }

    public void renderInterstitialAd(PAGInterstitialAd pagInterstitialAd) {
        // A null ad returns without notifying the listener, so isLoaded stays false.
        if(pagInterstitialAd==null ){
            return;
        }
        adapter.isInterstitialAdLoaded = true;
        adapter.mPagInterstitialAd = pagInterstitialAd;
        // Attached after storing, so show, click and dismiss events from this ad reach the
        // adapter's listener.
        adapter.mPagInterstitialAd.setAdInteractionListener(new InterstitialAdInteractionListener(this));
        // The listener hears onAdLoaded once the ad and flag are stored, so a show called from
        // inside onAdLoaded finds the ad.
        if(adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdLoaded();
        }

    }
}
