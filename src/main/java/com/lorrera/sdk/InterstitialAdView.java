/*
 * Shows a video interstitial ad inside the host activity, either full-screen or as a modal, using
 * data held by a VideoAdapter. The constructor runs loadAd, which parses the adapter's JSON into a
 * response model, works out the close-button delay and picks the screen mode. setupLayout then
 * inflates a frame, makes this view the activity's content, and picks a video layout and ad code
 * from the ad format and banner orientation. addVideoLayout wires up the video, close, detail and
 * sound controls, schedules the close button's fade, and reports the open and the impression
 * through AdCallback.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrera.adapters.VideoAdapter;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.models.AdDataResponseModel;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import java.util.Random;

import org.json.JSONObject;

class InterstitialAdView extends FrameLayout implements MWCommonRequestInterface {

    /**
     * Receives lifecycle and tracking events; trackEvent gets the event name ("imp" or "click"
     * here), the current screen mode and the ad code chosen in setupLayout.
     */
    interface AdCallback {
        void onAdClicked();
        void onOpened();
        void onClose();
        void trackEvent(String s, boolean screenMode, String adCode);
    }

    private final Activity activity;
    private final Context context;
    private final VideoAdapter videoAdapter;
    private final Key.INTERSTITIAL_TYPE interstitialType;
    private final AdPopupView.AdType adFormat;
    private final AdCallback callback;

    private FrameLayout adContainer;
    private View closeButton;

    /**
     * Raw seconds string; an empty value means the format default is used, and isEmpty is called
     * on it, so it must be non-null.
     */
    private final String delaySeconds;
    private long delayMillis;
    private boolean screenMode;

    private AdDataResponseModel adDataResponse;
    private boolean soundOn = false;
    /**
     * Set by setupLayout; stays null when the format is neither INTERSTITIAL nor REWARD.
     */
    private String adCode;

    InterstitialAdView(Activity activity,
                       VideoAdapter videoAdapter,
                       Key.INTERSTITIAL_TYPE interstitialType,
                       String delaySeconds,
                       AdPopupView.AdType adFormat,
                       AdCallback callback) {
        super(activity);

        this.activity = activity;
        this.context = activity;
        this.videoAdapter = videoAdapter;
        this.adFormat = adFormat;
        this.interstitialType = interstitialType;
        this.delaySeconds = delaySeconds;
        this.callback = callback;

        // Runs from the constructor, so every final field must be assigned above this call.
        loadAd();
    }

    // Delay before the close button appears; defaults depend on the ad format
    private void parseDelay() {
        // For example, "5" gives 5000 ms, while an empty string gives 15000 for REWARD and 2000
        // otherwise; a non-numeric string throws, and loadAd catches that and closes the ad.
        if (!delaySeconds.isEmpty())
            delayMillis = Long.parseLong(delaySeconds) * 1000L;
        else delayMillis = adFormat == AdPopupView.AdType.REWARD ? 15000L : 2000L;
    }

    private void setupLayout() {
        int layout;
        if (screenMode) {
            LayoutInflater.from(context).inflate(R.layout.banner_interstitial_layout, this, true);
            // Replacing the activity's content with this view is what lets the activity-level
            // findViewById calls below find views in the inflated frame.
            activity.setContentView(this);
            adContainer = activity.findViewById(R.id.adContainer);
            BlurTarget blurTarget = activity.findViewById(R.id.blurTarget);
            BlurView blurView = activity.findViewById(R.id.blurView);
            ImageView background = activity.findViewById(R.id.ivBackground);

            if (blurTarget != null && blurView != null) {
                blurView.setupWith(blurTarget).setBlurRadius(10f);
            }

            if (videoAdapter.getThumbnailBitmap() != null) {
                background.setImageBitmap(videoAdapter.getThumbnailBitmap());
            } else {
                background.setBackgroundColor(Color.WHITE);
            }

            if (adFormat == AdPopupView.AdType.INTERSTITIAL) {
                // Yields 0, 1 or 2, so the default branch is never reached; the value is used only
                // for non-horizontal banners.
                int random = new Random().nextInt(3);
                if (videoAdapter.getBannerType().equals("HORIZONTAL")) {
                    layout = R.layout.banner_normal_interstitial_video3_horizontal;
                    adCode = "14";
                } else {
                    switch (random) {
                        case 0:
                            layout = R.layout.banner_normal_interstitial_video1;
                            adCode = "11";
                            break;
                        case 1:
                            layout = R.layout.banner_normal_interstitial_video2;
                            adCode = "13";
                            break;
                        case 2:
                            layout = R.layout.banner_normal_interstitial_video3_vertical;
                            adCode = "12";
                            break;
                        default:
                            // Returning here skips addVideoLayout, so no video, close handler or
                            // impression is set up.
                            return;
                    }
                }
            } else if (adFormat == AdPopupView.AdType.REWARD) {
                if (videoAdapter.getBannerType().equals("HORIZONTAL")) {
                    layout = R.layout.banner_reward_interstitial_video_horizontal;
                    adCode = "24";
                } else {
                    layout = R.layout.banner_reward_interstitial_video_vertical;
                    adCode = "23";
                }
            } else {
                // Other formats also return without a video layout, leaving adCode null.
                return;
            }
        } else {
            // Same three-way random choice as the full-screen branch, but the layouts go into the
            // large modal frame.
            int random = new Random().nextInt(3);
            LayoutInflater.from(context).inflate(R.layout.banner_modal_layout_large, this, true);
            activity.setContentView(this);
            adContainer = activity.findViewById(R.id.adContainer);

            if (adFormat == AdPopupView.AdType.INTERSTITIAL) {
                if (videoAdapter.getBannerType().equals("HORIZONTAL")) {
                    layout = R.layout.banner_normal_modal_video3_horizontal;
                    adCode = "07";
                } else {
                    switch (random) {
                        case 0:
                            layout = R.layout.banner_normal_modal_video1;
                            adCode = "04";
                            break;
                        case 1:
                            layout = R.layout.banner_normal_modal_video2;
                            adCode = "06";
                            break;
                        case 2:
                            layout = R.layout.banner_normal_modal_video3_vertical;
                            adCode = "05";
                            break;
                        default:
                            return;
                    }
                }
            } else if (adFormat == AdPopupView.AdType.REWARD) {
                if (videoAdapter.getBannerType().equals("HORIZONTAL")) {
                    layout = R.layout.banner_reward_modal_video_horizontal;
                    adCode = "19";
                } else {
                    layout = R.layout.banner_reward_modal_video_vertical;
                    adCode = "18";
                }
            } else {
                return;
            }
        }
        // Every path that did not assign layout has already returned, so it is always set here.
        addVideoLayout(layout);
    }

    private void addVideoLayout(int layoutId) {
        // With attachToRoot true, inflate returns adContainer itself, so the click listener set on
        // videoLayout covers the whole container.
        View videoLayout = LayoutInflater.from(context).inflate(layoutId, adContainer, true);
        FrameLayout videoContainer = videoLayout.findViewById(R.id.videoContainer);
        ImageView soundIcon = videoLayout.findViewById(R.id.ivSound);

        // Searched from this whole view, so the buttons may sit in the outer frame or in the video
        // layout.
        closeButton = this.findViewById(R.id.btnClose);
        View detailButton = this.findViewById(R.id.btnDetail);

        // The fade runs after delayMillis; for example, a REWARD ad with no delay string waits
        // 15000 ms.
        closeButton.postDelayed(fadeCloseRunnable, delayMillis);

        videoAdapter.setLoop(true);
        videoAdapter.setMuteMode(true);

        View adView = (View)videoAdapter.getAdView();

        // If the video is not loaded, nothing is added to videoContainer and no ad click listeners
        // are attached, but the close button still works.
        if (videoAdapter.isLoaded()) {
            videoAdapter.playVideo();
            adView.setOnClickListener(v -> onAdClick());
            videoLayout.setOnClickListener(v -> onAdClick());
            videoContainer.addView(adView);
        }

        closeButton.setOnClickListener(v -> callback.onClose());

        if (detailButton != null)
            detailButton.setOnClickListener(v -> onAdClick());

        if (soundIcon != null) {
            soundIcon.setOnClickListener(v -> {
                // soundOn starts false to match the muted start set above, and each tap flips the
                // flag and the icon together.
                if (soundOn) {
                    soundIcon.setImageResource(R.drawable.lorrera_sound_off);
                    soundOn = false;
                } else {
                    soundIcon.setImageResource(R.drawable.lorrera_sound_on);
                    soundOn = true;
                }
                videoAdapter.setVolume(soundOn);
            });
        }

        // Open and impression tracking fire even when the video was not loaded.
        callback.onOpened();
        callback.trackEvent("imp", screenMode, adCode);
        // The server impression is sent only when the parsed response has data, using the first
        // ad's custom08 value and the impression URL.
        if (adDataResponse != null && adDataResponse.getData() != null)
            sendImpressionWith(context, adDataResponse.getData().getFirstAd().getCustom08(), adDataResponse.getData().getImpUrl());
    }

    /**
     * Posted after the close delay and also called directly from onAdClick; it passes itself to
     * Utils.setFadeAnimation along with the button.
     */
    private final Runnable fadeCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (closeButton != null)
                Utils.setFadeAnimation(closeButton, this);
        }
    };


    private void onAdClick() {
        if (videoAdapter != null)
            videoAdapter.performAdClick();
        if (callback != null) {
            callback.onAdClicked();
            callback.trackEvent("click", screenMode, adCode);
        }
        // A click runs the close-button fade at once instead of waiting for the scheduled delay.
        if (closeButton != null && closeButton.getVisibility() != View.VISIBLE) {
            Utils.setFadeAnimation(closeButton, fadeCloseRunnable);
        }
    }

    public void loadAd() {
        try {
            JSONObject jsonObject = new JSONObject(videoAdapter.getAdData().jsonData);
            adDataResponse = new AdDataResponseModel(jsonObject);
            // Must run before setupLayout, because addVideoLayout posts the fade using
            // delayMillis.
            parseDelay();
            // Also set before setupLayout, which branches on it and passes it to trackEvent.
            screenMode = Utils.chooseFullScreen(interstitialType);
            setupLayout();
            // Runs last, once the content view and layouts exist.
            Utils.setDialogSize(context, activity.getWindow(), screenMode);
        } catch (Exception e) {
            // Any failure here, such as bad JSON, a bad delay string or a missing view, ends in
            // onClose.
            e.printStackTrace();
            callback.onClose();
        }
    }
}
