/*
 * Listener for the load outcome, and for clicks reporting a slot and a reward flag.
 */
package com.lorrera.sdk.callback;

public interface iMultiPointBannerCallback {
    public void onLoadedAdInfo(boolean isLoadedadinfo, String status);
    public void onAdClicked(int slot, boolean isReward);
}
