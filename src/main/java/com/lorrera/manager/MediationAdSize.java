/*
 * Defines plain int codes grouped by hundreds: 200 to 204 for banner variants, 300 to 302 for
 * interstitial variants and 400 for reward video, so the leading digit separates the families.
 */
package com.lorrera.manager;

/**
 * Ad size and type codes used by the mediation layer.
 */
public class MediationAdSize {
    public static final int BANNER_320_50 = 200;
    public static final int BANNER_320_100 = 201;
    public static final int BANNER_300_250 = 202;
    public static final int BANNER_BIZ_BOARD = 203;
    public static final int BANNER_ADFIT = 204;
    public static final int INTERSTITIAL = 300;
    public static final int INTERSTITIAL_POPUP = 301;
    public static final int INTERSTITIAL_POPUP_NATIVE = 302;
    public static final int REWARD_VIDEO = 400;
}
