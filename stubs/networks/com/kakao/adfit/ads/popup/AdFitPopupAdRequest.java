package com.kakao.adfit.ads.popup;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitPopupAdRequest {
    final AdFitPopupAd.Type type;

    private AdFitPopupAdRequest(AdFitPopupAd.Type type) {
        this.type = type;
    }

    public static class Builder {
        private final AdFitPopupAd.Type type;

        public Builder(AdFitPopupAd.Type type) {
            this.type = type;
        }

        public AdFitPopupAdRequest build() {
            return new AdFitPopupAdRequest(type);
        }
    }
}
