/*
 * Maps each ad network key to one class from that network's SDK, then probes the class path with
 * Class.forName to learn whether the SDK is linked. validateIntegration walks every key and
 * reports the misses through LogPrint, so nothing shows unless logging is on. verifiedAdapter
 * answers for a single key.
 */
package com.lorrera.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells which ad networks' SDKs the app carries.
 */
public class IntegrationHelper {
    /**
     * The key is the network name, and the value is a fully qualified class name that resolves
     * only when that SDK is bundled. The map is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();

    static {
        SDK_CLASSES.put("KAKAO_BIZ", "com.kakao.adfit.ads.na.AdFitNativeAdLoader");
        SDK_CLASSES.put("KAKAO_ADFIT", "com.kakao.adfit.ads.ba.BannerAdView");
        // Two keys share one probe class here, so they always pass or fail together.
        SDK_CLASSES.put("NEW_KAKAO_ADFIT", "com.kakao.adfit.ads.ba.BannerAdView");
        SDK_CLASSES.put("NEW_ADOPSDK", "ad.helper.openbidding.BidmadCommon");
        SDK_CLASSES.put("COUPANGSDK", "com.coupang.ads.viewmodels.AdsViewModel");
        SDK_CLASSES.put("ADMOB", "com.google.android.gms.ads.AdView");
        SDK_CLASSES.put("ADMANAGER_SDK", "com.google.android.gms.ads.admanager.AdManagerAdView");
        SDK_CLASSES.put("UNITY", "com.unity3d.ads.UnityAds");
        SDK_CLASSES.put("UNITYLPL", "com.unity3d.mediation.LevelPlay");
        SDK_CLASSES.put("CAULY", "com.fsn.cauly.CaulyAdBannerView");
        SDK_CLASSES.put("PANGLE", "com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        SDK_CLASSES.put("DTEXCHANGE", "com.fyber.inneractive.sdk.external.InneractiveAdManager");
        SDK_CLASSES.put("INMOBI", "com.inmobi.sdk.InMobiSdk");
        SDK_CLASSES.put("ADVIEW", "com.advg.loader.AdViewBannerManager");
    }

    /**
     * Logs each network whose SDK is missing.
     */
    public static void validateIntegration() {
        // Iterates in HashMap order, so the log lines come in no fixed order.
        for (String name : SDK_CLASSES.keySet()) {
            if (!verifiedAdapter(name)) {
                LogPrint.d("IntegrationHelper - " + name + " SDK not found");
            }
        }
    }

    /**
     * True when the network's SDK is on the class path. A network that needs no SDK passes.
     */
    public static boolean verifiedAdapter(String adapterName) {
        String className = SDK_CLASSES.get(adapterName);
        if (className == null) {
            // An unknown key counts as verified, and so does null, because HashMap.get accepts it
            // and returns null.
            return true;
        }
        try {
            // Class.forName also initializes the class, which runs its static initializers the
            // first time.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
