/*
 * Builds an ad popup from a JSON ad description as soon as it is constructed. load parses the JSON
 * and works out the close-button delay and full-screen mode; setupLayout then replaces the
 * activity's content and picks an ad frame and tracking code. inflateFrame fills the frame's texts
 * and images, wires clicks to AdPopupListener, schedules the close-button fade and reports the
 * impression. adData, fullScreen, delayMillis and trackingCode are set early in this chain and
 * read later, and any exception along it ends in onFailOpened.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.models.AdDataResponseModel;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import org.json.JSONObject;

class AdPopupView extends FrameLayout implements MWCommonRequestInterface {
    
    private FrameLayout adContainer;
    private BlurTarget blurTarget;
    private BlurView blurView;
    
    private boolean fullScreen;
    private long delayMillis;
    /**
     * Reveals the close button once inflateFrame's delayed post fires, and clicks on the frame or
     * detail button run the same fade early. closeButton stays null until inflateFrame runs, hence
     * the check.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (closeButton != null) {
                Utils.setFadeAnimation(closeButton, this);
            }
        }
    };
    
    /**
     * Two-digit code sent with every trackEvent. It is chosen in setupLayout from the product
     * code, full-screen mode, base-ad check and ad type.
     */
    private String trackingCode;
    private AdDataResponseModel adData;
    
    final Context context;
    private final AdType type;
    private final AdPopupListener listener;
    private final String adJson;
    private final Key.INTERSTITIAL_TYPE screenType;
    private String delayText = "";
    
    private final Activity activity;
    private View closeButton;
    
    enum AdType {
        REWARD, INTERSTITIAL
    }
    
    interface AdPopupListener {
        void onClose();
        void onAdClicked(String landingUrl);
        void trackEvent(String event, boolean isInterstitial, String trackingCode);
        void onFailOpened();
    }
    
    /**
     * All fields are stored before load runs, because load and its callees read them. When the
     * constructor returns, the popup is built or onFailOpened has fired.
     */
    AdPopupView(Activity activity, String adJson, Key.INTERSTITIAL_TYPE type, String delay, AdType adType, AdPopupListener listener) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.adJson = adJson;
        this.screenType = type;
        this.delayText = delay;
        this.type = adType;
        this.listener = listener;
        load();
    }
    
    private void setupLayout() {
        // The chosen container is inflated into this view, and the view becomes the activity's
        // whole content.
        if (fullScreen) {
            activity.setContentView(LayoutInflater.from(context).inflate(R.layout.banner_interstitial_layout, this, true));
        } else {
            activity.setContentView(LayoutInflater.from(context).inflate(R.layout.banner_modal_layout_large, this, true));
        }
        adContainer = activity.findViewById(R.id.adContainer);
        
        if (fullScreen) {
            blurTarget = activity.findViewById(R.id.blurTarget);
            blurView = activity.findViewById(R.id.blurView);
        
            if (blurTarget != null && blurView != null) {
                blurView.setupWith(blurTarget).setBlurRadius(10f);
            }
        }
    
        // A non-empty product code selects the product frames. For example, a modal reward ad with
        // a product code gets tracking code 16 and banner_reward_modal_product_frame.
        if (!adData.getData().getFirstAd().getpCode().isEmpty()) {
            if (!fullScreen) {
                if (type == AdType.INTERSTITIAL) {
                    trackingCode = "02";
                    inflateFrame(R.layout.banner_normal_modal_product_frame);
                } else if (type == AdType.REWARD) {
                    trackingCode = "16";
                    inflateFrame(R.layout.banner_reward_modal_product_frame);
                }
                // Modal branches return here, so only full-screen layouts reach the background
                // load at the end of this method.
                return;
            }
            if (type == AdType.INTERSTITIAL) {
                trackingCode = "09";
                inflateFrame(R.layout.banner_normal_interstitial_product_frame);
            } else if (type == AdType.REWARD) {
                trackingCode = "21";
                inflateFrame(R.layout.banner_reward_interstitial_product_frame);
            }
        } else {
            if (!fullScreen) {
                // Ads with no name, title or description use the base frames, the same layouts in
                // modal and full-screen mode. Only the code differs, such as 01 versus 08 for an
                // interstitial.
                if (isBaseAd()) {
                    if (type == AdType.INTERSTITIAL) {
                        trackingCode = "01";
                        inflateFrame(R.layout.banner_normal_interstitial_base_frame);
                    } else if (type == AdType.REWARD) {
                        trackingCode = "15";
                        inflateFrame(R.layout.banner_reward_interstitial_base_frame);
                    }
                    return;
                }
                if (type == AdType.INTERSTITIAL) {
                    trackingCode = "03";
                    inflateFrame(R.layout.banner_normal_modal_normal_frame);
                } else if (type == AdType.REWARD) {
                    trackingCode = "17";
                    inflateFrame(R.layout.banner_reward_modal_normal_frame);
                }
                return;
            }
            if (isBaseAd()) {
                if (type == AdType.INTERSTITIAL) {
                    trackingCode = "08";
                    inflateFrame(R.layout.banner_normal_interstitial_base_frame);
                } else if (type == AdType.REWARD) {
                    trackingCode = "20";
                    inflateFrame(R.layout.banner_reward_interstitial_base_frame);
                }
            } else {
                if (type == AdType.INTERSTITIAL) {
                    trackingCode = "10";
                    inflateFrame(R.layout.banner_normal_interstitial_normal_frame);
                } else if (type == AdType.REWARD) {
                    trackingCode = "22";
                    inflateFrame(R.layout.banner_reward_interstitial_normal_frame);
                }
            }
        }
        
        // Looks up ivBackground through the whole popup rather than the frame and center-crops the
        // ad image into it.
        ImageModule.with(context).load(adData.getData().getFirstAd().getAdImageModel().makeImageUrl()).centerCrop().into((ImageView) findViewById(R.id.ivBackground));
    }
    
    private void inflateFrame(int resId) {
        ((ViewGroup) adContainer).removeAllViews();
        View frame = LayoutInflater.from(context).inflate(resId, adContainer, true);
        blurTarget = frame.findViewById(R.id.blurTarget);
        blurView = frame.findViewById(R.id.blurView);
        TextView tvpNm = frame.findViewById(R.id.tvpNm);
        TextView desc = frame.findViewById(R.id.tvDesc);
        TextView pPrice = frame.findViewById(R.id.tvpPrice);
        ImageView ivBackground = frame.findViewById(R.id.ivBackground);
        ImageView ivpImg = frame.findViewById(R.id.ivpImg);
        ImageView ivAd = frame.findViewById(R.id.ivAd);
        // Both buttons are searched across the whole popup, not just the frame. A layout without
        // btnClose makes the next line throw, and load reports that as onFailOpened.
        closeButton = findViewById(R.id.btnClose);
        View btnDetail = findViewById(R.id.btnDetail);
        
        // Relies on parseDelay having run. For a reward ad with no delay text, the close button
        // appears after 15000 ms.
        closeButton.postDelayed(fadeRunnable, delayMillis);
        frame.setOnClickListener(v -> {
            // A click reveals a still-hidden close button early, then reports the product URL and
            // a click event.
            if (closeButton.getVisibility() != View.VISIBLE) {
                Utils.setFadeAnimation(closeButton, fadeRunnable);
            }
            listener.onAdClicked(adData.getData().getFirstAd().getpUrl());
            listener.trackEvent("click", fullScreen, trackingCode);
        });
        
        if (blurTarget != null && blurView != null) {
            blurView.setupWith(blurTarget).setBlurRadius(10f);
        }
        
        // A single request with no target: AdImageListener receives the drawable, and
        // AdImageRunnable puts it into both ivBackground and ivpImg.
        ImageModule.with(context).load(adData.getData().getFirstAd().getAdImageModel().makeImageUrl()).addListener(new AdImageListener(this, ivBackground, ivpImg)).submit();
        
        if (tvpNm != null) {
            if (!adData.getData().getFirstAd().getpNm().isEmpty()) {
                tvpNm.setText(adData.getData().getFirstAd().getpNm());
            } else {
                tvpNm.setText(adData.getData().getFirstAd().getaTitle());
            }
        }
        
        if (desc != null) {
            // Tries desc, then descWeb, then aDesc1. If all three are empty, the view keeps its
            // layout text.
            if (!adData.getData().getFirstAd().getDesc().isEmpty()) {
                desc.setText(adData.getData().getFirstAd().getDesc());
            } else if (!adData.getData().getFirstAd().getDescWeb().isEmpty()) {
                desc.setText(adData.getData().getFirstAd().getDescWeb());
            } else if (!adData.getData().getFirstAd().getaDesc1().isEmpty()) {
                desc.setText(adData.getData().getFirstAd().getaDesc1());
            }
        }
        
        if (pPrice != null) {
            // A non-empty pDcPrice selects getDcPrice for display; otherwise getPrice is shown.
            if (!adData.getData().getFirstAd().getpDcPrice().isEmpty()) {
                pPrice.setText(adData.getData().getFirstAd().getDcPrice());
            } else {
                pPrice.setText(adData.getData().getFirstAd().getPrice());
            }
        }
        
        if (ivAd != null) {
            // 광고 아이콘 표시
            if (!adData.getData().getLogoDefault().isEmpty()) {
                ImageModule.with(context).load(adData.getData().getLogoDefault()).into(ivAd);
            } else if (!adData.getData().getLogoSub().isEmpty()) {
                ImageModule.with(context).load(adData.getData().getLogoSub()).into(ivAd);
            } else {
                ivAd.setVisibility(GONE);
            }
            
            ivAd.setOnClickListener((v) -> listener.onAdClicked(adData.getData().getLogoUrl()));
        }
    
        closeButton.setOnClickListener(v -> listener.onClose());
    
        if (btnDetail != null) {
            btnDetail.setOnClickListener((v) -> {
                if (closeButton.getVisibility() != View.VISIBLE) {
                    Utils.setFadeAnimation(closeButton, fadeRunnable);
                }
                listener.onAdClicked(adData.getData().getFirstAd().getpUrl());
                listener.trackEvent("click", fullScreen, trackingCode);
            });
        }
    
        // The impression is tracked with this frame's code, then sent with the first ad's custom08
        // and the impression URL.
        listener.trackEvent("imp", fullScreen, trackingCode);
        if (adData != null && adData.getData() != null) {
             sendImpressionWith(context, adData.getData().getFirstAd().getCustom08(), adData.getData().getImpUrl());
        }
    }
    
    private boolean isBaseAd() {
        // True when product name, ad title, desc and descWeb are all empty. aDesc1 is not checked,
        // so an ad with only aDesc1 still counts as base.
        return adData.getData().getFirstAd().getpNm().isEmpty()
                && adData.getData().getFirstAd().getaTitle().isEmpty()
                && adData.getData().getFirstAd().getDesc().isEmpty()
                && adData.getData().getFirstAd().getDescWeb().isEmpty();
    }
    
    private void parseDelay() {
        // The delay text is in seconds, so "5" gives 5000 ms. Non-numeric text throws
        // NumberFormatException, which load catches.
        if (!delayText.isEmpty()) {
            delayMillis = Long.parseLong(delayText) * 1000L;
        } else {
            // Without delay text, reward ads wait 15 seconds and interstitials wait 2 seconds.
            if (type == AdType.REWARD) {
                delayMillis = 15000L;
            } else {
                delayMillis = 2000L;
            }
        }
    }
    
    public void load() {
        try {
            adData = new AdDataResponseModel(new JSONObject(adJson));
            // Both values must exist before setupLayout, which picks layouts by fullScreen and
            // schedules the fade with delayMillis.
            parseDelay();
            fullScreen = Utils.chooseFullScreen(screenType);
            setupLayout();
            Utils.setDialogSize(context, activity.getWindow(), fullScreen);
        } catch (Exception e) {
            // By the time onFailOpened is called, the activity's content may already have been
            // replaced by a partly built popup.
            e.printStackTrace();
            listener.onFailOpened();
        }
    }
}
