/*
 * Result handler for Call.enqueue, called on an OkHttp thread with either a response or the
 * IOException.
 */
package com.lorrera.httpmodule;

import java.io.IOException;

/**
 * Receives the result of an enqueued call on the HTTP client's thread.
 */
public interface Callback {

    void onResponse(Call call, MobonResponse response);

    void onFailure(Call call, IOException e);
}
