package com.igaworks.ssp.part.banner.listener;

import com.igaworks.ssp.SSPErrorCode;

/**
 * Stand-in for the AdPopcorn SSP SDK's banner listener.
 */
public interface IBannerEventCallbackListener {

    void OnBannerAdReceiveSuccess();

    void OnBannerAdReceiveFailed(SSPErrorCode errorCode);

    void OnBannerAdClicked();
}
