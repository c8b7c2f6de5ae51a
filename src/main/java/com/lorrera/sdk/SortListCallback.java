/*
 * Turns one sort-list response into a mediation start for the owner this object was built for.
 * Each success handler requires code "01", stores the session id on the owner and sends the
 * sort-list impression with advrtsPrdtCode. It then builds a MediationManager on the owner's field
 * and starts it with a callback holding this object and the data. Other codes, JSON errors and
 * transport failures go to the owner: the dialog through its one-shot fail flag, and the views
 * directly.
 */
package com.lorrera.sdk;

import android.text.TextUtils;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles the sort-list response for one load of its owner, the one field that is set: an
 * EndingDialog, a LorreraEndingBannerView, a LorreraBannerWithArticleView or a
 * LorreraFreePassAdView. On code "01" it starts the owner's mediation; otherwise it reports the
 * failure the owner's way.
 */
class SortListCallback implements LorreRaApiCallback {
    /**
     * Each public constructor puts its argument into one field and null into the rest; dispatch
     * below tests dialog, view, then banner, and otherwise uses adView.
     */
    final EndingDialog dialog;
    final LorreraEndingBannerView view;
    final LorreraBannerWithArticleView banner;
    final LorreraFreePassAdView adView;

    SortListCallback(EndingDialog dialog) {
        this(dialog, null, null, null);
    }

    SortListCallback(LorreraEndingBannerView view) {
        this(null, view, null, null);
    }

    SortListCallback(LorreraBannerWithArticleView view) {
        this(null, null, view, null);
    }

    SortListCallback(LorreraFreePassAdView adView) {
        this(null, null, null, adView);
    }

    /**
     * Private, so every instance comes through one of the single-owner constructors.
     */
    private SortListCallback(EndingDialog dialog, LorreraEndingBannerView view,
                             LorreraBannerWithArticleView banner, LorreraFreePassAdView adView) {
        this.dialog = dialog;
        this.view = view;
        this.banner = banner;
        this.adView = adView;
    }

    @Override
    public void onSuccess(String response) {
        if (dialog != null) onSuccessEnding(response);
        else if (view != null) onSuccessEndingBanner(response);
        else if (banner != null) onSuccessArticle(response);
        else onSuccessFreePass(response);
    }

    @Override
    public void onFailure(IOException error) {
        if (dialog != null) onFailureEnding(error);
        else if (view != null) onFailureEndingBanner(error);
        else if (banner != null) onFailureArticle(error);
        else onFailureFreePass(error);
    }

