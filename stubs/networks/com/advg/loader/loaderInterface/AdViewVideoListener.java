package com.advg.loader.loaderInterface;

/**
 * Stand-in for the AdView SDK.
 */
public interface AdViewVideoListener {

    void onReceivedVideo(String message);

    void onFailedReceivedVideo(String message);

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoFinished();

    void onVideoClosed();

    void onPlayedError(String message);

    void onVideoClicked(int x, int y);
}
