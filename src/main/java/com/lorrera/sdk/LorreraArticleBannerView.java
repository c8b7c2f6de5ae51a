/*
 * Shows one article title in a banner and reports the outcome to an iArticleBannerCallback. Each
 * constructor runs onInit, which inflates the layout and registers the click handler. loadAd then
 * fetches the article for the unit ID set through setArticleUnitID. On success the title is shown,
 * the listener is told, and the first entry of the nested data array becomes the AdDataModel whose
 * impression trackers are sent. A later click uses the same two models to open the article link
 * and send click trackers, so before a load completes only the listener's click method runs.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrera.LorreraSDK;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestArticle;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.callback.iArticleBannerCallback;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.LorreraArticleModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorreraArticleBannerView extends RelativeLayout {

    private final Context mContext;
    private TextView articleTitle;
    /**
     * Defaults to an empty string, so a request built before setArticleUnitID is called still
     * receives a non-null unit ID.
     */
    private String mArticleUnitID = "";
    private iArticleBannerCallback articleCallback = null;
    private LorreraArticleModel articleModel;
    /**
     * Built from the first element of data.data and used for impression and click trackers; if
     * that array fails to parse, the value from the previous load stays.
     */
    private AdDataModel adDataModel;
    /**
     * Makes loadArticle return at once while a request is pending; it is cleared again when the
     * request completes.
     */
    private boolean isInLoad = false;

    public LorreraArticleBannerView(Context context) {
        super(context);
        this.mContext = context;
        isInLoad = false;
        onInit();
    }

    public LorreraArticleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        isInLoad = false;
        onInit();
    }

    public LorreraArticleBannerView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        isInLoad = false;
        onInit();
    }

    /**
     * Shared by all three constructors. A null context skips all setup, which leaves articleTitle
     * null and sets no click listener.
     */
    private void onInit() {
        if (mContext == null) {
            return;
        }
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        LorreraSDK.initSDK(this.mContext);

        View root_view = inflate(this.mContext, R.layout.banner_article_layout, this);

        articleTitle = root_view.findViewById(R.id.mobon_sdk_article_title);

        // The handler runs the listener first, then the browser, then the click trackers; an
        // exception from the tracker call is printed and does not reach the caller.
        this.setOnClickListener(
                view -> {

                    if (articleCallback != null) {
                        articleCallback.onArticleClicked();
                    }

                    if (articleModel != null) {
                        String trackingUrl = articleModel.linkUrl;
                        Utils.openBrowser(mContext, trackingUrl, false);
                    }


                    try {
                        if (adDataModel != null) {
                            AdDataModel model = adDataModel;
                            CommonUtils.sendClickTrackersEvent(this.mContext, model);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
        );

    }

    private void sendErrorCallbackForArticle(String msg) {
        if (articleCallback != null) {
            articleCallback.onLoadedArticles(false, msg);
        }
    }

    /**
     * Returns this so calls can be chained before loadAd; the ID is read only when the request is
     * built.
     */
    public LorreraArticleBannerView setArticleUnitID(String mobonAdUnitID) {
        try {
            this.mArticleUnitID = mobonAdUnitID;
        } catch (Exception err) {
            err.printStackTrace();
        }
        return this;
    }

    public LorreraArticleBannerView setAdListener(iArticleBannerCallback callback) {
        articleCallback = callback;
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogPrint.d("onWindowVisibilityChanged(LorreraBannerWithArticleView) : " + visibility);
        super.onWindowVisibilityChanged(visibility);

    }

    /**
     * The parsing and title update happen on the main thread through MainThreadHandler, so on
     * success the listener is called there.
     */
    public void loadAd() {
        loadArticle();
    }

    void loadArticle() {

        if (this.isInLoad) {
            return;
        }

        this.isInLoad = true;

        MWRequestArticle articleRequest = new MWRequestArticle(mContext, mArticleUnitID);
        articleRequest.execute(
                new LorreRaApiCallback() {
                    @Override
                    public void onSuccess(final String result) {

                        MainThreadHandler.post(
                                () -> {
                                    try {

                                        JSONObject jsonObject = new JSONObject(result);
                                        JSONObject successData = jsonObject.optJSONObject("data");

                                        // A response without a data object counts as a failure:
                                        // the listener gets the fixed message and the flag is
                                        // cleared here, because the return skips the shared reset
                                        // below.
                                        if (successData == null) {
                                            String emsg = "기사 정보를 가져오는데 실패했습니다.";
                                            sendErrorCallbackForArticle(emsg);
                                            isInLoad = false;
                                            return;
                                        }

                                        articleModel = new LorreraArticleModel(successData);

                                        // If onInit skipped setup because the context was null,
                                        // articleTitle is null and this throws; the outer catch
                                        // then reports the failure.
                                        articleTitle.setText(articleModel.title);

                                        // The impression tracker is sent after the success
                                        // callback, when a listener is set, has run.
                                        try {
                                            if (articleCallback != null) {
                                                articleCallback.onLoadedArticles(true, null);
                                            }

                                            // 노출 트래커 전송
                                            String startDataOfTracker = "data";
                                            // Trackers come from the array under data.data, e.g.
                                            // {"data":{"data":[{...}]}} uses its first element; a
                                            // missing or empty array throws and is only logged,
                                            // since success is already reported.
                                            JSONArray jsonArray = jsonObject.getJSONObject(startDataOfTracker).getJSONArray("data");
                                            JSONObject jsonObjectOfRound = jsonArray.getJSONObject(0);

                                            adDataModel = new AdDataModel(jsonObjectOfRound);

                                            CommonUtils.sendImpressTrackersEvent(
                                                    mContext, adDataModel);
                                        } catch (Exception err) {
                                            LogPrint.d(err.getMessage());
                                        }
                                    } catch (Exception err) {
                                        // Invalid JSON or an exception before the success callback
                                        // lands here and becomes a failure report carrying the
                                        // exception's message.
                                        sendErrorCallbackForArticle(err.getLocalizedMessage());
                                    }
                                    isInLoad = false;
                                }
                        );
                    }

                    @Override
                    public void onFailure(IOException e) {

                        MainThreadHandler.post(
                                () -> {
                                    sendErrorCallbackForArticle(e.getLocalizedMessage());
                                }
                        );
                        // This reset is not posted, so it runs on the thread that delivered the
                        // failure and may happen before the posted error callback.
                        isInLoad = false;
                    }
                });
    }
}
