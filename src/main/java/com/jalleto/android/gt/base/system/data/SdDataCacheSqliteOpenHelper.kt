/*
 * Opens the same SQLCipher cache database, with the same name and version, but inside a folder the
 * caller chooses rather than the app's database folder. Its table is built from the DataCacheInfo
 * annotations and only when it is absent.
 */
package com.jalleto.android.gt.base.system.data

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

import java.io.File

/**
 * 数据缓存 Sqlite 帮助类：cache.db 位于指定的文件夹
 */
class SdDataCacheSqliteOpenHelper(folder: File) : SdSQLiteOpenHelper(
    AppData.getContext(),
    folder,
    DataCacheSqliteImpl.CACHE_SQLITE_NAME,
    null,
    DataCacheSqliteImpl.CACHE_SQLITE_VERSION
) {

    override fun onCreate(db: SQLiteDatabase?) {
        TableUtils.createTableIfNotExists(db, DataCacheInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }
}
