/*
 * Listener for the load outcome plus click, open, open-failure, close, skip and reward events.
 */
package com.lorrera.sdk.callback;

public interface iRewardAdsCallback {
    public void onLoadedAdInfo(boolean isLoadedadinfo, String status);
    public void onAdClicked();
    public void onOpened();
    public void onFailOpened();
    public void onClosed();
    public void onSkip();
    public void onReward();
}
