package com.lorrera.adapters;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;

/**
 * Adapter for AdPopcorn sort-list items. The AdPopcorn SDK is not part of this SDK's build, so
 * every load fails as an unsupported source and the mediation goes on to the next item. With no
 * ad loaded, getAdView() stays null.
 */
public class LorreRaAdPopcornAdapter extends AdapterObject {
    private final String mUnitId;
    private MediationAdListener mediationAdListener;

    public LorreRaAdPopcornAdapter(Context context, String name, String unitId, String adType, boolean isTest, String scriptNo) {
        super(name, unitId, adType, null, isTest);
        mUnitId = unitId;
    }

    @Override
    public void setAdListener(MediationAdListener adListener) {
        mediationAdListener = adListener;
    }

    @Override
    public void load(String adType) {
        super.load(adType);
        LogPrint.d("[AdPopcornAdapter] no AdPopcorn SDK for " + adType + " / " + mUnitId);
        if (mediationAdListener != null) {
            mediationAdListener.onAdFailedToLoad("해당 DSP에서는 지원하지 않는 기능 입니다.");
        }
    }

    /**
     * Clicks the banner view; there is none while no ad has loaded.
     */
    public void performClickForBannerView() {
        LogPrint.d("[AdPopcornAdapter] no banner view to click");
    }

    @Override
    public boolean canUseNativeAdView() {
        return false;
    }
}
