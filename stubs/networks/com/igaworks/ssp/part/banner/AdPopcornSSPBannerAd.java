package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

import standin.StandIn;

/**
 * Stand-in for the AdPopcorn SSP SDK's banner: a solid block of the banner size that loads when it
 * has a placement id and reports clicks.
 */
public class AdPopcornSSPBannerAd extends FrameLayout {
    private String placementId;
    private AdSize adSize = AdSize.BANNER_320x50;
    private IBannerEventCallbackListener listener;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.OnBannerAdClicked();
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which fetches an ad, this makes no request: any non-empty placement id
     * succeeds with a solid block of adSize.
     */
    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(placementId)) {
                listener.OnBannerAdReceiveFailed(new SSPErrorCode(2000, "Invalid placement id"));
                return;
            }
            StandIn.paint(this, Color.rgb(233, 30, 99), adSize.width, adSize.height);
            listener.OnBannerAdReceiveSuccess();
        });
    }

    public void stopAd() {
        listener = null;
    }
}
