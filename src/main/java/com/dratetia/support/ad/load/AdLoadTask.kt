/*
 * Fetches a batch of ad ids from the ad server on a worker thread, converts each returned entry
 * and caches the results. It then posts one outcome to the observer on the main thread: success
 * with the converted ads, failure with the ids that converted to nothing, or empty. After delivery
 * the observer is set to null. It can also be cleared earlier through clearObserver, in which case
 * the result is dropped. completeAction runs last, on the worker thread, so the owner can
 * unregister the task.
 */
package com.dratetia.support.ad.load

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.net.AdServerClient
import com.dratetia.support.ad.resolver.AdPreloader
import com.dratetia.support.ad.data.AdCache
import com.dratetia.support.ad.data.AdConverter
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.AdPlaceholder
import com.dratetia.support.ad.utils.AdCookies
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.utils.AdLogger
import com.dratetia.support.ad.utils.AdMainThread

class AdLoadTask(
    private val ids: Array<String>,
    private val forceRefresh: Boolean,
    private val useCache: Boolean,
    var observer: AdLoadListener?,
    private val completeAction: (task: AdLoadTask) -> Unit
) : Runnable {

    private val converter = AdConverter()

    fun clearObserver() {
        observer = null
    }

    override fun run() {
        // ids must not be empty: ids[0] is read here, outside the try.
        AdLogger.info("startLoadAd: ${ids[0]}")
        val data = mutableListOf<AdData>()
        val requestFailIds = mutableListOf<String>()
        try {
            val preloadedKeys = AdPreloader.preloadedKeys(*ids)
            AdEventLogger.logEvent(
                AdManager.getConfig().context, "ads_dratetia_event", "请求星帆服务端_${ids[0]}"
            )
            val startTime = System.currentTimeMillis()
            // Blocking call on the current thread; network or parsing errors go to the catch,
            // which keeps whatever was collected so far.
            val body = AdServerClient.instance
                .fetchAds(ids.toList(), preloadedKeys, forceRefresh, useCache)
                .execute()
                .body()

            if (body != null) {
                if (body.code != 0) {
                    AdEventLogger.logEvent(
                        AdManager.getConfig().context,
                        "ads_dratetia_event",
                        "返回错误code:${body.code}_${ids[0]}"
                    )
                }
            }
            // A nonzero code is only logged, and entries are still processed whenever data is
            // present.
            if (body == null || body.data.isNullOrEmpty()) {
                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "ads_dratetia_event",
                    "返回数据结构不对_${ids[0]}"
                )
            } else {
                AdEventLogger.logEvent(
                    AdManager.getConfig().context, "ads_dratetia_event",
                    "返回成功_${ids[0]}_${AdEventReporter.instance.bucketServerDuration(
                    AdEventLogger.elapsedSeconds(startTime)
                )}"
                )
                // Side data is applied before conversion: preload instructions go to AdPreloader,
                // and any cookie is stored.
                val oob = body.oob
                val preload = oob?.preload
                if (preload != null) {
                    AdPreloader.preload(preload)
                }
                val cookie = oob?.cookie
                if (cookie != null) {
                    AdCookies.store(cookie)
                }
                for ((id, value) in body.data) {
                    // Null entries are skipped and count neither as data nor as failures.
                    if (value != null) {
                        val convertResults = converter.convert(id, value)
                        if (convertResults.isEmpty()) {
                            requestFailIds.add(id)
                        } else {
                            // A single non-placeholder result is cached and delivered on its own.
                            // A lone placeholder is not cached, not delivered and not reported as
                            // failed. With several results, only the first is cached, and all of
                            // them are wrapped in one AdGroupData that takes the first result's
                            // id.
                            if (convertResults.size == 1 && convertResults[0] !is AdPlaceholder) {
                                AdCache.instance.put(
                                    id, convertResults[0]
                                )
                                data.add(convertResults[0])
                            } else if (convertResults.size > 1) {
                                AdCache.instance.put(
                                    id, convertResults[0]
                                )
                                val adGroupData = AdGroupData(convertResults)
                                adGroupData.id = convertResults[0].id
                                data.add(adGroupData)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdLogger.error("", e)
        }
        // Success wins: if any id produced data, failed ids are not reported. Each branch sets the
        // observer to null after calling it, on the main thread.
        if (data.isNotEmpty()) {
            AdMainThread.handler.post {
                observer?.onLoadSuccessful(data)
                observer = null
            }
        } else if (requestFailIds.isNotEmpty()) {
            AdMainThread.handler.post {
                observer?.onLoadFailed(requestFailIds.toTypedArray(), null, null)
                observer = null
            }
        } else {
            AdMainThread.handler.post {
                observer?.onLoadEmpty()
                observer = null
            }
        }
        // Runs before the posted callback has necessarily executed, so the owner may drop the task
        // while delivery is still pending.
        completeAction.invoke(this)
    }
}
