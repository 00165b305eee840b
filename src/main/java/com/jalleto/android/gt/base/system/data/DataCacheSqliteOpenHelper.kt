/*
 * Opens the SQLCipher cache database under the app's default database folder, with its name and
 * version taken from DataCacheSqliteImpl. On first open, onCreate builds the cache record table
 * from the DataCacheInfo field annotations, and onUpgrade repeats that same step.
 */
package com.jalleto.android.gt.base.system.data

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * 数据缓存 Sqlite 帮助类：cache.db 位于应用默认的数据库目录
 */
class DataCacheSqliteOpenHelper : SQLiteOpenHelper(
    AppData.getContext(),
    DataCacheSqliteImpl.CACHE_SQLITE_NAME,
    null,
    DataCacheSqliteImpl.CACHE_SQLITE_VERSION
) {

    override fun onCreate(db: SQLiteDatabase?) {
        TableUtils.createTableIfNotExists(db, DataCacheInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Creation is idempotent, so an upgrade only adds a missing table and keeps cached data.
        onCreate(db)
    }
}
