/*
 * Exercises reward-video zone checks and playback, the full-screen wrapper and the
 * RewardVideoLoader pool against StandInServer under Robolectric. Each test gets a freshly started
 * server and a bare Activity from setUp. It drives the code through listener proxies from the
 * shared Calls recorder, and its asserts read the recorded call names and arguments.
 * AdScreens.next picks up the ad screen that a show step started from the activity, so the show
 * call must come before it. Calls.take returns the recorded names and starts an empty list, so
 * each phase begins clean.
 */
package com.dratetia.support.ad.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;

import com.dratetia.support.ad.business.listener.AdListener;
import com.dratetia.support.ad.business.listener.AppDownloadListener;
import com.dratetia.support.ad.business.listener.RewardPlayListener;
import com.dratetia.support.ad.business.listener.ZoneCheckListener;
import com.dratetia.support.ad.business.wrapper.FullScreenAdWrapper;
import com.dratetia.support.ad.business.wrapper.RewardVideoWrapper;
import com.dratetia.support.ad.ui.activity.FullScreenVideoActivity;
import com.google.gson.JsonObject;
import com.wellenex.skin.config.FeatureConfig;
import com.wellenex.skin.videocache.RewardVideoLoader;

import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.AdScreens;
import standin.Await;
import standin.Calls;
import standin.StandInServer;
import standin.sdk.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class RewardZonesTest {
    private Activity activity;
    /**
     * One recorder shared by every listener proxy of a test: names keeps the callback names in
     * call order, and arg(name, i) reads an argument of the named call.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clearing first matters: the wait ends on the first callback of this check, success or fail,
     * and leftover names from an earlier phase would end it at once.
     */
    private void check(RewardVideoWrapper wrapper, String ids) {
        calls.take();
        wrapper.checkAds(ids, calls.of(ZoneCheckListener.class));
        Await.until(() -> !calls.names.isEmpty());
    }

    @Test
    public void zoneCheckAndPlay() {
        RewardVideoWrapper wrapper = new RewardVideoWrapper(activity);
        check(wrapper, "3001,3002");
        // The success argument is a comma-joined list of the zones that passed; comparing as sets
        // ignores their order.
        assertEquals(Set.of("3001", "3002"), Set.of(((String) calls.arg("success", 0)).split(",")));
        assertEquals(2, wrapper.getInteractionType("3001"));
        Calls downloads = new Calls();
        calls.take();
        // Play callbacks go to calls and download callbacks to a second recorder, so the two
        // orders are asserted apart.
        wrapper.playAd("3001", calls.of(RewardPlayListener.class), downloads.of(AppDownloadListener.class));
        AdScreenActivity screen = AdScreens.next(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("complete", "success", "adClose"), calls.names);
        assertEquals(List.of("onIdle"), downloads.names);

        // A zone unknown to the server reports fail with the code 1.
        check(wrapper, "9999");
        assertEquals(1, calls.arg("fail", 0));

        check(wrapper, "4101");
        // The first read for 4101 gives 4 and a second read for the same zone gives -1, so the
        // type does not stay after it is read once.
        assertEquals(4, wrapper.getInteractionType("4101"));
        assertEquals(-1, wrapper.getInteractionType("4101"));

        check(wrapper, "4004");
        assertEquals("4004", calls.arg("success", 0));
        // Zone 4004 opens no ad screen; playing it starts FullScreenVideoActivity from the
        // activity instead.
        wrapper.playAd("4004", calls.of(RewardPlayListener.class), downloads.of(AppDownloadListener.class));
        assertEquals(FullScreenVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenWrapper() {
        FullScreenAdWrapper wrapper = new FullScreenAdWrapper(activity);
        wrapper.loadAd("3201", calls.of(AdListener.class));
        Await.until(() -> calls.names.contains("onLoaded"));
        assertTrue(wrapper.showLoadedAd());
        AdScreens.close(AdScreens.next(activity));
        // Closing without playing gives onSkippedVideo right before onClose, with no success
        // callback in between.
        assertEquals(List.of("onLoaded", "onShow", "onSkippedVideo", "onClose"), calls.take());

        wrapper.loadAd("9999", calls.of(AdListener.class));
        Await.until(() -> !calls.names.isEmpty());
        // An unknown zone ends the load with onError and the code 1.
        assertEquals(1, calls.arg("onError", 0));
    }

    @Test
    public void rewardPool() {
        // The feature ad_report_detail_match and the uid are both set to "7" before the pool
        // loads; the event log asserted after the sub loader's show depends on this setup.
        JsonObject features = new JsonObject();
        features.addProperty("ad_report_detail_match", "7");
        FeatureConfig.INSTANCE.update(features);
        CommonNewPrefManager.INSTANCE.setUid("7");
        // Main id 3202 with sub ids 3203 and 3003, in that order; the order is what getSubLoaders
        // indexes below.
        RewardVideoLoader pool = new RewardVideoLoader(activity, "3202", List.of("3203", "3003"), 60_000);
        boolean[] ended = {false};
        // The first lambda decides when the group is done, here once at least two loaders are
        // ready; the second flips ended when loading ends, which the wait watches.
        pool.loadGroup(loader -> loader.takeReadyLoaders().size() >= 2, () -> {
            ended[0] = true;
            return Unit.INSTANCE;
        });
        Await.until(() -> ended[0]);
        List<RewardVideoLoader> ready = pool.takeReadyLoaders();
        assertEquals(3, ready.size()); // one round of three loaders of the main id
        // Index 0 is the 3203 loader and index 1 the 3003 one, which never loads, so its tryShow
        // returns false and opens nothing.
        RewardVideoLoader sub = pool.getSubLoaders().get(0);
        RewardVideoLoader failed = pool.getSubLoaders().get(1);
        assertFalse(failed.isLoaded());
        assertFalse(failed.tryShow());

        // The log is cleared so the search below only sees what this show writes.
        ShadowLog.clear();
        assertTrue(sub.tryShow());
        AdScreenActivity screen = AdScreens.next(activity);
        assertEquals("Kuaishou reward video 90010003", AdScreens.title(screen));
        AdScreens.close(screen);
        assertTrue(ShadowLog.getLogsForTag("事件").stream()
                .anyMatch(log -> log.msg.equals("ad_report_detail - ks_show_1_3203_")));

        RewardVideoLoader first = ready.get(0);
        // pollReadyLoader also opens an ad screen, whose title the next line reads.
        assertSame(first, pool.pollReadyLoader()); // the shown sub loader is no longer ready
        assertEquals("Kuaishou reward video 90010002", AdScreens.title(AdScreens.next(activity)));

        // A single loader for 3203 with null for the sub ids.
        RewardVideoLoader kept = new RewardVideoLoader(activity, "3203", null, 60_000);
        kept.preload(); // keeps the ad for later, shows nothing
        Await.until(kept::isLoaded);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // After preload the ad waits until tryShow, which opens its screen.
        assertTrue(kept.tryShow());
        assertEquals("Kuaishou reward video 90010003", AdScreens.title(AdScreens.next(activity)));
    }
}
