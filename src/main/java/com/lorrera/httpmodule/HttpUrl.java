/*
 * Wraps okhttp3.HttpUrl: parse checks the text, newBuilder edits it, and toString gives the final
 * text. The url field is package-private so that MobonRequest.Builder can hand it to OkHttp.
 */
package com.lorrera.httpmodule;

/**
 * An http or https URL, backed by OkHttp's.
 */
public final class HttpUrl {
    final okhttp3.HttpUrl url;

    private HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /**
     * Returns null when the text is not an http or https URL.
     */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public Builder newBuilder() {
        // okhttp3.HttpUrl is immutable, so building leaves this URL unchanged and yields a new
        // HttpUrl.
        return new Builder(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder builder;

        Builder(okhttp3.HttpUrl.Builder builder) {
            this.builder = builder;
        }

        public Builder addQueryParameter(String name, String value) {
            // OkHttp encodes the name and value, and adding the same name twice keeps both.
            builder.addQueryParameter(name, value);
            return this;
        }

        public Builder addPathSegment(String segment) {
            builder.addPathSegment(segment);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(builder.build());
        }
    }
}
