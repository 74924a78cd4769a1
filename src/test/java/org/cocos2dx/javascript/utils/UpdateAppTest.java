/*
 * Tests the in-app update flow. Starting AppActivity sends a query with versionCode, packageName,
 * channel and deviceId to /update/check. Depending on the installed version the test sets, it then
 * shows no UpdateAppDialog, an optional one, or a forced one. Confirming, or a forced update,
 * downloads the apk through okdownload into the external cache and starts an install VIEW intent
 * that carries a FileProvider content URI. dueAndInstallable prepares each test: the check is due,
 * okdownload's provider exists, FileProvider's cache is empty, the cache dir has free space, and
 * an installer activity accepts apk intents. dialogOf, shownDialog and awaitInstall find the
 * dialog and wait on results.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.widget.dialog.UpdateAppDialog;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
    private static final String CHECK = "/update/check";
    /**
     * The server's path for the version-3 apk; its request count shows whether a download took
     * place.
     */
    private static final String APK = "/update/apk/kxszjl-3.apk";
    /**
     * The MIME type that both the installer's filter and the expected install intent use.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void dueAndInstallable() throws Exception {
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);
        // The stored update time is when the next check may run; 0 is in the past, so startup
        // checks at once.
        CommonNewPrefManager.INSTANCE.setAppUpdateTime(0);
        // the system creates the manifest's providers at process start; Robolectric when one is first asked for
        try (ContentProviderClient client = app.getContentResolver()
                .acquireContentProviderClient(app.getPackageName() + ".com.liulishuo.okdownload")) {
            // Asking for the okdownload provider makes Robolectric create it before any download
            // starts; try-with-resources releases the client.
            assertNotNull(client);
        }
        // FileProvider keeps each authority's folders in a static map, and Robolectric gives each test new folders
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // Cleared by reflection, because without this the content URI would be built against an
        // earlier test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000); // free space (Robolectric has none)
        // the system's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // Registered together with the filter below, so an ACTION_VIEW intent for an apk resolves
        // to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(APK_TYPE);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    private void installed(int versionCode) {
        // The version the app sees as installed; the check sends it as versionCode, and 1, 2 and 3
        // select the optional, forced and no-update cases.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    private static UpdateAppDialog dialogOf(AppActivity activity) {
        // The dialog is added under its canonical class name as its tag; this returns null before
        // it is shown and after it is dismissed.
        return (UpdateAppDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UpdateAppDialog.class.getCanonicalName());
    }

    private static View shownDialog(AppActivity activity) {
        // Waits until the view exists as well as the fragment, so requireView does not throw.
        Await.until(() -> dialogOf(activity) != null && dialogOf(activity).getView() != null);
        return dialogOf(activity).requireView();
    }

    private Intent awaitInstall() {
        // peek leaves the intent queued and getNextStartedActivity then takes it, so a later null
        // from getNextStartedActivity proves there was no second start.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // The apk is handed over as a content URI under the app's fileprovider authority, not as a
        // file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        return install;
    }

    private static void assertServedApk(File file) throws Exception {
        // The downloaded file must match, byte for byte, the apk the server serves from its data
        // folder.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "update/kxszjl-3.apk").toPath()),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void noUpdateOfferedShowsNoDialog() throws Exception {
        installed(3);
        int checks = StandInServer.received(CHECK).size();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Await.until(() -> StandInServer.received(CHECK).size() > checks);
        String query = StandInServer.received(CHECK).get(checks).uri.getQuery();
        // The query is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(query, query.contains("versionCode=3"));
        assertTrue(query, query.contains("packageName=com.tormeren.kxszjl"));
        assertTrue(query, query.contains("channel=official"));
        assertTrue(query, query.contains("deviceId=" + DeviceUuidFactory.getIns(app).getDeviceUuid()));
        // A pause and a looper run give a late dialog the chance to appear before the test asserts
        // that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogOf(activity));
        // Still 0: with no update offered, no next check is scheduled.
        assertEquals(0, CommonNewPrefManager.INSTANCE.getAppUpdateTime());
    }

    @Test
    public void optionalUpdateShowsThePromptAndConfirmDownloadsTheLinkInTheBackground() throws Exception {
        installed(1);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        View root = shownDialog(activity);
        assertEquals("新版本 3.0.0：修复已知问题，提升游戏体验。",
                ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_confirm).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_progress).getVisibility());
        // Not cancelable, so back or an outside touch cannot dismiss the prompt.
        assertFalse(dialogOf(activity).isCancelable());
        int downloads = StandInServer.received(APK).size();

        root.findViewById(R.id.iv_confirm).performClick();
        Intent install = awaitInstall();
        // On confirm the dialog closes at once, and the activity stays while the download runs.
        assertNull(dialogOf(activity));
        assertFalse(activity.isFinishing());
        assertTrue(StandInServer.received(APK).size() > downloads);
        // The install URI path maps to downloads/ under the external cache dir, with the file name
        // taken from the download link.
        assertEquals("/downloads/升级开心数字接龙.apk", install.getData().getPath());
        assertServedApk(new File(app.getExternalCacheDir(), "downloads/升级开心数字接龙.apk"));
    }

    @Test
    public void closeDismissesAndTheNextCheckWaitsForTheDelay() {
        installed(1);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shownDialog(activity).findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogOf(activity));
        assertFalse(activity.isFinishing());
        long next = CommonNewPrefManager.INSTANCE.getAppUpdateTime() - System.currentTimeMillis();
        // Closing pushes the next check one hour ahead, 3600_000 ms, with ten seconds of slack for
        // the time the test itself takes.
        assertTrue(String.valueOf(next), next > 3590_000 && next <= 3600_000);

        int checks = StandInServer.received(CHECK).size();
        Robolectric.buildActivity(AppActivity.class).setup();
        // A new startup within that hour makes no check.
        assertEquals(checks, StandInServer.received(CHECK).size());

        // A next-check time 1 ms in the past makes the check due again, so exactly one more
        // request is sent.
        CommonNewPrefManager.INSTANCE.setAppUpdateTime(System.currentTimeMillis() - 1);
        shownDialog(Robolectric.buildActivity(AppActivity.class).setup().get());
        assertEquals(checks + 1, StandInServer.received(CHECK).size());
    }

    @Test
    public void forcedUpdateDownloadsAtOnceFollowsTheProgressAndInstalls() throws Exception {
        installed(2);
        List<int[]> steps = new ArrayList<>(); // percent shown, bar width, track width
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Registered before setup so the callbacks see the dialog's view being created during
        // startup.
        recordProgress(controller.get(), steps);
        AppActivity activity = controller.setup().get();
        Intent install = awaitInstall();
        View root = dialogOf(activity).requireView();

        assertTrue(steps.size() > 3);
        for (int i = 0; i < steps.size(); i++) {
            int[] step = steps.get(i);
            // Percentages must rise strictly, start above 0 and stay below 100; completion is
            // shown by the confirm button, not by a 100% step.
            assertTrue(step[0] > (i == 0 ? 0 : steps.get(i - 1)[0]) && step[0] < 100);
            if (i > 0) { // the track has been laid out since the first step
                // The bar is the track's share at integer division: a 300 px track at 45% gives
                // 135 px. The first step is skipped because the track has no width until it is
                // laid out.
                assertEquals(step[2] * step[0] / 100, step[1]);
            }
        }
        assertEquals(View.GONE, root.findViewById(R.id.rl_progress).getVisibility());
        View confirm = root.findViewById(R.id.iv_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // After the download the progress row hides and confirm comes back with the finished
        // drawable.
        assertEquals(R.drawable.update_download_finish, shadowOf(confirm.getBackground()).getCreatedFromResId());
        assertNull(shadowOf(app).getNextStartedActivity()); // one install
        // The URI path is relative to the external cache dir, which gives the file the installer
        // received.
        File apk = new File(app.getExternalCacheDir(), install.getData().getPath());
        assertServedApk(apk);
        StandInServer.Request download = StandInServer.received(APK).get(StandInServer.received(APK).size() - 1);
        // The apk request must carry the clientKey header.
        assertEquals("CLIENT_KEY_PLACEHOLDER", download.headers.getFirst("clientKey"));

        assertFalse(dialogOf(activity).isCancelable());
        root.findViewById(R.id.iv_close).performClick();
        // In the forced case, close finishes the activity, while closing the optional prompt
        // leaves it running.
        assertTrue(activity.isFinishing());
    }

    /** Records each progress that the dialog shows, and lays the dialog out after it as the next frame would. */
    private static void recordProgress(AppActivity activity, List<int[]> steps) {
        // false limits the callbacks to fragments of the activity's own manager, not their child
        // fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                TextView percent = v.findViewById(R.id.tv_progress);
                View bar = v.findViewById(R.id.iv_progress);
                View track = v.findViewById(R.id.rl_progress);
                percent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Posting defers the read until the app's code that set the text has
                        // returned, so the bar width set alongside it is seen; front of the queue
                        // runs it before any further progress update.
                        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                            // For example, "45%" is recorded as 45.
                            steps.add(new int[] {Integer.parseInt(s.toString().replace("%", "")),
                                    bar.getLayoutParams().width, track.getWidth()});
                            View window = v.getRootView();
                            // A 320-wide measure, capped at 470 high, and the layout below give
                            // the track a real width, which the checks from the second step on
                            // rely on.
                            window.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
                            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                        });
                    }
                });
            }
        }, false);
    }

    @Test
    public void aFailedDownloadToastsAndConfirmTriesAgain() throws Exception {
        installed(2);
        File target = new File(app.getExternalCacheDir(), "downloads/tzbwz_1.0.0.apk");
        // A folder at the apk's path makes the write fail, so the download ends in an error.
        assertTrue(target.mkdirs()); // a folder where the file goes: it can't be written
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        View root = shownDialog(activity);
        Await.until(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("下载异常请重试", text.getText().toString());
        // After the failure the confirm button is back for a retry, the progress row is hidden and
        // nothing was installed.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_confirm).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_progress).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the folder is removed the path is writable, and tapping confirm downloads again and
        // installs.
        assertTrue(target.delete());
        root.findViewById(R.id.iv_confirm).performClick();
        awaitInstall();
        assertServedApk(target);
    }

    @Test
    public void packageNameOnlyForAnArchiveNewerThanTheInstalledApp() throws Exception {
        File apk = new File(app.getCacheDir(), "some.apk");
        Files.copy(new File(StandInServer.DATA, "update/kxszjl-3.apk").toPath(), apk.toPath());
        installed(2);
        // The copied archive is version 3: with 2 installed its package name is returned, and with
        // 3 installed the result is an empty string.
        assertEquals("com.tormeren.kxszjl", UpdateAppManager.INSTANCE.getNewerApkPackageName(app, apk.getPath()));
        installed(3);
        assertEquals("", UpdateAppManager.INSTANCE.getNewerApkPackageName(app, apk.getPath()));
    }
}
