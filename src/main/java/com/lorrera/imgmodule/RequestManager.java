/*
 * Hands out a RequestBuilder for a URL string, a Uri or a Drawable, each tied back to this manager
 * so a running load can read its destroyed flag.
 */
package com.lorrera.imgmodule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Starts image requests for one owner. After onDestroy, loads still running set nothing.
 */
public class RequestManager {
    final Context context;
    /**
     * Volatile so that a load finishing on another thread sees the write made by onDestroy.
     */
    volatile boolean destroyed = false;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(this, url);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(this, uri);
    }

    public RequestBuilder load(Drawable drawable) {
        return new RequestBuilder(this, drawable);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
