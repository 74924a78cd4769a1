/*
 * Robolectric tests that put each SDK renderer's provider into an AdContainerView on a fresh
 * activity, point it at a zone served by StandInServer, and check the rendered text, the layout
 * sizes and the show and click tracking requests. Most checks go through show, which attaches the
 * provider and the shared Heard listener, sets one zone id, then waits for a child view and a
 * "complete" call. The helpers withText, pinged and sized only read: they search the view tree,
 * poll for a tracking request, or compare layout params. Heard is one instance per test, so its
 * calls accumulate over every container that a test method shows.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.business.bigimage.BaiduBigImageProvider;
import com.dratetia.support.ad.business.bigimage.GdtBigImageProvider;
import com.dratetia.support.ad.business.bigimage.GdtBigImageProvider2;
import com.dratetia.support.ad.business.bigimage.KsBigImageProvider;
import com.dratetia.support.ad.business.bigimage.PangolinBigImageDialogAdProvider;
import com.dratetia.support.ad.business.provider.banner.GdtBannerRenderer;
import com.dratetia.support.ad.business.provider.banner.PangolinBannerProvider;
import com.dratetia.support.ad.business.provider.banner.PangolinBannerRenderer;
import com.dratetia.support.ad.business.provider.topic.GdtTopicAdProvider;
import com.dratetia.support.ad.pangolin.banner.express.PangolinBanner;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.AdProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.StandInServer;

/** The SDK renderers' providers in an AdContainerView of a plain activity, on zones of the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkRenderersTest {
    private Activity activity;
    /**
     * One listener serves every container a test method creates, so its calls list keeps growing
     * across all of them rather than starting empty for each.
     */
    private final AdViewsTest.Heard heard = new AdViewsTest.Heard();

    @Before
    public void setUp() {
        // The server is started before the activity is built, so any ad request made while the
        // views load has something to answer it.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * setIds comes last, after the provider and listener are attached; the wait then needs both a
     * child in the container and a "complete" entry among the heard calls.
     */
    private AdContainerView show(AdProvider.Provider provider, String zone) {
        AdContainerView view = new AdContainerView(activity);
        activity.setContentView(view);
        view.addProvider(provider);
        view.setStateListener(heard);
        view.setIds(new String[]{zone});
        Await.until(() -> view.getChildCount() > 0 && heard.calls.contains("complete"));
        return view;
    }

    /** The view that shows this text, anywhere in the tree. */
    private static TextView withText(View root, String text) {
        // Depth-first search that checks the root before its children, in child order, and returns
        // the first match or null; a leaf view fails the instanceof test in the loop condition, so
        // the loop never runs for it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls until AdCoreTest.pings reports at least one request on this path for this ad id, so
     * extra requests do not fail the wait.
     */
    private static void pinged(String path, String ad) {
        Await.until(() -> !AdCoreTest.pings(path, ad).isEmpty());
    }

    /**
     * Compares the declared layout params, not measured sizes; findViewById must find the id, or
     * the first assertion throws NullPointerException.
     */
    private static void sized(View root, int id, int width, int height) {
        View box = root.findViewById(id);
        assertEquals(width, box.getLayoutParams().width);
        assertEquals(height, box.getLayoutParams().height);
    }

    @Test
    public void pangolin() {
        // Collects each dislike callback, so the test can check that the container runs it exactly
        // once.
        List<String> disliked = new ArrayList<>();
        AdContainerView feed = new AdContainerView(activity);
        activity.setContentView(feed);
        feed.addProvider(new PangolinBannerProvider(300));
        feed.setStateListener(heard);
        feed.setDislike(() -> {
            disliked.add("dislike");
            return Unit.INSTANCE;
        });
        feed.setIds(new String[]{"5101"});
        // The ad text alone is not enough; at least two listener calls must have arrived before
        // the show ping is awaited.
        Await.until(() -> withText(feed, "Pangolin express ad 945000006") != null && heard.calls.size() >= 2);
        pinged("/track/show", "5101");
        withText(feed, "Pangolin express ad 945000006").performClick();
        pinged("/track/click", "5101");
        assertTrue(heard.calls.contains("clicked null"));
        // Tapping the dislike label must hide the whole container with GONE and run the callback
        // that setDislike installed.
        withText(feed, "不感兴趣").performClick();
        assertEquals(View.GONE, feed.getVisibility());
        assertEquals(List.of("dislike"), disliked);

        // Each show call replaces the activity's content view, so only the newest container is
        // attached to the window.
        AdContainerView banner = show(new PangolinBannerRenderer(320), "5103");
        Await.until(() -> withText(banner, "Pangolin express ad 945000007") != null);
        pinged("/track/show", "5103");

        // a banner that wraps the rendered view shows the wrapper
        AdContainerView wrapping = show(new PangolinBanner() {
            @Override
            public View createView(AdContainer container, ViewGroup parent, PangolinAdData data) {
                // The test later finds the ad's text inside the wrapper, so this blank view is not
                // the view that carries it.
                return new View(activity);
            }

            @Override
            public View wrapView(View origin) {
                // The tag lets findViewWithTag locate the wrapper, because it has no id.
                FrameLayout wrapper = new FrameLayout(activity);
                wrapper.setTag("wrapper");
                wrapper.addView(origin);
                return wrapper;
            }
        }, "5103");
        Await.until(() -> wrapping.findViewWithTag("wrapper") != null);
        assertNotNull(withText(wrapping.findViewWithTag("wrapper"), "Pangolin express ad 945000007"));

        // Worked numbers for the size check below: 300 − 32 = 268 wide, and 268 × 320 / 640 = 134
        // high.
        AdContainerView fallback = show(new PangolinBigImageDialogAdProvider(300), "5102");
        assertEquals("Fallback ad", ((TextView) fallback.findViewById(R.id.tvAtlasTitle)).getText().toString());
        sized(fallback, R.id.ivContent, 268, 134); // 300 less 32dp, 640x320
    }

    @Test
    public void gdt() {
        // 400 − 32 = 368 wide, and a 640x320 image halves that to 184.
        AdContainerView bigImage = show(new GdtBigImageProvider(400), "5201");
        assertEquals("GDT image ad", ((TextView) bigImage.findViewById(R.id.tvAtlasTitle)).getText().toString());
        sized(bigImage, R.id.image, 368, 184); // 400 less 32dp, 640x320
        pinged("/track/show", "5201");
        ((View) bigImage.findViewById(R.id.tvAtlasTitle).getParent()).performClick(); // the ad's registered view
        pinged("/track/click", "5201");

        AdContainerView video = show(new GdtBigImageProvider2(), "5202");
        assertTrue(withText(video.findViewById(R.id.media_view), "GDT video 5001006") != null);
        // The 296 width implies a 320-wide screen (320 − 24); 296 × 720 / 1280 = 166.5, which the
        // asserted height rounds down to 166.
        sized(video, R.id.ivContent, 296, 166); // the screen less 24dp, 1280x720

        AdContainerView banner = show(new GdtBannerRenderer(412), "5201");
        assertEquals("An image from GDT", ((TextView) banner.findViewById(R.id.clad_gdt_ad_content)).getText().toString());
        // 412 / 4.12 = 100.
        assertEquals(100, banner.getLayoutParams().height); // 4.12:1

        // The same provider class with two zones: for 5201 the name field shows the ad's title,
        // and for 5203 it shows the advertiser and a download action label.
        AdContainerView topic = show(new GdtTopicAdProvider(), "5201");
        assertEquals("GDT image ad", ((TextView) topic.findViewById(R.id.clcom_ad_name)).getText().toString());
        AdContainerView own = show(new GdtTopicAdProvider(), "5203");
        assertEquals("The advertiser", ((TextView) own.findViewById(R.id.clcom_ad_name)).getText().toString());
        assertEquals("下载", ((TextView) own.findViewById(R.id.clcom_ad_action)).getText().toString());
        // 320 − 32 = 288 wide, and 288 × 320 / 640 = 144 high.
        sized(own, R.id.clcom_ad_wrapper_view, 288, 144); // the screen less 32dp, 640x320
    }

    @Test
    public void kuaishouAndBaidu() {
        AdContainerView image = show(new KsBigImageProvider(400), "5301");
        assertEquals("Kuaishou image ad", ((TextView) image.findViewById(R.id.tvAtlasTitle)).getText().toString());
        sized(image, R.id.image, 368, 184);
        pinged("/track/show", "5301");
        AdContainerView video = show(new KsBigImageProvider(400), "5302");
        assertTrue(withText(video.findViewById(R.id.video_container), "Kuaishou video 90010006") != null);
        // 376 × 720 / 1280 = 211.5, which the asserted height rounds down to 211.
        sized(video, R.id.video_container, 376, 211); // 400 less 24dp, 1280x720

        // a code id that is not a number gets the fallback, whose image width of 0 takes the 2:1 box
        AdContainerView fallback = show(new KsBigImageProvider(400), "4203");
        assertEquals("Kuaishou fallback ad", ((TextView) fallback.findViewById(R.id.tvAtlasTitle)).getText().toString());
        // The fallback reaches the same 368x184 box as the image ad in zone 5301.
        sized(fallback, R.id.image, 368, 184);

        AdContainerView baidu = show(new BaiduBigImageProvider(400), "5401");
        assertEquals("Baidu feed ad", ((TextView) baidu.findViewById(R.id.tvAtlasTitle)).getText().toString());
        sized(baidu, R.id.ivContent, 368, 184);
        pinged("/track/show", "5401");
        baidu.performClick();
        pinged("/track/click", "5401");

        AdContainerView unsized = show(new BaiduBigImageProvider(400), "5402"); // the network fails; the image's width is 0
        // With no image width to scale by, the box keeps the 2:1 size of the other 400-wide
        // providers.
        sized(unsized, R.id.ivContent, 368, 184);
    }
}
