package com.coupang.ads.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class AdsProductLayout {
    final TextView titleView;
    final ImageView mainImageView;
    final TextView priceView;

    private AdsProductLayout(Builder builder) {
        titleView = builder.titleView;
        mainImageView = builder.mainImageView;
        priceView = builder.priceView;
    }

    public static class Builder {
        private TextView titleView;
        private ImageView mainImageView;
        private TextView priceView;

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setMainImageView(ImageView view) {
            mainImageView = view;
            return this;
        }

        public Builder setPriceView(TextView view) {
            priceView = view;
            return this;
        }

        public Builder setCallToActionView(View view) {
            return this;
        }

        public AdsProductLayout build() {
            return new AdsProductLayout(this);
        }
    }
}
