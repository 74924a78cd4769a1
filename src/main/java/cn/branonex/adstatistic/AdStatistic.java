/*
 * Holds process-wide ad statistics settings in static fields behind the single INSTANCE, and
 * starts the library through init. init must run before getConfig or getApplication, because it
 * stores the config they read. It then runs AdStatisticInitializer and fills the stored channel
 * from the config. Last, it asks the facade to load today's keys. The setters only change static
 * fields and trigger nothing.
 */
package cn.branonex.adstatistic;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.Application;

import cn.branonex.adstatistic.feature.AdStatisticFacade;
import cn.branonex.adstatistic.utils.AdStatisticPrefs;

import java.util.Objects;

public final class AdStatistic {

    public static final AdStatistic INSTANCE = new AdStatistic();

    private static boolean testEnvironment = false;
    /**
     * Null until init runs; while it is null, getConfig and getApplication throw a
     * NullPointerException with the init message.
     */
    private static AdStatisticConfig config;
    private static boolean debug;
    private static boolean trackingEnabled = true;
    /**
     * Set only by setChannel. init neither reads nor writes it: prefs get the config's channel
     * instead, so this value and the stored channel can differ.
     */
    private static String channel;
    private static Function0<Boolean> filter = DefaultFilter.INSTANCE;
    private static Function0<Unit> initCallback;

    private AdStatistic() {
    }

    public final boolean isTestEnvironment() {
        return testEnvironment;
    }

    /**
     * Throws the same init message whether config is missing or the config holds no Application.
     */
    public final Application getApplication() {
        AdStatisticConfig adStatisticConfig = config;
        if (adStatisticConfig != null) {
            Application application = adStatisticConfig.getApplication();
            if (application != null) {
                return application;
            }
        }
        throw new NullPointerException("you should init AdStatistic!");
    }

    public final AdStatisticConfig getConfig() {
        AdStatisticConfig adStatisticConfig = config;
        Objects.requireNonNull(adStatisticConfig, "you should init AdStatistic!");
        return adStatisticConfig;
    }

    public final boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public final String getChannel() {
        return channel;
    }

    public final Function0<Boolean> getFilter() {
        return filter;
    }

    public final Function0<Unit> getInitCallback() {
        return initCallback;
    }

    public final void init(AdStatisticConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");

        // Assigned before the calls below, so any of them that reach getConfig or getApplication
        // find it instead of throwing.
        AdStatistic.config = config;
        AdStatisticInitializer.INSTANCE.init();
        AdStatisticPrefs prefs = AdStatisticPrefs.INSTANCE;
        String storedChannel = prefs.getChannel();
        // Only a null or blank stored channel is replaced, so a channel already in prefs always wins
        // over the channel in a later config.
        if (storedChannel == null || StringsKt.isBlank(storedChannel)) {
            prefs.setChannel(config.getChannel());
        }
        // Today's keys come from the ad data saved by the last upload, not from the channel value.
        AdStatisticFacade.INSTANCE.initTodayAd();
    }

    public final boolean isDebug() {
        return debug;
    }

    public final void setDebug(boolean debug) {
        AdStatistic.debug = debug;
    }

    public final void setChannel(String channel) {
        AdStatistic.channel = channel;
    }

    public final void setTestEnvironment(boolean testEnvironment) {
        AdStatistic.testEnvironment = testEnvironment;
    }

    /**
     * Only stores the block; nothing in this class invokes it.
     */
    public final void setInitCallback(Function0<Unit> block) {
        initCallback = block;
    }
}
