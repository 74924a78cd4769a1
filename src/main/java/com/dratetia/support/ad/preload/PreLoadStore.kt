package com.dratetia.support.ad.preload

import com.dratetia.support.ad.data.PreLoadData
import com.dratetia.support.ad.db.AdResourceDao

/** The preloaded resources, as the resource index holds them. */
object PreLoadStore {
    val dao by lazy { AdResourceDao() }

    fun findResource(key: String?): PreLoadData? = key?.let { dao.getResource(it) }
}
