package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

import standin.StandIn;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK's banner: a solid block of the configured size
 * that loads.
 */
public class LevelPlayBannerAdView extends FrameLayout {
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        StandIn.paint(this, Color.rgb(61, 90, 254), config.size.width, config.size.height);
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds after a post to the main thread, while LevelPlay requests a banner and
     * can report onAdLoadFailed.
     */
    public void loadAd() {
        StandIn.post(() -> {
            if (listener != null) listener.onAdLoaded(new LevelPlayAdInfo());
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pauseAutoRefresh() {
    }

    public void resumeAutoRefresh() {
    }

    public static class Config {
        final LevelPlayAdSize size;

        Config(LevelPlayAdSize size) {
            this.size = size;
        }

        public static class Builder {
            private LevelPlayAdSize size = LevelPlayAdSize.BANNER;

            public Builder setAdSize(LevelPlayAdSize size) {
                this.size = size;
                return this;
            }

            public Config build() {
                return new Config(size);
            }
        }
    }
}
