/*
 * Exercises MediationManager on sort lists built with Ads. It covers moving from a no-fill JSON
 * source to the next item, releasing adapters when init receives a new list, treating an empty
 * list as No fill, drawing a JSON ad with its image, trackers and click, and preparing VAST video
 * in VideoAdapter. mediate parses the data object out of a sort-list answer, runs loadMediation
 * and waits until the recorder ends. The stub server supplies the JSON ads and media files the
 * adapters fetch.
 */
package com.lorrera.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.AdServerRule;
import com.lorrera.Ads;
import com.lorrera.RecordingMediationCallback;
import com.lorrera.TestActivity;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.LorreRaAdMobAdapter;
import com.lorrera.adapters.VideoAdapter;
import com.lorrera.sdk.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private TestActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private RecordingMediationCallback mediate(String... items) throws Exception {
        // Only the data object is passed to the manager; the product code "02" and the size
        // 320px*50px are fixed by this helper.
        JSONObject data = new JSONObject(Ads.sortList("zone-1", "320px*50px", "02", items)).getJSONObject("data");
        RecordingMediationCallback callback = new RecordingMediationCallback();
        new MediationManager(activity, data, false).loadMediation(callback);
        AdServerRule.await(callback::ended);
        return callback;
    }

    @Test
    public void aNoFillPassesBackAndTheNextSourceWins() throws Exception {
        // Every request to the ad endpoint gets the no-fill answer, so the MOBWADS_1 item fails
        // and the manager has to move on to ADMOB_1.
        adServer.answer("/v2/dsp/advert", null, Ads.NO_FILL);

        RecordingMediationCallback callback = mediate(Ads.item("MOBWADS_1", "02"), Ads.item("ADMOB_1", "03"));

        assertEquals("[onAdRequest(MOBWADS_1), onAdFailedAdapterName(MOBWADS_1), onAdRequest(ADMOB_1), onAdAdapter(ADMOB_1)]",
                callback.events.subList(0, 4).toString());
        assertTrue(callback.winner instanceof LorreRaAdMobAdapter);
    }

    @Test
    public void aNewSortListReleasesTheAdaptersOfTheLastOne() throws Exception {
        JSONObject data = new JSONObject(Ads.sortList("zone-1", "320px*50px", "02", Ads.item("ADMOB_1", "03"))).getJSONObject("data");
        MediationManager manager = new MediationManager(activity, data, false);
        RecordingMediationCallback callback = new RecordingMediationCallback();
        manager.loadMediation(callback);
        AdServerRule.await(callback::ended);
        assertNotNull(callback.winner.getAdView());

        // init on the same manager with a new, empty list must release the earlier winner, which
        // shows as getAdView returning null.
        manager.init(new JSONObject(Ads.sortList("zone-1", "320px*50px", "02")).getJSONObject("data"));
        assertNull(callback.winner.getAdView());
    }

    @Test
    public void anEmptyListIsNoFill() throws Exception {
        assertEquals("[onAdFailedToLoad(No fill)]", mediate().events.toString());
    }

    @Test
    public void aJsonAdDrawsItsBannerAndItsClickOpensTheLanding() throws Exception {
        // A real 32x5 PNG is served, so the image view ends up with a decoded bitmap. The test
        // waits for a BitmapDrawable because the image arrives after mediation has ended.
        Bitmap bitmap = Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        adServer.file("/img/ad.png", png.toByteArray());
        // pImg and the trackers point back at the stub server through ${server}, so the image
        // download and the tracker calls show up in its request list.
        adServer.answer("/v2/dsp/advert", null, Ads.jsonAd(
                "'pNm':'Spring sale','aDesc3':'50%','pImg':'${server}/img/ad.png','pUrl':'https://shop.example/p/1'"));

        RecordingMediationCallback callback = mediate(Ads.item("MOBWADS_1", "02"));
        View banner = (View) callback.winner.getAdView();
        assertTrue(callback.winner instanceof JsonAdapter);
        assertEquals("Spring sale", ((TextView) banner.findViewById(R.id.t_title)).getText().toString());
        ImageView image = banner.findViewById(R.id.t_img);
        AdServerRule.await(() -> image.getDrawable() instanceof BitmapDrawable);
        adServer.awaitRequest("GET /track/imp-tracker");

        banner.performClick();
        // The click must start an ACTION_VIEW intent for pUrl, report onAdClicked and send the
        // click tracker.
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://shop.example/p/1", landing.getDataString());
        assertTrue(callback.events.contains("onAdClicked"));
        adServer.awaitRequest("GET /track/click-tracker");
    }

    @Test
    public void aVastVideoBecomesReady() throws Exception {
        adServer.file("/media/ad.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Set<String> files = ConcurrentHashMap.newKeySet();
        // The shadow player reports a 15000 ms duration for every source, and the provider records
        // each source it is asked about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            files.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
        String vast = "<VAST version='3.0'><Ad><InLine><Impression>" + adServer.server.baseUrl() + "/track/vast-imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>"
                + "<MediaFile width='1280' height='720'>" + adServer.server.baseUrl() + "/media/ad.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

        // Two adapters with different unit ids load the same VAST at the same time. Two recorded
        // sources mean each video was given a file of its own rather than sharing one.
        VideoAdapter video = new VideoAdapter(activity, "MOBWADS_1", "unit-1", "", "INTERSTITIAL", null, false, "zone-1", "false", "");
        VideoAdapter other = new VideoAdapter(activity, "MOBWADS_1", "unit-2", "", "INTERSTITIAL", null, false, "zone-1", "false", "");
        AtomicBoolean ready = new AtomicBoolean();
        AtomicBoolean otherReady = new AtomicBoolean();
        video.initVastVideo(vast, ready::set);
        other.initVastVideo(vast, otherReady::set);
        AdServerRule.await(() -> ready.get() && otherReady.get());

        assertEquals("each video has a file of its own", 2, files.size());
        assertTrue(video.isLoaded());
        // The media file is 1280 wide and 720 high, and the expected banner type is HORIZONTAL.
        assertEquals("HORIZONTAL", video.getBannerType());
        assertNotNull(video.getAdView());
    }
}
