package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    /**
     * Private in this stub, so only these three sizes exist, unlike the Google Mobile Ads SDK,
     * whose AdSize(width, height) constructor is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
