/*
 * Stores and reads the web view's visit history and per-URL cache records through the base SQLite
 * DAO, using GWebSqliteOpenHelper to open the database. Cache records are written in one
 * transaction per batch. Reads select a row by user or URL, or return at most 100 cache rows
 * ranked either by use or by download time.
 */
package com.jalleto.android.lib.web.sqlite

import android.content.Context

import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao
import com.jalleto.android.core.sqlite.utils.TableConfigUtils

class GWebSqliteDao(var context: Context) : BaseSqliteDao(GWebSqliteOpenHelper(context)) {

    /**
     * 创建或更新访问历史
     */
    fun createOrUpdateVisitedHistory(info: GWebVisitedHistoryInfo) {
        // The builder is made from the annotated entity; GWebVisitedHistoryInfo marks both USER_ID
        // and URL as id fields.
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
    }

    /**
     * 查询用户访问历史
     */
    fun queryVisitedHistoryByUserId(userId: String): MutableList<GWebVisitedHistoryInfo> {
        return executeQuery(GWebVisitedHistoryInfo::class.java,
                TableConfigUtils.getTableName(GWebVisitedHistoryInfo::class.java),
                arrayOf("*"), "USER_ID = ?", arrayOf(userId), null, null, null, null)
    }

    /**
     * 创建或更新Url缓存
     */
    fun createOrUpdateUrlCache(infoList: MutableList<GWebCacheUrlInfo>) {
        // The whole batch runs inside one transaction instead of a separate write per row; an
        // empty list writes nothing.
        executeTransaction {
            for (info in infoList) {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
            }
        }
    }

    /**
     * 查询Url缓存
     */
    fun queryUrlCache(url: String): GWebCacheUrlInfo? {
        // URL is the cache table's id column, so only the first matching row is returned, or null
        // when no row has this URL.
        return executeQuery(GWebCacheUrlInfo::class.java,
                TableConfigUtils.getTableName(GWebCacheUrlInfo::class.java),
                arrayOf("*"), "URL = ?", arrayOf(url), null, null, null, null).let { if (it.isEmpty()) null else it[0] }
    }

    /**
     * 查询url缓存列表
     */
    fun queryUrlCacheList(): MutableList<GWebCacheUrlInfo> {
        // An empty selection with no arguments applies no filter. Rows come most-used first, ties
        // go to the oldest TIME, and at most 100 are returned. TIME is stored as yyyy-MM-dd
        // HH:mm:ss text, so sorting the strings matches time order.
        return executeQuery(GWebCacheUrlInfo::class.java,
                TableConfigUtils.getTableName(GWebCacheUrlInfo::class.java),
                arrayOf("*"),
                "",
                arrayOf(), null, null, "COUNT DESC, TIME ASC", "100")
    }

    /**
     * 获取待删除的缓存
     */
    fun queryOutdatedUrlCache(): MutableList<GWebCacheUrlInfo> {

        // Rows come oldest DOWNLOAD_TIME first, capped at 100, so callers get the
        // earliest-downloaded entries.
        return executeQuery(GWebCacheUrlInfo::class.java,
                TableConfigUtils.getTableName(GWebCacheUrlInfo::class.java),
                arrayOf("*"),
                "",
                arrayOf(), null, null, "DOWNLOAD_TIME ASC", "100")
    }
}
