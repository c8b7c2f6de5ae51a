/*
 * Gives each listener callback an empty body, so a subclass overrides only the events it cares
 * about and any other call does nothing; only the failure callbacks take string arguments.
 */
package com.lorrera.manager;

public class MediationAdListener {
    public void onAdClosed() {

    }

    public void onAdCancel() {

    }

    public void onAppFinish() {

    }

    public void onAdFailedToLoad(String msg) {
    }

    public void onAdFailedAdapterName(String msg) {

    }

    public void onAdRequest(){

    }

    public void onAdLoaded(){

    }

    public void onAdClicked(){

    }

    public void onAdImpression(){

    }

    public void onAdDisplayed(){

    }

    public void onAdComplete(){

    }

    public void onAdSkip(){

    }

    public void onAdFailedToOpen(String tag, String msg){

    }
}
