/*
 * Checks the in-page ad views: a native ad in the app's own layout, banners with and without a
 * news article, a free-pass banner, splash banners, and a floating ad. setUp stubs one product ad
 * for every test, and each test adds the sort list and the feed or frame answers its view needs.
 * Each test loads the view, waits on its callback or its inflated views, and then clicks through.
 * Landings are checked by taking the next intent the application started. Splash tests cover the
 * success, timeout and empty-answer paths of the same view.
 */
package com.lorrera.sdk;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrera.AdServerRule;
import com.lorrera.Ads;
import com.lorrera.RecordingBannerCallback;
import com.lorrera.TestActivity;
import com.lorrera.sdk.callback.iArticleBannerCallback;
import com.lorrera.sdk.callback.iBannerWithArticleCallback;
import com.lorrera.sdk.callback.iFreePassBannerCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeStyleViewsTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    private TestActivity activity;
    private final RecordingBannerCallback listener = new RecordingBannerCallback();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The price '39000' is what the native test expects to see formatted with grouping.
        adServer.answer("/v2/dsp/advert", null, Ads.jsonAd(
                "'pCode':'p-1','pNm':'Rain boots','pPrice':'39000','pImg':'${server}/img/boots.png','pUrl':'https://shop.example/boots'"));
    }

    private void sortList(String zone, String item) throws Exception {
        // Sort lists here use a 320px*100px size and format 02.
        adServer.answer("/sortlist/v3/sdk", zone, Ads.sortList(zone, "320px*100px", "02", item));
    }

    private void assertLandingOpened(String url) {
        // getNextStartedActivity removes the intent it returns, so consecutive checks see
        // consecutive launches.
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(url, landing.getDataString());
    }

    @Test
    public void aNativeAdFillsTheAppsLayoutAndItsButtonOpensTheLanding() throws Exception {
        sortList("native-1", Ads.item("SHOP_1", "02"));
        FrameLayout container = new FrameLayout(activity);
        activity.root.addView(container);
        // Maps the app's own layout and its view ids onto the ad's parts; the ad is inflated into
        // container.
        LorreraNativeAdView nativeAd = new LorreraNativeAdView(activity, "native-1", container, R.layout.banner_freepass_layout,
                R.id.mediaContainerView, R.id.img_thumbnail, R.id.imageViewMcLogo, R.id.t_title, R.id.t_desc,
                R.id.buttonViewGO, -1, R.id.img_mark).setAdListener(listener);
        nativeAd.loadAd();
        // Waits on the title text, not only on the callback, because the views are filled after
        // inflation.
        AdServerRule.await(() -> container.findViewById(R.id.t_title) != null
                && "Rain boots".contentEquals(((TextView) container.findViewById(R.id.t_title)).getText()));

        // A successful load reports an empty status after the comma.
        assertEquals("[onLoadedAdInfo(true, )]", listener.events.toString());
        // The price 39000 is shown with grouping as 39,000.
        assertEquals("39,000", ((TextView) container.findViewById(R.id.t_desc)).getText().toString());
        container.findViewById(R.id.buttonViewGO).performClick();
        assertLandingOpened("https://shop.example/boots");
        assertTrue(listener.events.contains("onAdClicked"));
        // The button click fires the click tracker as well as opening the landing.
        adServer.awaitRequest("GET /track/click-tracker");
    }

    @Test
    public void aNativeNoFillReportsTheServersMessage() throws Exception {
        // A non-success code makes the sort list a no fill, and its message becomes the failure
        // status.
        adServer.answer("/sortlist/v3/sdk", "native-2", "{'code':'99','message':'no campaign'}");
        List<Boolean> onMainThread = new ArrayList<>();
        LorreraNativeAdView nativeAd = new LorreraNativeAdView(activity, "native-2", new FrameLayout(activity),
                R.layout.banner_freepass_layout, R.id.mediaContainerView, R.id.img_thumbnail, R.id.imageViewMcLogo,
                R.id.t_title, R.id.t_desc, R.id.buttonViewGO, -1, R.id.img_mark).setAdListener(new RecordingBannerCallback() {
                    @Override
                    public void onLoadedAdInfo(boolean loaded, String status) {
                        // Records which thread delivered the callback before forwarding it to the
                        // shared recorder.
                        onMainThread.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                        listener.onLoadedAdInfo(loaded, status);
                    }
                });
        nativeAd.loadAd();
        AdServerRule.await(() -> !listener.events.isEmpty());

        assertEquals("[onLoadedAdInfo(false, no campaign)]", listener.events.toString());
        // Exactly one callback, delivered on the main looper.
        assertEquals("[true]", onMainThread.toString());
    }

    @Test
    public void aBannerWithArticleShowsTheAdAndTheHeadline() throws Exception {
        sortList("article-ad-1", Ads.item("SHOP_1", "02"));
        // The frame answer selects the frame code for the article banner variant.
        adServer.answer("/api/v2/banner/app/partner/frame", null, "{'code':'0000','data':{'frameCode':'BannerWithArticle_F02'}}");
        adServer.answer("/api/v1/feed/app/partner", "article-ad-1", "{'data':{'title':'Rain all week','linkUrl':'https://news.example/rain'}}");
        // An empty attribute set builds the view as if it had been inflated from XML without
        // attributes.
        LorreraBannerWithArticleView view = new LorreraBannerWithArticleView(activity, Robolectric.buildAttributeSet().build())
                .setBannerUnitId("article-ad-1");
        view.setAdListener(new iBannerWithArticleCallback() {
            @Override public void onLoadedAdInfo(boolean loaded, String status) { events.add("loaded:" + loaded); }
            @Override public void onAdClicked() { events.add("adClicked"); }
            @Override public void onArticleClicked() { events.add("articleClicked"); }
        });
        activity.root.addView(view);
        view.loadAd();
        // Both the ad load and the article headline must be in place; the article arrives through
        // a separate feed request.
        AdServerRule.await(() -> events.contains("loaded:true") && view.findViewById(R.id.t_articleTitle) != null
                && "Rain all week".contentEquals(((TextView) view.findViewById(R.id.t_articleTitle)).getText()));

        // The ad part shows the product from the DSP ad, while the headline comes from the feed.
        assertEquals("Rain boots", ((TextView) view.findViewById(R.id.t_title)).getText().toString());
        view.findViewById(R.id.t_articleTitle).performClick();
        assertLandingOpened("https://news.example/rain");
        assertTrue(events.contains("articleClicked"));
        // The frame impression is posted with the banner's unit as zone.
        adServer.awaitRequest("POST /api/v2/banner/app/partner/frame/imp", "zone=article-ad-1");
    }

    @Test
    public void anArticleBannerShowsTheHeadlineAndOpensIt() throws Exception {
        adServer.answer("/api/v1/feed/app/partner", "article-1", "{'data':{'title':'Markets rise','linkUrl':'https://news.example/markets'}}");
        LorreraArticleBannerView view = new LorreraArticleBannerView(activity).setArticleUnitID("article-1");
        view.setAdListener(new iArticleBannerCallback() {
            @Override public void onLoadedArticles(boolean loaded, String status) { events.add("loaded:" + loaded); }
            @Override public void onArticleClicked() { events.add("articleClicked"); }
        });
        view.loadAd();
        AdServerRule.await(() -> events.contains("loaded:true"));

        assertEquals("Markets rise", ((TextView) view.findViewById(R.id.mobon_sdk_article_title)).getText().toString());
        // The whole view is the click target, which opens the article's linkUrl.
        view.performClick();
        assertLandingOpened("https://news.example/markets");
        assertTrue(events.contains("articleClicked"));
    }

    @Test
    public void anArticleBannerWithoutAListenerStillReportsItsImpressionAndClick() throws Exception {
        // The trackers sit in a data array inside the data object, beside the title and link.
        adServer.answer("/api/v1/feed/app/partner", "article-2", "{'data':{'title':'Markets rise','linkUrl':'https://news.example/markets',"
                + "'data':[{'impTrackers':['${server}/track/imp-tracker'],'clickTrackers':['${server}/track/click-tracker']}]}}");
        LorreraArticleBannerView view = new LorreraArticleBannerView(activity).setArticleUnitID("article-2");
        // No listener is set, yet the impression tracker must still fire.
        view.loadAd();
        adServer.awaitRequest("GET /track/imp-tracker");

        view.performClick();
        adServer.awaitRequest("GET /track/click-tracker");
    }

    @Test
    public void aFreePassBannerShowsAProductAndReportsTheClickTime() throws Exception {
        sortList("freepass-1", Ads.item("SHOP_1", "02"));
        Date[] clickedAt = new Date[1];
        LorreraFreePassAdView view = new LorreraFreePassAdView(activity).setBannerUnitId("freepass-1").setMcName("Home");
        view.setAdListener(new iFreePassBannerCallback() {
            @Override public void onLoadedAdInfo(boolean loaded, String status) { events.add("loaded:" + loaded); }
            @Override public void onAdClicked(Date at) { clickedAt[0] = at; }
        });
        activity.root.addView(view);
        view.loadAd();
        AdServerRule.await(() -> events.contains("loaded:true"));

        assertEquals("Rain boots", ((TextView) view.findViewById(R.id.t_title)).getText().toString());
        // The advertiser title is the mc name followed by a fixed suffix.
        assertEquals("Home 프리패스 광고", ((TextView) view.findViewById(R.id.advertiserTitle)).getText().toString());
        ((android.view.View) view.findViewById(R.id.t_title).getParent().getParent().getParent()).performClick();
        assertLandingOpened("https://shop.example/boots");
        assertNotNull(clickedAt[0]);
        // The time passed to onAdClicked is the one stored for later lookup through
        // getLastAdClickedTime.
        assertEquals(clickedAt[0], LorreraFreePassAdView.getLastAdClickedTime(activity));
    }

    @Test
    public void aSplashShowsItsImageOverTheApp() throws Exception {
        sortList("splash-1", Ads.item("SHOP_1", "02"));
        adServer.answer("/v1/dsp/advert/splash", null, "{'code':'0000','data':{'advertInfo':[{'adType':'banner',"
                + "'ad':'${server}/img/splash.png','adImpTracker':'${server}/track/splash-imp'}]}}");
        LorreraSplashBannerView splash = new LorreraSplashBannerView(activity, activity.root, "splash-1")
                .setAdListener(splashListener()).setFadeDuration(10);
        splash.loadAd();
        AdServerRule.await(() -> events.contains("received"));

        // The splash attaches itself to the parent given in its constructor.
        assertSame(activity.root, splash.getParent());
        // The impression goes to the advert's adImpTracker URL.
        adServer.awaitRequest("GET /track/splash-imp");
    }

    @Test
    public void aSplashThatDoesNotLoadInTimeTimesOut() throws Exception {
        sortList("splash-2", Ads.item("MBMIXER_1", "01"));
        LorreraSplashBannerView splash = new LorreraSplashBannerView(activity, activity.root, "splash-2")
                .setAdListener(splashListener()).setTimeOutSec(1);
        splash.loadAd();
        AdServerRule.await(() -> !events.isEmpty());

        assertEquals("[failed:timeOut]", events.toString());
    }

    @Test
    public void aSplashAnswerWithoutAnAdvertIsNoFill() throws Exception {
        sortList("splash-3", Ads.item("SHOP_1", "02"));
        // A success code with an empty advertInfo list must be treated as no fill.
        adServer.answer("/v1/dsp/advert/splash", null, "{'code':'0000','data':{'advertInfo':[]}}");
        LorreraSplashBannerView splash = new LorreraSplashBannerView(activity, activity.root, "splash-3")
                .setAdListener(splashListener());
        splash.loadAd();
        AdServerRule.await(() -> !events.isEmpty());

        assertEquals("[failed:NO FILL]", events.toString());
    }

    /**
     * Prefixes failures with failed: so tests compare the message directly.
     */
    private LorreraSplashBannerView.OnSplashAdListener splashListener() {
        return new LorreraSplashBannerView.OnSplashAdListener() {
            @Override public void onSplashAdDidReceived() { events.add("received"); }
            @Override public void onSplashAdFailToReceived(String message) { events.add("failed:" + message); }
        };
    }

    @Test
    public void aFloatingAdShowsOverTheActivityAndOpensTheLanding() throws Exception {
        sortList("floating-1", Ads.item("SHOP_1", "02"));
        LorreraFloatingAdView floating = new LorreraFloatingAdView(activity).setUnitId("floating-1").setAdListener(listener);
        floating.loadAd();
        // Waits for both the callback and the attachment, since the view adds itself to the
        // activity.
        AdServerRule.await(() -> !listener.events.isEmpty() && floating.getParent() != null);

        assertEquals("[onLoadedAdInfo(true, )]", listener.events.toString());
        // The floating ad is placed in the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), floating.getParent());
        adServer.awaitRequest("GET /track/imp-tracker");
        // Clicking the floating view itself opens the product landing.
        floating.performClick();
        assertLandingOpened("https://shop.example/boots");
    }
}
