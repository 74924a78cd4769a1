/*
 * Routes the public key, event and flush calls to one AdStatisticInterface created lazily by
 * AdStatisticImplInitializer on first use. Each routed method fetches that instance through
 * getImplementation. If the instance is null, the call does nothing, and getKeyValue returns an
 * empty string. hasChannel is the only method that bypasses the implementation and reads prefs.
 */
package cn.branonex.adstatistic.feature;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import cn.branonex.adstatistic.model.AdEventType;
import cn.branonex.adstatistic.utils.AdStatisticPrefs;

public final class AdStatisticFacade {

    public static final AdStatisticFacade INSTANCE;

    private static final Lazy implementation;

    static {
        INSTANCE = new AdStatisticFacade();

        // kotlin.lazy with no mode is synchronized, so the initializer runs once even under
        // concurrent first calls, and its result, null included, is kept for the life of the
        // process.
        implementation = LazyKt.lazy(AdStatisticImplInitializer.INSTANCE);
    }

    private AdStatisticFacade() {
    }

    public final void loadKeys(String adId) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        AdStatisticInterface adStatisticInterface = getImplementation();
        if (adStatisticInterface != null) {
            adStatisticInterface.loadKeys(adId);
        }
    }

    /**
     * True only when prefs hold a non-blank channel; this reads prefs directly and never touches the
     * lazy implementation.
     */
    public final boolean hasChannel() {
        String storedChannel = AdStatisticPrefs.INSTANCE.getChannel();
        return !(storedChannel == null || StringsKt.isBlank(storedChannel));
    }

    public final void reportEvent(AdEventType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        AdStatisticInterface adStatisticInterface = getImplementation();
        if (adStatisticInterface != null) {
            adStatisticInterface.reportEvent(type);
        }
    }

    public final void reportEvent(AdEventType type, String adId) {
        Intrinsics.checkNotNullParameter(type, "type");
        AdStatisticInterface adStatisticInterface = getImplementation();
        if (adStatisticInterface != null) {
            adStatisticInterface.reportEvent(type, adId);
        }
    }

    public final String getKeyValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        AdStatisticInterface adStatisticInterface = getImplementation();
        // A missing implementation and a null lookup both collapse to an empty string below, so
        // callers never receive null.
        String keyValue = adStatisticInterface != null ? adStatisticInterface.getKeyValue(key) : null;
        return keyValue != null ? keyValue : "";
    }

    public final void initTodayAd() {
        AdStatisticInterface adStatisticInterface = getImplementation();
        if (adStatisticInterface != null) {
            adStatisticInterface.initTodayAd();
        }
    }

    public final void flushEvents() {
        AdStatisticInterface adStatisticInterface = getImplementation();
        if (adStatisticInterface != null) {
            adStatisticInterface.flushEvents();
        }
    }

    /**
     * Unchecked cast: the lazy value must be an AdStatisticInterface or null, otherwise this
     * throws ClassCastException.
     */
    private final AdStatisticInterface getImplementation() {
        return (AdStatisticInterface) implementation.getValue();
    }
}
