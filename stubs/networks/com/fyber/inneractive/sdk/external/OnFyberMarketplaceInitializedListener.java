package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber) SDK.
 */
public interface OnFyberMarketplaceInitializedListener {

    void onFyberMarketplaceInitialized(FyberInitStatus status);

    enum FyberInitStatus { SUCCESSFULLY, FAILED_NO_KITS_DETECTED, FAILED, INVALID_APP_ID }
}
