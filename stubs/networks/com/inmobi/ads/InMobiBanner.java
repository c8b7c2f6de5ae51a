package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's banner: a solid block that loads, reports an impression, and
 * reports clicks.
 */
public class InMobiBanner extends FrameLayout {
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        setBackgroundColor(Color.rgb(245, 124, 0));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this, new HashMap<>());
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The impression follows the load at once, on screen or not, unlike the real SDK.
     */
    public void load() {
        StandIn.post(() -> {
            if (listener == null) return;
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
            listener.onAdImpression(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
