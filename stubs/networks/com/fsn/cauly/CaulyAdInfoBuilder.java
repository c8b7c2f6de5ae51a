package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public class CaulyAdInfoBuilder {
    private int width = 320;
    private int height = 50;

    public CaulyAdInfoBuilder(String unitId) {
    }

    public CaulyAdInfoBuilder effect(String effect) {
        return this;
    }

    public CaulyAdInfoBuilder bannerHeight(String mode) {
        return this;
    }

    public CaulyAdInfoBuilder setBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(width, height);
    }
}
