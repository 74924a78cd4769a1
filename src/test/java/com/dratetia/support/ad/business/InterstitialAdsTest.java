/*
 * Robolectric tests for interstitial ads shown from the game activity, from InterstitialAdWrapper
 * directly, and from the skin's InterstitialActivity. setUp starts StandInServer, empties
 * InterstitalAdHelper's cache list and saves statistics ad data that initTodayAd reads; the game
 * test then counts cached wrappers as the cache is filled, used and refilled. Ad screens are
 * reached with AdScreens.next on the host activity. Time-based effects such as the game view's
 * alpha, finishing and the close timestamp are driven by advancing the main looper with idle.
 */
package com.dratetia.support.ad.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.adstatistic.feature.AdStatisticFacade;
import cn.branonex.adstatistic.utils.AdStatisticPrefs;

import com.dratetia.support.ad.business.callback.AdCallback;
import com.dratetia.support.ad.business.wrapper.InterstitialAdWrapper;
import com.google.gson.JsonObject;
import com.wellenex.skin.config.AdConfig;
import com.wellenex.skin.scene.InterstitialActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.cocos2dx.javascript.utils.InterstitalAdHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdScreens;
import standin.Await;
import standin.Calls;
import standin.StandInServer;
import standin.sdk.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    /**
     * Records the callback names invoked on the proxies from calls.of; the later assertions rely
     * on take returning the names and leaving the list empty.
     */
    private final Calls calls = new Calls();

    /** A launch after an earlier one whose statistics upload saved the official channel's ad data. */
    @Before
    public void setUp() {
        StandInServer.start();
        // The helper is a singleton, so its cache list is reset for each test.
        InterstitalAdHelper.INSTANCE.setCacheWrapper(new ArrayList<>());
        // Day 1's keys name a splash and an interstitial id; initTodayAd is called after the save
        // so that it reads this data.
        AdStatisticPrefs.INSTANCE.saveAdData(
                "{\"allConfig\":[{\"day\":1,\"keys\":{\"splash\":\"8010001\",\"interstitial\":\"8010002\"}}]}");
        AdStatisticFacade.INSTANCE.initTodayAd();
    }

    /**
     * Advances the main looper's clock by the given time, running every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gameInterstitial() {
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);
        ActivityController<AppActivity> launch = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = launch.get();
        // Launching the game fills the cache with two wrappers before any ad is shown.
        Await.until(() -> InterstitalAdHelper.INSTANCE.getCacheWrapper().size() == 2);
        View gameView = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

        game.showInterstitalAd();
        AdScreenActivity screen = AdScreens.next(game);
        assertEquals("Pangolin interstitial 945000005", AdScreens.title(screen));
        // Half a second after showing, the game view is fully transparent and one of the two
        // cached wrappers has been used.
        idle(500);
        assertEquals(0f, gameView.getAlpha(), 0f);
        assertEquals(1, InterstitalAdHelper.INSTANCE.getCacheWrapper().size());
        AdScreens.close(screen);
        idle(500);
        assertEquals(1f, gameView.getAlpha(), 0f);
        Await.until(() -> InterstitalAdHelper.INSTANCE.getCacheWrapper().size() == 3); // closing loads more

        // the user leaves the game and launches it again in the same process: the cached ads went with the first one
        launch.pause().stop().destroy();
        // A second launch in the same process; the show is only run through, with nothing
        // asserted.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        game.showInterstitalAd();
        shadowOf(Looper.getMainLooper()).idle();

        // With the cache emptied, showing still reaches the same Pangolin interstitial.
        InterstitalAdHelper.INSTANCE.setCacheWrapper(new ArrayList<>());
        game.showInterstitalAd();
        assertEquals("Pangolin interstitial 945000005", AdScreens.title(AdScreens.next(game)));
    }

    @Test
    public void eachNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity);
        // Zone 4201 loads a Kuaishou interstitial that goes through the whole callback sequence.
        wrapper.loadAds("4201", calls.of(AdCallback.class));
        Await.until(() -> calls.names.contains("onRenderSuccess"));
        wrapper.show();
        AdScreenActivity screen = AdScreens.next(activity);
        assertEquals("Kuaishou interstitial 90010004", AdScreens.title(screen));
        AdScreens.close(screen);
        // Exactly these four callbacks, in this order, from load to close.
        assertEquals(List.of("onLoaded", "onRenderSuccess", "onShow", "onClose"), calls.take());
        Await.until(() -> StandInServer.received("/track/show").stream()
                .anyMatch(r -> "4201".equals(r.query.get("ad"))));

        // Zone 4202 ends with only an error callback.
        new InterstitialAdWrapper(activity).loadAds("4202", calls.of(AdCallback.class));
        Await.until(() -> !calls.names.isEmpty());
        assertEquals(List.of("onError"), calls.take());

        new InterstitialAdWrapper(activity).loadAds("4203", calls.of(AdCallback.class)); // a Kuaishou code id that is not a number
        Await.until(() -> !calls.names.isEmpty());
        // Read without take, since this is the last check.
        assertEquals(List.of("onError"), calls.names);
    }

    @Test
    public void scene() {
        JsonObject switches = new JsonObject();
        switches.addProperty("interstitial", true);
        // Turning the interstitial switch on is what makes the show count go up below.
        AdConfig.INSTANCE.update(switches);
        InterstitialActivity host = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        AdScreenActivity screen = AdScreens.next(host);
        assertEquals("Pangolin interstitial 945000005", AdScreens.title(screen));
        SharedPreferences records = RuntimeEnvironment.getApplication()
                .getSharedPreferences("skin_records", Context.MODE_PRIVATE);
        assertEquals(1, records.getInt("show_count_interstitial", 0));
        assertFalse(host.isFinishing());
        // The host is not finishing right after the ad opens, but is after another second.
        idle(1000);
        assertTrue(host.isFinishing());

        // An empty config leaves the switch off for the second host.
        AdConfig.INSTANCE.update(new JsonObject());
        host = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        AdScreens.close(AdScreens.next(host));
        assertEquals(1, records.getInt("show_count_interstitial", 0)); // the switch is off: no show recorded
        assertEquals(0, records.getLong("interstitial_close", 0));
        // The close time is recorded only after 800 ms have passed, not at the moment of closing.
        idle(800);
        assertTrue(records.getLong("interstitial_close", 0) > 0);
        assertTrue(host.isFinishing());
    }
}
