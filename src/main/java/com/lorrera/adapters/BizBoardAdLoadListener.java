/*
 * Receives the BizBoard load result requested by AdLoadTask and reaches the adapter through
 * task.adapter. Success binds the ad into the adapter's template layout and reports the load and
 * an impression; errors are reported unless the adapter was destroyed or its activity is gone.
 */
package com.lorrera.adapters;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.lorrera.sdk.CommonUtils;

class BizBoardAdLoadListener implements AdFitNativeAdLoader.AdLoadListener {

    final AdLoadTask task;

    BizBoardAdLoadListener(AdLoadTask loadTask) {
        task = loadTask;
    }

    @Override
    public void onAdLoaded(@NonNull AdFitNativeAdBinder adFitNativeAdBinder) {

        // Stored in the adapter before binding so destroy can unbind it.
        task.adapter.bizBoardAdBinder = adFitNativeAdBinder;
        task.adapter.bizBoardAdBinder.setOnAdClickListener(new BizBoardAdClickListener(this));
        task.adapter.bizBoardAdBinder.bind(task.adapter.bizBoardAdTemplateLayout);
        if (task.adapter.mediationAdListener != null)
            task.adapter.mediationAdListener.onAdLoaded();

        CommonUtils.sendAdSDKImpression(task.adapter.mContext, task.adapter.mScriptNo, task.adapter.getName(), task.adapter.mUnitId);

    }

    @Override
    public void onAdLoadError(int pErrorCode) {

        // destroy nulls the loader, so a null here means the adapter is gone and the error is
        // dropped.
        if (task.adapter.bizBoardAdLoader == null) return;

        // 이미 종료된 Activity이면 오류를 전달하지 않습니다.
        if (task.adapter.mContext instanceof AppCompatActivity) {
            if (((AppCompatActivity) task.adapter.mContext).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                return;
        }

        if (task.adapter.mediationAdListener != null)
            task.adapter.mediationAdListener.onAdFailedToLoad("bizBoardAd onAdLoadError : " + pErrorCode);
    }

}
