/*
 * Checks three background paths: install pings sent for a clicked download ad when a package-added
 * broadcast arrives, AdFetchTask's one-shot fetch and the outcome it hands its callback, and
 * PreLoadStore storing the assets listed in ad responses. Ads come from StandInServer through
 * AdCoreTest's load and lastAdRequest helpers. Because pings and stored files appear in the
 * background, the tests idle the main looper and then sleep or poll before asserting.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dratetia.support.ad.api.AdFetchCallback;
import com.dratetia.support.ad.api.AdFetchTask;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.PreLoadData;
import com.dratetia.support.ad.db.AdResourceDao;
import com.dratetia.support.ad.load.AdLoadState;
import com.dratetia.support.ad.preload.PreLoadStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdInstallPreloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /**
     * Number of requests on the path whose "ad" query value matches the id.
     */
    private static int pings(String path, String ad) {
        int n = 0;
        for (StandInServer.Request request : StandInServer.received(path)) {
            n += ad.equals(request.query.get("ad")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Sends ACTION_PACKAGE_ADDED with a "package:" URI, then idles the main looper so registered
     * receivers run before the sleep.
     */
    private void installed(String packageName) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300); // the pings go out in the background
    }

    @Test
    public void installOfAClickedDownloadAd() throws InterruptedException {
        AdData ad = AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, "1004").ads.get(0);
        ad.onClick(new View(app));
        installed("com.other.app");
        assertEquals(0, pings("/track/install", "1004"));
        installed("com.example.game");
        assertEquals(1, pings("/track/install", "1004"));
        installed("com.example.game");
        assertEquals(1, pings("/track/install", "1004"));
        AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, "1001");
        assertEquals("com.example.game", AdCoreTest.lastAdRequest().get("appKeys"));
    }

    /** What a one-shot fetch told its callback. */
    private static List<Object> fetch(String file) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        Thread worker = new Thread(new AdFetchTask("http://file-test.example/files/" + file, new AdFetchCallback() {
            @Override
            public void onSuccess(Object data) {
                outcome.add(data);
            }

            @Override
            public void onFailed() {
                outcome.add("failed");
            }
        }));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void oneShotFetch() throws InterruptedException {
        // A good JSON file yields the parsed map; a refused response and a non-JSON file both end
        // in onFailed.
        List<Object> ok = fetch("oneshot_ok.json");
        assertEquals("One-shot ad", ((Map<?, ?>) ok.get(0)).get("title"));
        assertEquals(List.of("failed"), fetch("oneshot_refused.json"));
        assertEquals(List.of("failed"), fetch("captcha.png"));
    }

    @Test
    public void preloadStoreAndIndex() throws Exception {
        AdResourceDao dao = PreLoadStore.INSTANCE.getDao();
        AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, "1", "10");
        Await.until(() -> dao.findResources("1", "10").size() == 2);
        List<PreLoadData> zoneOne = dao.findResources("1");
        assertEquals(1, zoneOne.size());
        assertEquals("pre-1", zoneOne.get(0).getKey());
        assertEquals("pre-10", dao.findResources("11").get(0).getKey());
        PreLoadData stored = PreLoadStore.INSTANCE.findResource("pre-1");
        // The stored file is byte for byte the image the server served.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "ad_320x320.png").toPath()),
                Files.readAllBytes(new File(stored.getPath()).toPath()));

        AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, "1", "10");
        // The next ad request lists the keys already stored, in zone order, and the sleep gives
        // any repeated download time to show up.
        assertEquals("pre-1,pre-10", AdCoreTest.lastAdRequest().get("preloadedKeys"));
        Thread.sleep(300);
        assertEquals(2, dao.findResources("1", "10").size()); // nothing preloaded twice

        dao.deleteResources(dao.findResources("1", "10"));
        assertTrue(dao.findResources("1", "10").isEmpty());

        // Play counts are keyed by the resource's md5; an unknown key reads 0.
        dao.savePlayCount(stored.getMd5(), 3);
        assertEquals(3, dao.getPlayCount(stored.getMd5()));
        assertEquals(0, dao.getPlayCount("never-played"));
    }
}
