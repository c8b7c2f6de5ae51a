package com.lorrera.example;

import android.os.Looper;
import android.view.View;

import com.lorrera.sdk.LorreraBannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import adserver.StubAdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs ExampleActivity under Robolectric against the stub ad server and its example data, taps
 * each banner once it shows, and prints what the app's listeners hear and what the server gets.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start(new File("stubs/adserver/data"));
        server.pointSdkHere();
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            await(() -> activity.heard.toString().split("onLoadedAdInfo").length > 2);
            tap(activity.banner);
            tap(activity.popcornBanner);
            playBrowser(activity);
        } finally {
            server.stop();
        }
    }

    private static void tap(LorreraBannerView banner) throws InterruptedException {
        View ad = banner.getChildCount() > 0 ? banner.getChildAt(0) : null;
        System.out.println("[app] banner shows: " + (ad == null ? "nothing" : ad.getClass().getSimpleName()));
        if (ad != null) {
            ad.performClick();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Robolectric's WebView runs no JavaScript and finishes no page, so this plays the browser's
     * part for the example page: it finishes the page, answers the bridge's slot query with the
     * page's two slots, and reports the slot's ad as rendered.
     */
    private static void playBrowser(ExampleActivity activity) throws InterruptedException {
        ShadowWebView browser = shadowOf(activity.page);
        browser.getWebViewClient().onPageFinished(activity.page, null);
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(
                "[{\"placementId\":\"example-hybrid\",\"zoneType\":\"banner\"},{\"placementId\":null,\"zoneType\":\"banner\"}]"));
        await(() -> browser.getLastEvaluatedJavascript().contains("Example product"));
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue("\"rendered\"");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
