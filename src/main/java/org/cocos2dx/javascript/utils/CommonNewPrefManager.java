/*
 * Keeps a few app-wide status values in one private SharedPreferences file: the game user id, a
 * permission-record flag, a first-install flag and the next update-check time. Each getter
 * supplies its own default when the key is absent, and each setter writes in the background
 * through apply().
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.CustomApplication;

public final class CommonNewPrefManager {

    private CommonNewPrefManager() {
    }
    public static final CommonNewPrefManager INSTANCE = new CommonNewPrefManager();

    /**
     * Opened when the class initializes, so CustomApplication.getApp() must already return the
     * application before INSTANCE is first touched; PREF_NAME is a compile-time constant, so using
     * it above its declaration still reads the literal.
     */
    private static final SharedPreferences sharedPreferences = CustomApplication.getApp().getSharedPreferences(CommonNewPrefManager.PREF_NAME,
            Context.MODE_PRIVATE);

    private static final String PREF_NAME = "kxshuzi_common_status";
    private static final String PREF_GAME_USER_ID = "pref_game_user_id";
    private static final String IS_RECORD_PERMISSION_ACTION = "is_record_permission_action";
    private static final String APP_FIRST_INSTALL = "app_first_install";
    private static final String APP_LAST_UPDATE_TIME = "app_last_update_time";

    public final String getUid() {
        // Returns null until setUid has stored an id; DataCollectUtils.uploadData treats null or
        // blank as no user yet.
        return sharedPreferences.getString(PREF_GAME_USER_ID, null);
    }


    public final void setUid(String uid) {
        sharedPreferences.edit().putString(PREF_GAME_USER_ID, uid).apply();
    }

    public final boolean getRecordPermissionAction() {
        return sharedPreferences.getBoolean(IS_RECORD_PERMISSION_ACTION, true);
    }


    public final void setRecordPermissionAction(boolean isRecord) {
        sharedPreferences.edit().putBoolean(IS_RECORD_PERMISSION_ACTION, isRecord).apply();
    }

    public final boolean getAppFirstInstall() {
        return sharedPreferences.getBoolean(APP_FIRST_INSTALL, true);
    }


    public final void setAppFirstInstall(boolean isFirst) {
        sharedPreferences.edit().putBoolean(APP_FIRST_INSTALL, isFirst).apply();
    }

    public final long getAppUpdateTime() {
        // Holds a future time in milliseconds written by UpdateAppManager; the default 0 makes the
        // update check due at once.
        return sharedPreferences.getLong(APP_LAST_UPDATE_TIME, 0);
    }


    public final void setAppUpdateTime(long time) {
        sharedPreferences.edit().putLong(APP_LAST_UPDATE_TIME, time).apply();
    }


}
