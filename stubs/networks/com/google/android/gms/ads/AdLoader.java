package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's native loader: every load hands over a native ad, then
 * reports loaded and an impression to the ad listener.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Never fails here, and it reports an impression right at load; the real SDK can fail to load
     * and counts impressions when the ad is shown.
     */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            builder.nativeListener.onNativeAdLoaded(new NativeAd());
            if (builder.adListener != null) {
                builder.adListener.onAdLoaded();
                builder.adListener.onAdImpression();
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
