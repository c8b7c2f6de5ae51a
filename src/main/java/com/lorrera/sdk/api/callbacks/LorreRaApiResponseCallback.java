/*
 * Typed outcome: a parsed model on success, any exception on failure.
 */
package com.lorrera.sdk.api.callbacks;

public interface LorreRaApiResponseCallback<T> {

    void onSuccess(T model);

    void onFailure(Exception e);
}
