package com.dratetia.support.ad.business.listener

/** Whether a zone has an ad to play: success with its id, or fail with a code. */
interface ZoneCheckListener {
    fun success(id: String)

    fun fail(code: Int)
}
