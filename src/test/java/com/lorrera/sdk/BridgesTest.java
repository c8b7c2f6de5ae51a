/*
 * Drives the hybrid banner bridge and the point banner bridge against a WebView in a test
 * activity, with ad server answers stubbed by path and zone through the rule. Robolectric's shadow
 * keeps only the last script a bridge evaluated and that script's result callback. Each test
 * therefore plays the page: it feeds results into that callback, calls the registered JavaScript
 * interface, and then waits for the outgoing requests and the next script. The steps must follow
 * page order, because each script or message depends on what the bridge learned from the one
 * before.
 */
package com.lorrera.sdk;

import android.content.Intent;
import android.webkit.WebView;

import com.lorrera.AdServerRule;
import com.lorrera.TestActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two WebView bridges. Robolectric's WebView runs no JavaScript, so each test answers the
 * scripts the bridge evaluates, and calls its JavaScript interface, as the app's page would.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private ActivityController<TestActivity> controller;
    private TestActivity activity;
    private WebView webView;
    /**
     * Holds only the newest evaluated script and callback, so every answer must go to the script
     * that was just evaluated.
     */
    private ShadowWebView page;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        activity = controller.get();
        webView = new WebView(activity);
        activity.root.addView(webView);
        page = shadowOf(webView);
    }

    /**
     * Polls until the newest evaluated script contains part; an older script that a later one has
     * replaced can never satisfy it.
     */
    private void awaitScript(String part) throws InterruptedException {
        AdServerRule.await(() -> page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().contains(part));
    }

    @Test
    public void theHybridBridgeRendersTheSlotsAdAndReportsItsClick() throws Exception {
        adServer.answer("/api/banner/app/adsdk/v2/sdk", "slot-1", "<a href='https://shop.example/lamp'>Desk lamp</a>");
        HybridBannerBridge bridge = HybridBannerBridge.attach(activity, webView).setOnAdListener(new HybridBannerBridge.OnAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdLoadedFail(String reason) { events.add("failed:" + reason); }
            @Override public void onAdClicked(String landingUrl) { events.add("clicked:" + landingUrl); }
        });

        bridge.webViewFinishLoad(true);
        // evaluateJavascript returns its result JSON-encoded, so the page's one-slot array
        // (placementId slot-1, zoneType banner) arrives as a quoted string with escaped inner
        // quotes, which the bridge must unwrap before parsing.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[{\\\"placementId\\\":\\\"slot-1\\\",\\\"zoneType\\\":\\\"banner\\\"}]\"");
        adServer.awaitRequest("GET /api/banner/app/adsdk/v2/sdk", "zone=slot-1", "zone_type=banner", "os_type=android");
        awaitScript("Desk lamp");
        // The render script must find the slot element through its data-placement-id-android
        // attribute, built from the script's placementId variable rather than a literal.
        assertTrue(page.getLastEvaluatedJavascript().contains("data-placement-id-android=\"' + placementId"));
        // Only the render script's answer produces onAdLoaded, so exactly one loaded event and no
        // failure are expected.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"rendered slot-1\"");
        assertEquals("[loaded]", events.toString());

        HybridBannerBridge.HybridBannerJsBridge js = (HybridBannerBridge.HybridBannerJsBridge) page.getJavascriptInterface("LorreraHybridBannerBridge");
        // An adLoaded message with a sortlist entry must lead to an impression request whose zone
        // is the slot and whose target is the entry's sortlist.
        js.postMessage("{\"type\":\"adLoaded\",\"detail\":{\"zone\":\"slot-1\",\"exlItlInfo\":[{\"sortlist\":\"ADMOB_1\",\"unitId\":\"u-1\"}]}}");
        adServer.awaitRequest("GET /imp/sdk", "zone=slot-1", "target=ADMOB_1");
        js.postMessage("{\"type\":\"click\",\"detail\":{\"landingURL\":\"https://shop.example/lamp\"}}");
        AdServerRule.await(() -> events.contains("clicked:https://shop.example/lamp"));
        // The click starts an intent for the landing URL; getNextStartedActivity removes it from
        // the queue.
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://shop.example/lamp", landing.getDataString());

        // A noad message carries a fallback entry, which the bridge reports with a PUT whose exId
        // is the entry's sortlist and whose product code comes from the message.
        js.postMessage("{\"type\":\"noad\",\"detail\":{\"zone\":\"slot-1\",\"zone_type\":\"banner\",\"sessionId\":\"s-1\","
                + "\"advrtsPrdtCode\":\"02\",\"exlItlInfo\":[{\"sortlist\":\"NAM_1\",\"unitId\":\"app_slot\",\"exlItlMemo\":\"m-1\"}]}}");
        adServer.awaitRequest("PUT /v1/req-dsp/sdk", "zone=slot-1", "exId=NAM_1", "advrtsPrdtCode=02");
    }

    @Test
    public void theHybridBridgeSkipsASlotWithoutAnId() throws Exception {
        adServer.answer("/api/banner/app/adsdk/v2/sdk", "slot-2", "<b>Desk lamp</b>");
        HybridBannerBridge bridge = HybridBannerBridge.attach(activity, webView);

        bridge.webViewFinishLoad(true);
        // The first slot has a null placementId and must be skipped, which leaves slot-2 as the
        // only slot requested.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"[{\\\"placementId\\\":null,\\\"zoneType\\\":\\\"banner\\\"},{\\\"placementId\\\":\\\"slot-2\\\",\\\"zoneType\\\":\\\"banner\\\"}]\"");
        adServer.awaitRequest("GET /api/banner/app/adsdk/v2/sdk", "zone=slot-2");
        awaitScript("Desk lamp");

        // Exactly one banner request proves that the null slot produced no request of its own.
        assertEquals(1, adServer.requests().stream().filter(r -> r.contains("/api/banner/app/adsdk/v2/sdk")).count());
    }

    @Test
    public void thePointBridgeClaimsTheRewardAfterAClickAndPostsTheSlotState() throws Exception {
        adServer.answer("/v1/reward/history/whowho", null, "{'code':'0000','data':[{'zone':'unit-2','slot':2,'status':'Y'}]}");
        adServer.answer("/v1/reward", null, "{'code':'0000','data':{'rewardSeq':'r-1','status':'Y'}}");
        LorreraWhoWhoPointBannerBridge bridge = new LorreraWhoWhoPointBannerBridge(activity, webView);
        bridge.setUserID("user-1");
        bridge.setFrameElementId("points");

        bridge.onPageLoaded();
        awaitScript("/api/banner/app/vp/v1/whowho/simpleRewardFrame?advertId=");
        // Called directly, as the page's script would call it; it starts the reward history lookup
        // for the user set above.
        bridge.lorreraAdLoaded();
        adServer.awaitRequest("GET /v1/reward/history/whowho", "userDi=user-1");
        // History marks slot 2 with status Y, so the bridge switches index 2 on in the page.
        awaitScript("{ index : 2, isOn: true }");

        bridge.lorreraAdClicked(1, "unit-1", "Point banner", 10, "https://shop.example/points");
        assertEquals("https://shop.example/points", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The reward claim is awaited only after the activity pauses and resumes, as when the user
        // comes back from the landing page. The claim carries the clicked zone and its 10 points,
        // and slot 1 is then switched on.
        controller.pause().resume();
        adServer.awaitRequest("PUT /v1/reward", "zone=unit-1", "userDi=user-1", "rewardPoint=10", "mediaId=whowho");
        awaitScript("{ index : 1, isOn: true }");
    }
}
