package com.bytedance.sdk.openadsdk.api.banner;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGBannerRequest {
    final PAGBannerSize size;

    /**
     * A null size gives a 320x50 banner.
     */
    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size == null ? PAGBannerSize.BANNER_W_320_H_50 : size;
    }
}
