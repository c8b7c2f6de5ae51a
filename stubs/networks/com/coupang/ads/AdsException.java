package com.coupang.ads;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class AdsException extends Exception {

    public AdsException(String message) {
        super(message);
    }
}
