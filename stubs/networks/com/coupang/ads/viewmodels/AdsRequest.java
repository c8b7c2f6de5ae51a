package com.coupang.ads.viewmodels;

import com.coupang.ads.config.AdsCreativeSize;
import com.coupang.ads.config.AdsMode;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class AdsRequest {
    final AdsCreativeSize size;

    public AdsRequest(String unitId, AdsCreativeSize size, AdsMode mode, String affiliatePage, String affiliatePlacement, String subId) {
        this.size = size;
    }
}
