/*
 * Wraps one OkHttpClient, built through the nested Builder with connect, read and write timeouts,
 * and turns each MobonRequest into a Call to enqueue. Every Call made by one instance shares that
 * client's connection pool and dispatcher threads.
 */
package com.lorrera.httpmodule;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client that every SDK request goes through, backed by OkHttp.
 */
public final class MobonOkHttpClient {
    private final OkHttpClient client;

    private MobonOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(MobonRequest request) {
        // Reads the request's package-private OkHttp request. The same MobonRequest can be turned
        // into several independent calls.
        return new Call(client.newCall(request.request));
    }

    /**
     * The context is not needed to send; it is accepted so callers can pass the one they hold.
     */
    public Call newCall(Context context, MobonRequest request) {
        return newCall(request);
    }

    public static final class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /**
         * A timeout that is never set keeps OkHttp's default.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public MobonOkHttpClient build() {
            return new MobonOkHttpClient(builder.build());
        }
    }
}
