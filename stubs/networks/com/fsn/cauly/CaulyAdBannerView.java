package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for the Cauly SDK's banner: a solid block of the banner size that loads and reports
 * clicks. It stays out of the frame given to load, so the caller can add it where it likes.
 */
public class CaulyAdBannerView extends FrameLayout {
    private CaulyAdInfo info;
    private CaulyAdBannerViewListener listener;

    public CaulyAdBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onClickAd(this);
        });
    }

    public void setAdInfo(CaulyAdInfo info) {
        this.info = info;
    }

    public void setAdViewListener(CaulyAdBannerViewListener listener) {
        this.listener = listener;
    }

    public void load(Context context, ViewGroup frame) {
        StandIn.paint(this, Color.rgb(0, 121, 107), info.width, info.height);
        StandIn.post(() -> {
            if (listener != null) listener.onReceiveAd(this, true);
        });
    }

    public void destroy() {
        listener = null;
    }
}
