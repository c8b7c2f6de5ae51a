package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK.
 */
public class ResponseInfo {

    public String getMediationAdapterClassName() {
        // Fixed name here; the real SDK returns the serving adapter's class.
        return "standin";
    }
}
