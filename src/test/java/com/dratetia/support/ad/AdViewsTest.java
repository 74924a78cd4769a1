/*
 * Renders ads from StandInServer zones in a plain Robolectric activity, mostly through
 * AdContainerView with a provider added before its ids are set. The tests check bound text, view
 * sizes derived from ad and screen widths, tracking pings, state-listener events, close and
 * dislike handling, and a group moving to its next ad. They also cover the video topic's
 * MediaPlayer lifecycle on its TextureView, MixedInfoAdapter items, and two transitions sampled
 * frame by frame. The show helper returns once the container has children or has been hidden, so
 * callers check either the content or the GONE state.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.business.adapter.MixedInfoAdapter;
import com.dratetia.support.ad.business.bigimage.BigImageDialogAdProvider;
import com.dratetia.support.ad.business.provider.banner.CLBannerRenderer;
import com.dratetia.support.ad.business.provider.topic.VideoTopicAdProvider;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.load.AdLoadState;
import com.dratetia.support.ad.transition.PieceSlideTransition;
import com.dratetia.support.ad.transition.UndergroundTransition;
import com.dratetia.support.ad.view.AdCloseView;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.AdProvider;
import com.dratetia.support.ad.view.SimpleAdStateListener;
import com.dratetia.support.ad.view.UndergroundDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.IntSupplier;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.Await;
import standin.StandInServer;

/** The ad views in a plain activity, with ads from the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private Activity activity;

    /** What a container's state listener heard. */
    static final class Heard extends SimpleAdStateListener {
        /**
         * Events in arrival order; the container reports "complete" before "shown".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onShown(AdData ad) {
            calls.add("shown " + ad.getName());
        }

        @Override
        public void onAdClicked(AdData ad) {
            calls.add("clicked " + ad.getName());
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    }

    /** A network-like provider: it binds the ad's name into its own view and is ready at once. */
    static final class NameProvider extends AdProvider.BaseAdView {
        @Override
        public int getLayoutId() {
            // Reuses the big-image dialog layout so that tvAtlasTitle exists for bindView.
            return R.layout.provider_dialog_big_image_ad;
        }

        @Override
        public boolean canHandle(AdData data) {
            return true;
        }

        @Override
        public void bindView(AdContainer container, View view, AdData data) {
            ((TextView) view.findViewById(R.id.tvAtlasTitle)).setText(data.getName());
            // Reports ready as soon as the name is bound, so the container can show this view
            // without waiting on anything else.
            onReady.invoke();
        }

        void end() {
            // Calls the container's end callback; for a group, this is what moves the container to
            // its next ad.
            endCallback.invoke();
        }

        boolean hasEnd() {
            // Tells whether the container set an end callback; after a group's last ad, none is
            // expected.
            return endCallback != null;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int pings(String path, String ad) {
        return AdCoreTest.pings(path, ad).size();
    }

    private static AdData load(String zone) {
        return AdCoreTest.load(AdLoadState.AdLoadFailed.INSTANCE, zone).ads.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The container is set as content so it gets laid out and measured. The provider is added
     * before setIds so it is in place when ads arrive. The wait ends on either content or GONE,
     * which covers empty zones.
     */
    private AdContainerView show(AdProvider.Provider provider, String zone) {
        AdContainerView view = new AdContainerView(activity);
        activity.setContentView(view);
        view.addProvider(provider);
        view.setIds(new String[]{zone});
        Await.until(() -> view.getChildCount() > 0 || view.getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void containerShowsTheAdThenReportsItsClickAndClose() {
        Heard heard = new Heard();
        List<String> disliked = new ArrayList<>();
        AdContainerView view = new AdContainerView(activity);
        activity.setContentView(view);
        view.addProvider(new BigImageDialogAdProvider(300));
        view.setStateListener(heard);
        view.setDislike(() -> {
            disliked.add("dislike");
            return Unit.INSTANCE;
        });
        view.setIds(new String[]{"1901"});
        Await.until(() -> view.getChildCount() == 2 && pings("/track/show", "1901") == 1);
        ImageView image = view.findViewById(R.id.image);
        Await.until(() -> image.getDrawable() != null);
        assertEquals("Dialog card ad", text(view, R.id.tvAtlasTitle));
        View box = view.findViewById(R.id.ivContent);
        assertEquals(268, box.getWidth()); // 300 less 32dp, at mdpi
        assertEquals(134, box.getHeight()); // 640x320
        assertEquals(List.of("complete", "shown Dialog card ad"), heard.calls);

        // A click on the container is reported to the listener and pinged; a click on the image
        // box sends a second ping.
        view.performClick();
        Await.until(() -> pings("/track/click", "1901") == 1);
        assertEquals("clicked Dialog card ad", heard.calls.get(2));
        box.performClick(); // the image box reports its own click
        Await.until(() -> pings("/track/click", "1901") == 2);

        AdCloseView close = (AdCloseView) view.getChildAt(1);
        // Closing hides the container and runs the dislike callback once.
        close.performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(List.of("dislike"), disliked);

        AdContainerView empty = show(new BigImageDialogAdProvider(300), "9999");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void groupShowsItsFirstAdAndItsEndMovesToTheSecond() {
        NameProvider provider = new NameProvider();
        // NameProvider shows the group's first sub-ad; calling end swaps in the second, and clicks
        // then go to the ad shown.
        AdContainerView view = show(provider, "1002");
        assertEquals("Group ad A", text(view, R.id.tvAtlasTitle));
        provider.end();
        assertEquals("Group ad B", text(view, R.id.tvAtlasTitle));
        int clicked = pings("/track/click", "1002b");
        view.performClick(); // the click goes to the ad shown
        Await.until(() -> pings("/track/click", "1002b") == clicked + 1);
        assertFalse(provider.hasEnd()); // the last ad has no end
        assertEquals(2, view.getChildCount()); // the ad's view and the close button
    }

    @Test
    public void bannerAndVideoTopicAreSizedByTheirRatio() {
        // The banner takes the 320 px screen width, and its height is 320 / 4.12 = 77.67, kept as
        // 77.
        AdContainerView banner = show(new CLBannerRenderer(), "1902");
        SimpleDraweeView bannerImage = banner.findViewById(R.id.banner_image);
        Await.until(() -> bannerImage.getHierarchy().hasImage());
        assertEquals(320, banner.getWidth()); // the screen's width
        assertEquals(77, banner.getHeight()); // 4.12:1

        // The video topic's image box is 320 less 30dp = 290 wide, and 290 * 320 / 640 = 145 high.
        // A surface listener is set on the TextureView.
        AdContainerView video = show(new VideoTopicAdProvider(), "1902");
        ImageView poster = video.findViewById(R.id.video_ad_image);
        Await.until(() -> poster.getDrawable() != null);
        assertEquals("Video ad", text(video, R.id.video_ad_title));
        View box = video.findViewById(R.id.video_ad_image_wrapper);
        assertEquals(290, box.getWidth()); // the screen's width less 30dp
        assertEquals(145, box.getHeight()); // 640x320
        assertNotNull(((TextureView) video.findViewById(R.id.video_ad_video)).getSurfaceTextureListener());

        // Zone 1904's image width is 0, yet the height still comes out at 134, the same as for the
        // 640x320 ad.
        AdContainerView unsized = show(new BigImageDialogAdProvider(300), "1904"); // an image width of 0
        assertEquals(134, unsized.findViewById(R.id.ivContent).getLayoutParams().height);
    }

    @Test
    public void videoTopicPlaysOnItsSurfaceAndReleasesEachPlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer as it is created, so the test can reach the player made after
        // the first one is released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://file-test.example/files/ad_video.mp4"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextureView texture = show(new VideoTopicAdProvider(), "1902").findViewById(R.id.video_ad_video);
        TextureView.SurfaceTextureListener listener = texture.getSurfaceTextureListener();
        SurfaceTexture surface = new SurfaceTexture(0);
        // With the surface available, the first player reaches STARTED once the looper is idled.
        listener.onSurfaceTextureAvailable(surface, 290, 145);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        players.get(0).pause();
        // A size change after pausing ends the first player and creates a second one.
        listener.onSurfaceTextureSizeChanged(surface, 290, 160);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // the video is drawn at the view's own size, whatever its pixels
        MediaPlayer.OnVideoSizeChangedListener sized = ReflectionHelpers.getField(players.get(1), "mOnVideoSizeChangedListener");
        // A 1280x720 video on a 290x160 view leaves the transform at scale 1 on both axes.
        sized.onVideoSizeChanged(players.get(1), 1280, 720);
        float[] matrix = new float[9];
        texture.getTransform(null).getValues(matrix);
        assertEquals(1f, matrix[Matrix.MSCALE_X], 0.001f);
        assertEquals(1f, matrix[Matrix.MSCALE_Y], 0.001f);

        // Destroying the surface ends the second player even though it has not finished preparing.
        listener.onSurfaceTextureDestroyed(surface); // while the new player prepares
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // an ad without an image hides the container
        assertEquals(View.GONE, show(new BigImageDialogAdProvider(300), "1004").getVisibility());
    }

    @Test
    public void infoFeedItemShowsTheAdAndReportsItsExposureAndClick() {
        // The adapter itself is the activity's content, and getView adds each item it builds to
        // it.
        MixedInfoAdapter adapter = new MixedInfoAdapter(activity);
        activity.setContentView(adapter);
        View item = adapter.getView(load("1903"));
        ImageView image = item.findViewById(R.id.clmsg_iv);
        // The feed item loads its image and sends a show ping without being clicked.
        Await.until(() -> image.getDrawable() != null && pings("/track/show", "1903") == 1);
        assertEquals("Feed ad", text(item, R.id.cl_msg_title));
        assertEquals("An info feed item", text(item, R.id.cl_msg_cotent));
        assertEquals(View.VISIBLE, item.findViewById(R.id.cl_msg_cotent).getVisibility());
        assertEquals("KXShuzi", text(item, R.id.cl_msg_source));
        item.performClick();
        Await.until(() -> pings("/track/click", "1903") == 1);

        // An ad the adapter cannot show yields a detached view, and the adapter keeps its single
        // child.
        View none = adapter.getView(load("1004"));
        assertNull(none.getParent());
        assertEquals(1, adapter.getChildCount());
    }

    /** The values that a transition's frames give, from adding (or removing) a piece over a view below it. */
    private TreeSet<Integer> frames(Transition transition, LinearLayout root, View piece, boolean add, IntSupplier value) {
        // The transition starts before the change so the change is captured. 40 frames of 16 ms
        // make 640 ms, longer than the 300 ms duration, so each run finishes.
        TransitionManager.beginDelayedTransition(root, transition.setDuration(300));
        if (add) {
            root.addView(piece, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        } else {
            root.removeView(piece);
        }
        // A TreeSet keeps distinct values in sorted order, so first() is the smallest value and
        // size() > 3 means several in-between values were seen.
        TreeSet<Integer> values = new TreeSet<>();
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            values.add(value.getAsInt());
        }
        return values;
    }

    @Test
    public void transitionsAnimateAPieceAddedAndRemoved() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        View below = new View(activity);
        UndergroundDrawable ground = new UndergroundDrawable(Color.GRAY);
        below.setBackground(ground);
        root.addView(below, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Paused frames advance only as the looper is idled, so each 16 ms step draws one frame.
        ShadowChoreographer.setPaused(true); // a frame each 16 ms that the test idles, not the whole animation at once

        // the view below moves down, then up again, and its drawable's progress follows its top
        View piece = new View(activity);
        TreeSet<Integer> down = frames(new UndergroundTransition(), root, piece, true, () -> ground.getProgress());
        // Adding a 50 px piece above moves the view below down by 50, and the drawable's progress
        // runs from 0 to 50.
        assertTrue(down.toString(), down.first() == 0 && down.last() == 50 && down.size() > 3);
        TreeSet<Integer> up = frames(new UndergroundTransition(), root, piece, false, () -> ground.getProgress());
        assertTrue(up.toString(), up.first() == 0 && up.size() > 3);
        // After removal, the view below ends back at the top.
        assertEquals(0, below.getTop());

        // the piece slides in from the top edge, and out again
        TreeSet<Integer> in = frames(new PieceSlideTransition(), root, piece, true, () -> (int) piece.getTranslationY());
        // The piece starts above its place (negative translationY) and ends at 0.
        assertTrue(in.toString(), in.first() < 0 && in.size() > 3);
        assertEquals(0, piece.getTranslationY(), 0);
        TreeSet<Integer> out = frames(new PieceSlideTransition(), root, piece, false, () -> (int) piece.getTranslationY());
        assertTrue(out.toString(), out.first() < 0 && out.size() > 3);
        // On removal the piece slides up again and ends detached from root.
        assertNotEquals(root, piece.getParent());
    }
}
