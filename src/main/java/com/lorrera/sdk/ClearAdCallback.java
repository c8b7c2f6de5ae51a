/*
 * Receives the result of the slot-clearing script that HybridBannerBridge runs in the WebView and
 * logs a fixed message when it arrives.
 */
package com.lorrera.sdk;

import android.webkit.ValueCallback;

import com.lorrera.manager.LogPrint;

class ClearAdCallback implements ValueCallback<String> {
    final HybridBannerBridge.HybridBannerJsBridge jsBridge;

    ClearAdCallback(HybridBannerBridge.HybridBannerJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public void onReceiveValue(String s) {
        LogPrint.d("[Clear AD] onReceiveValue value : ");
    }
}