    /**
     * A non-"01" code reports the response's message field as the failure text. As with every
     * dialog failure here, this happens at most once per load through sendFailCallback, and only
     * when a listener is set.
     */
    private void onSuccessEnding(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (!TextUtils.equals(code, "01")) {
                if(dialog.mInterstitialAdCallback == null) return;
                if (dialog.sendFailCallback == false) {
                    dialog.sendFailCallback = true;
                    dialog.mInterstitialAdCallback.onLoadedAdInfo(false, jsonObject.optString("message"));
                }
                return;
            }

            // Stored before mediation starts, so the DSP and pass-back impressions sent later for
            // this load carry it.
            dialog.mSessionId = jsonObject.optString("sessionId");
            // getJSONObject throws when data is missing; the catch then reports the exception text
            // as the failure.
            JSONObject data = jsonObject.getJSONObject("data");
            dialog.sendSortListImpression(dialog.mContext, dialog.mScriptNo, data.optString("advrtsPrdtCode"), dialog.mSessionId);
            // The category model is whatever setLorreraAdCategoryModel set before load(); ENDING
            // is passed as the type string.
            dialog.mediationManager = new MediationManager(dialog.mContext, data, "ENDING", dialog.lorreraAdCategoryModel);
            // SortListMediationCallback keeps data for the product code it sends with DSP and
            // pass-back impressions.
            dialog.mediationManager.loadMediation(new SortListMediationCallback(this, data));
        } catch (Exception e) {
            if(dialog.mInterstitialAdCallback == null) return;
            if (dialog.sendFailCallback == false) {
                dialog.sendFailCallback = true;
                dialog.mInterstitialAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reports the transport exception text, once per load, through the shared fail flag.
     */
    private void onFailureEnding(IOException error) {
        if(dialog.mInterstitialAdCallback == null) return;
        if (dialog.sendFailCallback == false) {
            dialog.sendFailCallback = true;
            dialog.mInterstitialAdCallback.onLoadedAdInfo(false, error.getLocalizedMessage());
        }
    }

    /**
     * The banner path has no one-shot flag, so each failure goes straight to mIBannerAdCallback. A
     * non-"01" code reports Key.NOFILL instead of the server message.
     */
    private void onSuccessEndingBanner(String resultBody) {
        try {
            JSONObject resultJSON = new JSONObject(resultBody);
            String code = resultJSON.optString("code");
            if (!TextUtils.equals(code, "01")) {
                if (view.mIBannerAdCallback != null) {
                    view.mIBannerAdCallback.onLoadedAdInfo(false, Key.NOFILL);
                }
                return;
            }
            view.mSessionId = resultJSON.optString("sessionId");
            JSONObject jsonData = resultJSON.getJSONObject("data");

            jsonData.optString("mediaScriptSize");

            view.sendSortListImpression(view.mContext, view.mUnitId,
                    jsonData.optString("advrtsPrdtCode"), view.mSessionId);

            view.mediationManager = new MediationManager(view.mContext, jsonData, false, null, null);
            view.mediationManager.loadMediation(new MediationCallback(this, jsonData));

        } catch (Exception e) {
            if (view.mIBannerAdCallback != null) {
                view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
        }
    }

    private void onFailureEndingBanner(IOException e) {
        LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
        if (view.mIBannerAdCallback != null) {
            view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
        }
    }

    /**
     * Every failure text in the article path goes to the banner's responseFailMessage, with
     * Key.NOFILL for a non-"01" code.
     */
    private void onSuccessArticle(String response) {
        try {
            JSONObject responseAd = new JSONObject(response);
            String responseCode = responseAd.optString("code");
            if (!TextUtils.equals(responseCode, "01")) {
                banner.responseFailMessage(Key.NOFILL);
                return;
            }
            banner.mSessionId = responseAd.optString("sessionId");
            JSONObject data = responseAd.getJSONObject("data");
            String productCode = data.optString("advrtsPrdtCode");

            banner.sendSortListImpression(banner.mContext, banner.mScriptNo, productCode, banner.mSessionId);
            // The native view item comes from the banner's view model; the final false is passed
            // as given.
            banner.mediationManager = new MediationManager(banner.mContext, data, "NATIVE_AD", banner.lorreraAdCategoryModel, banner.bannerWithArticleViewModel.toNativeAdViewItem(banner.mContext), false);
            // Unlike the other paths, this callback receives the whole response as well as the
            // data object.
            banner.mediationManager.loadMediation(new MediationCallback(this, responseAd, data));
        } catch (Exception e) {
            e.printStackTrace();
            banner.responseFailMessage(e.getLocalizedMessage());
        }
    }

    private void onFailureArticle(IOException e) {
        LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
        banner.responseFailMessage(e.getLocalizedMessage());
    }

    /**
     * The free-pass path also copies exlItlMemo, adBname and the parallel flag from data onto the
     * view before mediation starts.
     */
    private void onSuccessFreePass(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String responseCode = jsonObject.optString("code");
            if (TextUtils.equals(responseCode, "01")) {
                adView.mSessionId = jsonObject.optString("sessionId");

                JSONObject innerjsonObject = jsonObject.getJSONObject("data");
                adView.exlItlMemo = innerjsonObject.optString("exlItlMemo");
                adView.adBname = innerjsonObject.optString("adBname");
                adView.isParallel = Utils.checkParallelYn(innerjsonObject.optString("sortListParallelYn"));
                String productCode = innerjsonObject.optString("advrtsPrdtCode");
                //sortlist imp call
                adView.sendSortListImpression(adView.mContext, adView.mScriptNo, productCode, adView.mSessionId);

                //UI 변경을 위한 클래스
                adView.freePassViewModel.setViewTypes(adView.normalViewType, adView.productViewType);
                // The view model gets its view types and container before the two native view
                // items, the false and true variants, are built from it for MediationManager.
                adView.freePassViewModel.setContainerView(adView.containerFrameLayout);

                String mediationType = "NATIVE_AD";
                adView.mediationManager = new MediationManager(
                        adView.mContext,
                        innerjsonObject, mediationType, adView.lorreraAdCategoryModel,
                        adView.freePassViewModel.toNativeAdViewItem(adView.mContext, false),
                        adView.freePassViewModel.toNativeAdViewItem(adView.mContext, true)
                );

                // This callback receives only the inner data object, not the whole response.
                adView.mediationManager.loadMediation(new MediationResultCallback(SortListCallback.this, innerjsonObject));



            } else {
                adView.responseFailMessage(Key.NOFILL);
            }
        } catch (Exception E) {
            E.printStackTrace();
            adView.responseFailMessage(E.getLocalizedMessage());
        }
    }

    private void onFailureFreePass(IOException E) {
        LogPrint.d("sendCallTime api error : " + E.getLocalizedMessage());
        adView.responseFailMessage(E.getLocalizedMessage());
    }
}
