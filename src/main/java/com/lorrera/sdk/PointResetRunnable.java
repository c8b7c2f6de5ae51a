/*
 * On the main thread, makes all page rewards available again and stores this reset's server time,
 * which starts the next check interval.
 */
package com.lorrera.sdk;

import com.lorrera.manager.SpManager;

class PointResetRunnable implements Runnable {
    final long time;
    final TimeResponseCallback timeCallback;

    PointResetRunnable(TimeResponseCallback timeCallback, long time) {
        this.timeCallback = timeCallback;
        this.time = time;
    }

    @Override
    public void run() {
        timeCallback.view.resetPointInfo();
        SpManager.setPointBannerRefreshedTime(timeCallback.view.mContext, time);
    }
}
