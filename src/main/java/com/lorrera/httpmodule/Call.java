/*
 * Wraps an OkHttp call and turns its asynchronous result into the SDK's Callback, giving the
 * success path a MobonResponse built on the raw response. Both paths catch only RuntimeException
 * from the callback, so an Error still propagates.
 */
package com.lorrera.httpmodule;

import com.lorrera.manager.LogPrint;

import java.io.IOException;

import okhttp3.Response;

/**
 * A request ready to run. enqueue sends it on the client's thread pool.
 */
public final class Call {
    private final okhttp3.Call call;

    /**
     * Created by MobonOkHttpClient.newCall.
     */
    Call(okhttp3.Call call) {
        this.call = call;
    }

    /**
     * The callback runs on the client's thread. The response is closed after onResponse, and an
     * exception thrown by the callback is logged, so it cannot stop the client's thread.
     */
    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                try {
                    callback.onFailure(Call.this, e);
                } catch (RuntimeException t) {
                    LogPrint.e("callback error : " + t);
                }
            }

            @Override
            public void onResponse(okhttp3.Call c, Response response) {
                // The MobonResponse has to be read inside onResponse, because once that method
                // returns, r is closed and its body can no longer be read.
                try (Response r = response) {
                    callback.onResponse(Call.this, new MobonResponse(r));
                } catch (RuntimeException t) {
                    LogPrint.e("callback error : " + t);
                }
            }
        });
    }
}
