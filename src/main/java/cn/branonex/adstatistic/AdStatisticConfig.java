/*
 * Holds the five values the host app passes in at init. They are set once in the constructor and
 * read back through getters. Nothing here checks them, so a null passed in comes back as null.
 */
package cn.branonex.adstatistic;

import android.app.Application;

/** What the host app hands AdStatistic.init: its application, channel, app key, version and build type. */
public final class AdStatisticConfig {
    private final Application application;
    private final String channel;
    private final String appKey;
    private final String appVersion;
    private final String buildType;

    /**
     * Every field is final, so a changed value needs a new config object.
     */
    public AdStatisticConfig(Application application, String channel, String appKey, String appVersion,
                             String buildType) {
        this.application = application;
        this.channel = channel;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.buildType = buildType;
    }

    public Application getApplication() {
        return application;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildType() {
        return buildType;
    }
}
