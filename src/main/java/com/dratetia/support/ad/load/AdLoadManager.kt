/*
 * Routes ad requests by strategy: cache hits from AdCache are delivered at once on the caller's
 * thread, and misses are fetched by AdLoadTask on TaskExecutor. Running tasks are tracked in two
 * registries. One holds lists keyed by container, which cancelLoad empties while detaching each
 * task's observer so late results are dropped. The other holds one task per observer for
 * loadAdsForObserver, where a newer request replaces the stored entry. Each task's completion
 * callback removes it from the registry that scheduled it.
 */
package com.dratetia.support.ad.load

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.data.AdCache
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.utils.TaskExecutor
import com.dratetia.support.ad.view.AdContainer
import java.util.concurrent.ConcurrentHashMap

object AdLoadManager {

    /**
     * Running tasks per container; a task leaves its list when it finishes, and cancelLoad drops
     * the whole list.
     */
    private val tasksByContainer = ConcurrentHashMap<AdContainer, MutableList<AdLoadTask>>()
    /**
     * Holds at most one task per observer; loadExternalAds overwrites the entry on each call.
     */
    private val externalTasksByObserver = ConcurrentHashMap<AdLoadListener, AdLoadTask>()

    private fun scheduleTask(
        ids: Array<String>,
        forceRefresh: Boolean,
        useCache: Boolean,
        adContainer: AdContainer,
        observer: AdLoadListener
    ) {
        // The completion lambda runs on the worker thread right after the task posts its result.
        val task = AdLoadTask(
            ids, forceRefresh, useCache, observer
        ) {
            removeTask(it)
        }
        // Repeated loads for one container add to the same list until they finish or cancelLoad
        // runs.
        if (tasksByContainer.containsKey(adContainer)) {
            val tasks = tasksByContainer[adContainer]
            if (tasks != null) {
                tasks.add(task)
            }
        } else {
            tasksByContainer[adContainer] = mutableListOf(task)
        }
        TaskExecutor.execute(task)
    }

    private fun removeTask(task: AdLoadTask) {
        // Every list is scanned because a task does not know its container; emptied lists stay in
        // the map.
        for (value in tasksByContainer.values) {
            value.remove(task)
        }
    }

    /**
     * Never goes to the network. With ids [a, b] and only a cached, the observer gets
     * onLoadSuccessful([a]) and then onLoadFailed([b], "not hit cache"). With empty ids, neither
     * callback fires.
     */
    private fun loadCacheOnly(ids: Array<String>, observer: AdLoadListener) {
        val missingIds = mutableListOf<String>()
        val cachedAds = mutableListOf<AdData?>()
        for (id in ids) {
            val cache = AdCache.instance.get(id)
            if (cache != null) {
                cachedAds.add(cache)
            } else {
                missingIds.add(id)
            }
        }
        if (cachedAds.isNotEmpty()) {
            observer.onLoadSuccessful(cachedAds)
        }
        if (missingIds.isNotEmpty()) {
            observer.onLoadFailed(missingIds.toTypedArray(), "not hit cache", null)
        }
    }

    /**
     * Hits are delivered at once and only misses are fetched, so the observer can get
     * onLoadSuccessful twice: once from the cache and once from the task.
     */
    private fun loadCacheThenExternal(
        ids: Array<String>,
        forceRefresh: Boolean,
        useCache: Boolean,
        adContainer: AdContainer,
        observer: AdLoadListener
    ) {
        val missingIds = mutableListOf<String>()
        val cachedAds = mutableListOf<AdData?>()
        for (id in ids) {
            val cache = AdCache.instance.get(id)
            if (cache != null) {
                cachedAds.add(cache)
            } else {
                missingIds.add(id)
            }
        }
        if (cachedAds.isNotEmpty()) {
            observer.onLoadSuccessful(cachedAds)
        }
        if (missingIds.isNotEmpty()) {
            scheduleTask(missingIds.toTypedArray(), forceRefresh, useCache, adContainer, observer)
        }
    }

    fun loadAds(
        ids: Array<String>,
        strategy: AdLoadState,
        forceRefresh: Boolean,
        useCache: Boolean,
        adContainer: AdContainer,
        observer: AdLoadListener
    ) {
        // Empty reads only the cache, Failed goes straight to the network, and Successful serves
        // hits and fetches the rest.
        when (strategy) {
            AdLoadState.AdLoadEmpty -> loadCacheOnly(ids, observer)
            AdLoadState.AdLoadFailed -> scheduleTask(
                ids, forceRefresh, useCache, adContainer, observer
            )

            AdLoadState.AdLoadSuccessful -> loadCacheThenExternal(
                ids, forceRefresh, useCache, adContainer, observer
            )
        }
    }

    private fun loadExternalAds(
        ids: Array<String>,
        observer: AdLoadListener,
        forceRefresh: Boolean,
        useCache: Boolean
    ) {
        val task = AdLoadTask(ids, forceRefresh, useCache, observer) {
            removeExternalTask(it)
        }
        // Dropping the old entry does not clear the older task's observer, so that task can still
        // deliver its result.
        val existing = externalTasksByObserver[observer]
        if (existing != null) {
            removeExternalTask(existing)
        }
        externalTasksByObserver[observer] = task
        TaskExecutor.execute(task)
    }

    private fun loadCachedThenExternalAds(
        ids: Array<String>,
        observer: AdLoadListener,
        forceRefresh: Boolean,
        useCache: Boolean
    ) {
        val missingIds = mutableListOf<String>()
        val cachedAds = mutableListOf<AdData?>()
        for (id in ids) {
            val cache = AdCache.instance.get(id)
            if (cache != null) {
                cachedAds.add(cache)
            } else {
                missingIds.add(id)
            }
        }
        if (cachedAds.isNotEmpty()) {
            observer.onLoadSuccessful(cachedAds)
        }
        if (missingIds.isNotEmpty()) {
            // Only the misses are fetched, so hits are not delivered again.
            loadExternalAds(missingIds.toTypedArray(), observer, forceRefresh, useCache)
        }
    }

    fun loadAdsForObserver(
        ids: Array<String>, strategy: AdLoadState, forceRefresh: Boolean, observer: AdLoadListener
    ) {
        // With filterAllAd set and no forceRefresh, the observer gets onLoadEmpty without
        // touching the cache or the network.
        if (AdManager.getConfig().filterAllAd.invoke() && !forceRefresh) {
            observer.onLoadEmpty()
        } else {
            when (strategy) {
                AdLoadState.AdLoadEmpty -> loadCacheOnly(ids, observer)
                // The fetch is forced when asked, and never told to use the server's cache.
                AdLoadState.AdLoadFailed -> loadExternalAds(ids, observer, forceRefresh, false)
                AdLoadState.AdLoadSuccessful -> loadCachedThenExternalAds(ids, observer, forceRefresh, false)
            }
        }
    }

    private fun removeExternalTask(task: AdLoadTask) {
        // Removes by observer key, so it drops whichever task is stored for that observer at the
        // time; a task whose observer was cleared is skipped.
        val observer = task.observer ?: return
        externalTasksByObserver.remove(observer)
    }

    fun cancelLoad(adContainer: AdContainer) {
        try {
            // Clearing observers stops results from reaching callers, because tasks call back
            // through the nullable observer. The tasks themselves keep running, and a container
            // with no entry is a no-op.
            if (tasksByContainer.containsKey(adContainer)) {
                val list = tasksByContainer[adContainer]
                list?.forEach { it.clearObserver() }
            }
            tasksByContainer.remove(adContainer)
        } catch (e: Exception) {
        }
    }
}
