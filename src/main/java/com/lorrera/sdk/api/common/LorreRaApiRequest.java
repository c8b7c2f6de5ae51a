/*
 * A single-method contract for server calls: execute sends the request and delivers the outcome to
 * the given callback.
 */
package com.lorrera.sdk.api.common;

import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

/**
 * A request to the ad server that sends itself and reports to the callback.
 */
public interface LorreRaApiRequest {

    void execute(LorreRaApiCallback callback);
}
