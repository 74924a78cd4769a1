package com.dratetia.support.ad.business.listener

/** The outcome of playing a reward video: success is the reward. */
interface RewardPlayListener {
    fun success()

    fun fail()

    fun complete()

    fun adClose()
}
