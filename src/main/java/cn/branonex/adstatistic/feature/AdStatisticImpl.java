/*
 * Keeps the current day's id map in agentAdIds and uses it to drop Show and Open events whose ad
 * id is not one of its values. Accepted events are inserted into the event database on the
 * AsyncTask thread pool. After each insert, a Startup event, or a count of ten or more stored
 * events, triggers an upload through AdEventUploader. A Startup that prefs mark as pending is
 * posted only from the OaidReportHelper callback. initTodayAd fills the map from ad data in prefs,
 * and lookupKey calls it again whenever the map is still null.
 */
package cn.branonex.adstatistic.feature;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.os.AsyncTask;

import cn.branonex.adstatistic.AdStatistic;
import cn.branonex.adstatistic.db.AdActionDbUtils;
import cn.branonex.adstatistic.model.AdDataModel;
import cn.branonex.adstatistic.model.AdEventType;
import cn.branonex.adstatistic.model.AgentAdIdModel;
import cn.branonex.adstatistic.model.AnalyticsEvent;
import cn.branonex.adstatistic.report.AdEventUploader;
import cn.branonex.adstatistic.utils.AdLogger;
import cn.branonex.adstatistic.utils.AdStatisticPrefs;
import cn.branonex.adstatistic.utils.OaidReportHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public final class AdStatisticImpl implements AdStatisticInterface {

    public AdStatisticImpl() {

    }

    /**创建接口实现类的工厂
     */
    public static final class Factory {

        private Factory() {      }

        public final AdStatisticInterface create() {
            return new AdStatisticImpl();
        }
    }

    public static final Factory factory = new Factory();

    private final Gson gson = new Gson();
    /**
     * Starts with null keys, so until initTodayAd finds a matching day every Show and Open event
     * is blocked and every lookup returns an empty string.
     */
    private AgentAdIdModel agentAdIds = new AgentAdIdModel(null);

    /**
     * keys 中是否有值与给定字符串相同
     */
    private final boolean containsKeyValue(String adId) {
        // A null adId never matches, because getAsString returns a non-null string for a primitive
        // value.
        JsonObject keys = agentAdIds.getKeys();
        if (keys  != null) {
            Set<Map.Entry<String, JsonElement>> entries = keys.entrySet();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries) {
                    // Compares the value itself (a string id without its JSON quotes).
                    if (Intrinsics.areEqual(entry.getValue().getAsString(), adId)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the pool thread right after the insert, so the count includes the event just stored;
     * for example, the tenth non-Startup event makes the count 10 and flushes, as does each later
     * one while ten or more rows remain.
     */
    private final void handleType(String type) {
        AdLogger.INSTANCE.log("当前type>>" + type);
        if (Intrinsics.areEqual(type, AdEventType.Startup.getValue())) {
            flushEvents();
        } else {
            AdActionDbUtils eventDb = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.getApplication());
            if (eventDb.count() >= 10) {
                flushEvents();
            }
        }
    }

    private final String lookupKey(String key) {
        // Retries the load on every lookup while no day has matched, since keys stay null until
        // one does.
        if (agentAdIds.getKeys() == null) {
            initTodayAd();
        }
        JsonObject keys = agentAdIds.getKeys();
        JsonElement jsonElement = keys != null ? keys.get(key) : null;
        // Like containsKeyValue, the value itself comes back (a string without its JSON quotes).
        return jsonElement != null ? jsonElement.getAsString() : "";
    }

    /**
     * Only Show and Open are filtered; every other type passes, whatever its ad id.
     */
    private final boolean shouldBlock(String type, String adId) {
        if (Intrinsics.areEqual(type, AdEventType.Show.getValue())
            || Intrinsics.areEqual(type, AdEventType.Open.getValue())) {
            return !containsKeyValue(adId);
        }
        return false;
    }

    private final void postEvent(final String type, final String adId) {
        // The insert and the flush check run off the caller's thread, and the timestamp is taken
        // when the task runs, not when reportEvent was called.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                AdActionDbUtils eventDb = AdActionDbUtils.getInstance(AdStatistic.INSTANCE.getApplication());
                eventDb.insert(new AnalyticsEvent(type, adId, String.valueOf(System.currentTimeMillis())));
                handleType(type);
            }
        });
    }

    private final void fetchKeys(final String adId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new KeyFetchTask(adId));
    }

    @Override
    public void loadKeys(final String adId) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        fetchKeys(adId);
    }

    @Override
    public void reportEvent(final AdEventType type, final String adId) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (shouldBlock(type.getValue(), adId)) {
            AdLogger.INSTANCE.log("本次广告事件已被拦截，当前广告ID:" + adId);
        } else {
            // Only Startup has a case here; every other type leaves the switch and reaches the
            // postEvent call below.
            switch (type) {
                case Startup:
                    // A pending Startup is not posted now; the callback marks it reported and then
                    // posts it.
                    if (AdStatisticPrefs.INSTANCE.isStartupPending()) {
                        OaidReportHelper.Companion.runAfterOaid(new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                AdLogger.INSTANCE.log("猫头鹰激活上报");
                                AdStatisticPrefs.INSTANCE.markStartupReported();
                                postEvent(type.getValue(), adId);
                                return Unit.INSTANCE;
                            }
                        },15);
                        return;
                    } else {
                        postEvent(type.getValue(), adId);
                        return;
                    }
            }
            postEvent(type.getValue(), adId);
        }
    }

    @Override
    public void reportEvent(AdEventType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // A null ad id still goes through shouldBlock, so Show or Open without an id is always blocked.
        reportEvent(type, null);
    }

    @Override
    public String getKeyValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return lookupKey(key);
    }

    @Override
    public void initTodayAd() {
        AdStatisticPrefs adStatisticPrefs = AdStatisticPrefs.INSTANCE;
        String adData = adStatisticPrefs.getAdData();
        AdLogger.INSTANCE.log("initTodayAdJson>>" + adData);
        // Missing or blank data returns early and leaves the current keys untouched instead of
        // clearing them.
        if (adData == null || StringsKt.isBlank(adData)) {
            return;
        }
        // Malformed JSON makes Gson throw JsonSyntaxException, which reaches the caller, such as
        // init or a key lookup.
        AdDataModel adDataModel = gson.fromJson(adData, AdDataModel.class);
        int dayIndex = adStatisticPrefs.getDayIndex();
        if (adDataModel != null) {
            Iterable<AdDataModel> allConfig = adDataModel.getAllConfig();
            if (allConfig != null) {
                // Takes the first entry whose day is at least the stored index, so list order
                // matters; for example, with days 1, 3 and 7, index 2 selects the day-3 keys,
                // while index 8 matches none and the previous keys stay.
                for (AdDataModel dayConfig : allConfig) {
                    Number day = dayConfig.getDay();
                    if (day != null && dayIndex <= day.intValue()) {
                        agentAdIds.setKeys(dayConfig.getKeys());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void flushEvents() {
        // Runs on whichever thread calls it: the pool thread when reached from handleType, or the
        // caller's thread when called through the facade.
        AdEventUploader.INSTANCE.uploadEvents();
    }
}
