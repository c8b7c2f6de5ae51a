/*
 * Wraps an OkHttp request body, and FormBody extends it. create encodes the text in the charset
 * the media type names, or in UTF-8 when it names none.
 */
package com.lorrera.httpmodule;

/**
 * Body of a PUT or POST request, backed by OkHttp's.
 */
public class RequestBody {
    final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static RequestBody create(MediaType type, String content) {
        return new RequestBody(okhttp3.RequestBody.create(type.type, content));
    }
}
