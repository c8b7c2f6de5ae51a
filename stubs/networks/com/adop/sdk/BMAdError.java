package com.adop.sdk;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public class BMAdError {
    private final String msg;

    public BMAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
