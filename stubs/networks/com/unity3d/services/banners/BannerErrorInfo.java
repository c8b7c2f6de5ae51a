package com.unity3d.services.banners;

/**
 * Stand-in for the Unity Ads SDK.
 */
public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
