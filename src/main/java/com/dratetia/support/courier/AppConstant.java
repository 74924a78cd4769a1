package com.dratetia.support.courier;

/** The host app's name and package, which the host gives Courier at start. */
public final class AppConstant {
    private final String appName;
    private final String packageName;

    public AppConstant(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
