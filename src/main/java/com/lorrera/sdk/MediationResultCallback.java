/*
 * Reports the mediation events for one sort-list entry back to LorreraFreePassAdView, which it
 * reaches through sortListCallback.adView; jsonObject holds that entry's data. Request and
 * adapter-failure events send DSP or passback impressions tagged with advrtsPrdtCode. onAdAdapter
 * chooses how to render: JSON or script adapters without data fail, other adapters without data
 * get the native container with promo info, and adapters with data go through checkJsonAd and then
 * updateUIWith. Several events are left empty.
 */
package com.lorrera.sdk;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.freepass.MWRequestFreepassFrameImp;
import com.lorrera.sdk.custom.freepass.LorreraFreePassViewModel;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.utils.MainThreadHandler;

import org.json.JSONObject;

class MediationResultCallback implements iMobonMediationCallback {
    final JSONObject jsonObject;
    final SortListCallback sortListCallback;
    MediationResultCallback(SortListCallback sortListCallback, JSONObject jsonObject) {
        this.sortListCallback = sortListCallback;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onAdRequest(String dspName, String dspCode) {
        // An absent advrtsPrdtCode becomes an empty string, not null.
        String productCode = jsonObject.optString("advrtsPrdtCode", "");
        sortListCallback.adView.sendDspImpression(
                sortListCallback.adView.mContext,
                sortListCallback.adView.mSessionId,
                sortListCallback.adView.mScriptNo,
                productCode,
                dspName,
                dspCode
        );
    }

    @Override
    public void onAdFailedAdapterName(String dspName, String dspCode) {
        String productCode = jsonObject.optString("advrtsPrdtCode", "");
        sortListCallback.adView.sendPassBackImpression(
                sortListCallback.adView.mContext,
                sortListCallback.adView.mSessionId,
                sortListCallback.adView.mScriptNo,
                productCode,
                dspName,
                dspCode
        );
    }

    @Override
    public void onAdFailedToLoad(AdapterObject adapterObject, String message) {
        if (adapterObject != null) LogPrint.d("onAdFailedToLoad : " + adapterObject.getName() + " msg : " + message);
        // Every failure is reported to the listener as Key.NOFILL, and the adapter's message is
        // only logged.
        sortListCallback.adView.responseFailMessage(Key.NOFILL);
    }

    @Override
    public void onLoadedAdData(String loadType, AdapterObject adapterObject) {
        if (adapterObject != null) LogPrint.d("onLoadedAdData : " + adapterObject.getName() + " : " + loadType);
        else LogPrint.d("onLoadedAdData : NoAdapter : " + loadType);

        // Only clears the loading flag and shows nothing.
        sortListCallback.adView.isInLoading = false;
    }
    @Override
    public void onAdImpression() {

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
    public void onAdClicked() {
        // Clicks from mediated adapters get the same handling as native clicks: time stamp,
        // listener and frame click request.
        sortListCallback.adView.sendClickedCallback();
    }

    @Override
    public void onAdFailedToOpen() {

    }

    @Override
    public void onAdAdapter(AdapterObject adapterObject) {
        MMAdData adData = adapterObject.getAdData();

        // Set before any check, so lifecycle and destroy handling reach the adapter even when it
        // ends in no fill.
        sortListCallback.adView.mCurrentAdapter = adapterObject;
        // With no JSON data, JSON and script adapters have nothing to render. Any other adapter
        // renders itself, so only the container's promo info is updated around it.
        if (adData == null || adData.jsonData == null || adData.jsonData.isEmpty()) {
            if(adapterObject instanceof JsonAdapter
                    || adapterObject instanceof ScriptAdapter) {
                onAdFailedToLoad(adapterObject, Key.NOFILL);
            }
            else {
                // The UI work is posted, so isInLoading is already cleared when it runs.
                MainThreadHandler.post(() -> {
                    sortListCallback.adView.responseSuccessMessage();
                    sortListCallback.adView
                            .removeAllViews();

                    //디자인 변경
                    boolean isCoupangAd = adapterObject instanceof CoupangAdapter;

                    //promo info 의 이미지 변경
                    LorreraFreePassViewModel.setMcLogoImage(
                            sortListCallback.adView.containerFrameLayout,
                            sortListCallback.adView.mMcLogoImage);

                    //coupang 일 때 info 영역 보여준다.
                    if (isCoupangAd) {
                        LorreraFreePassViewModel.setTxtInfoShow(sortListCallback.adView.containerFrameLayout, true);
                    } else {
                        LorreraFreePassViewModel.setTxtInfoShow(sortListCallback.adView.containerFrameLayout, false);
                    }

                    //홈 브랜드 네임 변경
                    LorreraFreePassViewModel.updateMcName(
                            sortListCallback.adView.containerFrameLayout,
                            sortListCallback.adView.mMcName);

                    //showModel 값 바꿔치기
                    if (isCoupangAd) {
                        //현재 소재 갱신
                        //상품  소재 일때,
                        sortListCallback.adView.showedFrameModel = sortListCallback.adView.productFrameModel;

                    } else {
                        //현재 소재 갱신
                        //일반 소재 일때,
                        sortListCallback.adView.showedFrameModel = sortListCallback.adView.normalFrameModel;
                    }

                    //MOBON 광고일 때만 정보 마크 표시
                    if (sortListCallback.adView.freePassViewModel != null) {
                        // The info mark is shown only for adapters whose name contains "MOBON".
                        if (adapterObject.getName().contains("MOBON")) {
                            LorreraFreePassViewModel.setInfoMarkShow(sortListCallback.adView.containerFrameLayout, true);
                        } else {
                            LorreraFreePassViewModel.setInfoMarkShow(sortListCallback.adView.containerFrameLayout, false);
                        }
                    }

                    //imp 내경소재 API call
                    if (sortListCallback.adView.frameDataModel != null)
                        MWRequestFreepassFrameImp.requestWith(sortListCallback.adView.mContext, sortListCallback.adView.mScriptNo, sortListCallback.adView.showedFrameModel.adFrameCode, sortListCallback.adView.frameDataModel.advrtsPrdtCode);

                    // The container is added after the view was cleared, so it is the only child.
                    sortListCallback.adView.addView(sortListCallback.adView.containerFrameLayout);
                });
            }
        }

        else {
            // When checkJsonAd returns false the ad has no data, which is a no fill. For VAST,
            // checkJsonAd returns true before the video is ready, so this layout is built first
            // and later replaced by the video.
            if(sortListCallback.adView.checkJsonAd(adapterObject, this)) {
                // The order matters: updateUIWith first builds the ad view, then old views are
                // cleared, the new view goes into the container and the container into the view,
                // and only then is success reported. With VAST, the later success from onReady is
                // dropped by isSendedCallback.
                MainThreadHandler.post(() -> {
                    sortListCallback.adView.updateUIWith(adData);
                    sortListCallback.adView.removeAllViews();
                    sortListCallback.adView.containerFrameLayout.removeAllViews();
                    sortListCallback.adView.containerFrameLayout.addView(sortListCallback.adView.freePassViewModel.getAdView());
                    sortListCallback.adView.addView(sortListCallback.adView.containerFrameLayout);
                    sortListCallback.adView.responseSuccessMessage();
                });
            } else {
                onAdFailedToLoad(adapterObject, Key.NOFILL);
            }
        }
        // Runs on every path, before any posted UI work has finished.
        sortListCallback.adView.isInLoading = false;
    }
}
