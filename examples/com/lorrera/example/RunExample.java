/*
 * Drives ExampleActivity end to end in a JUnit test. It starts the stub ad server from the example
 * data directory, points the SDK at it and builds the activity. It then waits for events in heard
 * before tapping the banners and playing the browser for the web views. Waiting is done by await,
 * which polls a condition while it idles the main looper, because callbacks posted to the main
 * thread run only when the looper is idled. The script banner's web view is reached by reflection
 * on private fields, and the server is stopped in a finally block whatever happens.
 */
package com.lorrera.example;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lorrera.adapters.ScriptAdapter;

import com.lorrera.sdk.LorreraBannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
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
        // pointSdkHere runs before the activity is built because onCreate already starts the
        // loads.
        StubAdServer server = StubAdServer.start(new File("stubs/adserver/data"));
        server.pointSdkHere();
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Splitting on "onLoadedAdInfo" gives one more piece than there are occurrences, since
            // every event is followed by more text. For example, "a onLoadedAdInfo b
            // onLoadedAdInfo c" splits into three pieces. So a length above 2 means at least two
            // banner load results have been heard.
            await(() -> activity.heard.toString().split("onLoadedAdInfo").length > 2);
            tap(activity.banner);
            tap(activity.popcornBanner);
            playBrowser(activity);
            playScriptPages(activity.scriptBanner);
            // A length above 3 means a third load result, which is awaited after the script
            // banner's pages have been finished. await returns at its time limit even if the
            // condition never holds, so the run goes on either way.
            await(() -> activity.heard.toString().split("onLoadedAdInfo").length > 3);
        } finally {
            server.stop();
        }
    }

    private static void tap(LorreraBannerView banner) throws InterruptedException {
        // Only the banner's first child is tapped. A banner with no children prints "nothing" and
        // is skipped.
        View ad = banner.getChildCount() > 0 ? banner.getChildAt(0) : null;
        System.out.println("[app] banner shows: " + (ad == null ? "nothing" : ad.getClass().getSimpleName()));
        if (ad != null) {
            ad.performClick();
            // The sleep gives work that the click started off the main thread time to run, and
            // idle then runs whatever that work posted back to the main looper.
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
        // The client set by ExampleActivity passes this on to bridge.webViewFinishLoad. The
        // callback taken next belongs to the last script that was evaluated.
        browser.getWebViewClient().onPageFinished(activity.page, null);
        // JSONObject.quote wraps the array in a JSON string, the form in which evaluateJavascript
        // reports a result. The null placementId matches the page's second div, which has no id.
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(
                "[{\"placementId\":\"example-hybrid\",\"zoneType\":\"banner\"},{\"placementId\":null,\"zoneType\":\"banner\"}]"));
        // Waits until an evaluated script holds the ad's text from the stub data. Only then is the
        // render result reported.
        await(() -> browser.getLastEvaluatedJavascript().contains("Example product"));
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue("\"rendered\"");
    }

    /**
     * The script banner is a first run (no au_id cookie): its web view loads the auid page, then
     * the network's script page, and Robolectric finishes neither, so this finishes both. The web
     * view is not in the layout until the ad has loaded: it is taken from the banner's waterfall.
     */
    private static void playScriptPages(LorreraBannerView banner) throws InterruptedException {
        // A one-element array, so the lambda can store the web view it finds.
        WebView[] web = new WebView[1];
        // Polls until the banner's mediation manager holds a ScriptAdapter, and keeps the web view
        // it returns.
        await(() -> (web[0] = scriptWebView(banner)) != null);
        ShadowWebView browser = shadowOf(web[0]);
        System.out.println("[browser] script ad, first run: " + browser.getLastLoadedUrl());
        // The first page is finished with the URL it was loaded from. The base URL of the
        // following loadDataWithBaseURL is then read to finish the script page.
        browser.getWebViewClient().onPageFinished(web[0], browser.getLastLoadedUrl());
        String scriptPage = browser.getLastLoadDataWithBaseURL().baseUrl;
        System.out.println("[browser] then its script page on " + scriptPage);
        browser.getWebViewClient().onPageFinished(web[0], scriptPage);
    }

    /**
     * Reads private fields by name: mediationManager on the banner, mAdapterList on the manager,
     * and mWebview on the first ScriptAdapter. It returns null while the manager or a
     * ScriptAdapter is absent. A missing field becomes an IllegalStateException instead of a null.
     */
    private static WebView scriptWebView(LorreraBannerView banner) {
        try {
            Object manager = field(banner, "mediationManager");
            for (Object adapter : manager == null ? List.of() : (List<?>) field(manager, "mAdapterList")) {
                if (adapter instanceof ScriptAdapter) return (WebView) field(adapter, "mWebview");
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit. The condition is checked before each idle, and nothing signals that
        // time ran out.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
