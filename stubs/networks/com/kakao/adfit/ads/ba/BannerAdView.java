package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

import standin.StandIn;

/**
 * Stand-in for the Kakao AdFit SDK's banner: a solid 320x50 block that loads and reports clicks.
 */
public class BannerAdView extends FrameLayout {
    private AdListener listener;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(254, 229, 0));
        setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    /**
     * Ignored here, while the real banner needs the client id to request an ad.
     */
    public void setClientId(String clientId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
