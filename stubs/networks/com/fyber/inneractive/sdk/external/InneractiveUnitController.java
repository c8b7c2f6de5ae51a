package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public interface InneractiveUnitController {

    class AdDisplayError extends Exception {
    }
}
