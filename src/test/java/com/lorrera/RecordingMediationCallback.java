/*
 * Records MediationManager callbacks in order and keeps the adapter that won. ended() is the
 * condition tests pass to AdServerRule.await: it becomes true once a winner is reported or a load
 * failure arrives. Only onAdAdapter sets winner, and each event string carries only the argument
 * tests compare, such as an adapter name or a failure message.
 */
package com.lorrera;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.iMobonMediationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every event a MediationManager reports, in order, as "name(args)".
 */
public class RecordingMediationCallback implements iMobonMediationCallback {
    public final List<String> events = new ArrayList<>();
    public AdapterObject winner;

    private void record(String event) {
        events.add(event);
    }

    /**
     * Both end states are checked because a failed mediation never calls onAdAdapter.
     * onAdFailedAdapterName alone does not end it, since MediationTest expects the next source to
     * be tried after that event.
     */
    public boolean ended() {
        return winner != null || events.stream().anyMatch(e -> e.startsWith("onAdFailedToLoad"));
    }

    @Override public void onLoadedAdData(String data, AdapterObject adapter) { record("onLoadedAdData"); }
    /**
     * winner is set here, so a subclass that does its own work before calling super, as
     * NetworkAdaptersTest does, still sees winner unset during that work.
     */
    @Override public void onAdAdapter(AdapterObject adapter) { winner = adapter; record("onAdAdapter(" + adapter.getName() + ")"); }
    @Override public void onAdRequest(String name, String unitId) { record("onAdRequest(" + name + ")"); }
    @Override public void onAdFailedToLoad(AdapterObject adapter, String msg) { record("onAdFailedToLoad(" + msg + ")"); }
    @Override public void onAdFailedAdapterName(String name, String unitId) { record("onAdFailedAdapterName(" + name + ")"); }
    @Override public void onAdClicked() { record("onAdClicked"); }
    @Override public void onAdImpression() { record("onAdImpression"); }
    @Override public void onAppFinish() { record("onAppFinish"); }
    @Override public void onAdDisplayed() { record("onAdDisplayed"); }
    @Override public void onAdComplete() { record("onAdComplete"); }
    @Override public void onAdSkip() { record("onAdSkip"); }
    @Override public void onAdClosed() { record("onAdClosed"); }
    @Override public void onAdCancel() { record("onAdCancel"); }
    @Override public void onAdFailedToOpen() { record("onAdFailedToOpen"); }
}
