/*
 * Logs ad-network request and result events and measures how long each request takes.
 * reportPrepareRequest logs a prepare event for the network named by a CLAdData's current view,
 * then stores the current time under the ad's hash code. reportReturnResult takes that time back
 * out, turns the elapsed seconds into a coarse bucket, and logs success or failure for the same
 * network with the bucket appended. A result with no stored time is logged as a repeat load.
 * Pairing works only if the ad's hash code is the same at both calls, and two ads with equal hash
 * codes share one entry.
 */
package com.dratetia.support.ad.utils;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.event.AdEventLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdEventReporter {
    /**
     * The single shared instance; the constructor is private.
     */
    public static final AdEventReporter instance = new AdEventReporter();
    // Request start time in millis, keyed by the ad's hash code.
    private static final Map<String, String> pendingLoadTimes = new LinkedHashMap<>();

    private AdEventReporter() {
    }

    /**
     * Example: a start 2,500 ms ago gives 2.5 s and bucket 3.
     */
    private final int elapsedBucket(long startMillis) {
        return bucketByDuration(((float) (System.currentTimeMillis() - startMillis)) / 1000.0f);
    }

    public final void reportReturnResult(AdData adData, boolean success) {
        String id;
        try {
            // A null ad is keyed as "0", the same key reportPrepareRequest uses for null.
            String startMillis = pendingLoadTimes.get(String.valueOf(adData != null ? adData.hashCode() : 0));
            if (startMillis != null && !StringsKt.isBlank(startMillis)) {
                // Removing the entry first makes a second result for the same ad fall through to
                // the repeat-load event.
                pendingLoadTimes.remove(String.valueOf(adData != null ? adData.hashCode() : 0));
                // The entry is already gone here, so a start time that fails to parse throws into
                // the catch and no event is logged.
                int elapsedBucket = elapsedBucket(Long.parseLong(startMillis));
                // Ads that are not CLAdData consume their entry without logging anything.
                if (adData instanceof CLAdData) {
                    // The view names are compared one after another; at most one can equal the
                    // current view, so at most one event is logged.
                    if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_gdt_view")) {
                        if (success) {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_返回成功_" + adData.getId() + '_' + elapsedBucket);
                        } else {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_返回失败_" + adData.getId() + '_' + elapsedBucket);
                        }
                    }
                    if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_pangolin_view")) {
                        if (success) {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_返回成功_" + adData.getId() + '_' + elapsedBucket);
                        } else {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_返回失败_" + adData.getId() + '_' + elapsedBucket);
                        }
                    }
                    if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_ks_view")) {
                        if (success) {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_返回成功_" + adData.getId() + '_' + elapsedBucket);
                        } else {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_返回失败_" + adData.getId() + '_' + elapsedBucket);
                        }
                    }
                    if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_baidu_view")) {
                        if (success) {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_返回成功_" + adData.getId() + '_' + elapsedBucket);
                        } else {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_返回失败_" + adData.getId() + '_' + elapsedBucket);
                        }
                    }
                    if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_md_view")) {
                        if (success) {
                            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_返回成功_" + adData.getId() + '_' + elapsedBucket);
                            return;
                        }
                        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_返回失败_" + adData.getId() + '_' + elapsedBucket);
                        return;
                    }
                    return;
                }
                return;
            }
            // No pending start time: this result was already reported.
            if (adData != null) {
                id = adData.getId();
            } else {
                id = null;
            }
            // With a null ad the id prints as null.
            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "重复load成功_" + id);
        } catch (Exception unused) {
        }
    }

    /**
     * Only CLAdData gets a prepare event, but the start time is stored for every ad, including
     * null.
     */
    public final void reportPrepareRequest(AdData adData) {
        if (adData instanceof CLAdData) {
            if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_gdt_view")) {
                AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_准备请求_" + adData.getId());
            }
            if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_pangolin_view")) {
                AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_准备请求_" + adData.getId());
            }
            if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_ks_view")) {
                AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_准备请求_" + adData.getId());
            }
            if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_baidu_view")) {
                AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_准备请求_" + adData.getId());
            }
            if (Intrinsics.areEqual(((CLAdData) adData).getCurrentView(), "current_md_view")) {
                AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_准备请求_" + adData.getId());
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // put overwrites an earlier start for the same key, so a second prepare before a result
        // restarts the timer.
        pendingLoadTimes.put(String.valueOf(adData != null ? adData.hashCode() : 0), String.valueOf(currentTimeMillis));
    }

    // Maps seconds to a coarse bucket: 1, 3, 8 or 10.
    private final int bucketByDuration(float seconds) {
        // Traced: 0.5 s gives 1, and exactly 1.0 s also gives 1 because the first range is checked
        // first. 2 s gives 3, 5 s gives 8 and 9 s gives 10. A negative value gives 10 because it
        // fails both lower ranges and is below 3.
        double d = seconds;
        if (d >= 0.0d && d <= 1.0d) {
            return 1;
        }
        if (d >= 1.0d && d <= 3.0d) {
            return 3;
        }
        if (d < 3.0d || d > 8.0d) {
            return 10;
        }
        return 8;
    }

    /**
     * Three buckets: up to 1 s gives 1, up to 3 s gives 3, and anything else, including negative
     * values, gives 5. For example, 2.0 gives 3 and 4.5 gives 5.
     */
    public final int bucketServerDuration(float seconds) {
        double d = seconds;
        if (d >= 0.0d && d <= 1.0d) {
            return 1;
        }
        return (d < 1.0d || d > 3.0d) ? 5 : 3;
    }
}
