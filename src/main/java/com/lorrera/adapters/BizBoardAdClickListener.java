/*
 * Forwards a BizBoard ad click to the adapter's mediationAdListener, reached through the load
 * listener's task, and does nothing when no listener is set.
 */
package com.lorrera.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.kakao.adfit.ads.na.AdFitNativeAdBinder;

class BizBoardAdClickListener implements AdFitNativeAdBinder.OnAdClickListener {

    final BizBoardAdLoadListener loadListener;

    BizBoardAdClickListener(BizBoardAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(@NonNull View view) {
        if( loadListener.task.adapter.mediationAdListener != null )
            loadListener.task.adapter.mediationAdListener.onAdClicked();
    }

}
