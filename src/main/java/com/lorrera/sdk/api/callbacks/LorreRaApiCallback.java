/*
 * String-level outcome of one HTTP request: the raw body, or an I/O failure.
 */
package com.lorrera.sdk.api.callbacks;

import java.io.IOException;

public interface LorreRaApiCallback {

    void onSuccess(String response);

    void onFailure(IOException e);

}
