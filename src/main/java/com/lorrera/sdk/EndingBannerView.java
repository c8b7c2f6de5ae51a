/*
 * Loads one ending banner ad and shows it inside this RelativeLayout. loadAd fetches a sort list
 * for the unit id and passes its data to a MediationManager. The mediationCallback receives the
 * chosen adapter, and prepareAd picks how to show it by adapter type: it either adds the adapter's
 * own view or builds a layout in renderAdView. Results reach dispatchSuccess or dispatchFail,
 * which run on the main thread, clear the loading flag and report at most one result per load
 * through the iBannerCallback. Call the setters before loadAd; destroy releases the current
 * adapter and the listener.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.LorreRaAdPopcornAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndingBannerView extends RelativeLayout implements MWCommonRequestInterface {
    /**
     * The adapter currently on screen. checkJsonAd replaces it on each mediation result, and
     * rendering, performAdClick and destroy all read it.
     */
    private AdapterObject mBannerAdapter;
    private iBannerCallback mBannerCallback;
    private List<String> categories;
    private List<String> campaignCodes;
    private String mUnitId;
    private String mSessionId = "";
    private String mAdvrtsPrdtCode = "";
    private String mExlItlMemo = "";
    private String mIsParallel = "";
    private String mAdType = "";
    /**
     * Blocks overlapping loads. loadAd sets it, and only the runnables posted by dispatchSuccess
     * and dispatchFail clear it.
     */
    private final AtomicBoolean isInLoading = new AtomicBoolean(false);
    private MediationManager mediationManager;
    private String mAdBname = "";
    /**
     * One-shot result flags for the current load. A failure also sets sendSuccessCallback, so a
     * success arriving after a failure is not reported. A success leaves sendFailCallback false,
     * so a later failure in the same load is still reported.
     */
    private boolean sendSuccessCallback;
    private boolean sendFailCallback;

    /**
     * Receives mediation events. Only adapter delivery, load failure, request and failed-network
     * reports, and clicks are acted on; the other events are ignored.
     */
    private final iMobonMediationCallback mediationCallback = new iMobonMediationCallback() {
        @Override
        public void onLoadedAdData(String adKey, AdapterObject adapterObject) {

        }

        @Override
        public void onAdAdapter(AdapterObject adapterObject) {
            // A null adapter means mediation produced nothing to show.
            if (adapterObject == null) {
                dispatchFail(Key.NOFILL);
                return;
            }

            // prepareAd touches views, so it runs on the main thread. The previous adapter is
            // destroyed before checkJsonAd replaces mBannerAdapter with the new one.
            MainThreadHandler.post(() -> {
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                }
                prepareAd(adapterObject);
            });
        }

        @Override
        public void onAdFailedToLoad(AdapterObject adapterObject, String message) {
            // The failed adapter is released here because it is never assigned to mBannerAdapter.
            if (adapterObject != null) {
                 adapterObject.destroy();
            }
            dispatchFail(message);
        }

        @Override
        public void onAdFailedToOpen() {

        }

        @Override
        public void onAdComplete() {

        }

        @Override
        public void onAdCancel() {

        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdFailedAdapterName(String adapterNwCd, String rtCd) {
            // Reports the failed network using the session, unit and product code stored from the
            // last sort list response.
            sendPassBackImpression(getContext(), mSessionId, mUnitId, mAdvrtsPrdtCode, adapterNwCd, rtCd);

        }

        @Override
        public void onAdRequest(String adapterNwCd, String rtCd) {
            // Reports each network request, tagged the same way as failed networks.
            sendDspImpression(getContext(), mSessionId, mUnitId, mAdvrtsPrdtCode, adapterNwCd, rtCd);

        }

        @Override
        public void onAdClicked() {
            if (mBannerCallback!=null) {
                mBannerCallback.onAdClicked();
            }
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
    };

    /**
     * Children are centered, and initSDK runs for every instance built.
     */
    public EndingBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LorreraSDK.initSDK(context);
    }

    /**
     * The do/while(false) lets each branch break to one exit. Every path ends in a dispatch call,
     * except the video path, which waits for the video listener. A false checkJsonAd means the ad
     * JSON could not be read.
     */
    private void prepareAd(AdapterObject adapterObject) {
        do {
            if (!checkJsonAd(adapterObject)) {
                LogPrint.d("checkJsonAd false");
                dispatchFail(Key.NOFILL);
                break;
            }
            // The video is shown only after its listener reports a load. A false result reports no
            // fill; a true one builds the layout through renderAdView.
            if (mBannerAdapter instanceof VideoAdapter) {
                ((VideoAdapter) mBannerAdapter).setOnVideoListener(loaded -> {
                    if (!loaded) {
                        dispatchFail(Key.NOFILL);
                    } else {
                        renderAdView();
                    }
                });
                break;
            } else if (mBannerAdapter instanceof LorreRaAdPopcornAdapter) {
                // The Popcorn adapter's view is added as is, with a click listener that forwards
                // to the callback. An exception passes its message to dispatchFail.
                try {
                    removeAllViews();
                    LorreRaAdPopcornAdapter adPopcornAdapter = (LorreRaAdPopcornAdapter) mBannerAdapter;
                    if (adPopcornAdapter.getAdView() != null) {
                        View popcornView = (View) adPopcornAdapter.getAdView();
                        popcornView.setOnClickListener(v -> {
                            if (mBannerCallback != null) { //Set up the banner click event.
                                mBannerCallback.onAdClicked();
                            }
                        });
                        addView(popcornView);
                        dispatchSuccess();
                    } else {
                        dispatchFail(Key.NOFILL);
                    }
                } catch (Exception e) {
                    dispatchFail(e.getMessage());
                }
                break;
            } else if (mBannerAdapter instanceof JsonAdapter) {
                renderAdView();
                break;
            } else {
                // Any other adapter type supplies its own finished view. A null view or an
                // exception is reported as no fill.
                try {
                    removeAllViews();
                    View bannerView = (View) mBannerAdapter.getAdView();
                    if (bannerView != null) {
                        addView(bannerView);
                        dispatchSuccess();
                        break;
                    }

                    dispatchFail(Key.NOFILL);

                } catch (Exception e) {
                    dispatchFail(Key.NOFILL);
                }
                break;
            }
        } while (false);
    }


    /**
     * Builds the inflated layout for JSON and video adapters; any other type reports no fill.
     * Every step of setup, parsing and reporting is wrapped so that an exception becomes a failure
     * result instead of a crash.
     */
    private void renderAdView() {
        try {
            removeAllViews();
            if (mBannerAdapter == null) {
                dispatchFail(Key.NOFILL);
                return;
            }
        } catch (Exception e) {
            dispatchFail(e.getLocalizedMessage());
            return;
        }

        try {

            LogPrint.d("data : " + mBannerAdapter.getAdData());

            // The parent is passed only to resolve layout params. With attachToRoot false, the
            // view is added explicitly further down with centered MATCH_PARENT params.
            View adView = LayoutInflater.from(getContext()).inflate(R.layout.banner_ending_view, (ViewGroup) getParent(), false);
            FrameLayout mediaContainerView = adView.findViewById(R.id.mediaContainerView);
            LinearLayout layoutText = adView.findViewById(R.id.layoutText);
            ImageView imgThumbnail = adView.findViewById(R.id.imgThumbnail);

            TextView tvTitle = adView.findViewById(R.id.tvTitle);
            TextView tvDesc = adView.findViewById(R.id.tvDesc);
            if (mBannerAdapter instanceof JsonAdapter) {

                if (mBannerAdapter.getAdData() == null) {
                    dispatchFail(Key.NOFILL);
                    return;
                }
                // Any exception while parsing the JSON or reading the first ad falls through to
                // the outer catch and is reported as a failure.
                AdDataResponseModel responseModel = new AdDataResponseModel(new JSONObject(mBannerAdapter.getAdData().jsonData));
                ImageModule.with(getContext()).load(responseModel.getData().getFirstAd().getpImg()).fitCenter().into(imgThumbnail);
                imgThumbnail.setVisibility(VISIBLE);
                // When exid starts with either prefix, only the thumbnail is shown and the text
                // block is hidden.
                if (mBannerAdapter.getAdData().exid.startsWith(Key.EX_ID_PREFIX_MOBWADS) || mBannerAdapter.getAdData().exid.startsWith(Key.EX_ID_PREFIX_MOBWITHAD)) {
                    layoutText.setVisibility(View.GONE);
                } else {
                    // The title uses pNm and falls back to aTitle when pNm is empty.
                    if (!responseModel.getData().getFirstAd().getpNm().isEmpty()) {
                        tvTitle.setText(responseModel.getData().getFirstAd().getpNm());
                    } else {
                        tvTitle.setText(responseModel.getData().getFirstAd().getaTitle());
                    }
                    // When pCode is non-empty, the price is shown: the discounted price if
                    // pDcPrice is non-empty, otherwise the regular price. Without pCode, the first
                    // non-empty of desc, descWeb and aDesc1 is used. For example, empty pCode and
                    // desc with descWeb "abc" shows "abc". If all are empty, tvDesc keeps its
                    // layout text.
                    if (!responseModel.getData().getFirstAd().getpCode().isEmpty()) {
                        if (!responseModel.getData().getFirstAd().getpDcPrice().isEmpty()) {
                            tvDesc.setText(responseModel.getData().getFirstAd().getDcPrice());
                        } else {
                            tvDesc.setText(responseModel.getData().getFirstAd().getPrice());
                        }
                    } else if (!responseModel.getData().getFirstAd().getDesc().isEmpty()) {
                        tvDesc.setText(responseModel.getData().getFirstAd().getDesc());
                    } else if (!responseModel.getData().getFirstAd().getDescWeb().isEmpty()) {
                        tvDesc.setText(responseModel.getData().getFirstAd().getDescWeb());
                    } else if (!responseModel.getData().getFirstAd().getaDesc1().isEmpty()) {
                        tvDesc.setText(responseModel.getData().getFirstAd().getaDesc1());
                    }
                }
                // A tap opens the first ad's pUrl, notifies the listener, then fires the click
                // trackers. performAdClick repeats the same sequence.
                adView.setOnClickListener(v -> {
                    Utils.openBrowser(getContext(), responseModel.getData().getFirstAd().getpUrl(), false);

                    if (mBannerCallback != null) {
                        mBannerCallback.onAdClicked();
                    }
                    CommonUtils.sendClickTrackersEvent(getContext(), responseModel.getData().getFirstAd());

                });

                // Impression trackers fire as soon as the view is built, before it is attached.
                CommonUtils.sendImpressTrackersEvent(getContext(), responseModel.getData().getFirstAd());

            } else if (mBannerAdapter instanceof VideoAdapter) {
                VideoAdapter videoAdapter = (VideoAdapter) mBannerAdapter;
                final View videoView = (View) mBannerAdapter.getAdView();
                if (mediaContainerView == null || videoView == null) {
                    dispatchFail(Key.NOFILL);
                    return;
                }

                // Playback starts before the video view is placed in mediaContainerView.
                videoAdapter.playVideo();
                mediaContainerView.addView(videoView);
            } else {
                dispatchFail(Key.NOFILL);
                return;
            }

            RelativeLayout.LayoutParams  params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);

            addView(adView,params);

            // A second impression report, using custom08 and impUrl, is sent for any adapter whose
            // ad data carries non-empty JSON. The JSON is parsed again here because the earlier
            // parse is scoped to the JSON branch.
            if (mBannerAdapter.getAdData() != null
                    && !mBannerAdapter.getAdData().jsonData.isEmpty()) {
                AdDataResponseModel responseModel = new AdDataResponseModel(new JSONObject(mBannerAdapter.getAdData().jsonData));

                if (responseModel.getData() != null) {
                    sendImpressionWith(getContext(), responseModel.getData().getFirstAd().getCustom08(), responseModel.getData().getImpUrl());

                }
            }

            dispatchSuccess();

        } catch (Exception e) {
            // Failure reporting is wrapped again, and its catch also ends in dispatchFail.
            try {
                dispatchFail(e.getLocalizedMessage());
            } catch (Exception ex) {
                dispatchFail(ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Chooses the adapter to display and stores it in mBannerAdapter. A JsonAdapter whose first ad
     * carries a video URL is wrapped in a VideoAdapter; any other adapter is stored unchanged.
     * Returns true when an adapter was stored.
     */
    private boolean checkJsonAd(AdapterObject adapterObject) {
        try {
            if (adapterObject instanceof JsonAdapter) {
                // The adapter's useParallel value is passed to the VideoAdapter as a string.
                String useParallel = String.valueOf(((JsonAdapter) adapterObject).useParallel);
                // With org.json, optJSONObject returns null when "data" is missing. The chained
                // call then throws, and the method returns false.
                JSONArray data = new JSONObject(adapterObject.getAdData().jsonData).optJSONObject("data").optJSONArray("data");

                // An empty or missing ad list keeps the JSON adapter as it is.
                if (data == null || data.length() <= 0) {
                    mBannerAdapter = adapterObject;
                    return true;
                }

                String videoAd = data.getJSONObject(0).optString("videoAd");
                String vastVideoAd = data.getJSONObject(0).optString("custom10");

                // videoAd takes priority over custom10. If both are non-empty, initVideoAd is used
                // with the first ad's pUrl.
                if (!videoAd.isEmpty() || !vastVideoAd.isEmpty()) {

                    VideoAdapter videoAdapter = new VideoAdapter(getContext(), adapterObject.getName(), adapterObject.getUnitId(), mExlItlMemo, mAdType, adapterObject.getAdData(), false, mUnitId, useParallel, mAdBname);
                    if (!videoAd.isEmpty()) {
                        videoAdapter.initVideoAd(videoAd, data.getJSONObject(0).optString("pUrl"), null);
                    } else {
                        videoAdapter.initVastVideo(vastVideoAd, null);
                    }

                    mBannerAdapter = videoAdapter;
                } else {
                    mBannerAdapter = adapterObject;

                }
                return true;
            } else {
                mBannerAdapter = adapterObject;
                return true;
            }
        } catch (Exception ex) {
        }
        // Reached only after an exception; mBannerAdapter is left as it was.
        return false;
    }


    /**
     * Reports success on the main thread, once per load and only if no failure was already
     * reported. The callback is read when the runnable runs, so a destroy before then drops the
     * result.
     */
    private void dispatchSuccess() {
        MainThreadHandler.post(() -> {
            try {
                isInLoading.set(false);
                if (sendSuccessCallback) {
                    return;
                }

                sendSuccessCallback = true;

                if (mBannerCallback!=null) {
                    mBannerCallback.onLoadedAdInfo(true,"");
                }
            } catch (Exception e) {
                if (mBannerCallback!=null) {
                    mBannerCallback.onLoadedAdInfo(true, e.getMessage());
                }
            }
        });
    }

    /**
     * Reports failure on the main thread, once per load. Setting both flags means no success or
     * failure from the same load is reported afterwards.
     */
    private void dispatchFail(String error) {
        MainThreadHandler.post(() -> {
            try {
                isInLoading.set(false);
                if (sendFailCallback) {
                    return;
                }
                sendFailCallback = true;
                sendSuccessCallback=true;
                if (mBannerCallback!=null) {
                    mBannerCallback.onLoadedAdInfo(false,error);
                }
            } catch (Exception e) {
                // The fallback path reports the original error again without checking the flags.
                if (mBannerCallback!=null) {
                    mBannerCallback.onLoadedAdInfo(false,error);
                }
            }
        });
    }

    /**
     * The setters return this for chaining. The unit id is read when loadAd starts, but categories
     * and campaignCodes are only read when the sort list response arrives.
     */
    public EndingBannerView setBannerUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    public EndingBannerView setCategory(List<String> category) {
        this.categories = category;
        return this;
    }

    public EndingBannerView setCampaignCodes(List<String> campaignCodes) {
        this.campaignCodes = campaignCodes;
        return this;
    }

    public EndingBannerView setListener(iBannerCallback iBannerCallback) {
        mBannerCallback = iBannerCallback;
        return this;
    }

    /**
     * Starts one load. The sort list request runs, the response's session and product fields are
     * stored, then mediation runs. Each failure along the way is reported through dispatchFail.
     */
    public void loadAd() {
        // A call made while a load is in flight is ignored and produces no callback.
        if (!isInLoading.compareAndSet(false, true)) {
            return;
        }

        if (!Utils.isConnectNetwork(getContext())) {
            sendFailCallback = false;
            dispatchFail("noConnectNetwork");
            return;
        }

        // The session and the one-shot callback flags are reset for each new load. The offline
        // failure above clears its own flag, so it is reported on every load.
        mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;

        new MWRequestSortList(getContext(), mUnitId).execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resObj = new JSONObject(response);
                    String code = resObj.optString("code");

                    // Any code other than "01", including a missing one, is treated as no fill.
                    if (!TextUtils.equals(code, "01")) { // If code is not 01
                        dispatchFail(Key.NOFILL);
                        return;
                    }

                    // Stored before any reporting, because the impression calls and mediation
                    // callbacks read it.
                    mSessionId = resObj.optString("sessionId");

                    JSONObject data = resObj.getJSONObject("data");
                    mAdvrtsPrdtCode = data.optString("advrtsPrdtCode");
                    mExlItlMemo = data.optString("exlItlMemo");
                    mAdBname = data.optString("adBname");
                    // mIsParallel comes from the response's sortListParallelYn field through
                    // Utils.checkParallelYn.
                    mIsParallel = Utils.checkParallelYn(data.optString("sortListParallelYn"));
                    sendSortListImpression(getContext(), mUnitId, mAdvrtsPrdtCode, mSessionId);
                    // A new MediationManager is created for each successful response; its results
                    // arrive in mediationCallback.
                    mediationManager = new MediationManager(getContext(), data, "ENDING_BANNER", null, campaignCodes, categories);
                    mediationManager.loadMediation(mediationCallback);

                } catch (Exception e) {
                    dispatchFail(e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure is reported with the exception's message.
                dispatchFail(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Releases the current adapter and clears the listener, so results already posted by dispatch
     * calls find no callback. Any exception is swallowed.
     */
    public void destroy() {
        try {
            AdapterObject adapterObject = mBannerAdapter;
            if (adapterObject != null) {
                adapterObject.destroy();
                mBannerAdapter = null;
            }
            mBannerCallback = null;
            removeAllViews();
        } catch (Exception ignored) {
        }
    }

    /**
     * Performs a click on the current ad by type. JSON ads open pUrl, notify the listener and fire
     * the click trackers, as a tap does. Video and Popcorn ads hand the click to their adapter.
     * Anything else only logs.
     */
    public void performAdClick() {
        try {
            if (mBannerAdapter instanceof JsonAdapter) {
                do {
                    if (mBannerAdapter.getAdData() == null) {
                        LogPrint.d("failed performAdClicked");
                        break;
                    }
                    AdDataResponseModel responseModel = new AdDataResponseModel(new JSONObject(mBannerAdapter.getAdData().jsonData));
                    Utils.openBrowser(getContext(), responseModel.getData().getFirstAd().getpUrl(), false);

                    if (mBannerCallback != null) {
                        mBannerCallback.onAdClicked();
                    }
                    CommonUtils.sendClickTrackersEvent(getContext(), responseModel.getData().getFirstAd());
                    break;
                } while (false);
            } else if (mBannerAdapter instanceof VideoAdapter) {
                VideoAdapter videoAdapter = (VideoAdapter) mBannerAdapter;
                // Without a video view there is nothing to click, so the click is skipped.
                if ((View) mBannerAdapter.getAdView() == null) {
                    LogPrint.d("failed performAdClicked");
                    return;
                }
                videoAdapter.performAdClick();
            } else if (mBannerAdapter instanceof LorreRaAdPopcornAdapter) {
                try {
                    LorreRaAdPopcornAdapter adPopcornAdapter = (LorreRaAdPopcornAdapter) mBannerAdapter;
                    if (adPopcornAdapter.getAdView() != null) {
                        // The Popcorn adapter performs the click on its own banner view.
                        adPopcornAdapter.performClickForBannerView();
                    } else {
                        LogPrint.d("failed performAdClicked");
                    }
                } catch (Exception e) {
                    LogPrint.d("failed performAdClicked");


                }
            } else {
                LogPrint.d("failed performAdClicked");
            }

        } catch (Exception e) {
            LogPrint.d("failed performAdClicked");
        }
    }
}
