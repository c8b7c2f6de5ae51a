package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public InneractiveFullscreenVideoContentController() {
    }

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
