package com.inmobi.sdk;

/**
 * Stand-in for the InMobi SDK.
 */
public interface SdkInitializationListener {

    /**
     * A null error means success.
     */
    void onInitializationComplete(Error error);
}
