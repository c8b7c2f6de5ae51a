/*
 * Reloads the page banner at the callback's index; BannerAdCallback posts it half a second after a
 * click.
 */
package com.lorrera.sdk;

class LoadAdRunnable implements Runnable {
    final BannerAdCallback bannerCallback;

    LoadAdRunnable(BannerAdCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    @Override
    public void run() {
        bannerCallback.view.mPointBanners[bannerCallback.index].loadAd();
    }
}
