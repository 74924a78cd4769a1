package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.dratetia.support.clupdate.UpdateChecker;

/** The app's Application: holds the instance that the app's helpers reach statically, and inits each part. */
public class CustomApplication extends Application {
    private static CustomApplication app;

    public static Application getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        boolean testEnvironment = getResources().getBoolean(R.bool.test_environment); // each part's own switch gets it
        UpdateChecker.setTestEnvironment(testEnvironment);
    }
}
