/*
 * Tests the SDK's banner views end to end against the stub server. Each view gets a unit id, is
 * added to the activity and loaded, and is judged by what its listener records and what it puts on
 * screen. setUp makes every JSON ad request return the same coat ad, so a test only has to set the
 * sort list for its zone, which is served per zone under /sortlist/v3/sdk. The tests cover fill
 * and no-fill reports, zone and DSP logs, the close box, reward badges, point and multi-point
 * banners, ending banners, the house banner and timed reloads.
 */
package com.lorrera.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrera.AdServerRule;
import com.lorrera.Ads;
import com.lorrera.RecordingBannerCallback;
import com.lorrera.TestActivity;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.custom.rewarded.AffordanceViewManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private TestActivity activity;
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty event
     * list.
     */
    private final RecordingBannerCallback listener = new RecordingBannerCallback();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        adServer.answer("/v2/dsp/advert", null, Ads.jsonAd("'pNm':'Winter coat','aDesc3':'Sale','pImg':'${server}/img/coat.png','pUrl':'https://shop.example/coat'"));
    }

    /**
     * The sort list is stored under zone banner-1 before the view asks for it; the helper returns
     * after the first listener event, whether fill or no-fill.
     */
    private LorreraBannerView loadBanner(String sortList) throws Exception {
        adServer.answer("/sortlist/v3/sdk", "banner-1", sortList);
        LorreraBannerView banner = new LorreraBannerView(activity).setBannerUnitId("banner-1").setAdListener(listener);
        activity.root.addView(banner);
        banner.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());
        return banner;
    }

    @Test
    public void aBannerShowsItsJsonAd() throws Exception {
        LorreraBannerView banner = loadBanner(Ads.sortList("banner-1", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));

        // The status is empty on a fill, which is why the recorded text ends in ", )".
        assertEquals("[onLoadedAdInfo(true, )]", listener.events.toString());
        assertEquals("Winter coat", ((TextView) banner.findViewById(R.id.t_title)).getText().toString());
        // The zone and DSP report requests are awaited rather than checked once.
        adServer.awaitRequest("PUT /v1/req-zone/sdk", "zone=banner-1");
        adServer.awaitRequest("PUT /v1/req-dsp/sdk", "exId=MOBWADS_1");
    }

    @Test
    public void aLargeBannerWhoseAdHasNoImagesIsNoFill() throws Exception {
        // Only the size differs from the fill case (320px*100px instead of 320px*50px), and the
        // result becomes No fill.
        loadBanner(Ads.sortList("banner-1", "320px*100px", "02", Ads.item("MOBWADS_1", "02")));
        assertEquals("[onLoadedAdInfo(false, No fill)]", listener.events.toString());
    }

    @Test
    public void aFailedSortListIsNoFill() throws Exception {
        // A sort list with code '99' and no data is reported with the same No fill text as an
        // empty mediation.
        loadBanner("{'code':'99','message':'unknown zone'}");
        assertEquals("[onLoadedAdInfo(false, No fill)]", listener.events.toString());
    }

    @Test
    public void theCloseBoxRemovesTheAd() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        adServer.answer("/sortlist/v3/sdk", "banner-1", Ads.sortList("banner-1", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));
        LorreraBannerView banner = new LorreraBannerView(activity).setBannerUnitId("banner-1").setAdListener(listener)
                .setCloseBtn(() -> closed.set(true));
        activity.root.addView(banner);
        banner.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        // The close box is the last child the banner adds. Clicking its first child must call the
        // close callback and leave the banner with no children.
        ViewGroup closeBox = (ViewGroup) banner.getChildAt(banner.getChildCount() - 1);
        closeBox.getChildAt(0).performClick();

        assertTrue(closed.get());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aRewardBannerWearsItsBadge() throws Exception {
        // Product code "14" plus a rewardBanner object inserted before 'list' makes a reward sort
        // list; after loading, the badge manager must report the banner as attached.
        String sortList = Ads.sortList("banner-1", "320px*50px", "14", Ads.item("MOBWADS_1", "02"))
                .replace("'list':", "'rewardBanner':{'rewardAvailable':'true','rewardPoint':'10','rewardPointUnit':'P'},'list':");
        LorreraBannerView banner = loadBanner(sortList);

        assertTrue(AffordanceViewManager.getInstance().isAttached(banner));
    }

    @Test
    public void aRewardBadgeStaysOnItsAnchorInAScrolledHost() throws Exception {
        android.widget.FrameLayout host = new android.widget.FrameLayout(activity);
        android.widget.FrameLayout.LayoutParams below = new android.widget.FrameLayout.LayoutParams(200, 200);
        below.topMargin = 400;
        View anchor = new View(activity);
        host.addView(anchor, below);
        // The host is measured and laid out before scrolling, so the anchor has a position before
        // show places the badge.
        host.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 300, 300);
        host.scrollTo(0, 400);

        View badge = AffordanceViewManager.getInstance().show(host, anchor, new com.lorrera.sdk.models.reward.MWRewardBannerModel(
                new org.json.JSONObject("{'rewardAvailable':'true','rewardPoint':'10','rewardPointUnit':'P'}")), android.view.Gravity.TOP | android.view.Gravity.LEFT, 0);
        // The anchor sits 400 px down, and the 300x300 host is scrolled by 400. The badge top must
        // be 400, the anchor's place in the host's content, not 0 on screen.
        assertEquals(400, badge.getTop());
    }

    @Test
    public void aPointBannerShowsItsNoAdImageOnFailure() throws Exception {
        // The first answer fails and the no-ad image shows. The same zone is then rewritten with a
        // fill, and after the second event the image must be GONE.
        adServer.answer("/sortlist/v3/sdk", "point-1", "{'code':'99','message':'none'}");
        LorreraPointBannerView point = new LorreraPointBannerView(activity).setBannerUnitId("point-1");
        point.setAdListener(listener);
        activity.root.addView(point);
        point.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        assertEquals(View.VISIBLE, point.findViewById(R.id.imageViewNoAd).getVisibility());
        adServer.answer("/sortlist/v3/sdk", "point-1", Ads.sortList("point-1", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));
        point.loadAd();
        AdServerRule.await(() -> listener.events.size() == 2);
        assertEquals(View.GONE, point.findViewById(R.id.imageViewNoAd).getVisibility());
    }

    @Test
    public void theMultiPointBannerResetsPointsWhenTheServerTimeSaysSo() throws Exception {
        adServer.answer("/sortlist/v3/sdk", "page-0", Ads.sortList("page-0", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));
        // Both stored page flags start false. The test waits until the flag for page 1 turns true
        // once the config answer and page-0's sort list have been requested.
        adServer.answer("/sdk/v1/configInfo/partner", null, "{'code':'0000','data':{'date':'20991231235900','pointCheckTime':'60'}}");
        SpManager.setPointBannerStatus(activity, new boolean[]{false, false});
        LorreraMultiPointBannerView multi = new LorreraMultiPointBannerView(activity);
        multi.setBannerUnitIds(new String[]{"page-0", "page-1"});
        activity.root.addView(multi);

        multi.loadAd();
        adServer.awaitRequest("GET /sortlist/v3/sdk", "mediaScriptNo=page-0");
        AdServerRule.await(() -> SpManager.getPointBannerStatus(activity, 2)[1]);

        assertArrayEquals(new boolean[]{true, true}, SpManager.getPointBannerStatus(activity, 2));
    }

    @Test
    public void theMultiPointBannerLoadsTheSwipedPageAfterAReload() throws Exception {
        adServer.answer("/sdk/v1/configInfo/partner", null, "{'code':'0000','data':{'date':'20991231235900','pointCheckTime':'60'}}");
        LorreraMultiPointBannerView multi = new LorreraMultiPointBannerView(activity);
        multi.setBannerUnitIds(new String[]{"page-0", "page-1", "page-2"});
        activity.root.addView(multi);
        // The first load requests page-1 as well as page-0; the sleep and idle let that load's
        // callbacks run before loadAd is called again.
        multi.loadAd();
        adServer.awaitRequest("GET /sortlist/v3/sdk", "mediaScriptNo=page-1");
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        multi.loadAd();
        // The reload must request page-0 a second time, and moving the pager to item 1 must
        // request page-1 a second time.
        AdServerRule.await(() -> pageLoads("page-0") == 2);

        ((androidx.viewpager2.widget.ViewPager2) multi.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        AdServerRule.await(() -> pageLoads("page-1") == 2);
    }

    /**
     * Counts sort-list requests for one page by its mediaScriptNo parameter.
     */
    private long pageLoads(String page) {
        return adServer.requests().stream().filter(r -> r.startsWith("GET /sortlist/v3/sdk") && r.contains("mediaScriptNo=" + page)).count();
    }

    @Test
    public void theEndingBannerShowsItsJsonAd() throws Exception {
        adServer.answer("/sortlist/v3/sdk", "ending-1", Ads.sortList("ending-1", "320px*50px", "02", Ads.item("SHOP_1", "02")));
        EndingBannerView ending = new EndingBannerView(activity).setBannerUnitId("ending-1").setListener(listener);
        activity.root.addView(ending);
        ending.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        assertEquals("[onLoadedAdInfo(true, )]", listener.events.toString());
        assertEquals("Winter coat", ((TextView) ending.findViewById(R.id.tvTitle)).getText().toString());
        // The ending view must stay in the activity root it was added to.
        assertSame(activity.root, ending.getParent());
    }

    @Test
    public void theThinEndingBannerShowsANetworkAd() throws Exception {
        adServer.answer("/sortlist/v3/sdk", "ending-2", Ads.sortList("ending-2", "320px*50px", "02", Ads.item("ADMOB_1", "03")));
        // This view is never added to a parent; after a network fill it must hold exactly one
        // child.
        LorreraEndingBannerView ending = new LorreraEndingBannerView(activity).setUnitId("ending-2").setListener(listener);
        ending.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        assertEquals("[onLoadedAdInfo(true, )]", listener.events.toString());
        assertEquals(1, ending.getChildCount());
    }

    @Test
    public void theHouseBannerStaysWhenNoSourceFills() throws Exception {
        // Every JSON ad request gets no fill. With the house banner on, the no-fill report still
        // arrives, but the view keeps an ImageView whose click opens a fixed link.
        adServer.answer("/v2/dsp/advert", null, Ads.NO_FILL);
        adServer.answer("/sortlist/v3/sdk", "banner-1", Ads.sortList("banner-1", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));
        LorreraBannerView banner = new LorreraBannerView(activity).setBannerUnitId("banner-1").setAdListener(listener)
                .setUseHouseBanner(true);
        activity.root.addView(banner);
        banner.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        assertEquals("[onLoadedAdInfo(false, No fill)]", listener.events.toString());
        View house = banner.getChildAt(0);
        assertTrue(house instanceof android.widget.ImageView);
        house.performClick();
        assertEquals("https://link.coupang.com/a/coFZKR", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBannerWithAnIntervalLoadsAgainWhenItIsDue() throws Exception {
        adServer.answer("/sortlist/v3/sdk", "banner-1", Ads.sortList("banner-1", "320px*50px", "02", Ads.item("MOBWADS_1", "02")));
        LorreraBannerView banner = new LorreraBannerView(activity).setBannerUnitId("banner-1").setAdListener(listener)
                .setInterval(60);
        activity.root.addView(banner);
        banner.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        // With an interval of 60, advancing the clock 61 seconds passes the due time by one
        // second, so exactly two sort-list requests are expected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        AdServerRule.await(() -> listener.events.size() == 2);
        assertEquals(2, adServer.requests().stream().filter(r -> r.startsWith("GET /sortlist/v3/sdk")).count());
    }
}
