package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for the DT Exchange (Fyber) SDK's full-screen controller: a show plays its video to
 * the end, rewards when a rewarded listener is set, and is dismissed.
 */
public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController content;

    public InneractiveFullscreenUnitController() {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    /**
     * Fires all events at once without playing anything, and rewards whenever a rewarded listener
     * is set, unlike the real SDK.
     */
    public void show(Activity activity) {
        StandIn.post(() -> {
            if (listener != null) listener.onAdImpression(spot);
            if (content != null && content.listener != null) {
                content.listener.onProgress(15, 0);
                content.listener.onCompleted();
            }
            if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
            if (listener != null) listener.onAdDismissed(spot);
        });
    }
}
