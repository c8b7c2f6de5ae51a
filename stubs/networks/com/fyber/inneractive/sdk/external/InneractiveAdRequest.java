package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
