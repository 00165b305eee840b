/*
 * Looks up one administrative-area record by name, returning null when none matches.
 */
package com.jalleto.android.gt.gmap.esri.search

/**
 * 行政区数据
 */
interface AdminCodeDao {
    fun queryAdminCode(name: String): AdminCode?
}
