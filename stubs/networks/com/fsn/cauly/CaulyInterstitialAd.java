package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public class CaulyInterstitialAd {

    /**
     * Shows nothing here, unlike the real SDK.
     */
    public void show() {
    }
}
