/*
 * Records banner listener calls as strings, in the order they arrive, so a test can compare the
 * whole list at once. For example, a fill with an empty status is recorded as
 * "[onLoadedAdInfo(true, )]".
 */
package com.lorrera;

import com.lorrera.sdk.callback.iBannerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a banner view tells its app, in order.
 */
public class RecordingBannerCallback implements iBannerCallback {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onLoadedAdInfo(boolean loaded, String status) {
        events.add("onLoadedAdInfo(" + loaded + ", " + status + ")");
    }

    @Override
    public void onAdClicked() {
        events.add("onAdClicked");
    }
}
