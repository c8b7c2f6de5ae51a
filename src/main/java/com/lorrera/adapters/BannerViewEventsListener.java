/*
 * Forwards banner view events from the ad SDK to the adapter's mediation listener, reaching the
 * adapter through the request listener that created it. An impression is reported as both an
 * impression and a display. A display error clears the banner view and is reported as a load
 * failure. The remaining events are only logged.
 */
package com.lorrera.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.lorrera.manager.LogPrint;

class BannerViewEventsListener implements InneractiveAdViewEventsListener {
    /**
     * Holds the request listener only to reach its adapter field on every event.
     */
    final BannerRequestListener requestListener;

    BannerViewEventsListener(BannerRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) {
        LogPrint.d("onAdImpression");
        // The listener field is read again on each event, so once destroy() clears it, later
        // events are dropped silently.
        if (requestListener.adapter.mediationAdListener != null) {
            requestListener.adapter.mediationAdListener.onAdImpression();
            // Banners have no video progress, so the impression also serves as the display signal,
            // unlike the fullscreen formats.
            requestListener.adapter.mediationAdListener.onAdDisplayed();
        }
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        // The ad was clicked.
        LogPrint.d("onAdClicked");
        if (requestListener.adapter.mediationAdListener != null) {
            requestListener.adapter.mediationAdListener.onAdClicked();
        }
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        LogPrint.d("onAdWillCloseInternalBrowser");
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        LogPrint.d("onAdWillOpenExternalApp");
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        LogPrint.d("onAdEnteredErrorState");
        // Nulling the view makes getAdView return null, matching the failed-request path in
        // BannerRequestListener.
        requestListener.adapter.bannerView = null;
        if (requestListener.adapter.mediationAdListener != null) {
            requestListener.adapter.mediationAdListener.onAdFailedToLoad("DT Exchange 배너 광고 로드 실패");
        }
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
        LogPrint.d("onAdExpanded");
    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
        LogPrint.d("onAdResized");
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
        LogPrint.d("onAdCollapsed");
    }
}
