package com.kakao.adfit.ads.na;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the Kakao AdFit SDK's native loader: every load hands over an ad to bind.
 */
public class AdFitNativeAdLoader {

    private AdFitNativeAdLoader() {
    }

    public static AdFitNativeAdLoader create(Context context, String unitId) {
        return new AdFitNativeAdLoader();
    }

    /**
     * Ignores the request and never reports an error, unlike the real loader.
     */
    public void loadAd(AdFitNativeAdRequest request, AdLoadListener listener) {
        StandIn.post(() -> listener.onAdLoaded(new AdFitNativeAdBinder()));
    }

    public interface AdLoadListener {

        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }
}
