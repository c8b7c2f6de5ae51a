/*
 * Shows one interstitial ad in a dedicated activity, using an adapter, callback and settings that
 * bind stores in static fields before the activity starts. onCreate copies those statics into
 * instance fields, clears the adapter and callback statics, then showAd picks one rendering path:
 * the adapter draws itself, a web container for ApiAdapter, a video view for VideoAdapter, a popup
 * built from JSON ad data, or a ScriptAdapter view placed in a layout. The paths report open,
 * close, click and failure through the bound callback, and the close and most failure paths finish
 * the activity. The lifecycle overrides pause, resume and release video playback and destroy the
 * adapter.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.ApiAdapter;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestSendDspImpression;
import com.lorrera.sdk.callback.iInterstitialCallback;
import com.lorrera.sdk.callback.iScriptAdViewCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.SortListItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance doubles as the click listener for the close button of the ScriptAdapter layout.
 */
public class InterstitialAdActivity extends Activity implements View.OnClickListener {

    /**
     * Hand-off slots filled by bind and read once in onCreate; only the adapter and callback are
     * cleared afterwards, so the other values stay until the next bind overwrites them.
     */
    private static AdapterObject sAdapter;
    private static iInterstitialCallback sCallback;
    private static Key.INTERSTITIAL_TYPE  sScreenType;
    private static String sSessionId;
    private static String sScriptNo;
    private static String sAdvrtsPrdtCode;
    private static String sCloseBtnDisplaySeconds;
    private static boolean sBackNotCancel;

    /**
     * Per-instance copies, so a later bind for another ad does not change the ad this activity is
     * already showing.
     */
    private AdapterObject mAdapter;
    private iInterstitialCallback mCallback;
    private Key.INTERSTITIAL_TYPE  mScreenType;
    private String mSessionId;
    private String mScriptNo;
    private String mAdvrtsPrdtCode;
    private String mCloseBtnDisplaySeconds;
    private boolean mBackNotCancel;

    /**
     * Must run before the activity is started; each call replaces all earlier values, and a null
     * screenType is stored as RANDOM.
     */
    public static void bind(AdapterObject adapterObject, iInterstitialCallback callback, Key.INTERSTITIAL_TYPE screenType, String sessionId, String scriptNo, String advrtsPrdtCode, String closeBtnDisplaySeconds, boolean backNotCancel) {
        sAdapter = adapterObject;
        sCallback = callback;
        sScreenType = (screenType == null) ? Key.INTERSTITIAL_TYPE.RANDOM : screenType;
        sSessionId = sessionId;
        sScriptNo  = scriptNo;
        sAdvrtsPrdtCode = advrtsPrdtCode;
        sCloseBtnDisplaySeconds = closeBtnDisplaySeconds;
        sBackNotCancel = backNotCancel;
    }

