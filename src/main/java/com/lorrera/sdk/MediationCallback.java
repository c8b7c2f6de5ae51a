/*
 * Implements the mediation manager's callbacks for two kinds of owner, using callback.view when it
 * is non-null and callback.banner otherwise. onAdRequest records a DSP impression for the named
 * adapter and onAdFailedAdapterName a passback impression; the chosen adapter then arrives in
 * onAdAdapter, or the failure in onAdFailedToLoad. Work that touches views is posted through
 * MainThreadHandler, while network reports and the banner's isInLoading reset run on the calling
 * thread. Clicks go to the owner's listener and, for the article banner, are also reported as a
 * frame click.
 */
package com.lorrera.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestFrameClick;
import com.lorrera.sdk.api.MWRequestFrameImpression;
import com.lorrera.sdk.custom.witharticle.LorreraMarqueeTextView;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes mediation results to the owner of the sort-list callback. For a LorreraEndingBannerView
 * (callback.view) it reports to the view's iBannerCallback; for a LorreraBannerWithArticleView
 * (callback.banner) it draws the ad and the article. response is the whole sort-list JSON (null
 * for the ending banner), and data is its "data" object, which supplies the product code for the
 * DSP and passback impressions.
 */
class MediationCallback implements iMobonMediationCallback {
    /**
     * Its view or banner field selects the owner; every method treats a null view as meaning
     * banner is set.
     */
    final SortListCallback callback;
    final JSONObject response;
    final JSONObject data;

    /**
     * Leaves response null; on the banner path that reads response, the lookup then throws inside
     * its try and is only logged, so the impression trackers are skipped.
     */
    MediationCallback(SortListCallback callback, JSONObject data) {
        this(callback, null, data);
    }

    MediationCallback(SortListCallback callback, JSONObject json, JSONObject data) {
        this.callback = callback;
        response = json;
        this.data = data;
    }

    /**
     * Only logs and, for the article banner, clears isInLoading; the ending banner keeps no
     * loading flag.
     */
    @Override
    public void onLoadedAdData(String adapter_id, AdapterObject nextAdAdapter) {
        if (nextAdAdapter != null) {
            LogPrint.d("onLoadedAdData : " + nextAdAdapter.getName() + " : " + adapter_id);
        } else {
            LogPrint.d("onLoadedAdData : NoAdapter : " + adapter_id);
        }
        if (callback.banner != null) {
            callback.banner.isInLoading = false;
        }
    }

    @Override
    public void onAdAdapter(final AdapterObject bestAdapter) {
        if (callback.view != null) {
            // A null adapter means no fill; this is reported on the calling thread without
            // touching the views.
            if (bestAdapter == null) {
                // fail
                if (callback.view.mIBannerAdCallback != null) {
                    callback.view.mIBannerAdCallback.onLoadedAdInfo(false, Key.NOFILL);
                }
                return;
            }
            // The adapter assignment and the view swap run together on the main thread, so the old
            // ad is removed before the new one is added.
            MainThreadHandler.post(() -> {
                callback.view.mBannerAdapter = bestAdapter;
                callback.view.removeAllViews();
                try {
                    // A null or non-View result throws here and is reported to the listener as a
                    // failure with the exception's message.
                    View baseAdview = (View) callback.view.mBannerAdapter.getAdView();
                    RelativeLayout.LayoutParams baseAdLayoutParams = buildCenteredParams(baseAdview);
                    // 만약 광고 뷰의 ID가 없다면 새로 생성하여 할당
                    if (baseAdview.getId() == View.NO_ID) {
                        baseAdview.setId(View.generateViewId());
                    }
                    callback.view.addView(baseAdview, baseAdLayoutParams);
                    // 성공 콜백
                    if (callback.view.mIBannerAdCallback != null) {
                        callback.view.mIBannerAdCallback.onLoadedAdInfo(true, "");
                    }
                } catch (Exception e) {
                    if (callback.view.mIBannerAdCallback != null) {
                        callback.view.mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
                    }
                }
            });
        } else {
            callback.banner.mBannerAdapter = bestAdapter;
            MMAdData adData = bestAdapter.getAdData();
            // Three cases: an adapter carrying non-empty JSON ad data is drawn by updateUIWith; a
            // JsonAdapter without such data counts as no fill; any other adapter gets the
            // container re-added with the article title and has trackers sent below.
            if (adData != null && adData.jsonData != null && !adData.jsonData.isEmpty()) {
                MainThreadHandler.post(() -> {
                    callback.banner.updateUIWith(adData);
                    // The success callback runs only while isSendedCallback is false; once it is
                    // set, later ads shown in this banner do not report again.
                    if (!callback.banner.isSendedCallback) {
                        callback.banner.isSendedCallback = true;
                        if (null != callback.banner.mIBannerAdCallback) {
                            callback.banner.mIBannerAdCallback.onLoadedAdInfo(true, "");
                        }
                    }
                    // The banner is cleared before the container is added back, because adding a
                    // view that still has a parent throws IllegalStateException.
                    callback.banner.removeAllViews();
                    callback.banner.containerFrameLayout.removeAllViews();
                    callback.banner.containerFrameLayout.addView(callback.banner.bannerWithArticleViewModel.getAdView());
                    callback.banner.addView(callback.banner.containerFrameLayout);
                    callback.banner.updateArticleUI();
                });
            } else if (bestAdapter instanceof JsonAdapter) {
                // Routes to the banner's NOFILL failure path and skips the trackers and the frame
                // impression.
                onAdFailedToLoad(bestAdapter, Key.NOFILL);
            } else {
                MainThreadHandler.post(() -> {
                    callback.banner.removeAllViews();
                    callback.banner.addView(callback.banner.containerFrameLayout);
                    callback.banner.bannerWithArticleViewModel.updateArticleTextView((LorreraMarqueeTextView) callback.banner.containerFrameLayout.findViewById(R.id.t_articleTitle));
                    // Hides the mark image when the adapter's name lacks the checked substring;
                    // the null check covers a layout without that image.
                    if (callback.banner.mBannerAdapter != null && !callback.banner.mBannerAdapter.getName().contains("MOBON")) {
                        View mRvObjMark = callback.banner.containerFrameLayout.findViewById(R.id.img_mark);
                        if (mRvObjMark != null) {
                            mRvObjMark.setVisibility(View.INVISIBLE);
                        }
                    }
                    callback.banner.updateArticleUI();
                    if (!callback.banner.isSendedCallback) {
                        callback.banner.isSendedCallback = true;
                        if (null != callback.banner.mIBannerAdCallback) {
                            callback.banner.mIBannerAdCallback.onLoadedAdInfo(true, "");
                        }
                    }
                });
                // Impression trackers come from the first element of response.data.data; a parse
                // failure or a null response is only logged, so the frame impression still goes
                // out.
                try {
                    JSONArray ads = response
                            .getJSONObject("data")
                            .getJSONArray("data");
                    AdDataModel adInfo = new AdDataModel(ads.getJSONObject(0));
                    CommonUtils.sendImpressTrackersEvent(callback.banner.mContext, adInfo);
                } catch (Exception ex) {
                    LogPrint.d(ex.getMessage());
                }
                // Sent on the calling thread, so it can go out before the posted UI update has
                // run.
                MWRequestFrameImpression.requestWith(callback.banner.mContext, callback.banner.mScriptNo, callback.banner.bannerWithArticleViewModel.getCurrentViewType().toString(), data.optString("advrtsPrdtCode"), callback.banner.mSessionId);
            }
            // Runs in all three cases, before the posted UI work has necessarily run.
            callback.banner.isInLoading = false;
        }
    }

