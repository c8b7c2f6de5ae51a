package com.kakao.adfit.ads.na;

import android.graphics.Color;
import android.view.View;

import standin.StandIn;

/**
 * Stand-in for the Kakao AdFit SDK: binding fills the layout with plain texts and a solid media
 * block, and reports clicks on it.
 */
public class AdFitNativeAdBinder {
    private OnAdClickListener listener;
    private View bound;

    AdFitNativeAdBinder() {
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes fixed texts where the real binder shows the ad's own content.
     */
    public void bind(AdFitNativeAdLayout layout) {
        layout.titleView.setText("AdFit native ad");
        if (layout.bodyView != null) layout.bodyView.setText("Stand-in native ad");
        if (layout.ctaButton != null) layout.ctaButton.setText("Open");
        layout.mediaView.setBackgroundColor(Color.rgb(254, 229, 0));
        listen(layout.getContainerView());
    }

    public void bind(AdFitBizBoardAdTemplateLayout template) {
        template.removeAllViews();
        template.addView(StandIn.block(template.getContext(), Color.rgb(254, 229, 0), 320, 80));
        listen(template);
    }

    private void listen(View view) {
        bound = view;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v);
        });
    }

    public void unbind() {
        if (bound != null) bound.setOnClickListener(null);
        bound = null;
    }

    public interface OnAdClickListener {

        void onAdClicked(View view);
    }
}
