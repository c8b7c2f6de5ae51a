package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public interface VideoContentListener {

    void onProgress(int totalSeconds, int position);

    void onCompleted();

    void onPlayerError();
}
