package com.coupang.ads.interstitial;

import android.app.Activity;

import com.coupang.ads.viewmodels.AdsViewModel;

import standin.StandIn;

/**
 * Stand-in for the Coupang Ads SDK's interstitial: available once its model loads; a show is
 * shown, then dismissed.
 */
public class AdsInterstitial {
    private AdsInterstitialListener listener;
    private boolean available = false;

    public AdsInterstitial() {
    }

    public void setListener(AdsInterstitialListener listener) {
        this.listener = listener;
    }

    public void bindViewModel(AdsViewModel viewModel) {
        viewModel.bind(() -> available = true);
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Ignores the activity and shows nothing, unlike the real SDK.
     */
    public void showAds(Activity activity) {
        available = false;
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}
