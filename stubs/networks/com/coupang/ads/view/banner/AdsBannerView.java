package com.coupang.ads.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.coupang.ads.viewmodels.AdsViewModel;

import standin.StandIn;

/**
 * Stand-in for the Coupang Ads SDK's banner: once its model loads it is a solid block of the
 * requested size.
 */
public class AdsBannerView extends FrameLayout {

    public AdsBannerView(Context context) {
        super(context);
    }

    public void bindViewModel(LifecycleOwner owner, AdsViewModel viewModel) {
        viewModel.bind(() -> {
            setBackgroundColor(Color.rgb(229, 37, 40));
            setMinimumWidth(Math.round(viewModel.size().width * getResources().getDisplayMetrics().density));
            setMinimumHeight(Math.round(viewModel.size().height * getResources().getDisplayMetrics().density));
        });
    }
}
