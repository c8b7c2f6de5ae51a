package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public final class VideoOptions {

    /**
     * The setters ignore their values, unlike the real SDK.
     */
    public static final class Builder {

        public Builder setCustomControlsRequested(boolean requested) {
            return this;
        }

        public Builder setClickToExpandRequested(boolean requested) {
            return this;
        }

        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
