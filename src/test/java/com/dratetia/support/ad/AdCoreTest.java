/*
 * Tests AdManager's ad loading against StandInServer. Each test starts the server, loads zone ids
 * through loadAds with an AdLoadState strategy, and waits until the Result listener has recorded a
 * callback. The tests cover fields parsed from server responses, cache hits and misses, forced
 * reloads, and the cookie sent back on later requests. They also cover tracking pings fired by
 * onExpose and onClick, AdEventReporter's log labels, and how AdUrlUtils decorates URLs.
 * AdInstallPreloadTest, AdNetworksTest and AdViewsTest reuse the static helpers load, pings and
 * lastAdRequest, so changing their signatures affects those classes too.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.view.View;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdGroupData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.load.AdLoadListener;
import com.dratetia.support.ad.load.AdLoadState;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.utils.AdUrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {
    /**
     * Robolectric's test application; configureAtStart checks that AdManager's config holds this
     * very instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a load told its listener: "loaded", "failed" or "empty", with the ads or the failed ids. */
    static final class Result implements AdLoadListener {
        /**
         * Callback names in arrival order; tests compare the whole list, so a single load that
         * reports both a cache hit and a miss shows up as ["loaded", "failed"].
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The list from the latest onLoadSuccessful; a later success on the same Result replaces
         * it.
         */
        List<? extends AdData> ads;
        /**
         * Set together with message by onLoadFailed; the throwable is not kept.
         */
        String[] failedIds;
        String message;

        @Override
        public void onLoadFailed(String[] ids, String message, Throwable throwable) {
            calls.add("failed");
            failedIds = ids;
            this.message = message;
        }

        @Override
        public void onLoadSuccessful(List<? extends AdData> list) {
            calls.add("loaded");
            ads = list;
        }

        @Override
        public void onLoadEmpty() {
            calls.add("empty");
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /**
     * Starts a non-forced load (last argument false) and blocks only until the first callback
     * arrives. Callers that expect a success and a failure from one call must wait for the second
     * callback themselves.
     */
    static Result load(AdLoadState strategy, String... ids) {
        Result result = new Result();
        AdManager.INSTANCE.loadAds(ids, result, strategy, false);
        Await.until(() -> !result.calls.isEmpty());
        return result;
    }

    /**
     * Filters every request StandInServer received on the path down to those whose "ad" query
     * value equals the given id.
     */
    static List<StandInServer.Request> pings(String path, String ad) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received(path)) {
            if (ad.equals(request.query.get("ad"))) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void configureAtStart() {
        assertSame(app, AdManager.getConfig().getContext());
        assertEquals("KXShuzi", AdManager.getConfig().getAppName());
    }

    /**
     * Walks one zone through the server path and then the cache path, so the cached instance from
     * the first load is the one later loads must hand back.
     */
    @Test
    public void loadFromServerThenFromCache() {
        Result one = load(AdLoadState.AdLoadFailed.INSTANCE, "1001");
        assertEquals(List.of("loaded"), one.calls);
        CLAdData ad = (CLAdData) one.ads.get(0);
        assertEquals("1001", ad.getId());
        assertEquals("Own ad one", ad.getName());
        assertEquals("The first own ad", ad.getContent());
        assertEquals("http://file-test.example/files/ad_640x320.png", ad.getImageUrl());
        assertEquals(Integer.valueOf(640), ad.getWidth());
        assertEquals(Integer.valueOf(320), ad.getHeight());
        // ShowType values are singletons, so identity is compared rather than equality.
        assertSame(ShowType.Image.INSTANCE, ad.getShowType());
        assertEquals("current_default_view", ad.getCurrentView());
        // findAd returns the same object the listener got, not a copy.
        assertSame(ad, AdManager.INSTANCE.findAd("1001"));

        // Zone 1002 comes back as a single AdGroupData whose getAdList holds its sub-ads; the
        // second sub-ad is a text ad.
        Result group = load(AdLoadState.AdLoadFailed.INSTANCE, "1002");
        AdGroupData groupAd = (AdGroupData) group.ads.get(0);
        assertEquals(1, group.ads.size());
        assertEquals("1002", groupAd.getId());
        assertEquals("Group ad A", groupAd.getAdList().get(0).getName());
        assertSame(ShowType.Text.INSTANCE, groupAd.getAdList().get(1).getShowType());

        // The unknown zone 9999 ends in onLoadEmpty, while 1003 ends in onLoadFailed carrying its
        // id, so a listener sees these as two distinct outcomes.
        assertEquals(List.of("empty"), load(AdLoadState.AdLoadFailed.INSTANCE, "9999").calls);
        Result noAds = load(AdLoadState.AdLoadFailed.INSTANCE, "1003");
        assertEquals(List.of("failed"), noAds.calls);
        assertArrayEquals(new String[]{"1003"}, noAds.failedIds);

        Result cached = new Result();
        // No wait follows this call, so with AdLoadEmpty both callbacks have already run when
        // loadAds returns. 1001 is served from the cache as the same object, and 9999 fails with
        // "not hit cache".
        AdManager.INSTANCE.loadAds(new String[]{"1001", "9999"}, cached, AdLoadState.AdLoadEmpty.INSTANCE, false);
        assertEquals(List.of("loaded", "failed"), cached.calls);
        assertSame(ad, cached.ads.get(0));
        assertArrayEquals(new String[]{"9999"}, cached.failedIds);
        assertEquals("not hit cache", cached.message);

        // a forced load is forced at the server; cache-then-server asks it for the misses only
        Result forced = new Result();
        // force is true here, so the request carries force=1, as lastAdRequest shows.
        AdManager.INSTANCE.loadAds(new String[]{"1001"}, forced, AdLoadState.AdLoadFailed.INSTANCE, true);
        Await.until(() -> !forced.calls.isEmpty());
        assertEquals("1", lastAdRequest().get("force"));
        Result refreshed = new Result();
        // With AdLoadSuccessful and force, 1001 comes from the cache and only the miss 9999 goes
        // to the server, with force=1 and useCache=0. Two callbacks are expected, hence the wait
        // for size 2.
        AdManager.INSTANCE.loadAds(new String[]{"1001", "9999"}, refreshed, AdLoadState.AdLoadSuccessful.INSTANCE, true);
        Await.until(() -> refreshed.calls.size() == 2);
        Map<String, String> asked = lastAdRequest();
        assertEquals(List.of("9999", "1", "0"), List.of(asked.get("zoneIds"), asked.get("force"), asked.get("useCache")));
    }

    /**
     * Query of the newest request to the ad endpoint; with no such request, get(-1) throws.
     */
    static Map<String, String> lastAdRequest() {
        List<StandInServer.Request> requests = StandInServer.received("/msg/supplier/msgs");
        return requests.get(requests.size() - 1).query;
    }

    @Test
    public void cookieGoesBack() {
        load(AdLoadState.AdLoadFailed.INSTANCE, "1001");
        load(AdLoadState.AdLoadFailed.INSTANCE, "1001");
        List<StandInServer.Request> requests = StandInServer.received("/msg/supplier/msgs");
        Map<String, String> last = requests.get(requests.size() - 1).query;
        int before = requests.size() - 1; // the stand-in numbers its sessions in request order
        assertEquals("session-" + before, last.get("cookie"));
        assertEquals("1001", last.get("zoneIds"));
    }

    @Test
    public void trackingPings() {
        AdData own = load(AdLoadState.AdLoadFailed.INSTANCE, "1001").ads.get(0);
        View view = new View(app);
        view.layout(0, 0, 300, 150);
        own.onExpose(view);
        own.onTouch(view);
        own.onClick(view);
        Await.until(() -> pings("/track/show", "1001").size() == 1 && pings("/track/click", "1001").size() == 1);
        Map<String, String> show = pings("/track/show", "1001").get(0).query;
        // A ping on the ad host gets the same common parameters that urlDecoration checks:
        // channel, os and app name.
        assertEquals("official", show.get("dratetia_channel"));
        assertEquals("Android", show.get("os"));
        assertEquals("KXShuzi", show.get("app"));
        assertEquals("300", pings("/track/click", "1001").get(0).query.get("w"));

        // on another host the URL goes as it is; the blank click URL sends nothing
        AdData other = ((AdGroupData) load(AdLoadState.AdLoadFailed.INSTANCE, "1002").ads.get(0)).getAdList().get(1);
        // Counts are read before acting, so the waits and asserts below compare increases rather
        // than absolute totals.
        int clicks = StandInServer.received("/track/click").size();
        int shownB = pings("/track/show", "1002b").size(); // other tests may show or click it too
        int clickedB = pings("/track/click", "1002b").size();
        other.onExpose(view);
        other.onClick(view);
        Await.until(() -> pings("/track/show", "1002b").size() == shownB + 1
                && pings("/track/click", "1002b").size() == clickedB + 1);
        // Index shownB picks the ping just added; its query is exactly ad=1002b, with no common
        // parameters appended.
        assertEquals(Map.of("ad", "1002b"), pings("/track/show", "1002b").get(shownB).query);
        // The total number of click requests rises by one only, so no request goes out for the
        // blank click URL.
        assertEquals(clicks + 1, StandInServer.received("/track/click").size());
    }

    @Test
    public void funnelEvents() {
        // An anonymous subclass with all other fields null or empty; the initializer sets
        // currentView to a value other than the default seen in loadFromServerThenFromCache.
        CLAdData ad = new CLAdData("2001", null, null, null, null, null, null, null, null, null,
                Collections.emptyList(), Collections.emptyList(), null, null, null, null) {
            {
                currentView = "current_pangolin_view";
            }
        };
        // Clears earlier log output so that only the three reporter calls below are counted.
        ShadowLog.clear();
        AdEventReporter.instance.reportPrepareRequest(ad);
        AdEventReporter.instance.reportReturnResult(ad, true);
        // A second success report for the same id logs a different label from the first, so the
        // reporter keeps per-ad state between calls.
        AdEventReporter.instance.reportReturnResult(ad, true);
        List<String> labels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("事件")) {
            labels.add(item.msg);
        }
        assertEquals(List.of("ads_sdk_event - 头条_准备请求_2001", "ads_sdk_event - 头条_返回成功_2001_1",
                "ads_sdk_event - 重复load成功_2001"), labels);
    }

    @Test
    public void urlDecoration() {
        // On the ad host, the common parameters go after the existing query and before the
        // fragment, e.g. "?a=1&dratetia_channel=official&...#top". A URL on another host comes
        // back unchanged.
        String url = AdUrlUtils.INSTANCE.appendCommonParams("http://m.adhost-two.example/page?a=1#top");
        assertTrue(url.startsWith("http://m.adhost-two.example/page?a=1&dratetia_channel=official&"));
        assertTrue(url.endsWith("#top"));
        assertTrue(url.contains("&os=Android&"));
        assertEquals("http://example.com/page#top", AdUrlUtils.INSTANCE.appendCommonParams("http://example.com/page#top"));
        // a hash route with a "?" and escapes in its fragment keeps it whole, after a query of its own
        String route = AdUrlUtils.INSTANCE.appendCommonParams("http://m.adhost-two.example/app#/list?tab=%E4%B8%80");
        // When the fragment holds its own "?", the parameters go into a new real query before "#",
        // and the fragment keeps its escapes and stays the only "#".
        assertTrue(route, route.startsWith("http://m.adhost-two.example/app?dratetia_channel=official&"));
        assertTrue(route, route.endsWith("#/list?tab=%E4%B8%80") && route.indexOf('#') == route.lastIndexOf('#'));
        // Header values must have no line breaks, and gx5 must not be empty.
        for (String value : AdUrlUtils.INSTANCE.buildHeaderParams().values()) {
            assertFalse(value, value.contains("\n"));
        }
        assertNotEquals("", AdUrlUtils.INSTANCE.buildHeaderParams().get("gx5"));
    }
}
