/*
 * Exercises the full-screen formats: interstitial, transition, ending and reward video dialogs, a
 * reward toast, and offline loading across every loader. Each test stubs a sort list for its zone
 * and uses the shared product ad from setUp. It loads the dialog, waits for the recording
 * listener, and then shows it. Shown activities are not started by Robolectric, so startedActivity
 * builds them from the intent the dialog fired before the test clicks their views. The listener
 * records calls as strings, so assertions compare event text and order.
 */
package com.lorrera.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lorrera.AdServerRule;
import com.lorrera.Ads;
import com.lorrera.RecordingBannerCallback;
import com.lorrera.RecordingInterstitialCallback;
import com.lorrera.TestActivity;
import com.lorrera.sdk.custom.rewarded.RewardToastView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private TestActivity activity;
    /**
     * Shared by every dialog in a test, so events from several dialogs collect in one list in the
     * order they were reported.
     */
    private final RecordingInterstitialCallback listener = new RecordingInterstitialCallback();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        adServer.answer("/v2/dsp/advert", null, Ads.jsonAd(
                "'pNm':'Sneakers','aTitle':'Shoe shop','desc':'New season','pImg':'${server}/img/shoe.png','pUrl':'https://shop.example/shoe',"
                + "'mobile':{'mImg250_250':'${server}/img/shoe.png'}"));
    }

    /**
     * Registers a 320px*480px sort list for zone and splices the interstitial format code 03 and a
     * one-second close-button delay in front of its list key. String.replace changes every
     * occurrence of 'list':, so the sort-list text is expected to contain that key once.
     */
    private void sortList(String zone, String item) throws Exception {
        adServer.answer("/sortlist/v3/sdk", zone, Ads.sortList(zone, "320px*480px", "03", item)
                .replace("'list':", "'interstitialFormatCode':'03','closeBtnDisplaySeconds':'1','list':"));
    }

    private void awaitEvent(String event) throws InterruptedException {
        // Polls because loading finishes asynchronously; event strings follow the listener's
        // format, such as onLoadedAdInfo(true).
        AdServerRule.await(() -> listener.events.contains(event));
    }

    /**
     * Opens the activity the dialog started, as Android would.
     */
    private <T extends android.app.Activity> T startedActivity(Class<T> type) {
        // Takes the next intent the test activity started, removing it from the queue, so each
        // call sees the next launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent passes the dialog's extras to the activity, and setup()
        // runs it through to resumed so its views exist.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aJsonInterstitialOpensItsActivityAndReportsTheClick() throws Exception {
        sortList("inter-1", Ads.item("SHOP_1", "02"));
        InterstitialDialog dialog = new InterstitialDialog(activity).setUnitId("inter-1").setAdListener(listener).build();
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");
        assertTrue(dialog.isLoaded());

        dialog.show(activity);
        InterstitialAdActivity shown = startedActivity(InterstitialAdActivity.class);
        // The product name field shows the ad's pNm value.
        assertEquals("Sneakers", ((TextView) shown.findViewById(R.id.tvpNm)).getText().toString());
        // formatCode=03 in the impression comes from the format code spliced into the sort list.
        adServer.awaitRequest("PUT /v1/sdk/banners/interstitial/imp", "zone=inter-1", "formatCode=03");

        shown.findViewById(R.id.adContainer).performClick();
        // Checked without waiting, so the click event must be reported synchronously inside
        // performClick; the click PUT and tracker request follow asynchronously.
        assertTrue(listener.events.contains("onClickEvent(ADCLICK)"));
        adServer.awaitRequest("PUT /v1/sdk/banners/interstitial/click", "zone=inter-1");
        adServer.awaitRequest("GET /track/click-tracker");
    }

    @Test
    public void aVastInterstitialBecomesReady() throws Exception {
        adServer.file("/media/ad.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // MediaInfo takes a duration in milliseconds and a preparation delay, so the player
        // reports 15000 ms, matching the VAST 00:00:15, with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // The escaped quotes become \" in the Java string, which is how attribute quotes stay
        // valid inside the custom10 JSON string value.
        String vast = "<VAST version=\\\"3.0\\\"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                + "<MediaFiles><MediaFile width=\\\"720\\\" height=\\\"1280\\\">${server}/media/ad.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        adServer.answer("/v2/dsp/advert", null, Ads.jsonAd("'custom10':\"" + vast + "\""));
        sortList("inter-2", Ads.item("SHOP_1", "02"));

        InterstitialDialog dialog = new InterstitialDialog(activity).setUnitId("inter-2").setAdListener(listener).build();
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");
        assertTrue(dialog.isLoaded());

        dialog.show(activity);
        startedActivity(InterstitialAdActivity.class).findViewById(R.id.adContainer).performClick();
        // The message prints all recorded events when the click event is missing.
        assertTrue(listener.events.toString(), listener.events.contains("onClickEvent(ADCLICK)"));
    }

    @Test
    public void aNetworkInterstitialShowsItself() throws Exception {
        sortList("inter-3", Ads.item("ADMOB_1", "03"));
        InterstitialDialog dialog = new InterstitialDialog(activity).setUnitId("inter-3").setAdListener(listener).build();
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");

        dialog.show(activity);
        awaitEvent("onClickEvent(CLOSE_AD)");
        // Pins the complete order: loaded, opened, then the ad closing, with no click in between.
        assertEquals("[onLoadedAdInfo(true), onOpened, onClickEvent(CLOSE_AD)]", listener.events.toString());
    }

    @Test
    public void aTransitionPopupShowsItself() throws Exception {
        sortList("trans-1", Ads.item("KAKAO_ADFIT_1", "03"));
        TransitionDialog dialog = new TransitionDialog(activity).setUnitId("trans-1").setAdListener(listener);
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");

        dialog.show(activity);
        AdServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitEvent("onClickEvent(CLOSE_AD)");
        assertTrue(listener.events.contains("onOpened"));
    }

    @Test
    public void theEndingDialogButtonsReportCloseExitAndCloseAd() throws Exception {
        sortList("ending-1", Ads.item("SHOP_1", "02"));
        int[] buttons = {R.id.closeBtn, R.id.buttonExit, R.id.buttonClose};
        // Each button gets a fresh dialog sharing the same listener, so events from all three
        // rounds accumulate.
        for (int button : buttons) {
            EndingDialog dialog = new EndingDialog(activity, listener).setUnitId("ending-1").build();
            dialog.load();
            AdServerRule.await(dialog::isLoaded);
            dialog.show(activity);
            // Waits for both showing and inflated content, because findViewById returns null until
            // the dialog's layout is in place.
            AdServerRule.await(() -> dialog.isShowing() && dialog.findViewById(button) != null);
            dialog.findViewById(button).performClick();
            assertTrue(!dialog.isShowing());
        }
        // Pins only the event at index 2 as onClosed; the close-app and close-ad reports are
        // checked by presence, not position.
        assertEquals(Collections.singletonList("onClosed"), listener.events.subList(2, 3));
        assertTrue(listener.events.toString(), listener.events.contains("onClickEvent(CLOSE_APP)"));
        assertTrue(listener.events.contains("onClickEvent(CLOSE_AD)"));
    }

    @Test
    public void aRewardVideoRewardsOnceOnItsClick() throws Exception {
        sortList("reward-1", Ads.item("SHOP_1", "02"));
        LorreraRewardVideoDialog dialog = new LorreraRewardVideoDialog(activity).setUnitId("reward-1").setAdListener(listener).build();
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");

        dialog.show(activity);
        RewardVideoAdActivity shown = startedActivity(RewardVideoAdActivity.class);
        shown.findViewById(R.id.adContainer).performClick();
        // The second click must not reward again: exactly one onReward is allowed across both
        // clicks.
        shown.findViewById(R.id.adContainer).performClick();

        assertEquals(1, Collections.frequency(listener.events, "onReward"));
        assertTrue(listener.events.toString(), listener.events.contains("onClosed"));
        // After rewarding, the activity reports onClosed and finishes itself.
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aCoupangRewardCountsDownThenRewards() throws Exception {
        sortList("reward-2", Ads.item("COUPANGSDK_1", "03"));
        LorreraRewardVideoDialog dialog = new LorreraRewardVideoDialog(activity).setUnitId("reward-2").setAdListener(listener).build();
        dialog.load();
        awaitEvent("onLoadedAdInfo(true)");

        dialog.show(activity);
        RewardVideoAdActivity shown = startedActivity(RewardVideoAdActivity.class);
        // The close button stays hidden until the countdown ends.
        assertEquals(View.GONE, shown.findViewById(R.id.closeButton).getVisibility());
        // Advances the main looper's clock by 31 seconds so the posted countdown runs to its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(listener.events.toString(), listener.events.contains("onReward"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.closeButton).getVisibility());
    }

    @Test
    public void everyOfflineLoadReportsOneFailure() throws Exception {
        // With no active network info every load sees itself offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecordingBannerCallback banners = new RecordingBannerCallback();
        List<String> splashes = new ArrayList<>();
        EndingBannerView ending = new EndingBannerView(activity).setBannerUnitId("ending-1").setListener(banners);
        LorreraFloatingAdView floating = new LorreraFloatingAdView(activity).setUnitId("floating-1").setAdListener(banners);
        LorreraSplashBannerView splash = new LorreraSplashBannerView(activity, activity.root, "splash-1")
                .setAdListener(new LorreraSplashBannerView.OnSplashAdListener() {
                    @Override public void onSplashAdDidReceived() { splashes.add("received"); }
                    @Override public void onSplashAdFailToReceived(String message) { splashes.add(message); }
                });
        InterstitialDialog interstitial = new InterstitialDialog(activity).setUnitId("inter-1").setAdListener(listener).build();
        EndingDialog endingDialog = new EndingDialog(activity, listener).setUnitId("ending-1").build();
        TransitionDialog transition = new TransitionDialog(activity).setUnitId("trans-1").setAdListener(listener);
        LorreraRewardVideoDialog reward = new LorreraRewardVideoDialog(activity).setUnitId("reward-1").setAdListener(listener).build();
        // Seven loaders run twice, 14 loads in all: the ending and floating views give 2×2 = 4
        // banner failures, the splash 1×2 = 2, and the four dialogs 4×2 = 8.
        Runnable[] loads = {ending::loadAd, floating::loadAd, splash::loadAd, interstitial::load, endingDialog::load, transition::load, reward::load};
        for (int round = 0; round < 2; round++) {
            for (Runnable load : loads) {
                load.run();
            }
            // Runs the posted main-thread callbacks so each round's failures are delivered before
            // the next round and the assertions.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        assertEquals(Collections.nCopies(4, "onLoadedAdInfo(false, noConnectNetwork)"), banners.events);
        assertEquals(Collections.nCopies(2, "noConnectNetwork"), splashes);
        // Exact counts show that each load reports one failure, never zero and never a duplicate.
        assertEquals(Collections.nCopies(8, "onLoadedAdInfo(false)"), listener.events);
    }

    @Test
    public void aRewardToastShowsThenDismissesItself() throws Exception {
        RewardToastView toast = new RewardToastView(activity);
        activity.root.addView(toast);
        toast.setTopText("10 points");
        toast.show();
        assertEquals(View.VISIBLE, toast.getVisibility());

        // Five seconds of looper time lets the toast's posted dismissal run, after which it is
        // gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.GONE, toast.getVisibility());
    }
}
