package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.ViewGroup;

import standin.StandIn;

/**
 * Stand-in for the DT Exchange (Fyber) SDK's banner controller: binding puts a solid 320x50
 * block into the view, reports an impression, and reports a click on it.
 */
public class InneractiveAdViewUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveAdViewEventsListener listener;

    public InneractiveAdViewUnitController() {
    }

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a fixed 320x50 block whatever the ad, unlike the real SDK.
     */
    public void bindView(ViewGroup view) {
        view.removeAllViews();
        view.addView(StandIn.block(view.getContext(), Color.rgb(106, 27, 154), 320, 50));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(spot);
        });
        StandIn.post(() -> {
            if (listener != null) listener.onAdImpression(spot);
        });
    }
}
