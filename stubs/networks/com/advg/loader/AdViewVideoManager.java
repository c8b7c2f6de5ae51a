package com.advg.loader;

import android.content.Context;

import com.advg.loader.loaderInterface.AdViewVideoListener;

import standin.StandIn;

/**
 * Stand-in for the AdView SDK's rewarded video: made, it loads; a show plays to the end, then
 * closes.
 */
public class AdViewVideoManager {
    private final AdViewVideoListener listener;

    /**
     * Never calls onFailedReceivedVideo, unlike the real SDK, whose loads can fail.
     */
    public AdViewVideoManager(Context context, String appId, String posId, AdViewVideoListener listener) {
        this.listener = listener;
        StandIn.post(() -> {
            listener.onReceivedVideo("");
            listener.onVideoReady();
        });
    }

    public void setVideoOrientation(int orientation) {
    }

    public void showVideo(Context context) {
        StandIn.post(() -> {
            listener.onVideoStartPlayed();
            listener.onVideoFinished();
            listener.onVideoClosed();
        });
    }
}
