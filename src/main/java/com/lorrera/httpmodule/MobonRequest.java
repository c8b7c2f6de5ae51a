/*
 * Wraps an OkHttp request built through the nested Builder, and keeps the SDK RequestBody next to
 * it so that body() can return it. Without put or post, the request is a GET and body() returns
 * null.
 */
package com.lorrera.httpmodule;

/**
 * One HTTP request: URL, headers, method and body.
 */
public final class MobonRequest {
    final okhttp3.Request request;
    private final RequestBody body;

    private MobonRequest(okhttp3.Request request, RequestBody body) {
        this.request = request;
        this.body = body;
    }

    public RequestBody body() {
        return body;
    }

    public static final class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        private RequestBody body;

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Builder url(HttpUrl url) {
            builder.url(url.url);
            return this;
        }

        /**
         * The text must be an http or https URL, or OkHttp throws IllegalArgumentException;
         * HttpUrl.parse returns null instead.
         */
        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        /**
         * put and post both store the body and set the method, and calling one after the other
         * keeps the last.
         */
        public Builder put(RequestBody body) {
            this.body = body;
            builder.put(body.body);
            return this;
        }

        public Builder post(RequestBody body) {
            this.body = body;
            builder.post(body.body);
            return this;
        }

        /**
         * OkHttp's build throws IllegalStateException if no URL has been set.
         */
        public MobonRequest build() {
            return new MobonRequest(builder.build(), body);
        }
    }
}
