/*
 * Robolectric tests for splash ads from the Pangolin and GDT providers, plus the screenshot that
 * ScreenshotUploader writes for a splash exposure. The ad tests show a provider with show, then
 * poll StandInServer for show and click tracking requests and for /adapi/log uploads whose id
 * matches the zone. The screenshot file in the cache directory and the AsyncTask thread pool are
 * shared state. screenshotTaken treats a non-empty file plus an idle pool as a finished task, and
 * the logged content is compared byte for byte, through UploadHandlers, with that file. The last
 * test calls ScreenshotUploader directly after setting the process importance on the
 * ActivityManager shadow.
 */
package com.dratetia.support.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.gdt.splash.image.GdtSplashImageAd;
import com.dratetia.support.ad.pangolin.R;
import com.dratetia.support.ad.pangolin.banner.express.SplashProvider;
import com.dratetia.support.ad.utils.ScreenshotUploader;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.AdProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Await;
import standin.StandInServer;
import standin.UploadHandlers;

/** Splash ads in a container of a plain activity, with ads from the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * Cast so that the tests can read the pool's active and total task counts.
     */
    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    private Activity activity;
    private File screenshot;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the path is built here; the tests expect the uploader to write this file.
        screenshot = new File(activity.getCacheDir(), "splash_temp.jpg");
    }

    /**
     * Unlike the renderer tests' helper, this one does not wait, so each test picks its own
     * condition to poll for.
     */
    private AdContainerView show(AdProvider.Provider provider, AdViewsTest.Heard heard, String zone) {
        AdContainerView view = new AdContainerView(activity);
        activity.setContentView(view);
        view.addProvider(provider);
        view.setStateListener(heard);
        view.setIds(new String[]{zone});
        return view;
    }

    /**
     * A count rather than a presence check, so the tests can insist on exactly one request.
     */
    private static int pings(String path, String ad) {
        return AdCoreTest.pings(path, ad).size();
    }

    /** The screenshot file is written, and its task is over (the file is kept for an upload). */
    private boolean screenshotTaken() {
        // File.length returns 0 for a missing file, so no separate exists check is needed; the
        // active count of 0 means no pool task is still running.
        return screenshot.length() > 0 && POOL.getActiveCount() == 0;
    }

    /**
     * Parses each log body into form params and keeps only those whose id equals the ad, in the
     * order the server received them.
     */
    private static List<Map<String, String>> logs(String ad) {
        List<Map<String, String>> logs = new ArrayList<>();
        for (StandInServer.Request log : StandInServer.received("/adapi/log")) {
            Map<String, String> params = StandInServer.params(new String(log.body));
            if (ad.equals(params.get("id"))) {
                logs.add(params);
            }
        }
        return logs;
    }

    private static ImageView ownImage(View container) {
        return container.findViewById(R.id.clad_splash_image);
    }

    @Test
    public void pangolinSplashShowsTheSdkViewOrTheOwnImage() throws IOException {
        AdViewsTest.Heard heard = new AdViewsTest.Heard();
        AdContainerView view = show(new SplashProvider(320, 480), heard, "2101");
        // Exactly one show request, and the screenshot written with its task finished, before the
        // view is inspected.
        Await.until(() -> pings("/track/show", "2101") == 1 && screenshotTaken());
        TextView splash = (TextView) view.getChildAt(0);
        assertEquals("Pangolin splash 945000008", splash.getText().toString());
        assertEquals(1, view.getChildCount());
        assertEquals(List.of("shown Pangolin splash"), heard.calls);

        splash.performClick();
        // The click must produce one click request and one log upload before the log is read.
        Await.until(() -> pings("/track/click", "2101") == 1 && logs("2101").size() == 1);
        assertEquals("clicked Pangolin splash", heard.calls.get(1));
        Map<String, String> log = logs("2101").get(0);
        assertEquals("80", log.get("extra"));
        // The content param names an upload held by UploadHandlers, whose bytes must match the
        // screenshot file exactly.
        assertArrayEquals(Files.readAllBytes(screenshot.toPath()), UploadHandlers.file(log.get("content")));

        // a code id that Pangolin doesn't serve: the ad's own image, with its exposure
        AdViewsTest.Heard own = new AdViewsTest.Heard();
        AdContainerView image = show(new SplashProvider(320, 480), own, "2102");
        // Waiting for a drawable, not just the ImageView, ensures the image has actually been set.
        Await.until(() -> ownImage(image) != null && ownImage(image).getDrawable() != null);
        Await.until(() -> pings("/track/show", "2102") == 1);
        assertEquals(List.of("shown Pangolin splash image"), own.calls);

        // and without an image, nothing
        AdViewsTest.Heard none = new AdViewsTest.Heard();
        AdContainerView empty = show(new SplashProvider(320, 480), none, "2103");
        // The container holds a current ad yet has no children, and the listener hears nothing at
        // all.
        Await.until(() -> empty.getCurrentAd() != null && empty.getChildCount() == 0);
        assertEquals(List.of(), none.calls);
    }

    @Test
    public void gdtSplashShowsTheSdkViewOrTheOwnImage() throws IOException {
        View skip = new View(activity);
        List<String> skipped = new ArrayList<>();
        AdViewsTest.Heard heard = new AdViewsTest.Heard();
        AdContainerView view = show(new GdtSplashImageAd(skip, () -> {
            skipped.add("skipped");
            return Unit.INSTANCE;
        }), heard, "2111");
        Await.until(() -> pings("/track/show", "2111") == 1);
        // The splash is taken as the last child, not the first, of the container.
        TextView splash = (TextView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("GDT splash 5001005", splash.getText().toString());
        assertEquals(List.of("shown GDT splash"), heard.calls);
        // the exposure's screenshot is the splash as drawn in the container, and a tap uploads it once
        Await.until(this::screenshotTaken);
        byte[] png = Files.readAllBytes(screenshot.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The top-left pixel must carry the one fixed colour checked here, so the screenshot shows
        // the drawn container rather than an empty bitmap.
        assertEquals(Color.rgb(0x6A, 0x1B, 0x9A), shot.getPixel(0, 0));
        splash.performClick();
        Await.until(() -> pings("/track/click", "2111") == 1 && logs("2111").size() == 1);
        assertArrayEquals(png, UploadHandlers.file(logs("2111").get(0).get("content")));
        // The skip view is the one handed to the provider's constructor; tapping it runs the skip
        // callback once.
        skip.performClick();
        assertEquals(List.of("skipped"), skipped);

        // a position id that GDT doesn't serve: the ad's own image, with its exposure
        AdViewsTest.Heard own = new AdViewsTest.Heard();
        AdContainerView image = show(new GdtSplashImageAd(skip, () -> Unit.INSTANCE), own, "2112");
        Await.until(() -> ownImage(image) != null && ownImage(image).getDrawable() != null);
        Await.until(() -> pings("/track/show", "2112") == 1);
        assertEquals(List.of("shown GDT splash image"), own.calls);
    }

    /**
     * Replaces the shadow's process list with a single entry for this process, so importance
     * lookups see only the given value.
     */
    private void setImportance(int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = importance;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    @Test
    public void screenshotIsWrittenInTheForegroundOnly() throws IOException {
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        activity.setContentView(view);
        // Running the main looper lets the view be laid out, so it has a width for the screenshot.
        shadowOf(Looper.getMainLooper()).idle();

        setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        // An unchanged task count shows that nothing was submitted to the pool while the process
        // was cached.
        long tasks = POOL.getTaskCount();
        ScreenshotUploader.instance.saveViewScreenshot(view, 80);
        assertEquals(tasks, POOL.getTaskCount());
        assertFalse(screenshot.exists());

        setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ScreenshotUploader.instance.saveViewScreenshot(view, 80);
        Await.until(this::screenshotTaken);
        byte[] png = Files.readAllBytes(screenshot.toPath());
        // The decoded image must be as wide as the view it was taken from.
        assertEquals(view.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }
}
