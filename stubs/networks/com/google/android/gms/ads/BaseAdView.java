package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK's banner: a solid block of its ad size that loads,
 * reports an impression, and reports clicks.
 */
public abstract class BaseAdView extends FrameLayout {
    private final int color;
    private AdListener listener;

    protected BaseAdView(Context context, int color) {
        super(context);
        this.color = color;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    /**
     * Ignored here, though the real SDK needs a unit ID before loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        StandIn.paint(this, color, size.width, size.height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds here; the real SDK can report load failures.
     */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
