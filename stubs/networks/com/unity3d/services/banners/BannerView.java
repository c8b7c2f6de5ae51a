package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for the Unity Ads SDK's banner: a solid block of the banner's size that loads.
 */
public class BannerView extends FrameLayout {
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        StandIn.paint(this, Color.rgb(34, 44, 55), size.width, size.height);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports onBannerLoaded and never onBannerShown or onBannerClick, while Unity Ads
     * fetches a banner and can report onBannerFailedToLoad.
     */
    public void load() {
        StandIn.post(() -> {
            if (listener != null) listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface IListener {

        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);

        void onBannerShown(BannerView bannerView);
    }
}
