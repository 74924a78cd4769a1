/*
 * Robolectric tests of the ad statistics against StandInServer. They cover the startup upload and
 * the day's keys on launching AppActivity, storing today's ad events until the tenth sends them,
 * the CL-Cake header and retry when the channel has no ad data, and the submitter's filter. setUp
 * starts the server and empties the event store before each test. Each test reads the upload count
 * first and checks only the requests after it, so requests from earlier tests don't affect it.
 */
package cn.branonex.adstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.branonex.adstatistic.db.AdActionDbUtils;
import cn.branonex.adstatistic.feature.AdStatisticFacade;
import cn.branonex.adstatistic.model.AdEventType;
import cn.branonex.adstatistic.submit.AdStatisticSubmitter;
import cn.branonex.adstatistic.utils.AdStatisticPrefs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.GZIPInputStream;

import kotlin.jvm.functions.Function0;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.StandInServer;
import standin.StatHandlers;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdStatisticFacade stat = AdStatisticFacade.INSTANCE;
    private AdActionDbUtils store;

    @Before
    public void setUp() {
        StandInServer.start();
        store = AdActionDbUtils.getInstance(app);
        // Emptied so that every store.count() check in a test starts from zero.
        store.clear();
    }

    private static List<StandInServer.Request> uploads() {
        return StandInServer.received("/stat/event");
    }

    private static JsonObject body(StandInServer.Request request) throws IOException {
        // Upload bodies are gzip-compressed JSON, so the bytes are unzipped and then parsed as
        // UTF-8.
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes();
        return JsonParser.parseString(new String(json, "UTF-8")).getAsJsonObject();
    }

    /** How many of the events in a list have this type and ad id. */
    private static int count(Iterable<? extends JsonElement> events, String type, String adId) {
        int n = 0;
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            JsonElement id = event.get("adId");
            // An event counts when its type matches and its adId equals the given one. A null adId
            // matches only events with no adId at all, such as the startup event.
            n += type.equals(event.get("type").getAsString())
                    && (adId == null ? id == null : id != null && adId.equals(id.getAsString())) ? 1 : 0;
        }
        return n;
    }

    /** Today's keys from the ad id agent-5: its one config (day 30) covers day 1. */
    private void loadAgentKeys() {
        stat.loadKeys("agent-5");
        // Waits until the interstitial key reads 9300002, which means agent-5's keys are in force
        // before the test goes on.
        Await.until(() -> "9300002".equals(stat.getKeyValue("interstitial")));
    }

    @Test
    public void startUpPostsTheStartupEventAndAppliesTheKeysOfTheDay() throws IOException {
        // Clearing the first-install flag makes AppActivity skip the privacy dialog and call
        // startUp directly.
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);
        // first init two days ago: today is day 3, whose config is the one of day 3 (days 1, 3, 7)
        app.getSharedPreferences("ad_statistic", Context.MODE_PRIVATE).edit()
                .putLong("first_init_time", System.currentTimeMillis() - 2 * 86_400_000L).apply();
        // Baselines: only the uploads and server-side events past these counts belong to this
        // test.
        int sent = uploads().size();
        int stored = StatHandlers.events().size();

        // setup() drives the activity through onCreate, so startUp posts the startup event and the
        // keys are fetched.
        Robolectric.buildActivity(AppActivity.class).setup();
        Await.until(() -> "8030001".equals(stat.getKeyValue("splash")));

        // The first request after the baseline is taken as the startup upload.
        StandInServer.Request upload = uploads().get(sent);
        assertEquals("application/octet-stream", upload.headers.getFirst("Content-Type"));
        JsonObject body = body(upload);
        assertEquals("official", body.get("plan").getAsString());
        assertEquals("kxszjl", body.getAsJsonObject("base").get("appKey").getAsString());
        assertEquals(1, count(body.getAsJsonArray("stats"), "startup", null));
        assertTrue(StatHandlers.events().size() > stored); // the stand-in found the sign good
        assertTrue(count(StatHandlers.events().subList(stored, StatHandlers.events().size()), "startup", null) > 0);
        // The pending mark is gone once the startup event has been accepted.
        assertFalse(AdStatisticPrefs.INSTANCE.isStartupPending());
        // The interstitial key comes from the same day-3 config as the splash key that was waited
        // for above.
        assertEquals("8030002", stat.getKeyValue("interstitial"));
        assertEquals(0, store.count());
    }

    @Test
    public void todaysAdEventsAreStoredAndTheTenthSendsThem() throws IOException {
        loadAgentKeys();
        int sent = uploads().size();
        // This id is not among agent-5's keys, so it is dropped. The store reaches 9, not 10, and
        // the id is absent from the upload below.
        stat.reportEvent(AdEventType.Show, "8010001"); // not one of today's keys
        for (int i = 0; i < 9; i++) {
            stat.reportEvent(AdEventType.Show, "9300001");
        }
        Await.until(() -> store.count() == 9);
        // Nine stored events don't trigger a send.
        assertEquals(sent, uploads().size());

        // The tenth stored event sends all ten in one upload.
        stat.reportEvent(AdEventType.Open, "9300002");
        // code 0: the store is emptied and the channel's ad data give today's keys (day 1)
        Await.until(() -> uploads().size() == sent + 1 && store.count() == 0
                && "8010002".equals(stat.getKeyValue("interstitial")));
        StandInServer.Request first = uploads().get(sent);
        // The first upload has no CL-Cake header. The later one checked below carries the cake
        // that AdStatisticPrefs stores.
        assertNull(first.headers.getFirst("CL-Cake"));
        JsonObject body = body(first);
        assertEquals(9, count(body.getAsJsonArray("event"), "show", "9300001"));
        assertEquals(1, count(body.getAsJsonArray("event"), "open", "9300002"));
        assertEquals(0, count(body.getAsJsonArray("event"), "show", "8010001"));

        // a channel without ad data at the server: a non-zero code keeps the event
        AdStatistic.INSTANCE.init(new AdStatisticConfig(app, "nowhere", "kxszjl", "1.0.0", "release"));
        // 8010002 became today's interstitial key from the official channel's day-1 data, so this
        // event is stored.
        stat.reportEvent(AdEventType.Open, "8010002");
        Await.until(() -> store.count() == 1);
        // flushEvents sends the single stored event without waiting for ten.
        stat.flushEvents();
        Await.until(() -> uploads().size() == sent + 2);
        String cake = uploads().get(sent + 1).headers.getFirst("CL-Cake");
        assertFalse(cake.isEmpty());
        assertEquals(AdStatisticPrefs.INSTANCE.getCake(app), cake);

        // Back on the official channel, the kept event is sent on the next flush and the store
        // empties.
        AdStatistic.INSTANCE.init(new AdStatisticConfig(app, "official", "kxszjl", "1.0.0", "release"));
        stat.flushEvents();
        Await.until(() -> uploads().size() == sent + 3 && store.count() == 0);
        assertEquals(1, count(body(uploads().get(sent + 2)).getAsJsonArray("event"), "open", "8010002"));
    }

    @Test
    public void submitterSendsTheStoredEventsOnlyWhenTheFilterSaysYes() throws Exception {
        loadAgentKeys();
        stat.reportEvent(AdEventType.Show, "9300001");
        Await.until(() -> store.count() == 1);
        int sent = uploads().size();
        int stored = StatHandlers.stats().size();

        // AdStatistic's private static filter is swapped by reflection for a supplier that returns
        // false. The finally block restores the original, even if upload throws, so the later
        // steps and tests use the real one.
        Field filter = AdStatistic.class.getDeclaredField("filter");
        filter.setAccessible(true);
        Object own = filter.get(null);
        filter.set(null, (Function0<Boolean>) () -> false);
        try {
            // The checks after upload don't wait, so upload is expected to finish its work before
            // it returns.
            AdStatisticSubmitter.INSTANCE.upload();
        } finally {
            filter.set(null, own);
        }
        // While the filter says no, nothing is sent and the event stays in the store.
        assertEquals(sent, uploads().size());
        assertEquals(1, store.count());

        AdStatisticSubmitter.INSTANCE.upload();
        assertEquals(sent + 1, uploads().size());
        assertEquals(0, store.count());
        assertEquals(1, count(body(uploads().get(sent)).getAsJsonArray("stats"), "show", "9300001"));
        // The server recorded exactly one more stat for the single sent event.
        assertEquals(stored + 1, StatHandlers.stats().size());
    }
}
