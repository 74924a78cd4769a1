/*
 * Checks the launch setup, the preference store and the toast helper. The launcher intent must
 * resolve to AppActivity in an app whose Application is CustomApplication, and the activity's
 * content must show a placeholder text. CommonNewPrefManager values are read back first through
 * its getters and then from the raw SharedPreferences file by key name, so renaming a key breaks
 * the test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.cocos2dx.javascript.utils.TShow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAppActivityShowingTheGamePlaceholder() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application class that the manifest names.
        assertTrue(app instanceof CustomApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is a TextView holding the placeholder text.
        assertEquals("Game view (Cocos engine)", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void prefsKeepTheirValuesWithTheWrittenDefaults() {
        CommonNewPrefManager prefs = CommonNewPrefManager.INSTANCE;
        // A null uid is stored and reads back as null.
        prefs.setUid(null);
        prefs.setRecordPermissionAction(true);
        prefs.setAppFirstInstall(true);
        prefs.setAppUpdateTime(0);
        assertNull(prefs.getUid());
        assertTrue(prefs.getRecordPermissionAction());
        assertTrue(prefs.getAppFirstInstall());
        assertEquals(0, prefs.getAppUpdateTime());

        prefs.setUid("u42");
        prefs.setRecordPermissionAction(false);
        prefs.setAppFirstInstall(false);
        prefs.setAppUpdateTime(1234L);
        // Each raw read uses a default opposite to the written value, so a missing key would fail
        // its assert instead of passing by accident.
        SharedPreferences stored = CustomApplication.getApp()
                .getSharedPreferences("kxshuzi_common_status", Context.MODE_PRIVATE);
        assertEquals("u42", stored.getString("pref_game_user_id", null));
        assertFalse(stored.getBoolean("is_record_permission_action", true));
        assertFalse(stored.getBoolean("app_first_install", true));
        assertEquals(1234L, stored.getLong("app_last_update_time", 0));
    }

    @Test
    public void toastShowsItsTextAndNothingForEmptyText() {
        Context context = RuntimeEnvironment.getApplication();
        // Empty text shows no toast at all.
        TShow.INSTANCE.show(context, "");
        assertEquals(0, ShadowToast.shownToastCount());

        TShow.INSTANCE.show(context, "some text");
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own layout; the text sits in the toast_tv view.
        TextView text = toast.getView().findViewById(R.id.toast_tv);
        assertEquals("some text", text.getText().toString());
    }
}