    /**
     * The branch order decides the renderer: an ApiAdapter or VideoAdapter is matched before JSON
     * data is checked, and JSON data wins over ScriptAdapter, so a ScriptAdapter carrying jsonData
     * is shown as a popup.
     */
    private void showAd() {
        MMAdData data = mAdapter.getAdData();
        // 미디어 광고가 직접 그려서 보이는 방식
        if (mAdapter.show(this)) {
            if (mCallback != null) {
                mCallback.onOpened();
            }
            return;
        }

        if (mAdapter instanceof ApiAdapter) {// WEB UI
            setScriptWebUi();
        } else if (mAdapter instanceof VideoAdapter) {// 영상일 경우
            setVideoUI((VideoAdapter) mAdapter);
        } else if (data != null && !TextUtils.isEmpty(data.jsonData)) {
            setLorreraUI(data.jsonData);
        } else if (mAdapter instanceof ScriptAdapter) {
            try {
                // Only FULL selects the full-screen layout; RANDOM and every other type use the
                // normal layout.
                setContentView((mScreenType == Key.INTERSTITIAL_TYPE.FULL) ? R.layout.interstitial_full_layout : R.layout.interstitial_normal_layout);
                findViewById(R.id.closeBtn).setOnClickListener(this);

                View adView = (View) mAdapter.getAdView();
                if (adView == null) {
                    failAndFinish();
                    return;
                }

                // The view is detached from any earlier parent first, because addView throws
                // IllegalStateException for a view that already has a parent.
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }

                FrameLayout mainFrame = findViewById(R.id.layout_root);
                mainFrame.addView(adView);
                ((TextView) findViewById(R.id.textview_title)).setText("");
                ((TextView) findViewById(R.id.textview_desc)).setText("");
                ((TextView) findViewById(R.id.textview_price)).setText("");
                // The layout's text fields are blanked and the info button hidden because the
                // script view supplies all visible content.
                findViewById(R.id.infoBtn).setVisibility(View.GONE);

                iInterstitialCallback callback = mCallback;
                if (callback != null) {
                    callback.onOpened();
                }
            } catch (Exception e) {
                // Any failure while inflating or attaching the view is reported as onFailOpened
                // and ends the activity.
                e.printStackTrace();
                failAndFinish();
            }
        } else {
            failAndFinish();
        }
    }

    /**
     * The raw JSON string is handed to AdPopupView and parsed again in the click and impression
     * handlers to read trackers from the first element of data.data.
     */
    private void setLorreraUI(String jsonString) {
        new AdPopupView(this, jsonString, mScreenType, mCloseBtnDisplaySeconds, AdPopupView.AdType.INTERSTITIAL, new AdPopupView.AdPopupListener() {
            @Override
            public void onClose() {
                iInterstitialCallback callback = mCallback;
                if (callback != null) {
                    callback.onClosed();
                }
                finish();
            }

            @Override
            public void onAdClicked(String url) {
                try {
                    Utils.openBrowser(InterstitialAdActivity.this, url, false);
                    if (mCallback != null) {
                        mCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                    }
                    // Walks data, then data, then element 0, then clickTrackers; the browser has
                    // already been opened and the click reported, so an exception in this chain
                    // only changes what the catch reports.
                    JSONArray clickArry =
                            new JSONObject(jsonString)
                                    .optJSONObject("data")
                                    .optJSONArray("data")
                                    .optJSONObject(0)
                                    .optJSONArray("clickTrackers");

                    // No clickTrackers array means no tracker requests are sent.
                    if (clickArry == null) return;
                    ArrayList<String> url_list = new ArrayList<>();
                    for (int i = 0; i < clickArry.length(); i++) {
                        url_list.add(clickArry.optString(i));
                    }

                    CommonUtils.sendClickTrackersEvent(InterstitialAdActivity.this, url_list);
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onFailOpened();
                    }
                }
            }

            @Override
            public void trackEvent(String eventName, boolean forcePost, String keyInfo) {
                try {
                    // Every event is forwarded with the session, script and product codes; only
                    // "imp" also fires the ad's impression tracker URLs.
                    CommonUtils.sendInterstitialData(InterstitialAdActivity.this, mSessionId, eventName, mScriptNo, forcePost, keyInfo, mAdvrtsPrdtCode);

                    if ("imp".equals(eventName)) {
                        JSONArray impArray =
                                new JSONObject(jsonString)
                                        .optJSONObject("data")
                                        .optJSONArray("data")
                                        .optJSONObject(0)
                                        .optJSONArray("impTrackers");

                        ArrayList<String> url_list = new ArrayList<>();
                        for (int i = 0; i < impArray.length(); i++) {
                            url_list.add(impArray.optString(i));
                        }

                        CommonUtils.sendImpressTrackersEvent(InterstitialAdActivity.this, url_list);
                    }
                } catch (Exception e) {
                    // Exceptions from sending or parsing are printed and swallowed, so tracking
                    // never closes the popup.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailOpened() {
                failAndFinish();
            }
        });
    }

    /**
     * Builds the video interstitial view, which calls back for open, close, click and tracking
     * events.
     */
    private void setVideoUI(VideoAdapter adapter) {
        try {
            new InterstitialAdView(this, adapter, mScreenType, mCloseBtnDisplaySeconds, AdPopupView.AdType.INTERSTITIAL, new InterstitialAdView.AdCallback() {

                @Override
                public void onOpened() {
                    if (mCallback != null) {
                        mCallback.onOpened();
                    }
                }

                @Override
                public void onClose() {
                    iInterstitialCallback callback = mCallback;
                    if (callback != null) {
                        callback.onClosed();
                    }
                    finish();
                }

                @Override
                public void onAdClicked() {
                    iInterstitialCallback callback = mCallback;
                    if (callback != null) {
                        callback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                    }
                }

                @Override
                public void trackEvent(String eventName, boolean forcePost, String keyInfo) {
                    CommonUtils.sendInterstitialData(InterstitialAdActivity.this, mSessionId, eventName,
                            mScriptNo, forcePost, keyInfo, mAdvrtsPrdtCode);
                }
            });
        } catch (Exception e) {
            // A failure to build the view is reported as onLoadedAdInfo(false, message) rather
            // than onFailOpened, then the activity finishes.
            iInterstitialCallback callback = mCallback;
            if (callback != null) {
                callback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
            finish();
        }
    }

    /**
     * Hosts the ApiAdapter ad in an AdViewContainer; impressions go to the DSP impression request
     * instead of tracker URLs.
     */
    private void setScriptWebUi() {
        try {
            LogPrint.d("setScriptWebUi...");

            ApiAdapter adapter = (ApiAdapter) mAdapter;
            new AdViewContainer(this, adapter, new iScriptAdViewCallback() {
                @Override
                public void onOpened() {
                    if (mCallback != null) {
                        mCallback.onOpened();
                    }
                }

                @Override
                public void onClose() {
                    // finish only schedules teardown, so onClosed still runs after it within this
                    // call.
                    finish();
                    if (mCallback != null) {
                        mCallback.onClosed();
                    }
                }

                @Override
                public void onAdClicked(String url) {
                    // A null or empty URL skips the browser but is still reported as a click.
                    if (url != null && !url.isEmpty()) {
                        Utils.openBrowser(InterstitialAdActivity.this, url, false);
                    }
                    if (mCallback != null) {
                        mCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                    }
                }

                @Override
                public void onImpression(SortListItemModel itemModel) {
                    LogPrint.d("itemModel.unitId : " + itemModel.unitId + " adapter.getUnitId() : " + adapter.getUnitId());
                    // Sends the item's unit id and sort list together with the adapter's own unit
                    // id, session and product code.
                    MWRequestSendDspImpression.requestWith(InterstitialAdActivity.this, itemModel.unitId, itemModel.sortlist, mAdvrtsPrdtCode, mSessionId, adapter.getUnitId());
                }

                @Override
                public void onFailOpened() {
                    iInterstitialCallback callback = mCallback;
                    if (callback != null) {
                        callback.onFailOpened();
                    }
                }
            });
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
            finish();
        }
    }

    /**
     * Shared failure exit: report onFailOpened if a callback is bound, then finish.
     */
    private void failAndFinish() {
        if (mCallback != null) {
            mCallback.onFailOpened();
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, which showAd does
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setEdgeToEdgeLayout(getWindow());

        // Statics are read into locals so the null check below uses the same values that were just
        // stored.
        AdapterObject adapter = sAdapter;
        mAdapter = adapter;
        iInterstitialCallback callback = sCallback;
        mCallback = callback;
        mScreenType = sScreenType;
        mSessionId = sSessionId;
        mScriptNo = sScriptNo;
        mAdvrtsPrdtCode = sAdvrtsPrdtCode;
        mCloseBtnDisplaySeconds = sCloseBtnDisplaySeconds;
        mBackNotCancel = sBackNotCancel;

        // Clearing these statics means each bind serves one onCreate; a later onCreate without a
        // fresh bind, such as after recreation, takes the null branch below.
        sAdapter = null;
        sCallback = null;

        if (adapter == null) {
            if (callback != null) {
                callback.onFailOpened();
            }
            finish();
            return;
        }

        showAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes a paused video, otherwise starts playback, so the first onResume after onCreate
        // begins the video.
        if (mAdapter instanceof VideoAdapter) {
            VideoAdapter adapter = (VideoAdapter) mAdapter;

            if (adapter.isPaused()) {
                adapter.resumeVideo();
            } else {
                adapter.playVideo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here pairs with the resume in onResume when the activity leaves the foreground.
        if (mAdapter instanceof VideoAdapter) {
            VideoAdapter adapter = (VideoAdapter) mAdapter;
            adapter.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {

        try {
            if (mAdapter != null) {
                AdapterObject adapter = mAdapter;

                // Video playback is closed and reset before the generic pause and destroy calls
                // that every adapter receives.
                if (adapter instanceof VideoAdapter) {
                    VideoAdapter videoAdapter = (VideoAdapter) adapter;
                    videoAdapter.close();
                    videoAdapter.reset();
                }

                mAdapter.onPause();
                mAdapter.destroy();
                mAdapter = null;
            }
        } catch (Exception e) {
            // Errors during release are logged and swallowed so super.onDestroy always runs.
            LogPrint.d("onDestroy() Error : " + e.getLocalizedMessage());
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called. When mBackNotCancel is true (setBackCancel(true)),
        // back is consumed and the ad stays open. When false, onClosed is reported and the
        // activity finishes.
        if (!mBackNotCancel) {
            iInterstitialCallback callback = mCallback;
            if (callback != null) {
                callback.onClosed();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only closeBtn is registered with this listener, in the ScriptAdapter path of showAd.
        if (v.getId() == R.id.closeBtn) {
            iInterstitialCallback callback = mCallback;
            if (callback != null) {
                callback.onClosed();
            }
            finish();
        }
    }
}
