package com.lorrera.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.utils.MainThreadHandler;

import org.json.JSONObject;

/**
 * Passes mediation results to the view's iBannerCallback and reports DSP and passback impressions
 * using the sort-list data.
 */
class MediationCallback implements iMobonMediationCallback {
    final SortListCallback sortListCallback;
    final JSONObject data;

    MediationCallback(SortListCallback sortListCallback, JSONObject data) {
        this.sortListCallback = sortListCallback;
        this.data = data;
    }

    @Override
    public void onLoadedAdData(String adapter_id, AdapterObject nextAdAdapter) {
        if (nextAdAdapter != null) {
            LogPrint.d("onLoadedAdData : " + nextAdAdapter.getName() + " : " + adapter_id);
        } else {
            LogPrint.d("onLoadedAdData : NoAdapter : " + adapter_id);
        }
    }

    @Override
    public void onAdAdapter(final AdapterObject bestAdapter) {
        // A null adapter means no fill. This failure callback runs on the calling thread, while
        // the success path is posted to the main thread.
        if (bestAdapter == null) {
            // fail
            if (sortListCallback.view.mIBannerAdCallback != null) {
                sortListCallback.view.mIBannerAdCallback.onLoadedAdInfo(false, "No fill");
            }
            return;
        }

        // View changes happen on the main thread. Earlier ad views are removed first, so only the
        // chosen ad stays in the banner.
        MainThreadHandler.post(() -> {
            sortListCallback.view.mBannerAdapter = bestAdapter;
            sortListCallback.view.removeAllViews();

            try {
                // A null ad view, or one that is not a View, throws inside this try and is
                // reported as a failed load.
                View baseAdview = (View) sortListCallback.view.mBannerAdapter.getAdView();
                RelativeLayout.LayoutParams baseAdLayoutParams = buildCenteredParams(baseAdview);
                // 만약 광고 뷰의 ID가 없다면 새로 생성하여 할당
                if (baseAdview.getId() == View.NO_ID) {
                    baseAdview.setId(View.generateViewId());
                }
                sortListCallback.view.addView(baseAdview, baseAdLayoutParams);

                // 성공 콜백
                if (sortListCallback.view.mIBannerAdCallback != null) {
                    sortListCallback.view.mIBannerAdCallback.onLoadedAdInfo(true, "");
                }
            } catch (Exception e) {
                if (sortListCallback.view.mIBannerAdCallback != null) {
                    sortListCallback.view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * These events are not forwarded. The banner listener only gets load results and clicks.
     */
    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClicked() {
        if (sortListCallback.view.mIBannerAdCallback != null) {
            sortListCallback.view.mIBannerAdCallback.onAdClicked();
        }
    }

    @Override
    public void onAppFinish() {

    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void onAdComplete() {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdCancel() {

    }

    @Override
    public void onAdFailedToOpen() {

    }

    @Override
    public void onAdRequest(String adapterName, String adAdapterVersion) {
        // An empty string is sent when the sort-list data has no "advrtsPrdtCode".
        String dspCode = data.optString("advrtsPrdtCode", "");
        sortListCallback.view.sendDspImpression(sortListCallback.view.mContext,
                sortListCallback.view.mSessionId, sortListCallback.view.mUnitId, dspCode,
                adapterName, adAdapterVersion);
    }

    /**
     * Only the listener is told. The view's children and mBannerAdapter are left as they were.
     */
    @Override
    public void onAdFailedToLoad(AdapterObject bestAdapter, String errorMsg) {
        // fail
        if (bestAdapter != null) {
            LogPrint.d("onAdFailedToLoad : " + bestAdapter.getName());
        }
        if (sortListCallback.view.mIBannerAdCallback != null) {
            sortListCallback.view.mIBannerAdCallback.onLoadedAdInfo(false, errorMsg);
        }
    }

    @Override
    public void onAdFailedAdapterName(String adapterName, String adAdapterVersion) {
        // Same data as onAdRequest, but reported as a passback for the adapter that failed.
        String dspCode = data.optString("advrtsPrdtCode", "");
        sortListCallback.view.sendPassBackImpression(sortListCallback.view.mContext,
                sortListCallback.view.mSessionId, sortListCallback.view.mUnitId,
                dspCode, adapterName, adAdapterVersion);
    }

    /**
     * RelativeLayout.LayoutParams를 생성하여 중앙에 배치.
     *
     * @param baseAdview 위젯의 너비와 높이를 가져오기 위한 뷰.
     * @return 중앙에 배치된 RelativeLayout.LayoutParams 객체.
     */
    private RelativeLayout.LayoutParams buildCenteredParams(View baseAdview) {
        // Only width and height are copied from the existing params, so 320 by 50 stays 320 by 50.
        // Margins and other rules are dropped.
        RelativeLayout.LayoutParams baseAdLayoutParams;
        ViewGroup.LayoutParams existingParams = baseAdview.getLayoutParams();
        if (existingParams != null) {
            // 기존의 LayoutParams의 너비와 높이를 사용하여 새로운 RelativeLayout.LayoutParams를 생성
            baseAdLayoutParams = new RelativeLayout.LayoutParams(existingParams.width, existingParams.height);
        } else {
            // 기본 너미와 높이로 새로운 RelativeLayout.LayoutParams를 생성
            baseAdLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // 뷰를 중앙에 배치하도록 설정
        baseAdLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return baseAdLayoutParams;
    }
}
