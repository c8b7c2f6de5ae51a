/*
 * Entry point of the image loader: with makes a new RequestManager for each call, holding the
 * application context rather than the context passed in.
 */
package com.lorrera.imgmodule;

import android.content.Context;

/**
 * The SDK's image loader: ImageModule.with(context).load(url).centerCrop().into(imageView).
 */
public final class ImageModule {

    private ImageModule() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }
}
