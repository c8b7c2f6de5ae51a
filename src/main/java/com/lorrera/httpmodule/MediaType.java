/*
 * Wraps an OkHttp media type parsed from a header value such as "application/json; charset=utf-8".
 */
package com.lorrera.httpmodule;

/**
 * Content type of a request body, backed by OkHttp's.
 */
public final class MediaType {
    final okhttp3.MediaType type;

    private MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    public static MediaType parse(String value) {
        return new MediaType(okhttp3.MediaType.parse(value));
    }
}
