/*
 * Handles the ad SDK's reply to a banner request made by DTExchangeAdapter. On a ready spot it
 * reports the load, records an impression, and binds the selected view controller into the
 * adapter's banner layout with a view-events listener attached. Otherwise it clears the banner
 * view and reports a failure. It reads and writes the adapter's package-visible fields directly
 * rather than through methods.
 */
package com.lorrera.adapters;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.CommonUtils;

class BannerRequestListener implements InneractiveAdSpot.RequestListener {
    /**
     * Shared with BannerViewEventsListener, which reaches the adapter only through this field.
     */
    final DTExchangeAdapter adapter;

    BannerRequestListener(DTExchangeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot inneractiveAdSpot) {
        // A success callback is not enough on its own: the spot must also report ready, or the
        // load is reported as failed.
        if (adapter.mSpot.isReady()) {
            LogPrint.d("onInneractiveSuccessfulAdRequest");
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdLoaded();
            }
            CommonUtils.sendAdSDKImpression(adapter.mContext, adapter.mScriptNo, adapter.getName(), adapter.mUnitId);
            // The cast holds because loadAdBanner adds only an InneractiveAdViewUnitController to
            // this spot.
            final InneractiveAdViewUnitController controller  = (InneractiveAdViewUnitController) adapter.mSpot.getSelectedUnitController();
            InneractiveAdViewEventsListener listener = new BannerViewEventsListener(this);
            // The events listener is set before binding, so view events from the bound ad reach
            // the adapter's mediation listener.
            controller.setEventsListener(listener);
            controller.bindView(adapter.bannerView);
        } else {
            // Clearing the view makes getAdView return null after a failed load.
            adapter.bannerView = null;
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("DT Exchange 배너 광고 로드 실패 : is not ready");
            }
        }
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        adapter.bannerView = null;
        if (adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdFailedToLoad("DT Exchange 배너 광고 로드 실패 : " + inneractiveErrorCode.name());
        }
    }
}
