/*
 * Checks the video-ad paths of AdController, AdVideoManager and VideoAdLoader against
 * StandInServer under Robolectric. Each test loads or checks a zone through a listener proxy from
 * the shared Calls recorder and waits with Await.until for the first callback. It then shows the
 * ad, drives the opened screen through AdScreens and compares the full callback order. Zone 4004
 * plays in FullScreenVideoActivity instead, which the test builds from the started intent and
 * drives through the VideoView shadow.
 */
package com.dratetia.support.ad.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dratetia.support.ad.business.listener.RewardPlayListener;
import com.dratetia.support.ad.business.listener.VideoAdListener;
import com.dratetia.support.ad.business.listener.ZoneCheckListener;
import com.dratetia.support.ad.business.wrapper.AdVideoManager;
import com.dratetia.support.ad.business.wrapper.VideoAdLoader;
import com.dratetia.support.ad.ui.activity.FullScreenVideoActivity;
import com.wellenex.skin.util.AdController;

import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import standin.AdScreens;
import standin.Await;
import standin.Calls;
import standin.StandInServer;
import standin.sdk.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {
    private Activity activity;
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void waterfallFromTheController() {
        AdController controller = new AdController(activity);
        boolean[] shown = {false};
        // preloadAd takes a callback that runs once the ad is shown; displayAd follows at once
        // with no wait for loading.
        controller.preloadAd("4001", () -> {
            shown[0] = true;
            return Unit.INSTANCE;
        });
        controller.displayAd("4001");
        AdScreenActivity screen = AdScreens.next(activity);
        assertEquals("Kuaishou reward video 90010002", AdScreens.title(screen)); // the Pangolin id failed first
        assertTrue(shown[0]);
        AdScreens.play(screen);
        AdScreens.close(screen);

        // loadAd then displayAd with no wait in between; the listener still sees the whole order
        // from load to close.
        controller.loadAd("4001", calls.of(VideoAdListener.class));
        controller.displayAd("4001");
        screen = AdScreens.next(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onLoaded", "onShow", "onComplete", "onSuccess", "onClose"), calls.take());

        // Requests to the supplier endpoint are counted so the blank-zone calls below, one with a
        // null callback, can be shown to send none.
        int requests = StandInServer.received("/msg/supplier/msgs").size();
        controller.preloadAd(" ", null);
        controller.displayAd(" ");
        assertEquals(requests, StandInServer.received("/msg/supplier/msgs").size());
    }

    @Test
    public void fullScreenKind() {
        AdVideoManager manager = new AdVideoManager(activity);
        manager.loadAd("4002", calls.of(VideoAdListener.class));
        Await.until(() -> calls.names.contains("onLoaded"));
        assertTrue(manager.showAd("4002"));
        AdScreenActivity screen = AdScreens.next(activity);
        assertEquals("Pangolin full-screen video 945000003", AdScreens.title(screen));
        AdScreens.close(screen);
        // Here onSuccess still follows onSkippedVideo, even though the screen was closed without
        // play.
        assertEquals(List.of("onLoaded", "onShow", "onSkippedVideo", "onSuccess", "onClose"), calls.take());

        // Zone 4003 loads through the same manager but shows as an interstitial.
        manager.loadAd("4003", calls.of(VideoAdListener.class));
        Await.until(() -> calls.names.contains("onLoaded"));
        manager.showAd("4003");
        assertEquals("GDT interstitial 5001001", AdScreens.title(AdScreens.next(activity)));
    }

    @Test
    public void kuaishouCodeIdsThatAreNotNumbersFail() {
        AdVideoManager manager = new AdVideoManager(activity);
        // Both zones fail at load with nothing but onError; take clears it, so the next zone's
        // wait starts from an empty list.
        for (String zone : List.of("4203", "4005")) { // a reward video, then a full-screen one
            manager.loadAd(zone, calls.of(VideoAdListener.class));
            Await.until(() -> !calls.names.isEmpty());
            assertEquals(List.of("onError"), calls.take());
        }
    }

    @Test
    public void ownAdVideo() {
        AdVideoManager manager = new AdVideoManager(activity);
        manager.loadAd("4004", calls.of(VideoAdListener.class));
        Await.until(() -> calls.names.contains("onLoaded"));
        manager.showAd("4004");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a real build of FullScreenVideoActivity so its views can be
        // inspected.
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();
        // The first child of the content view is the player's root: its child 0 is the VideoView
        // and child 1 the control clicked to close.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        ShadowVideoView playing = shadowOf(video);
        assertEquals("http://file-test.example/files/ad_video.mp4", playing.getVideoURIString());
        // The prepared and completion listeners are invoked by hand, as the VideoView would invoke
        // them during playback.
        playing.getOnPreparedListener().onPrepared(null);
        playing.getOnCompletionListener().onCompletion(null);
        root.getChildAt(1).performClick();
        assertEquals(List.of("onLoaded", "onShow", "onComplete", "onSuccess", "onClose"), calls.take());
        // The close click also finishes the player activity.
        assertTrue(player.isFinishing());
        // The show report may arrive after the close, so the test waits for a /track/show request
        // whose ad query is 4004.
        Await.until(() -> StandInServer.received("/track/show").stream().anyMatch(r -> "4004".equals(r.query.get("ad"))));
    }

    @Test
    public void videoAdLoader() {
        VideoAdLoader loader = new VideoAdLoader(activity);
        loader.checkAd("9999", calls.of(ZoneCheckListener.class));
        Await.until(() -> !calls.names.isEmpty());
        // An unknown zone fails here with code 3.
        assertEquals(3, calls.arg("fail", 0));
        calls.take();
        loader.checkAd("4001", calls.of(ZoneCheckListener.class));
        Await.until(() -> !calls.names.isEmpty());
        assertEquals("4001", calls.arg("success", 0));
        calls.take();
        // showVideo reports through RewardPlayListener names, not the VideoAdListener ones used by
        // loadAd.
        loader.showVideo("4001", calls.of(RewardPlayListener.class));
        AdScreenActivity screen = AdScreens.next(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("complete", "success", "adClose"), calls.take());
    }
}
