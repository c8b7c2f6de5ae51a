/*
 * Full-screen Android activity that shows one rewarded ad, handed over through the static bind()
 * before the activity is launched. onCreate copies the static hand-off fields into instance
 * fields, clears the adapter, callback and container statics, and then showAd picks a display path
 * by the adapter's concrete type: a JSON popup, a script web container, a video interstitial, or a
 * native layout with a countdown. Every path reports back through iRewardAdsCallback, and the
 * isSendedRewardMessage flag lets onReward fire at most once per activity, either on an ad click
 * or when the countdown ends. onResume and onPause drive video playback and the countdown timer,
 * and onDestroy releases the adapter.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.ApiAdapter;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestSendDspImpression;
import com.lorrera.sdk.callback.iRewardAdsCallback;
import com.lorrera.sdk.callback.iScriptAdViewCallback;
import com.lorrera.sdk.models.SortListItemModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVideoAdActivity extends Activity implements View.OnClickListener {

    /**
     * Single-slot hand-off from bind() to onCreate. A second bind() before onCreate overwrites the
     * first. Only the adapter, callback and container are cleared in onCreate; the string and
     * screen-type statics keep their last values.
     */
    private static AdapterObject sAdapter;
    private static iRewardAdsCallback sCallback;
    private static Key.INTERSTITIAL_TYPE sScreenType;
    private static String sSessionId;
    private static String sScriptNo;
    private static String sAdvrtsPrdtCode;
    private static String sCloseBtnDisplaySeconds;
    private static FrameLayout sFrameLayoutAdContainer;

    /**
     * Per-activity copies taken in onCreate, so this instance keeps its ad after the statics are
     * cleared for the next bind().
     */
    private AdapterObject mAdapter;
    private iRewardAdsCallback mCallback;
    private Key.INTERSTITIAL_TYPE mScreenType;
    private String mSessionId;
    private String mScriptNo;
    private String mAdvrtsPrdtCode;
    private String mCloseBtnDisplaySeconds;
    private FrameLayout mFrameLayoutAdContainer;

    private ImageButton buttonClose;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer = null;
    /**
     * Countdown lengths in seconds. The video value is set in the video branch of showAd, and the
     * default value in showCoupangNativeAd. The timer itself only starts when willCountDown is
     * true, which the shown code sets only in showCoupangNativeAd.
     */
    private final static int COUNT_DOWN_TIME_FOR_VIDEO = 15;
    private final static int COUNT_DOWN_TIME_FOR_DEFAULT = 30;
    /**
     * Seconds still left on the countdown. onTick rewrites it, so a timer cancelled in onPause
     * restarts from the remaining time in the next onResume, not from the full length.
     */
    private int remainCountDownTime = 0;
    private boolean willCountDown = false;
    /**
     * isCountDown is true while a timer is running. isCountDownFinish latches once the countdown
     * has completed, which stops both a restart and a second onFinish.
     */
    private boolean isCountDown = false;
    private boolean isCountDownFinish = false;
    /**
     * Guards onReward so that clicks and the countdown together grant the reward only once.
     */
    private boolean isSendedRewardMessage = false;
    /**
     * -1 means the title image from the layout is left unchanged.
     */
    private int titleImageResId = -1; // for default image

    /**
     * Must run before the activity starts, because onCreate reads these statics. A null screenType
     * is stored as RANDOM.
     */
    public static void bind(AdapterObject adapter, iRewardAdsCallback callback, Key.INTERSTITIAL_TYPE screenType
            , String sessionId, String scriptNo, String advrtPrdtCode
            , String closeBtnSec, FrameLayout frameLayoutAdContainer) {

        sAdapter = adapter;
        sCallback = callback;

        if (screenType == null) {
            screenType = Key.INTERSTITIAL_TYPE.RANDOM;
        }

        sScreenType = screenType;
        sSessionId = sessionId;
        sScriptNo = scriptNo;
        sAdvrtsPrdtCode = advrtPrdtCode;
        sCloseBtnDisplaySeconds = closeBtnSec;
        sFrameLayoutAdContainer = frameLayoutAdContainer;
    }

    /**
     * The instanceof checks run in order, and the first match wins. The native branch needs both
     * canUseNativeAdView() and CoupangAdapter. Any other adapter fails and finishes.
     */
    private void showAd() {
        if (mAdapter instanceof JsonAdapter) {
            showJsonAd();
        } else if (mAdapter instanceof ApiAdapter) {//script based ad
            setScriptWebUi();
        } else if (mAdapter instanceof VideoAdapter) { //Mixer
            if (mAdapter.getAdView() == null) {
                failAndFinish("Mixer Video View is null");
                return;
            }

            // 비디오용 UI 설정
            remainCountDownTime = COUNT_DOWN_TIME_FOR_VIDEO;
            setVideoUI((VideoAdapter) mAdapter);

        } else if (mAdapter.canUseNativeAdView() && mAdapter instanceof CoupangAdapter) {
            showCoupangNativeAd();
        } else {
            failAndFinish("Wrong AD Adapter");
        }
    }

    /**
     * AdPopupView renders the JSON ad and drives everything through the listener. An exception
     * thrown while it is being built is reported through failAndFinish.
     */
    private void showJsonAd() {
        try {
            new AdPopupView(
                    this,
                    mAdapter.getAdData().jsonData,
                    mScreenType,
                    mCloseBtnDisplaySeconds,
                    AdPopupView.AdType.REWARD,
                    new AdPopupView.AdPopupListener() {
                        @Override
                        public void onClose() {
                            if (mCallback != null) {
                                mCallback.onClosed();
                            }

                            finish();
                        }

                        @Override
                        public void onAdClicked(String url) {
                            // The whole click flow runs only when a callback is set. It opens the
                            // URL, reports the click, grants the reward once, sends the
                            // clickTrackers found at data.data[0] in the ad JSON, and then closes.
                            try {
                                Utils.openBrowser(RewardVideoAdActivity.this, url, false);

                                if (mCallback != null) {
                                    mCallback.onAdClicked();
                                    if (!isSendedRewardMessage) {
                                        isSendedRewardMessage = true;
                                        mCallback.onReward();
                                    }

                                    JSONObject apiAdData = new JSONObject(mAdapter.getAdData().jsonData);

                                    // A missing clickTrackers array yields null, which the loop
                                    // condition below handles. A missing outer object throws
                                    // instead, and the catch only prints the error, so the
                                    // activity stays open.
                                    JSONArray arrayClickTrackers = apiAdData.optJSONObject("data").
                                            optJSONArray("data").
                                            optJSONObject(0).
                                            optJSONArray("clickTrackers");

                                    ArrayList<String> clickTrackers = new ArrayList<>();

                                    for (int i = 0; arrayClickTrackers != null && i < arrayClickTrackers.length(); i++) {
                                        clickTrackers.add(arrayClickTrackers.optString(i));
                                    }

                                    CommonUtils.sendClickTrackersEvent(RewardVideoAdActivity.this, clickTrackers);

                                    mCallback.onClosed();
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void trackEvent(String eventType, boolean isInterstitial, String mprData) {
                            try {
                                CommonUtils.sendInterstitialData(
                                        RewardVideoAdActivity.this,
                                        mSessionId,
                                        eventType,
                                        mScriptNo,
                                        isInterstitial,
                                        mprData,
                                        mAdvrtsPrdtCode
                                );

                                // Every event goes to sendInterstitialData. An "imp" event also
                                // sends the impTrackers read from the same data.data[0] path.
                                if ("imp".equals(eventType)) {
                                    JSONObject apiAdData = new JSONObject(mAdapter.getAdData().jsonData);

                                    JSONArray arrayImpTrackers = apiAdData.optJSONObject("data").
                                            optJSONArray("data").
                                            optJSONObject(0).
                                            optJSONArray("impTrackers");

                                    ArrayList<String> impTrackers = new ArrayList<>();

                                    for (int i = 0; i < arrayImpTrackers.length(); i++) {
                                        impTrackers.add(arrayImpTrackers.optString(i));
                                    }

                                    CommonUtils.sendImpressTrackersEvent(RewardVideoAdActivity.this, impTrackers);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailOpened() {
                            failAndFinish("ad popup failed");
                        }

                    }
            );
        } catch (Exception e) {
            failAndFinish(e.getLocalizedMessage());
        }
    }

    /**
     * InterstitialAdView builds and runs the video UI. A failure while building it is reported as
     * onLoadedAdInfo(false, message), not as onFailOpened.
     */
    private void setVideoUI(VideoAdapter videoAdapter) {

        try {
            new InterstitialAdView(this, videoAdapter, mScreenType, mCloseBtnDisplaySeconds, AdPopupView.AdType.REWARD,  new InterstitialAdView.AdCallback() {
                @Override
                public void onOpened() {
                    if (mCallback != null) {
                        mCallback.onOpened();
                    }
                }

                @Override
                public void onClose() {
                    if (mCallback != null) {
                        mCallback.onClosed();
                    }
                    finish();
                }

                /**
                 * Called when there is a click on ad
                 */
                @Override
                public void onAdClicked() {
                    // A click reports, grants the reward once, then closes and finishes. Without a
                    // callback, the click leaves the activity open.
                    if (mCallback != null) {
                        mCallback.onAdClicked();
                        if (!isSendedRewardMessage) {
                            isSendedRewardMessage = true;
                            mCallback.onReward();
                        }
                        //배너 클릭시 닫기
                        mCallback.onClosed();
                        finish();
                    }
                }

                @Override
                public void trackEvent(String eventType, boolean isInterstitial, String mprData) {
                    CommonUtils.sendInterstitialData(
                            RewardVideoAdActivity.this,
                            mSessionId,
                            eventType,
                            mScriptNo,
                            isInterstitial,
                            mprData,
                            mAdvrtsPrdtCode
                    );

                }
            });
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }
            finish();
        }// end of try-catch

    }

    /**
     * 스크립트 기반 광고 UI 설정
     */
    private void setScriptWebUi() {
        try {
            LogPrint.d("setScriptWebUi...");
            // Only reached when showAd has already matched ApiAdapter, so this cast cannot fail
            // here.
            ApiAdapter adapter = (ApiAdapter) mAdapter;

            if (adapter.getAdView() == null) {
                failAndFinish("Script AD View is null");
                return;
            }

            new AdViewContainer(this, adapter, new iScriptAdViewCallback() {
                @Override
                public void onOpened() {
                    if (mCallback != null) {
                        mCallback.onOpened();
                    }
                }

                @Override
                public void onClose() {
                    // finish() only schedules destruction, so onClosed still runs while the
                    // activity is alive.
                    finish();
                    if (mCallback != null) {
                        mCallback.onClosed();
                    }
                }

                @Override
                public void onAdClicked(String url) {
                    // A missing URL ignores the click entirely: no browser is opened, no reward is
                    // granted, and the activity stays open.
                    if (url == null || url.isEmpty()) {
                        LogPrint.d("리워드 광고 클릭에 실패하였습니다.");
                        return;
                    }

                    Utils.openBrowser(RewardVideoAdActivity.this, url, false);
                    if (mCallback != null) {
                        mCallback.onAdClicked();

                        if (!isSendedRewardMessage) {
                            isSendedRewardMessage = true;
                            mCallback.onReward();
                        }

                        mCallback.onClosed();
                        finish();
                    }
                }

                @Override
                public void onImpression(SortListItemModel itemModel) {
                    LogPrint.d("itemModel.unitId : " + itemModel.unitId + " adapter.getUnitId() : " + adapter.getUnitId());
                    // Reports a DSP impression with the item's unit id and sort list, together
                    // with the adapter's own unit id.
                    MWRequestSendDspImpression.requestWith(RewardVideoAdActivity.this, itemModel.unitId, itemModel.sortlist, mAdvrtsPrdtCode, mSessionId, adapter.getUnitId());
                }

                @Override
                public void onFailOpened() {
                    // Unlike failAndFinish, this only notifies the caller and does not finish the
                    // activity.
                    if (mCallback != null) {
                        mCallback.onFailOpened();
                    }
                }

            });

        } catch (Exception e) {

            if (mCallback != null) {
                mCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
            }

            finish();
        }// end of try-catch

    }

    /**
     * Shows the caller-built native ad layout with a 30-second countdown before the close button
     * appears.
     */
    private void showCoupangNativeAd() {

        try {
            // 뷰 구성
            if (mFrameLayoutAdContainer != null) {

                // A View can have only one parent, so the container is detached first. Otherwise
                // setContentView would throw.
                ViewParent viewParentContainer = mFrameLayoutAdContainer.getParent();

                if (viewParentContainer instanceof ViewGroup) {
                    ((ViewGroup) viewParentContainer).removeView(mFrameLayoutAdContainer);
                }

                setContentView(mFrameLayoutAdContainer);
            }

            // These lookups need the container's layout. A missing close button throws here, and
            // the catch sends the error to failAndFinish.
            buttonClose = findViewById(R.id.closeButton);
            buttonClose.setOnClickListener(this);
            textViewCountDown = findViewById(R.id.textViewCountDown);
            View viewForAdClick = findViewById(R.id.viewForAdTouchArea);

            if (viewForAdClick != null) {
                // Hides the tap area used for video clicks, so the onClick video branch cannot be
                // reached on this path.
                viewForAdClick.setVisibility(View.GONE);
            }

            // 카운트다운 설정

            remainCountDownTime = COUNT_DOWN_TIME_FOR_DEFAULT;
            willCountDown = true;
            // Posted to the main thread, so the views are updated after setContentView has taken
            // effect.
            MainThreadHandler.post(this::updateCommonUI);

            if(mCallback != null) {
                mCallback.onOpened();
            }
        } catch (Exception e) {
            failAndFinish(e.getLocalizedMessage());
        }
    }

    /**
     * While a countdown is pending, shows the timer text and reward bubble and hides the close
     * button. Otherwise it does the reverse and zeroes the remaining time. The info text picks the
     * video string or the banner string by the same flag. Errors are only printed.
     */
    private void updateCommonUI() {
        try {
            if (!willCountDown) {
                remainCountDownTime = 0;
            }

            // 카운트 다운 설정
            textViewCountDown.setVisibility(willCountDown ? View.VISIBLE : View.GONE);

            // 닫기 버튼
            buttonClose.setVisibility(willCountDown ? View.GONE : View.VISIBLE);

            View imageviewRewardBubble = findViewById(R.id.imageview_reward_bubble);

            imageviewRewardBubble.setVisibility(willCountDown ? View.VISIBLE : View.GONE);

            TextView textViewInfo = findViewById(R.id.textViewInfoDesc);

            textViewInfo.setText(willCountDown ? R.string.mobwithsdk_reward_info_video : R.string.mobwithsdk_reward_info_banner);

            if (titleImageResId != -1) {
                ImageView imageViewTitle = findViewById(R.id.imageview_title);

                imageViewTitle.setImageResource(titleImageResId);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs on every onResume. Without a countdown it simply marks the countdown finished. A new
     * timer starts only when none is running, the countdown has not finished, and time remains. It
     * ticks every 500 ms.
     */
    private void startCountDown() {
        // 카운트 다운 처리

        if (!willCountDown) {
            isCountDown = false;
            isCountDownFinish = true;
            return;
        }


        if (!isCountDown && !isCountDownFinish && remainCountDownTime > 0) {
            isCountDown = true;
            countDownTimer = new CountDownTimer(remainCountDownTime * 1000L, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The display rounds up. For example, 14,600 ms left gives remainSec 14 and
                    // shows 15, while 400 ms left gives 0 and shows 1. remainCountDownTime keeps
                    // the floored 14.
                    long remainSec = millisUntilFinished / 1000;

                    remainCountDownTime = (int) remainSec;

                    textViewCountDown.setText(String.valueOf(remainSec < 1 ? 1 : remainSec + 1));
                }

                @Override
                public void onFinish() {
                    try {
                        // onFinish can also be invoked directly by finishCountDownByAdClick, so
                        // the latch prevents a second run.
                        if (isCountDownFinish) {
                            return;
                        }

                        isCountDown = false;
                        isCountDownFinish = true;
                        textViewCountDown.setVisibility(View.GONE);

                        // Fades the close button in over 500 ms. setFillAfter keeps it at full
                        // opacity afterwards.
                        AlphaAnimation an = new AlphaAnimation(0.0f, 1.0f);
                        an.setDuration(500);
                        an.setFillAfter(true);
                        buttonClose.startAnimation(an);
                        buttonClose.setVisibility(View.VISIBLE);

                        // Watching the full countdown earns the reward, if a click has not already
                        // granted it.
                        if (mCallback != null && !isSendedRewardMessage) {
                            isSendedRewardMessage = true;
                            mCallback.onReward();
                        }

                    } catch (Exception e) {
                        LogPrint.d(e.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * After an ad click, cancels the timer and calls onFinish directly. This shows the close
     * button and grants the reward at once instead of waiting.
     */
    private void finishCountDownByAdClick() {
        // 광고 클릭시에 카운팅 종료 후 닫기 버튼 처리
        if (countDownTimer != null && !isCountDownFinish) {
            countDownTimer.cancel();
            remainCountDownTime = 0;
            countDownTimer.onFinish();
        }
    }

    /**
     * The failure is logged and reported as onFailOpened, then the activity closes.
     */
    private void failAndFinish(String msg) {
        LogPrint.d("reason : " + msg);
        if (mCallback != null) {
            mCallback.onFailOpened();
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setEdgeToEdgeLayout(getWindow());

        // The callback is copied before this null check, so failAndFinish can still report the
        // failure to the caller.
        final AdapterObject savedAdapter = sAdapter;

        mAdapter = sAdapter;
        mCallback = sCallback;
        mScreenType = sScreenType;
        mSessionId = sSessionId;
        mScriptNo = sScriptNo;
        mAdvrtsPrdtCode = sAdvrtsPrdtCode;
        mCloseBtnDisplaySeconds = sCloseBtnDisplaySeconds;
        mFrameLayoutAdContainer = sFrameLayoutAdContainer;

        // Clearing these lets the statics drop the adapter, callback and view once this activity
        // owns them.
        sAdapter = null;
        sCallback = null;
        sFrameLayoutAdContainer = null;

        if (savedAdapter == null) {
            failAndFinish("Adapter is null");
            return;
        }

        showAd();
    }

    /**
     * Back is swallowed on purpose, so the user can only leave through the ad's own close
     * controls.
     */
    @Override
    public void onBackPressed() {
        // no action nothing.
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.closeButton) {
            // Stops playback before closing, so video does not keep running while the activity
            // finishes.
            if (mAdapter instanceof VideoAdapter) {
                ((VideoAdapter) mAdapter).stopVideo();
            }

            // 닫기 처리
            if (mCallback != null) {
                mCallback.onClosed();
            }

            finish();
        } else if (id == R.id.viewForAdTouchArea) {
            // The tap area acts only for video adapters. Ending the countdown here may already
            // grant the reward through onFinish, and the flag then keeps the next onReward from
            // repeating it.
            if (mAdapter instanceof VideoAdapter) {
                ((VideoAdapter) mAdapter).performAdClick();

                finishCountDownByAdClick();

                if (mCallback != null) {
                    mCallback.onAdClicked();
                    if (!isSendedRewardMessage) {
                        isSendedRewardMessage = true;
                        mCallback.onReward();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter instanceof VideoAdapter) {
            VideoAdapter videoAdapter = (VideoAdapter) mAdapter;
            // A paused video resumes from its position. Any other state, including the first show,
            // calls playVideo.
            if (videoAdapter.isPaused()) {
                videoAdapter.resumeVideo();
            } else {
                videoAdapter.playVideo();
            }
        }

        // Also runs on the first resume after onCreate, which is what starts the countdown.
        startCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter instanceof VideoAdapter) {
            ((VideoAdapter) mAdapter).pauseVideo();
        }

        // Nulling the timer and clearing isCountDown lets the next onResume start a fresh timer
        // from remainCountDownTime. isCountDownFinish stays as it was, so a finished countdown
        // does not restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            isCountDown = false;
        }
    }

    @Override
    protected void onDestroy() {

        // Cleanup errors are only logged, so super.onDestroy always runs.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            if (mAdapter != null) {

                // A video adapter is closed and reset before the generic destroy that every
                // adapter gets.
                if (mAdapter instanceof VideoAdapter) {
                    VideoAdapter videoAdapter = (VideoAdapter) mAdapter;
                    videoAdapter.close();
                    videoAdapter.reset();
                }

                mAdapter.destroy();
                mAdapter = null;
            }

        } catch (Exception destroyEx) {
            LogPrint.d("onDestroy() Error : " + destroyEx.getLocalizedMessage());
        }

        super.onDestroy();
    }
}