    @Override
    public void onAdRequest(String adapterName, String adAdapterVersion) {
        if (callback.view != null) {
            // optString with an empty default means data without the code still sends the
            // impression, with an empty product code.
            String dspCode = data.optString("advrtsPrdtCode", "");
            callback.view.sendDspImpression(callback.view.mContext,
                    callback.view.mSessionId, callback.view.mUnitId, dspCode,
                    adapterName, adAdapterVersion);
        } else {
            // The article banner identifies itself by mScriptNo where the ending banner uses
            // mUnitId.
            String productCode = data.optString("advrtsPrdtCode", "");
            callback.banner.sendDspImpression(callback.banner.mContext, callback.banner.mSessionId, callback.banner.mScriptNo, productCode, adapterName, adAdapterVersion);
        }
    }

    @Override
    public void onAppFinish() {
    }

    @Override
    public void onAdFailedToLoad(AdapterObject bestAdapter, String errorMsg) {
        if (callback.view != null) {
            // fail
            if (bestAdapter != null) {
                LogPrint.d("onAdFailedToLoad : " + bestAdapter.getName());
            }
            if (callback.view.mIBannerAdCallback != null) {
                callback.view.mIBannerAdCallback.onLoadedAdInfo(false, errorMsg);
            }
        } else {
            if (bestAdapter != null) {
                LogPrint.d("onAdFailedToLoad : " + bestAdapter.getName());
            }
            // The banner always receives NOFILL whatever errorMsg was passed; only the ending
            // banner's listener sees errorMsg.
            callback.banner.responseFailMessage(Key.NOFILL);
        }
    }

    @Override
    public void onAdFailedAdapterName(String adapterName, String adAdapterVersion) {
        if (callback.view != null) {
            // Takes the same arguments as the DSP impression in onAdRequest, but is sent when the
            // named adapter failed.
            String dspCode = data.optString("advrtsPrdtCode", "");
            callback.view.sendPassBackImpression(callback.view.mContext,
                    callback.view.mSessionId, callback.view.mUnitId,
                    dspCode, adapterName, adAdapterVersion);
        } else {
            String productCode = data.optString("advrtsPrdtCode", "");
            callback.banner.sendPassBackImpression(callback.banner.mContext, callback.banner.mSessionId, callback.banner.mScriptNo, productCode, adapterName, adAdapterVersion);
        }
    }

    /**
     * This callback and the lifecycle callbacks through onAdCancel are ignored by both owners, as
     * are onAppFinish and onAdImpression.
     */
    @Override
    public void onAdFailedToOpen() {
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
        if (callback.view != null) {
            if (callback.view.mIBannerAdCallback != null) {
                callback.view.mIBannerAdCallback.onAdClicked();
            }
        } else {
            if (callback.banner.mIBannerAdCallback != null) {
                callback.banner.mIBannerAdCallback.onAdClicked();
            }
            // The frame click carries the same script number, view type, product code and session
            // as the frame impression sent in onAdAdapter.
            MWRequestFrameClick.requestWith(callback.banner.mContext, callback.banner.mScriptNo, callback.banner.bannerWithArticleViewModel.getCurrentViewType().toString(), data.optString("advrtsPrdtCode"), callback.banner.mSessionId);
        }
    }

    @Override
    public void onAdImpression() {
    }

    /**
     * RelativeLayout.LayoutParams를 생성하여 중앙에 배치.
     *
     * @param baseAdview 위젯의 너비와 높이를 가져오기 위한 뷰.
     * @return 중앙에 배치된 RelativeLayout.LayoutParams 객체.
     */
    private RelativeLayout.LayoutParams buildCenteredParams(View baseAdview) {
        RelativeLayout.LayoutParams baseAdLayoutParams;
        // Only width and height carry over from existing params, e.g. 320 by 100 stays 320 by 100,
        // while margins and other settings are dropped; the centering rule is added in either
        // case.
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
