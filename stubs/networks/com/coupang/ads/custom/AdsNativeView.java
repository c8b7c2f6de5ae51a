package com.coupang.ads.custom;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.coupang.ads.viewmodels.AdsViewModel;

/**
 * Stand-in for the Coupang Ads SDK's native view: once its model loads, the product layout gets
 * a plain title and price and a solid product image.
 */
public class AdsNativeView extends FrameLayout {
    private AdsPlacementLayout placement;

    public AdsNativeView(Context context) {
        super(context);
    }

    public void setAdsPlacementLayout(AdsPlacementLayout placement) {
        this.placement = placement;
    }

    /**
     * Fills in a fixed title, price and image rather than real ad content.
     */
    public void bindViewModel(LifecycleOwner owner, AdsViewModel viewModel) {
        viewModel.bind(() -> {
            AdsProductLayout product = placement == null ? null : placement.productLayout;
            if (product == null) return;
            if (product.titleView != null) product.titleView.setText("Coupang product");
            if (product.priceView != null) product.priceView.setText("9,900");
            if (product.mainImageView != null) product.mainImageView.setBackgroundColor(Color.rgb(229, 37, 40));
        });
    }
}
