/*
 * Relays one page banner's events to the multi-point view's listener, tagged with that page's
 * index, and reloads the page after a click.
 */
package com.lorrera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.callback.iMultiPointBannerCallback;

class BannerAdCallback implements iBannerCallback {
    final int index;
    final LorreraMultiPointBannerView view;

    BannerAdCallback(LorreraMultiPointBannerView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onLoadedAdInfo(boolean isAdExposed, String errorMessage) {
        // Only the first report after refreshBanners clears isSendedCallback gets through, so
        // reports from other pages are dropped until the next refresh.
        if (!view.isSendedCallback && view.mCallback != null) {
            LogPrint.d("onLoadedAdInfo[" + this.index + "] : " + isAdExposed + ", " + errorMessage);
            view.mCallback.onLoadedAdInfo(isAdExposed, errorMessage);
            view.isSendedCallback = true;
        }
    }

    @Override
    public void onAdClicked() {
        iMultiPointBannerCallback bannerCallback = view.mCallback;
        if (bannerCallback != null) {
            bannerCallback.onAdClicked(this.index, view.mPointBanners[this.index].isRewarded());
            // Reloads the clicked page half a second later on the main thread; with no listener
            // set, neither the report nor this reload happens.
            new Handler(Looper.getMainLooper()).postDelayed(new LoadAdRunnable(this), 500L);
        }
    }
}
