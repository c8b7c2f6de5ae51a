package com.coupang.ads.custom;

import android.widget.ImageView;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class AdsPlacementLayout {
    final AdsProductLayout productLayout;

    private AdsPlacementLayout(AdsProductLayout productLayout) {
        this.productLayout = productLayout;
    }

    public static class Builder {
        private AdsProductLayout productLayout;

        public Builder setLogoView(ImageView view) {
            return this;
        }

        public Builder setAdsInfoView(ImageView view) {
            return this;
        }

        public Builder setProductLayout(AdsProductLayout layout) {
            productLayout = layout;
            return this;
        }

        public AdsPlacementLayout build() {
            return new AdsPlacementLayout(productLayout);
        }
    }
}
