/*
 * Adapts an ads SDK to the mediation layer's AdapterObject contract, serving banner, interstitial,
 * native and reward-video placements from a single unit id. The constructor fixes the size code
 * and reward flag. load then picks a path from the creative type string: it builds an AdsViewModel
 * request, observes its result through the context as a LifecycleOwner, binds it to a banner view,
 * interstitial or native view, and only then starts loading. Load results and interstitial events
 * are forwarded to the MediationAdListener, and successful loads or shows are reported through
 * CommonUtils.sendAdSDKImpression. show, isLoaded and getAdView read the objects the last load
 * left behind.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.coupang.ads.AdsContext;
import com.coupang.ads.AdsException;
import com.coupang.ads.config.AdsCreativeSize;
import com.coupang.ads.config.AdsMode;
import com.coupang.ads.config.AdsViewType;
import com.coupang.ads.custom.AdsNativeView;
import com.coupang.ads.custom.AdsPlacementLayout;
import com.coupang.ads.custom.AdsProductLayout;
import com.coupang.ads.interstitial.AdsInterstitial;
import com.coupang.ads.interstitial.AdsInterstitialListener;
import com.coupang.ads.java.Result;
import com.coupang.ads.view.banner.AdsBannerView;
import com.coupang.ads.viewmodels.AdsRequest;
import com.coupang.ads.viewmodels.AdsViewModel;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.R;

// 쿠팡
public class CoupangAdapter extends AdapterObject {
    /**
     * Used as a LifecycleOwner by every load path and as an Activity by show(), so it must be an
     * Activity-like owner for those casts to succeed.
     */
    private final Context mContext;
    /**
     * Holds the mediaOriginSdkVer constructor argument, which serves as the unit id in every
     * AdsRequest and impression report.
     */
    private final String mUnitId;
    /**
     * Passed through unchanged to each impression report.
     */
    private final String mScriptNo;
    private MediationAdListener mediationAdListener;
    /**
     * Replaced on every load, so only the most recent request's model is referenced here.
     */
    private AdsViewModel adsViewModel;
    /**
     * Assigned only on the banner path of load and returned by getAdView, so it stays null for
     * other creative types.
     */
    private AdsBannerView mAdView = null;   // 배너
    /**
     * Created only on the interstitial path. Its presence decides whether show() does anything and
     * what isLoaded() reports for non-reward ads.
     */
    private AdsInterstitial adsInterstitial = null; // 전면 광고
    /**
     * Set in the constructor for REWARD_VIDEO and switches isLoaded() to read isRewardAdLoaded
     * instead of the interstitial.
     */
    private boolean isRewardAd = false;
    private boolean isRewardAdLoaded = false;

    /**
     * The fourth superclass argument is passed as null.
     */
    public CoupangAdapter(final Context context, String mediaOriginSdkName, String mediaOriginSdkVer, String adType, boolean isAdkeepAliveEnabled, String scriptNo) {
        super(mediaOriginSdkName, mediaOriginSdkVer, adType, null, isAdkeepAliveEnabled);
        this.mUnitId = mediaOriginSdkVer;
        this.mContext = context;
        this.mScriptNo = scriptNo;

        // Maps the ad type string to a MediationAdSize code: INTERSTITIAL, BANNER_320_50 for both
        // 320 banners and BANNER_300_250. Any other type keeps the value set by the superclass.
        if (adType.equals("INTERSTITIAL")) {
            this.mAdType = MediationAdSize.INTERSTITIAL;
        } else if (adType.equals("BANNER_320x50") || adType.equals("BANNER_320x100")) {
            this.mAdType = MediationAdSize.BANNER_320_50;
        } else if (adType.equals("BANNER_300x250")) {
            this.mAdType = MediationAdSize.BANNER_300_250;
        }
        // Kept as a separate check because REWARD_VIDEO sets no size code; reward ads are later
        // requested through the native path.
        if (adType.equals("REWARD_VIDEO")) {
            isRewardAd = true;
            isRewardAdLoaded = false;
        }
    }

    /**
     * Requires mAdViewItem to be populated before the call. It inflates that item's layout, places
     * the result into the item's container, and registers each found view with the SDK builders
     * according to its widget type.
     */
    private AdsNativeView makeNativeAdView() {
        final View adView = View.inflate(mContext, mAdViewItem.mViewLayoutID, null);

        // The layout's own mark image is hidden when it exists.
        View imgMark = adView.findViewById(R.id.img_mark);
        if (imgMark != null)
            imgMark.setVisibility(View.GONE);

        final View infoView = adView.findViewById(mAdViewItem.mInfoLogoImageViewID);
        final View logoView = adView.findViewById(mAdViewItem.mADLogoImageViewID);
        final View titleView = adView.findViewById(mAdViewItem.mTitleViewID);
        final View priceView = adView.findViewById(mAdViewItem.mDescViewID);
        final View mainImageView = adView.findViewById(mAdViewItem.mADImageViewID);
        final View ctaView = adView.findViewById(mAdViewItem.mGotoSiteViewID);

        AdsNativeView nativeView;
        // The SDK needs an AdsNativeView to bind to. A plain root is wrapped in one, and both are
        // sized to fill their parents.
        if (adView instanceof AdsNativeView) {
            nativeView = (AdsNativeView) adView;
        } else {
            nativeView = new AdsNativeView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeView.setLayoutParams(layoutParams);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            nativeView.addView(adView);
        }
        // Clears the container first so repeated loads leave only the newest native view in it.
        if (null != mAdViewItem.mContainerView) {
            if (mAdViewItem.mContainerView.getChildCount() > 0) {
                mAdViewItem.mContainerView.removeAllViews();
            }
            mAdViewItem.mContainerView.addView(nativeView);
        }

        AdsProductLayout.Builder productBuilder = new AdsProductLayout.Builder();
        // Title, main image and price are each registered only if they have the expected widget
        // type. A view with the wrong type is hidden, and a missing id is simply skipped.
        if (titleView != null) {
            if (titleView instanceof TextView) {
                titleView.setVisibility(View.VISIBLE);
                productBuilder.setTitleView((TextView) titleView);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        if (mainImageView != null) {
            if (mainImageView instanceof ImageView) {
                mainImageView.setVisibility(View.VISIBLE);
                productBuilder.setMainImageView((ImageView) mainImageView);
            } else {
                mainImageView.setVisibility(View.GONE);
            }
        }
        if (priceView != null) {
            if (priceView instanceof TextView) {
                priceView.setVisibility(View.VISIBLE);
                productBuilder.setPriceView((TextView) priceView);
            } else {
                priceView.setVisibility(View.GONE);
            }
        }
        // The call-to-action accepts any View type, so it has no type check.
        if (ctaView != null) {
            productBuilder.setCallToActionView(ctaView);
        }
        AdsProductLayout adsProductLayout = productBuilder.build();

        AdsPlacementLayout.Builder placementBuilder = new AdsPlacementLayout.Builder();
        if (logoView != null) {
            if (logoView instanceof ImageView) {
                logoView.setVisibility(View.VISIBLE);
                placementBuilder.setLogoView((ImageView) logoView);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
        if (infoView != null) {
            if (infoView instanceof ImageView) {
                infoView.setVisibility(View.VISIBLE);
                placementBuilder.setAdsInfoView((ImageView) infoView);
            } else {
                infoView.setVisibility(View.GONE);
            }
        }
        // The product layout is nested inside the placement layout, and the placement layout is
        // what the native view finally receives.
        placementBuilder.setProductLayout(adsProductLayout);
        AdsPlacementLayout adsPlacementLayout = placementBuilder.build();
        nativeView.setAdsPlacementLayout(adsPlacementLayout);

        return nativeView;
    }

    @Override
    public void setAdListener(MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    @Override
    public void load(String creativeType) {
        super.load(creativeType);

        // Native and reward requests share loadNativeAd. For reward ads, success is tracked
        // through isRewardAdLoaded.
        if (TextUtils.equals(creativeType, "NATIVE_AD") || TextUtils.equals(creativeType, "REWARD_VIDEO")) {
            loadNativeAd();
            return;

        } else if (TextUtils.equals(creativeType, "INTERSTITIAL") || TextUtils.equals(creativeType, "INTERSTITIAL_POPUP")) {
            // The interstitial request uses the same fixed label for its three string parameters.
            adsViewModel = new AdsViewModel(new AdsRequest(mUnitId, AdsCreativeSize.INTERSTITIAL, AdsMode.AUTO, "mobwithsdk_interstitial", "mobwithsdk_interstitial", "mobwithsdk_interstitial"));
            // The observer is registered before loadAdData so the result is delivered. A null or
            // unsuccessful result reports a fixed failure message.
            adsViewModel.observeJava((LifecycleOwner) mContext, result -> {
                if (result == null || !result.isSuccess()) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다.");
                    }
                } else {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }
            });
            adsInterstitial = new AdsInterstitial();
            // Forwards the interstitial's display, failure, click and dismissal events to the
            // mediation listener.
            adsInterstitial.setListener(new AdsInterstitialListener() {
                @Override
                public void onAdShowed() {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdFailedToShow(AdsException e) {
                    // A failure at show time is reported through onAdFailedToLoad, carrying the
                    // exception's localized message.
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad(e.getLocalizedMessage());
                    }
                }

                @Override
                public boolean onClick(AdsViewType adViewType) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                    return false;
                }

                @Override
                public void onAdDismissed() {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClosed();
                    }
                }
            });
            // Binding happens before loadAdData so the interstitial is attached to the model when
            // data arrives.
            adsInterstitial.bindViewModel(adsViewModel);
            adsViewModel.loadAdData();
            return;

        } else if (TextUtils.equals(creativeType, "ENDING")) {
            // The ENDING type fails right away with a fixed unsupported message and starts no
            // request.
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
            return;
        }

        // Any creative type not matched above is treated as a banner. For example, BANNER_300x250
        // and BANNER_320x100 pick their own sizes, while BANNER_320x50 or an unrecognised string
        // stay at 320x50.
        AdsCreativeSize banner_size = AdsCreativeSize._320x50;
        if (TextUtils.equals(creativeType, "BANNER_300x250")) banner_size = AdsCreativeSize._300x250;
        else if (TextUtils.equals(creativeType, "BANNER_320x100")) banner_size = AdsCreativeSize._320x100;

        mAdView = new AdsBannerView(mContext);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adsViewModel = new AdsViewModel(new AdsRequest(mUnitId, banner_size, AdsMode.AUTO, "mobwithsdk_banner", "mobwithsdk_banner", "mobwithsdk_banner"));
        adsViewModel.observeJava((LifecycleOwner) mContext, result -> {
            if (result == null || !result.isSuccess()) {
                if (mediationAdListener != null) {
                    // The failure message appends the result's string form, or the text "result is
                    // null" when no result arrived.
                    String message = "광고 로딩을 실패하였습니다. \n";
                    if( result != null ) message += result.toString();
                    else message += "result is null";
                    mediationAdListener.onAdFailedToLoad(message);
                }
            } else {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                // A banner impression is reported as soon as the load succeeds, after the listener
                // is notified.
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }
        });
        // The banner is bound before loading, following the same order as the other paths.
        mAdView.bindViewModel((LifecycleOwner) mContext, adsViewModel);
        adsViewModel.loadAdData();
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        // Returns true whenever an interstitial object exists, without checking isAvailable, and
        // reports the impression right after showAds is called.
        if (adsInterstitial != null) {
            adsInterstitial.showAds(activity);
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean show() {
        // Same as show(Activity), but it only works when the stored context is itself an Activity;
        // otherwise it returns false.
        if (adsInterstitial != null && mContext instanceof Activity) {
            adsInterstitial.showAds((Activity) mContext);
            CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Reward ads report the flag set by the native observer. All other types depend only on
        // whether an interstitial exists and is available.
        if (isRewardAd) {
            return isRewardAdLoaded;
        }
        return adsInterstitial != null && adsInterstitial.isAvailable();
    }

    @Override
    public void destroy() {
        super.destroy();

        // 누적된 광고 데이터를 지움
        try {
            // Drops the references to the model and views, and detaches the interstitial listener
            // so later callbacks no longer reach it.
            adsViewModel = null;
            mAdView = null;
            adsInterstitial.setListener(null);
            adsInterstitial = null;
        }catch (Exception e) {
            LogPrint.d("[CoupangAdapter] " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public Object getAdView() {
        // Returns the banner view from the last banner load, or null if no banner load has
        // happened.
        return mAdView;
    }

    @Override
    public boolean canUseNativeAdView() {
        return true;
    }

    @Override
    public void loadNativeAd() {
        final AdsNativeView nativeAdView = makeNativeAdView();
        // The native request generates a fresh anonymous id on each call for its last parameter.
        adsViewModel = new AdsViewModel(new AdsRequest(mUnitId, AdsCreativeSize.NATIVE, AdsMode.AUTO, "mobwithsdk_native_adview", "mobwithsdk_native_adview", AdsContext.Companion.generateAnonId()));
        adsViewModel.observeJava((LifecycleOwner) mContext, result -> {
            if (result == null || !result.isSuccess()) {
                // Failure details are logged here, while the listener only receives a fixed
                // message.
                LogPrint.d("[CoupangAdapter] " + (result != null ? result.toString() : "result is null"));
                isRewardAdLoaded = false;
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다.");
                }
            } else {
                // isRewardAdLoaded becomes true after a successful result and false again after a
                // failed one.
                if(isRewardAd) isRewardAdLoaded = true;
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
            }
        });
        // The native view built above is bound to the model before loading starts, so the loaded
        // ad is rendered into it.
        nativeAdView.bindViewModel((LifecycleOwner) mContext, adsViewModel);
        adsViewModel.loadAdData();
    }
}
