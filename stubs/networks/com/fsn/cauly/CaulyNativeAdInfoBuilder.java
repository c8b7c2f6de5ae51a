package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public class CaulyNativeAdInfoBuilder {

    public CaulyNativeAdInfoBuilder(String unitId) {
    }

    public CaulyNativeAdInfoBuilder layoutID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder titleID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder textID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id) {
        return this;
    }

    /**
     * Ignores every ID set above, unlike the real SDK.
     */
    public CaulyAdInfo build() {
        return new CaulyAdInfo(0, 0);
    }
}
