package com.kakao.adfit.ads.popup;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitPopupAd {
    final Type type;

    AdFitPopupAd(Type type) {
        this.type = type;
    }

    public enum Type { Exit, Transition }
}
