/*
 * Renders a loaded Pangle native ad into the host's layout. The layout and view IDs come from the
 * adapter's view item. It fills whichever title, description, icon, button, media and info-logo
 * views exist and registers the root for clicks. It then swaps the result into the host container,
 * reports success and sends an impression. Any exception during rendering, or a missing view item,
 * ad or ad data, is reported as a load failure.
 */
package com.lorrera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.sdk.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class NativeAdLoadListener implements PAGNativeAdLoadListener{

    final PangleAdapter adapter;

    NativeAdLoadListener(PangleAdapter pangleAdapter){
        adapter = pangleAdapter;
    }
    @Override
    public void onError(int errCode, String errMessage) {
        if(adapter.mediationAdListener != null) {
            adapter.mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다 - code : " + errCode + " Message : " + errMessage);
        }
    }

    @Override
    public void onAdLoaded(PAGNativeAd pagNativeAd) {
        renderNativeAd(pagNativeAd);
    }

    public void renderNativeAd(PAGNativeAd pagNativeAd) {

        View rootView;

        // All three must be present; otherwise the generic failure in the else branch is reported.
        if(adapter.mAdViewItem != null && pagNativeAd != null && pagNativeAd.getNativeAdData() != null){
            try {
                // Inflating with a null parent means the layout's root layout params are not
                // applied until it is added to the container below.
                rootView = LayoutInflater.from(adapter.mContext).inflate(adapter.mAdViewItem.mViewLayoutID, null);

                // Both container lookups are cast to FrameLayout. Any other view type at that ID
                // throws ClassCastException, which the catch below turns into a load failure. A
                // missing ID yields null, which later checks skip.
                ViewGroup infoLogoContainer = (FrameLayout) rootView.findViewById(adapter.mAdViewItem.mInfoLogoImageViewContainerID);
                ImageView adLogo = rootView.findViewById(adapter.mAdViewItem.mADLogoImageViewID);
                TextView titleTextView = rootView.findViewById(adapter.mAdViewItem.mTitleViewID);
                TextView descriptionTextView = rootView.findViewById(adapter.mAdViewItem.mDescViewID);
                ViewGroup mediaViewContainer = (FrameLayout) rootView.findViewById(adapter.mAdViewItem.mMediaViewContainerID);
                View buttonView = rootView.findViewById(adapter.mAdViewItem.mGotoSiteViewID);

                // Each asset is optional. A view is filled only when both the view exists in the
                // layout and the ad supplies that asset.
                if(titleTextView != null && pagNativeAd.getNativeAdData().getTitle() != null) {
                    titleTextView.setText(pagNativeAd.getNativeAdData().getTitle());
                }

                if(descriptionTextView != null && pagNativeAd.getNativeAdData().getDescription() != null) {
                    descriptionTextView.setText(pagNativeAd.getNativeAdData().getDescription());
                }

                if(adLogo != null && pagNativeAd.getNativeAdData().getIcon() != null ) {
                    // The icon is fetched asynchronously from its URL by the image module and
                    // center-cropped into the logo view.
                    ImageModule.with(adapter.mContext).load(pagNativeAd.getNativeAdData().getIcon().getImageUrl()).centerCrop().into(adLogo);
                }

                if(buttonView != null && pagNativeAd.getNativeAdData().getButtonText() != null) {

                    // Button is a TextView subclass, so both branches set the same text. The chain
                    // also leaves other view types without text.
                    if(buttonView instanceof Button) {
                        ((Button)buttonView).setText(pagNativeAd.getNativeAdData().getButtonText());
                    } else if(buttonView instanceof TextView) {
                        ((TextView)buttonView).setText(pagNativeAd.getNativeAdData().getButtonText());
                    }
                }

                if(mediaViewContainer != null && pagNativeAd.getNativeAdData().getMediaView() != null){
                    mediaViewContainer.addView(pagNativeAd.getNativeAdData().getMediaView());
                }

                if(infoLogoContainer != null && pagNativeAd.getNativeAdData().getAdLogoView() != null){
                    infoLogoContainer.addView(pagNativeAd.getNativeAdData().getAdLogoView());
                }
                // The whole root view and the call-to-action view are registered as click targets.
                // The creative list is left empty.
                List<View> clickViewList = new ArrayList<View>();
                clickViewList.add(rootView);
                List<View> creativeViewList = new ArrayList<View>();
                clickViewList.add(buttonView);

                // The interaction listener is built from this load listener so that click and show
                // events reach the same adapter's mediation listener.
                pagNativeAd.registerViewForInteraction((ViewGroup) rootView, clickViewList, creativeViewList,null,new NativeAdInteractionListener(this));

                ((ViewGroup)adapter.mAdViewItem.mContainerView).removeAllViews();
                ((ViewGroup)adapter.mAdViewItem.mContainerView).addView(rootView);

                // Success is reported only after the ad view is in the container, so the host can
                // display it right away.
                if(adapter.mediationAdListener != null) {
                    adapter.mediationAdListener.onAdLoaded();
                }

                CommonUtils.sendAdSDKImpression(adapter.mContext,adapter.mScriptNo,adapter.getName(),adapter.mUnitId);

            } catch (Exception e){
                 // The exception message is appended so the cause of the rendering failure is
                 // visible to the listener.
                 if (adapter.mediationAdListener != null)
                     adapter.mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다. - "+e.getMessage());
            }

        } else {
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
            }
        }
    }
}
