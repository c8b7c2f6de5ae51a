package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public interface MediaContent {

    boolean hasVideoContent();

    VideoController getVideoController();

    Drawable getMainImage();
}
