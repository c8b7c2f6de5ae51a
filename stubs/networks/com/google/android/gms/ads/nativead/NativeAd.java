package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad: plain texts, no icon, and an image-less
 * media content that NativeAdView fills with a solid block.
 */
public class NativeAd {

    public String getHeadline() {
        return "AdMob native ad";
    }

    public String getBody() {
        return "Stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public VideoController getVideoController() {
                return new VideoController();
            }

            @Override
            public Drawable getMainImage() {
                return null;
            }
        };
    }

    /**
     * Does nothing here, while the real SDK's destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}
