/*
 * Builds and loads a banner for CaulyAdapter, posted to the main thread by its load() call.
 * Native, interstitial, popup and ending types are rejected with a failure message. Banner types
 * are mapped to a size, and a CaulyAdBannerView is created and stored on the adapter, so
 * getAdView() and destroy() reach it. Results come back later through BannerAdListener.
 */
package com.lorrera.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fsn.cauly.CaulyAdBannerView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;

class BannerLoadTask implements Runnable {
    final String adType;
    final CaulyAdapter adapter;

    BannerLoadTask(CaulyAdapter adapter, String adType) {
        this.adapter = adapter;
        this.adType = adType;
    }

    @Override
    public void run() {
        // Type checks are exact matches, so any type not listed here, including unknown ones,
        // falls through to the banner path.
        if (TextUtils.equals(adType, "NATIVE_AD")) {
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
            return;
        }


        if (TextUtils.equals(adType, "INTERSTITIAL") || TextUtils.equals(adType, "INTERSTITIAL_POPUP")) {
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
            return;
        }

        if (TextUtils.equals(adType, "ENDING")) {
            if (adapter.mediationAdListener != null) {
                adapter.mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
            }
            return;
        }


        // Defaults give 320x50; "BANNER_320x100" raises only the height, and "BANNER_300x250" sets
        // 300x250.
        int mHeight = 50;
        int mWidth = 320;

        if (TextUtils.equals(adType, "BANNER_320x100")) {
            mHeight = 100;
        } else if (TextUtils.equals(adType, "BANNER_300x250")) {
            mHeight = 250;
            mWidth = 300;
        }

        // Only heights of 250 or more, which here means 300x250, request "Adaptive" height; 50 and
        // 100 request "Fixed".
        CaulyAdInfoBuilder infoBuilder = new CaulyAdInfoBuilder(adapter.mUnitId).effect(CaulyAdInfo.Effect.None.toString())
                .bannerHeight(mHeight >= 250 ? "Adaptive" : "Fixed");

        CaulyAdInfo adInfo = infoBuilder.setBannerSize(mWidth, mHeight).build();

        // 화면에 보여지는 배너뷰(CaulyAdView) 생성 및 설정
        adapter.mCaulyAdView = new CaulyAdBannerView(adapter.mContext);

        // 배너뷰의 광고정보 설정
        adapter.mCaulyAdView.setAdInfo(adInfo);

        // 리스너 설정 (optional)
        adapter.mCaulyAdView.setAdViewListener(new BannerAdListener(this));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // 너비를 부모의 크기와 동일하게 설정
                ViewGroup.LayoutParams.WRAP_CONTENT  // 높이를 내용물의 크기에 맞춤
        );
        // The frame handed to load() is a fresh, unattached FrameLayout filling its parent's
        // width; the banner view itself is what getAdView() exposes.
        FrameLayout mAdFrameLayout = new FrameLayout(adapter.mContext);
        mAdFrameLayout.setLayoutParams(layoutParams);

        // mAdFrameLayout를 AdView에 전달하여 광고 로드
        adapter.mCaulyAdView.load(adapter.mContext, mAdFrameLayout);
    }
}
