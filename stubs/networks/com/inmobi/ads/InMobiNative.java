package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import standin.StandIn;

/**
 * Stand-in for the InMobi SDK's native ad: it loads with plain texts, no icon, and a solid media
 * block.
 */
public class InMobiNative {
    private NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (listener != null) listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    public void destroy() {
        listener = null;
    }

    public String getAdTitle() {
        return "InMobi native ad";
    }

    public String getAdDescription() {
        return "Stand-in native ad";
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdCtaText() {
        return "Open";
    }

    /**
     * Always a 16:9 block, so a width of 320 gives a height of 180, while the real SDK returns the
     * ad's own media view.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View media = new View(context);
        media.setBackgroundColor(Color.rgb(245, 124, 0));
        media.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        return media;
    }
}
