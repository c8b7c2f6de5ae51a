/*
 * Base class for mediation adapters: every ad operation (load, show, isLoaded, native view hooks)
 * is a default that does nothing or returns false or null, for subclasses to override. It also
 * holds the adapter name, unit id and ad data, plus an optional reflected instance. The init,
 * setLog, getVersion, setTestMode and close calls are forwarded to that instance by method name
 * through Reflection.MethodBuilder, and they do nothing while it is null.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.Reflection;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.splash.MWSplashAdResponse;

import org.jetbrains.annotations.NotNull;

public class AdapterObject {

    protected int mAdType;
    private String mName;
    private String mUnitId;
    private String mAdapterPackageName;
    private Object instance = null;

    private MMAdData mAdData;
    private MWSplashAdResponse.MWAdvertData mSplashAdData;
    public NativeAdViewItem mAdViewItem;

    /**
     * Used where only the name and package are known; unit id and ad data stay null, so getUnitId
     * returns an empty string.
     */
    public AdapterObject(String name, String adPackage) {
        mName = name;
        mAdapterPackageName = adPackage;
    }

    /**
     * Maps a few network names, ignoring case, to a class name; any other name gives null.
     */
    private static String resolveAdapterPackageName(String name) {
        if (name.equalsIgnoreCase("KAKAO_BIZ") || name.equalsIgnoreCase("KAKAO_ADFIT")) {
            return "com.kakao.adfit.AdFitSdk";
        }

        if (name.equalsIgnoreCase("NEW_ADOPSDK")) {
            return "ad.helper.openbidding.BidmadCommon";
        }

        if (name.equalsIgnoreCase("COUPANGSDK")) {
            return "com.coupang.ads.viewmodels.AdsViewModel";
        }

        if (name.equalsIgnoreCase("ADMOB")) {
            return "com.google.android.gms.ads.AdView";
        }

        return null;
    }

    private interface BuilderCallback {
        void configure(Reflection.MethodBuilder builder);
    }

    /**
     * adTypeName is accepted but not stored here. Test mode is forwarded only when isTest is true,
     * and with no instance held that call returns without effect.
     */
    public AdapterObject(String name, String unitId, String adTypeName, MMAdData adData, boolean isTest) {

        mName = name;
        mUnitId = unitId;
        mAdData = adData;

        if (isTest) {
            setTestMode(true);
        }
    }

    public String getName() {
        return mName;
    }

    void setName(String name) {
        mName = name;
    }

    public MMAdData getAdData() {
        return mAdData;
    }

    public void setAdData(MMAdData data) {
        mAdData = data;
    }

    public void setSplashData(MWSplashAdResponse.MWAdvertData data) {

        mSplashAdData = data;
    }

    public MWSplashAdResponse.MWAdvertData getSplashData() {
        return mSplashAdData;
    }

    public void onCreate(Context context, String adType) {
    }

    public void load(String adType) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public boolean show(@NotNull Activity activity) {
        return false;
    }

    public void setAdListener(MediationAdListener adListener) {
    }

    public Object getAdView() {
        return null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }

    /**
     * Builds a reflective call on instance by method name, lets the callback add typed parameters
     * in order, then executes it. Any exception is caught and printed, so callers never see a
     * failure, and no return value reaches them.
     */
    private void invokeAdapterMethod(String name, BuilderCallback callback) {
        if (instance == null) {
            return;
        }

        try {
            Reflection.MethodBuilder builder =
                    new Reflection.MethodBuilder(instance, name);
            if (callback != null) {
                callback.configure(builder);
            }
            builder.execute();
        } catch (Exception e) {
            System.out.println("AdapterObject " + name + "() : " + e.getMessage());
        }
    }

    public String getAdapterPackageName() {
        return mAdapterPackageName;
    }

    public String getUnitId() {
        // Never returns null, so callers can compare or concatenate it directly.
        return mUnitId != null ? mUnitId : "";
    }

    /**
     * True only once a reflected instance is held.
     */
    public boolean isCreated() {
        return instance != null;
    }

    public void init(
            final String unitId,
            final int connectTimeout,
            final int readTimeout,
            final int maxRedirections
    ) {
        // Only the unit id and connect timeout are passed, so the target must have an init(String,
        // int) method.
        invokeAdapterMethod("init", builder ->
                builder.addParam(String.class, unitId)
                        .addParam(int.class, connectTimeout)
        );
    }

    public void setLog(final boolean debug) {
        invokeAdapterMethod("setLog", builder ->
                builder.addParam(boolean.class, debug)
        );
    }

    public void getVersion() {
        invokeAdapterMethod("getVersion", null);
    }

    public void setTestMode(final boolean test) {
        invokeAdapterMethod("setTestMode", builder ->
                builder.addParam(boolean.class, test)
        );
    }

    public void close() {
        invokeAdapterMethod("close", null);
    }

    public boolean canUseNativeAdView() {
        return false;
    }

    /**
     * Stores the item in the public field for subclasses; the base native methods ignore it.
     */
    public void setUpNativeAdView(NativeAdViewItem adViewItem) {
        mAdViewItem = adViewItem;
    }

    public void loadNativeAd() {
    }

    public void reDrawNativeAd() {
    }

    public ViewGroup getNativeAdView() {
        return null;
    }
}
