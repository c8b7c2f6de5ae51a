/*
 * A read-only view of an OkHttp response passed to Callback.onResponse. It can be used only while
 * that callback runs, because Call closes the response afterwards.
 */
package com.lorrera.httpmodule;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer to a call: status and body.
 */
public final class MobonResponse {
    private final Response response;

    MobonResponse(Response response) {
        this.response = response;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /**
     * The body, read once with string(); null when the answer has none.
     */
    public ResponseBody body() {
        return response.body();
    }
}
