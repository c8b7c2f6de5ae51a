package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public enum InneractiveErrorCode {
    NO_FILL,
    SERVER_INVALID_RESPONSE
}
