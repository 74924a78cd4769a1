/*
 * The contract behind AdStatisticFacade: key lookup by ad id, event reporting with an optional ad
 * id, and flushing stored events.
 */
package cn.branonex.adstatistic.feature;

import cn.branonex.adstatistic.model.AdEventType;

/** What AdStatisticFacade forwards to. */
public interface AdStatisticInterface {
    void loadKeys(String adId);

    void reportEvent(AdEventType type);

    void reportEvent(AdEventType type, String adId);

    String getKeyValue(String key);

    void initTodayAd();

    void flushEvents();
}
