/*
 * Drives MediationManager with a one-item sort list for each network and checks the adapter it
 * builds, loads and reports. setUp creates an activity and sets every network's app key on
 * LorreraSDK before any mediation. mediate builds the sort-list JSON, calls loadMediation and
 * waits on RecordingMediationCallback.ended; tests then inspect the winner. Banner checks also
 * wait for the impression request the SDK sends for the winning item. Full-screen checks look at
 * isLoaded and show, before and after the ad closes.
 */
package com.lorrera.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrera.AdServerRule;
import com.lorrera.LorreraSDK;
import com.lorrera.RecordingMediationCallback;
import com.lorrera.TestActivity;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each network's adapter, built by MediationManager from a sort-list item, loading through the
 * network's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private TestActivity activity;

    /**
     * The keys are set again before every test, so a test that replaces one, such as the blank
     * InMobi key, leaves the next test starting from these values.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        LorreraSDK sdk = LorreraSDK.getInstance();
        sdk.setUnityGameId(activity, "game-1");
        sdk.setLevelPlayAppKey(activity, "key-1");
        sdk.setPangleAppKey("pangle-1");
        sdk.setDTExChangeAppKey("dt-1");
        sdk.setInMobiAppKey("inmobi-1");
        sdk.setADViewAppKey("adview-1");
    }

    /**
     * Runs a one-item sort list; requestedType null lets MediationManager pick the banner size.
     */
    private RecordingMediationCallback mediate(String sortlist, String requestedType) throws Exception {
        // Every item gets unitId "1234" and sdkType "03" and, by default, a 320px*50px size, so
        // the sortlist name is the only thing that differs between networks.
        return mediate(sortlist, requestedType, "320px*50px", new RecordingMediationCallback());
    }

    private RecordingMediationCallback mediate(String sortlist, String requestedType, String size,
                                               RecordingMediationCallback callback) throws Exception {
        JSONObject data = new JSONObject("{\"mediaScriptNo\":\"zone-1\",\"mediaScriptSize\":\"" + size + "\","
                + "\"list\":[{\"sortlist\":\"" + sortlist + "\",\"unitId\":\"1234\",\"sdkType\":\"03\"}]}");
        // The three-argument constructor is used for banners and leaves the type to the manager.
        // The four-argument one passes INTERSTITIAL, REWARD_VIDEO or ENDING explicitly, with null
        // as its last argument.
        MediationManager manager = requestedType == null
                ? new MediationManager(activity, data, false)
                : new MediationManager(activity, data, requestedType, null);
        manager.loadMediation(callback);
        // If neither a winner nor a failure arrives within five seconds, await throws and the test
        // fails with "timed out".
        AdServerRule.await(callback::ended);
        return callback;
    }

    private RecordingMediationCallback assertBannerFrom(Class<?> adapterClass, String sortlist) throws Exception {
        RecordingMediationCallback callback = mediate(sortlist, null);
        // The event list is the assertion message, so when the wrong adapter wins, the failure
        // shows which callbacks arrived instead.
        assertTrue(callback.events.toString(), adapterClass.isInstance(callback.winner));
        assertTrue(callback.winner.getAdView() instanceof View);
        // The request must start with "GET /imp/sdk" and contain, for example, "target=UNITY_1";
        // the wait lasts up to five seconds rather than checking once.
        adServer.awaitRequest("GET /imp/sdk", "target=" + sortlist);
        return callback;
    }

    private void assertFullScreenFrom(Class<?> adapterClass, String sortlist, String type) throws Exception {
        RecordingMediationCallback callback = mediate(sortlist, type);
        assertTrue(callback.events.toString(), adapterClass.isInstance(callback.winner));
        // A full-screen ad is only loaded here; showing it is tested separately.
        assertTrue(callback.winner.isLoaded());
    }

    @Test
    public void unityBanner() throws Exception {
        assertBannerFrom(UnityAdapter.class, "UNITY_1");
    }

    @Test
    public void levelPlayInterstitialAfterItsKeyIsSet() throws Exception {
        assertFullScreenFrom(LevelPlayAdapter.class, "UNITYLPL_1", "INTERSTITIAL");
    }

    @Test
    public void pangleBanner() throws Exception {
        assertBannerFrom(PangleAdapter.class, "PANGLE_1");
    }

    @Test
    public void dtExchangeBanner() throws Exception {
        assertBannerFrom(DTExchangeAdapter.class, "DTEXCHANGE_1");
    }

    @Test
    public void inMobiBanner() throws Exception {
        assertBannerFrom(InMobiAdapter.class, "INMOBI_1");
    }

    @Test
    public void inMobiLargeBannerIsAHundredDpHigh() throws Exception {
        // The server gives the size in px, but the expected height is 100 dp times the display
        // density: 100 at density 1.0, 200 at 2.0. The measured view is the first child of the
        // adapter's view, not the wrapper itself.
        RecordingMediationCallback callback = mediate("INMOBI_1", null, "320px*100px", new RecordingMediationCallback());
        View banner = ((ViewGroup) callback.winner.getAdView()).getChildAt(0);
        assertEquals(Math.round(100 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
    }

    @Test
    public void inMobiFailsTheLoadWhenItsSdkRefusesTheAppId() throws Exception {
        // A single space replaces the app key. The expected events are the request, then the name
        // failure, then a load failure carrying the message the adapter reports when its network
        // setup fails.
        LorreraSDK.getInstance().setInMobiAppKey(" ");
        RecordingMediationCallback callback = mediate("INMOBI_1", null);
        assertEquals("[onAdRequest(INMOBI_1), onAdFailedAdapterName(INMOBI_1), onAdFailedToLoad(InMobi SDK 초기화 실패)]",
                callback.events.toString());
    }

    @Test
    public void fullScreenAdsAreSpentOnceShown() throws Exception {
        // Each pair is a sortlist name and the full-screen type requested for it.
        String[][] ads = {{"UNITY_1", "INTERSTITIAL"}, {"UNITYLPL_1", "REWARD_VIDEO"}, {"ADMOB_1", "REWARD_VIDEO"},
                {"ADMANAGER_SDK_1", "REWARD_VIDEO"}, {"INMOBI_1", "INTERSTITIAL"}};
        for (String[] ad : ads) {
            RecordingMediationCallback callback = mediate(ad[0], ad[1]);
            // The first show must succeed. After onAdClosed, the same adapter must report not
            // loaded and refuse a second show, so one load is never shown twice.
            assertTrue(ad[0], callback.winner.show(activity));
            AdServerRule.await(() -> callback.events.contains("onAdClosed"));
            // An onAdImpression event is required for every pair except those whose name starts
            // with UNITY, which pass without one.
            assertTrue(ad[0], callback.events.contains("onAdImpression") || ad[0].startsWith("UNITY"));
            assertFalse(ad[0], callback.winner.isLoaded());
            assertFalse(ad[0], callback.winner.show(activity));
        }
    }

    @Test
    public void aFullScreenAdShowsFromItsLoadedCallback() throws Exception {
        String[][] ads = {{"PANGLE_1", "INTERSTITIAL"}, {"PANGLE_1", "REWARD_VIDEO"}, {"DTEXCHANGE_1", "INTERSTITIAL"}};
        for (String[] ad : ads) {
            List<Boolean> shown = new ArrayList<>();
            // show is called inside onAdAdapter, before super stores the winner, to check that
            // these adapters can show as soon as their loaded callback fires. Exactly one true is
            // expected for each pair.
            mediate(ad[0], ad[1], "320px*50px", new RecordingMediationCallback() {
                @Override
                public void onAdAdapter(AdapterObject adapter) {
                    shown.add(adapter.show(activity));
                    super.onAdAdapter(adapter);
                }
            });
            assertEquals(ad[0] + " " + ad[1], "[true]", shown.toString());
        }
    }

    @Test
    public void aDtExchangeReloadIsNotReadyUntilItsNewAdLoads() throws Exception {
        RecordingMediationCallback callback = mediate("DTEXCHANGE_1", "INTERSTITIAL");
        // load is called again on the adapter that already holds an ad, and the checks run at
        // once, without waiting for the new ad.
        callback.winner.load("INTERSTITIAL");
        assertFalse(callback.winner.isLoaded());
        assertFalse(callback.winner.show(activity));
    }

    @Test
    public void aBidmadRewardCountsItsImpressionWhenShown() throws Exception {
        RecordingMediationCallback callback = mediate("NEW_ADOPSDK_1", "REWARD_VIDEO");
        assertTrue(callback.winner.show(activity));
        adServer.awaitRequest("GET /imp/sdk", "target=NEW_ADOPSDK_1");
        // The pause gives a second impression request time to arrive, so a count of exactly one
        // shows that show reported the impression once.
        Thread.sleep(300);
        assertEquals(1, adServer.requests().stream().filter(r -> r.startsWith("GET /imp/sdk")).count());
    }

    @Test
    public void adViewBanner() throws Exception {
        assertBannerFrom(AdViewAdapter.class, "ADVIEW_1");
    }

    @Test
    public void adMobBanner() throws Exception {
        assertBannerFrom(LorreRaAdMobAdapter.class, "ADMOB_1");
    }

    @Test
    public void adManagerRewardedVideo() throws Exception {
        assertFullScreenFrom(LorreRaAdManagerAdapter.class, "ADMANAGER_SDK_1", "REWARD_VIDEO");
    }

    @Test
    public void adFitBanner() throws Exception {
        assertBannerFrom(AdfitAdapter.class, "KAKAO_ADFIT_1");
    }

    @Test
    public void coupangBannerFromALifecycleOwner() throws Exception {
        assertBannerFrom(CoupangAdapter.class, "COUPANGSDK_1");
    }

    @Test
    public void bidmadBanner() throws Exception {
        assertBannerFrom(AdopBidmadAdapter.class, "NEW_ADOPSDK_1");
    }

    @Test
    public void caulyBanner() throws Exception {
        assertBannerFrom(CaulyAdapter.class, "CAULY_1");
    }

    @Test
    public void adPopcornBannerLoadsAndReportsItsClick() throws Exception {
        RecordingMediationCallback callback = assertBannerFrom(LorreRaAdPopcornAdapter.class, "ADPOPCORN_1");
        ((LorreRaAdPopcornAdapter) callback.winner).performClickForBannerView();
        // A click made through performClickForBannerView must reach the mediation callback as
        // onAdClicked.
        assertTrue(callback.events.contains("onAdClicked"));
    }

    @Test
    public void adPopcornRefusesAnInterstitial() throws Exception {
        RecordingMediationCallback callback = mediate("ADPOPCORN_1", "INTERSTITIAL");
        assertNull(callback.winner);
        // There is no winner; the events end in a load failure carrying the message the adapter
        // reports for an unsupported type.
        assertEquals("[onAdRequest(ADPOPCORN_1), onAdFailedAdapterName(ADPOPCORN_1), onAdFailedToLoad(해당 DSP에서는 지원하지 않는 기능 입니다.)]",
                callback.events.toString());
    }

    @Test
    public void aFirstRunScriptAdIsVisibleOnceItsPageLoads() throws Exception {
        // each script network's exId, and a mark of its script page
        String[][] networks = {{"MBMIXER_1", "sspScript"}, {"COUPANG_1", "PartnersCoupang"}, {"MOBON_1", "HawkEyes"},
                {"MEZZOM", "mezzoAd"}, {"ACRS", "acrossadx"}, {"TOAST", "nhnace"}};
        for (String[] network : networks) {
            ScriptAdapter script = new ScriptAdapter(activity, network[0], "ssp_1", "BANNER_320x50", "", false, "zone-1", "", 0, 0);
            List<String> results = new ArrayList<>();
            script.setAdListener(new MediationAdListener() {
                @Override
                public void onAdLoaded() {
                    results.add("loaded");
                }
            });
            // The test waits for mWebview to be set instead of reading it straight after load.
            script.load("BANNER_320x50");
            AdServerRule.await(() -> script.mWebview != null);
            ShadowWebView page = shadowOf(script.mWebview);
            // The layout stays INVISIBLE until the page finishes. Robolectric's WebView loads
            // nothing, so the test calls the client's onPageFinished by hand, and that call is
            // what makes the layout VISIBLE.
            assertEquals(network[0], View.INVISIBLE, script.mMainLayout.getVisibility());

            page.getWebViewClient().onPageFinished(script.mWebview, page.getLastLoadedUrl());
            assertEquals(network[0], View.VISIBLE, script.mMainLayout.getVisibility());
            // The page's mark is looked for in the data passed to loadDataWithBaseURL.
            assertTrue(network[0], page.getLastLoadDataWithBaseURL().data.contains(network[1]));
            // Even after the layout becomes visible, no onAdLoaded call is expected in this
            // first-run case.
            assertEquals(network[0], "[]", results.toString());
        }
    }

    @Test
    public void adFitExitPopupShowsFromAnAppCompatActivity() throws Exception {
        RecordingMediationCallback callback = mediate("KAKAO_ADFIT_1", "ENDING");
        assertTrue(callback.winner.show(activity));
        // The popup is found through the latest dialog Robolectric has recorded; pressing its
        // positive button must lead to onAppFinish.
        AdServerRule.await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdServerRule.await(() -> callback.events.contains("onAppFinish"));
    }
}
