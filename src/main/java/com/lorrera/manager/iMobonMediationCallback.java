/*
 * The contract between MediationManager and its host view. Loading follows a chain of adapters:
 * each attempt is announced, each miss is reported by name, and the chain ends with one success or
 * one final failure. The remaining methods relay ad lifecycle events.
 */
package com.lorrera.manager;

import com.lorrera.adapters.AdapterObject;

/**
 * What MediationManager reports to the view that runs it.
 */
public interface iMobonMediationCallback {

    /**
     * Carries the loaded data text together with the adapter that produced it.
     */
    void onLoadedAdData(String data, AdapterObject adapter);

    /**
     * The adapter that loaded: the one success of a chain.
     */
    void onAdAdapter(AdapterObject adapter);

    /**
     * An adapter is about to load.
     */
    void onAdRequest(String adapterName, String unitId);

    /**
     * Every adapter failed.
     */
    void onAdFailedToLoad(AdapterObject adapter, String errorMsg);

    /**
     * One adapter failed; the next one is tried.
     */
    void onAdFailedAdapterName(String adapterName, String unitId);

    void onAdClicked();

    void onAdImpression();

    void onAppFinish();

    void onAdDisplayed();

    void onAdComplete();

    void onAdSkip();

    void onAdClosed();

    void onAdCancel();

    void onAdFailedToOpen();
}
