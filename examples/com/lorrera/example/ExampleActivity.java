/*
 * Builds a vertical layout of three banner views and a web view, starts loading all of them in
 * onCreate, and sends every listener event through hear, which prints it and appends it to heard.
 * Each banner view gets its own unit id and a name prefix, so its events can be told apart in
 * heard. The web view's slots are handled by a HybridBannerBridge attached to it, and
 * webViewFinishLoad is called on that bridge from onPageFinished. initSDK runs before any banner
 * view is created or loaded.
 */
package com.lorrera.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.sdk.HybridBannerBridge;
import com.lorrera.sdk.LorreraBannerView;
import com.lorrera.sdk.callback.iBannerCallback;

/**
 * What an app does: start the SDK, put banners in its layout and load them, and let the hybrid
 * bridge fill the ad slots of its own web page.
 */
public class ExampleActivity extends Activity {
    /**
     * Each of these three ids is given to one banner view by onCreate.
     */
    static final String UNIT_ID = "example-banner";
    static final String POPCORN_UNIT_ID = "example-popcorn";
    static final String SCRIPT_UNIT_ID = "example-script";
    /**
     * The app's page: one slot with an id, and one without, which the bridge leaves alone.
     */
    static final String PAGE = "<div class='lorrera-banner' data-placement-id-android='example-hybrid' data-zone-type='banner'></div>"
            + "<div class='lorrera-banner' data-zone-type='banner'></div>";

    /**
     * What the listeners heard, in order.
     */
    final StringBuilder heard = new StringBuilder();
    /**
     * Set in onCreate; RunExample reads these fields and page directly to tap the banners and
     * drive the web views.
     */
    LorreraBannerView banner;
    LorreraBannerView popcornBanner;
    LorreraBannerView scriptBanner;
    WebView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LorreraSDK.initSDK(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The empty prefix marks the first banner's events, so heard shows "onLoadedAdInfo(...)"
        // for it and "popcorn onLoadedAdInfo(...)" for the next one.
        banner = banner(UNIT_ID, "");
        popcornBanner = banner(POPCORN_UNIT_ID, "popcorn ");
        scriptBanner = banner(SCRIPT_UNIT_ID, "script ");
        root.addView(banner);
        root.addView(popcornBanner);
        root.addView(scriptBanner);

        page = new WebView(this);
        // The WebViewClient below captures bridge, so the bridge is built before the client is
        // set; bridge holds whatever setOnAdListener returns.
        HybridBannerBridge bridge = HybridBannerBridge.attach(this, page).setOnAdListener(new HybridBannerBridge.OnAdListener() {
            @Override
            public void onAdLoaded() {
                hear("hybrid onAdLoaded()");
            }

            @Override
            public void onAdLoadedFail(String reason) {
                hear("hybrid onAdLoadedFail(\"" + reason + "\")");
            }

            @Override
            public void onAdClicked(String landingUrl) {
                hear("hybrid onAdClicked(\"" + landingUrl + "\")");
            }
        });
        page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag passed is always true here, whatever page finished.
                bridge.webViewFinishLoad(true);
            }
        });
        root.addView(page);
        setContentView(root);

        // The loads start only after setContentView, so every view is already in the window's
        // layout when its load begins. The page is loaded last, once the bridge and client are in
        // place, so its onPageFinished reaches the bridge.
        banner.loadAd();
        popcornBanner.loadAd();
        scriptBanner.loadAd();
        // The base and history URLs are null, and the PAGE markup is loaded as an inline document.
        page.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /**
     * Builds one banner view for unitId. Both of its callbacks are logged through hear with name
     * as the prefix. The view is neither added to a layout nor loaded here.
     */
    private LorreraBannerView banner(String unitId, String name) {
        return new LorreraBannerView(this)
                .setBannerUnitId(unitId)
                .setAdListener(new iBannerCallback() {
                    @Override
                    public void onLoadedAdInfo(boolean result, String errorCode) {
                        // For example, a failed load of the popcorn banner with code "E1" is heard
                        // as popcorn onLoadedAdInfo(false, "E1").
                        hear(name + "onLoadedAdInfo(" + result + ", \"" + errorCode + "\")");
                    }

                    @Override
                    public void onAdClicked() {
                        hear(name + "onAdClicked()");
                    }
                });
    }

    /**
     * Every listener goes through here, so heard gets one line per event, in the order the
     * callbacks ran.
     */
    private void hear(String event) {
        System.out.println("[app] " + event);
        heard.append(event).append('\n');
    }
}
