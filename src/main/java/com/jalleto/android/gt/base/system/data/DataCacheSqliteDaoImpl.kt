/*
 * Runs the cache queries on table T_DATA_CACHE through BaseSqliteDao. It opens the default
 * database when no folder is given, or one under the given folder. Single-row reads sort newest
 * first and take the first row. Listing ranks rows by use count, then by time.
 */
package com.jalleto.android.gt.base.system.data

import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao
import java.io.File
import java.util.Date

/**
 * 数据缓存 Sqlite Dao 实现类
 *
 */
class DataCacheSqliteDaoImpl(
    folder: File? = null
) :
    BaseSqliteDao(
        if (folder == null) DataCacheSqliteOpenHelper() else SdDataCacheSqliteOpenHelper(
            folder
        )
    ), DataCacheSqliteDao {

    /**
     * Several rows can share a key; the one with the latest TIME is returned, or null when none
     * match.
     */
    override fun readDataByKey(key: String): DataCacheInfo? {
        val res = this.executeQuery(
            DataCacheInfo::class.java,
            "SELECT * FROM T_DATA_CACHE WHERE KEY = ? ORDER BY TIME DESC",
            *arrayOf(key)
        )
        if (res.isEmpty()) return null
        return res[0]
    }

    override fun readDataByKey(key: String, value: String): DataCacheInfo? {
        val res = this.executeQuery(
            DataCacheInfo::class.java,
            "SELECT * FROM T_DATA_CACHE WHERE KEY = ? AND CONTENT = ? ORDER BY TIME DESC",
            *arrayOf(key, value)
        )
        if (res.isEmpty()) return null
        return res[0]
    }

    /**
     * limit is placed directly in the SQL text. filter becomes a LIKE pattern with % on both
     * sides, so % or _ inside filter also act as wildcards.
     */
    override fun readListByKey(key: String, filter: String?, limit: Int): List<DataCacheInfo> {
        return if (filter == null)
            this.executeQuery(
                DataCacheInfo::class.java,
                "SELECT * FROM T_DATA_CACHE WHERE KEY = ? ORDER BY COUNT DESC, TIME DESC LIMIT $limit",
                *arrayOf(key)
            )
        else
            this.executeQuery(
                DataCacheInfo::class.java,
                "SELECT * FROM T_DATA_CACHE WHERE KEY = ? AND CONTENT like ? ORDER BY COUNT DESC, TIME DESC LIMIT $limit",
                *arrayOf(key, "%${filter}%")
            )
    }

    override fun writeData(data: DataCacheInfo) {
        // One call inserts a new row or updates the matching existing one, as decided by the
        // builder made from data.
        this.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(data))
    }

    override fun deleteByKey(key: String) {
        this.executeDelete(
            "T_DATA_CACHE",
            "KEY = ?",
            arrayOf(key)
        )
    }

    override fun deleteAllKey() {
        // The condition "1=1" matches every row, emptying the table.
        this.executeDelete(
            "T_DATA_CACHE",
            "1=1",
            arrayOf()
        )
    }

    /**
     * The cutoff is now minus outdatedDuration, passed as text in yyyy-MM-dd HH:mm:ss format. Rows
     * match when their TIME sorts below it, so with a one-hour duration at 12:00:00, rows older
     * than 11:00:00 are deleted.
     */
    override fun deleteOutdatedKey() {
        this.executeDelete(
            "T_DATA_CACHE",
            "TIME < ?",
            arrayOf(
                DateUtils.getStringByFormat(
                    Date(System.currentTimeMillis() - DataCacheUtils.outdatedDuration),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        )
    }
}
