/*
 * Posted after a time response is handled, so the pager returns to page 0 and its first banner
 * loads.
 */
package com.lorrera.sdk;

class RefreshBannersOnSuccessRunnable implements Runnable {
    final TimeResponseCallback timeCallback;

    RefreshBannersOnSuccessRunnable(TimeResponseCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    @Override
    public void run() {
        timeCallback.view.refreshBanners();
    }
}
