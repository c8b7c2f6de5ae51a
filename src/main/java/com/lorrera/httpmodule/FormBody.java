/*
 * Builds a form-encoded request body by wrapping OkHttp's FormBody builder. The constructor is
 * private, so the nested Builder is the only way to make one. Fields are sent in the order they
 * are added, and a repeated name is sent twice.
 */
package com.lorrera.httpmodule;

/**
 * An application/x-www-form-urlencoded body.
 */
public final class FormBody extends RequestBody {

    private FormBody(okhttp3.FormBody body) {
        super(body);
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        /**
         * A null value is sent as an empty one, since request params may hold nulls.
         */
        public Builder add(String name, String value) {
            builder.add(name, value == null ? "" : value);
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}
