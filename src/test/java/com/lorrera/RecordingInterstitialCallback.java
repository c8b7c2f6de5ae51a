/*
 * Implements both the interstitial and the reward callback interfaces, so one recorder can be
 * handed to any of those dialogs; each call appends its name to events in order. Unlike the banner
 * recorder, onLoadedAdInfo drops the status text, so assertions see only the loaded flag.
 */
package com.lorrera;

import com.lorrera.sdk.Key;
import com.lorrera.sdk.callback.iInterstitialCallback;
import com.lorrera.sdk.callback.iRewardAdsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what an interstitial, ending, transition or reward dialog tells its app, in order.
 */
public class RecordingInterstitialCallback implements iInterstitialCallback, iRewardAdsCallback {
    public final List<String> events = new ArrayList<>();

    @Override public void onLoadedAdInfo(boolean loaded, String status) { events.add("onLoadedAdInfo(" + loaded + ")"); }
    @Override public void onClickEvent(Key.INTERSTITIAL_KEYCODE code) { events.add("onClickEvent(" + code + ")"); }
    @Override public void onOpened() { events.add("onOpened"); }
    @Override public void onClosed() { events.add("onClosed"); }
    @Override public void onFailOpened() { events.add("onFailOpened"); }
    @Override public void onAdClicked() { events.add("onAdClicked"); }
    @Override public void onSkip() { events.add("onSkip"); }
    @Override public void onReward() { events.add("onReward"); }
}
