package com.dratetia.support.ad.utils

import java.util.concurrent.Executors

/** The library's background threads: ad loads and tracking pings run here. */
object TaskExecutor {
    private val executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
