package com.kakao.adfit.ads.na;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitNativeAdLayout {
    private final AdFitNativeAdView container;
    final TextView titleView;
    final TextView bodyView;
    final AdFitMediaView mediaView;
    final Button ctaButton;

    private AdFitNativeAdLayout(Builder builder) {
        container = builder.container;
        titleView = builder.titleView;
        bodyView = builder.bodyView;
        mediaView = builder.mediaView;
        ctaButton = builder.ctaButton;
    }

    public ViewGroup getContainerView() {
        return container;
    }

    public static class Builder {
        private final AdFitNativeAdView container;
        private TextView titleView;
        private TextView bodyView;
        private AdFitMediaView mediaView;
        private Button ctaButton;

        public Builder(AdFitNativeAdView container) {
            this.container = container;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        /**
         * The view is dropped here, while the real layout uses it for the ad's profile icon.
         */
        public Builder setProfileIconView(ImageView view) {
            return this;
        }

        public Builder setCallToActionButton(Button button) {
            ctaButton = button;
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
