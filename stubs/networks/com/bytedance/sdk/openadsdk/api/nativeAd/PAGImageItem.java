package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGImageItem {
    private final String url;

    public PAGImageItem(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
