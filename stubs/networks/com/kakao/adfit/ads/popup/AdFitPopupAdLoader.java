package com.kakao.adfit.ads.popup;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the Kakao AdFit SDK's popup loader: every load hands over a popup ad.
 */
public class AdFitPopupAdLoader {

    private AdFitPopupAdLoader() {
    }

    public static AdFitPopupAdLoader create(Context context, String unitId) {
        return new AdFitPopupAdLoader();
    }

    /**
     * Never reports a load error, unlike the real loader.
     */
    public void loadAd(AdFitPopupAdRequest request, OnAdLoadListener listener) {
        StandIn.post(() -> listener.onAdLoaded(new AdFitPopupAd(request.type)));
    }

    public interface OnAdLoadListener {

        void onAdLoaded(AdFitPopupAd ad);

        void onAdLoadError(int errorCode);
    }
}
