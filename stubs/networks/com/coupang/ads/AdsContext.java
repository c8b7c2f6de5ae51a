package com.coupang.ads;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Coupang Ads SDK.
 */
public class AdsContext {
    public static final Companion Companion = new Companion();

    public AdsContext(Context context) {
    }

    public static final class Companion {

        public String generateAnonId() {
            return UUID.randomUUID().toString();
        }
    }
}
