package com.dratetia.support.ad.business.listener

/** The steps of the app download that a reward video's download ad starts. */
interface AppDownloadListener {
    fun onIdle()

    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)

    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)

    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)

    fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?)

    fun onInstalled(fileName: String?, appName: String?)
}
