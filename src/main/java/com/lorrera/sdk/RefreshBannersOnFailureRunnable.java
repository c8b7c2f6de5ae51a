/*
 * Posted when the time request fails, so the banners still refresh and return to page 0, without a
 * reward reset.
 */
package com.lorrera.sdk;

class RefreshBannersOnFailureRunnable implements Runnable {
    final TimeResponseCallback timeCallback;

    RefreshBannersOnFailureRunnable(TimeResponseCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    @Override
    public void run() {
        timeCallback.view.refreshBanners();
    }
}
