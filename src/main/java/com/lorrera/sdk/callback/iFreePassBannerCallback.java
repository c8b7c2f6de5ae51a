/*
 * Listener for the load outcome with status text, and for clicks carrying a Date.
 */
package com.lorrera.sdk.callback;

import java.util.Date;

public interface iFreePassBannerCallback {
    public void onLoadedAdInfo(boolean isLoadedadinfo, String status);
    public void onAdClicked(Date lastExposureAt);
}
