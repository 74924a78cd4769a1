/*
 * Drives each network's loader and helper classes with ads loaded from StandInServer zones, using
 * Calls proxies as listeners that record callback names and arguments in order. Each case loads,
 * waits with answered, and shows. It then drives the opened AdScreenActivity through AdScreens
 * open, play, tap and close, and compares the recorded callback sequence. The tests also check
 * error codes from failing zones and the tracking pings sent after shows and clicks.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.gdt.callback.GdtAdListener;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.gdt.data.GdtInterstitialAdHelper;
import com.dratetia.support.ad.gdt.data.GdtRewardVideoLoader;
import com.dratetia.support.ad.gdt.listener.GdtLoadListener;
import com.dratetia.support.ad.gdt.listener.RewardVideoListener;
import com.dratetia.support.ad.ks.data.KsAdData;
import com.dratetia.support.ad.ks.data.KsFullScreenAdHelper;
import com.dratetia.support.ad.ks.data.KsRewardVideoManager;
import com.dratetia.support.ad.ks.data.callback.KsFullScreenListener;
import com.dratetia.support.ad.ks.data.listener.RewardInteractionListener;
import com.dratetia.support.ad.ks.data.listener.RewardLoadListener;
import com.dratetia.support.ad.load.AdLoadState;
import com.dratetia.support.ad.pangolin.callback.RewardVideoInteractionCallback;
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback;
import com.dratetia.support.ad.pangolin.data.FullScreenVideoAdLoader;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader;
import com.dratetia.support.ad.pangolin.listener.PangolinFullScreenListener;
import com.dratetia.support.ad.preload.PreLoadStore;
import com.dratetia.support.ad.sigmob.SigmobAdData;
import com.dratetia.support.ad.sigmob.SigmobRewardVideoAd;
import com.dratetia.support.ad.sigmob.listener.SigmobAdCallback;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdScreens;
import standin.Await;
import standin.Calls;
import standin.StandInServer;
import standin.sdk.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * Built afresh for each test and passed to every loader and show call.
     */
    private Activity activity;
    /**
     * Shared across one test; take() returns the names so far and starts a fresh list, which the
     * later counts given to answered rely on.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends AdData> List<T> zones(String... ids) {
        return (List<T>) AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, ids).ads;
    }

    /** Waits for the listener's calls to reach this many. */
    private void answered(int count) {
        // Uses at-least rather than equals, so that callbacks arriving early do not make the wait
        // hang.
        Await.until(() -> calls.names.size() >= count);
    }

    private static void pinged(String path, String ad) {
        // Polls until any request on the path carries the ad id.
        Await.until(() -> StandInServer.received(path).stream().anyMatch(r -> ad.equals(r.query.get("ad"))));
    }

    @Test
    public void pangolin() {
        List<PangolinAdData> both = zones("3001", "3002");
        // Both reward zones load in one call, which answers once with a map keyed by zone id. The
        // main looper is idled before the assertion so that no further callback is still pending.
        PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, both, calls.of(RewardVideoListCallback.class));
        answered(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onRewardVideosLoadFinished"), calls.names);
        Map<?, ?> loaded = (Map<?, ?>) calls.arg("onRewardVideosLoadFinished", 0);
        assertEquals(Set.of("3001", "3002"), loaded.keySet());
        calls.take();
        // Shows zone 3001's loaded video for the first ad; playing then closing the screen gives
        // show, complete, success, close in that order.
        PangolinAdLoader.INSTANCE.showRewardVideoAd((TTRewardVideoAd) loaded.get("3001"), both.get(0), activity,
                calls.of(RewardVideoInteractionCallback.class));
        AdScreenActivity screen = AdScreens.open(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onAdShow", "onComplete", "onSuccess", "onAdClose"), calls.take());
        pinged("/track/show", "3001");

        PangolinAdData fullScreen = (PangolinAdData) zones("3004").get(0);
        // The code id comes from the zone's server data.
        assertEquals("945000003", fullScreen.getCodeId());
        FullScreenVideoAdLoader.INSTANCE.loadAd(activity, fullScreen, calls.of(PangolinFullScreenListener.class));
        // A full-screen load answers twice, onLoad then onCached; closing without playing adds
        // onSkippedVideo before onClose.
        answered(2);
        FullScreenVideoAdLoader.INSTANCE.showFullScreenVideo(activity, (TTFullScreenVideoAd) calls.arg("onLoad", 0));
        AdScreens.close(AdScreens.open(activity));
        assertEquals(List.of("onLoad", "onCached", "onShow", "onSkippedVideo", "onClose"), calls.take());

        // Zone 3003 fails to load, and its error code is the first argument of onError.
        FullScreenVideoAdLoader.INSTANCE.loadAd(activity, (PangolinAdData) zones("3003").get(0),
                calls.of(PangolinFullScreenListener.class));
        answered(1);
        assertEquals(List.of("onError"), calls.names);
        assertEquals(20001, calls.arg("onError", 0));
    }

    @Test
    public void gdt() {
        GDTAdData interstitial = (GDTAdData) zones("3101").get(0);
        GdtInterstitialAdHelper.INSTANCE.loadAd(activity, interstitial, calls.of(GdtAdListener.class));
        // An interstitial load answers with onAdReceived and onVideoCached; a tap on the screen
        // adds the click and leave-application callbacks, and both pings go out.
        answered(2);
        GdtInterstitialAdHelper.INSTANCE.showAd(activity, (UnifiedInterstitialAD) calls.arg("onAdReceived", 0));
        AdScreenActivity screen = AdScreens.open(activity);
        AdScreens.tap(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onAdReceived", "onVideoCached", "onADOpened", "onADExposure", "onADClicked",
                "onADLeftApplication", "onADClosed"), calls.take());
        pinged("/track/show", "3101");
        pinged("/track/click", "3101");

        // two loads at once: each hands on its own ad
        Calls second = new Calls();
        // Two loads overlap. The first listener must still get the ad that getInterstitialAd
        // returned just after the first load started, so the second load does not replace it.
        GdtInterstitialAdHelper.INSTANCE.loadAd(activity, interstitial, calls.of(GdtAdListener.class));
        UnifiedInterstitialAD first = GdtInterstitialAdHelper.getInterstitialAd();
        GdtInterstitialAdHelper.INSTANCE.loadAd(activity, interstitial, second.of(GdtAdListener.class));
        Await.until(() -> calls.names.contains("onAdReceived") && second.names.contains("onAdReceived"));
        assertSame(first, calls.arg("onAdReceived", 0));
        calls.take();

        List<GDTAdData> rewards = zones("3102", "3103");
        GdtRewardVideoLoader loader = new GdtRewardVideoLoader();
        // Both reward zones are loaded by one loader instance and reported in a single onAdsLoaded
        // with a list of 2.
        loader.loadAds(activity, rewards, calls.of(GdtLoadListener.class));
        answered(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onAdsLoaded"), calls.names);
        assertEquals(2, ((List<?>) calls.arg("onAdsLoaded", 0)).size());
        calls.take();
        RewardVideoListener listener = calls.of(RewardVideoListener.class);
        loader.showAd(rewards.get(0), activity, listener);
        screen = AdScreens.open(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        // Showing the same ad again after it was played and closed gives onError with the message
        // below instead of a second show.
        loader.showAd(rewards.get(0), activity, listener);
        assertEquals(List.of("onAdShow", "onComplete", "onSuccess", "onAdClose", "onError"), calls.names);
        assertEquals("此条广告已经展示过，请再次请求广告后进行广告展示！", calls.arg("onError", 0));
    }

    @Test
    public void kuaishou() {
        // A full-screen load answers once with the ad; play and close add the start, end and
        // dismiss callbacks.
        KsFullScreenAdHelper.INSTANCE.loadAd(activity, (KsAdData) zones("3201").get(0),
                calls.of(KsFullScreenListener.class));
        answered(1);
        KsFullScreenAdHelper.INSTANCE.showAd(activity, (KsFullScreenVideoAd) calls.arg("onAdLoaded", 0));
        AdScreenActivity screen = AdScreens.open(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onAdLoaded", "onVideoPlayStart", "onVideoPlayEnd", "onPageDismiss"), calls.take());

        List<KsAdData> rewards = zones("3202", "3203");
        // As in the pangolin test, one call loads both zones and answers with a map keyed by zone
        // id.
        KsRewardVideoManager.INSTANCE.loadRewardVideoAds(activity, rewards, calls.of(RewardLoadListener.class));
        answered(1);
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> loaded = (Map<?, ?>) calls.arg("onAdsLoaded", 0);
        assertEquals(List.of("onAdsLoaded"), calls.take());
        assertEquals(Set.of("3202", "3203"), loaded.keySet());
        KsRewardVideoManager.INSTANCE.showRewardVideo((KsRewardVideoAd) loaded.get("3202"), rewards.get(0), activity,
                calls.of(RewardInteractionListener.class));
        screen = AdScreens.open(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onAdShow", "onComplete", "onSuccess", "onAdClose"), calls.take());

        // Zone 3204 fails, with code 40003 as the first onError argument.
        KsFullScreenAdHelper.INSTANCE.loadAd(activity, (KsAdData) zones("3204").get(0),
                calls.of(KsFullScreenListener.class));
        answered(1);
        assertEquals(List.of("onError"), calls.names);
        assertEquals(40003, calls.arg("onError", 0));
    }

    @Test
    public void sigmob() {
        AdData ad = zones("3301").get(0);
        assertTrue(ad instanceof SigmobAdData);
        // The slot id comes from the zone's data.
        assertEquals("sg0001", ((SigmobAdData) ad).getSlotId());
        SigmobRewardVideoAd video = new SigmobRewardVideoAd();
        video.loadAd(activity, (SigmobAdData) ad, calls.of(SigmobAdCallback.class));
        // Loading answers twice, preload success then load success, after which isAdReady is true.
        answered(2);
        assertTrue(video.isAdReady());
        video.showAd(activity);
        AdScreenActivity screen = AdScreens.open(activity);
        AdScreens.play(screen);
        AdScreens.close(screen);
        assertEquals(List.of("onPreloadSuccess", "onLoadSuccess", "onAdShow", "onComplete", "onSuccess", "onClose"),
                calls.names);
        pinged("/track/show", "3301");

        // an ad whose preloaded splash asset is a video shows as a splash video
        zones("3302");
        // The first load of 3302 only starts the preload; its show type is read from a second
        // load, after the asset is in PreLoadStore.
        Await.until(() -> PreLoadStore.INSTANCE.findResource("sdk-3302") != null);
        assertSame(ShowType.SplashVideo.INSTANCE, zones("3302").get(0).getShowType());
    }
}
