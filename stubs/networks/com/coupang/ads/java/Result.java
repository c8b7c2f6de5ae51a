package com.coupang.ads.java;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class Result<T> {
    private final boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return success ? "Success" : "Failure";
    }
}
