package com.fyber.inneractive.sdk.external;

import standin.StandIn;

/**
 * Stand-in for the DT Exchange (Fyber) SDK: every request fills, with the unit controller that
 * was added.
 */
public class InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener listener;
    private boolean ready = false;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).spot = this;
        } else if (controller instanceof InneractiveAdViewUnitController) {
            ((InneractiveAdViewUnitController) controller).spot = this;
        }
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills and ignores the request, so the failure callback never fires; the real SDK can
     * fail, for example with no fill.
     */
    public void requestAd(InneractiveAdRequest request) {
        StandIn.post(() -> {
            ready = true;
            if (listener != null) listener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    public interface RequestListener {

        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }
}
