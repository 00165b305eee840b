/*
 * Opens a separate SQLCipher database file in the app's sqlite folder that holds only the
 * FarmlandMonitorTask table.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * 单独的数据库
 * */
class FarmlandMonitorOpenHelper(mContext: Context) :
    SdSQLiteOpenHelper(mContext, AppPath.getAppSqliteFolder(mContext), NAME, null, VERSION) {

    companion object {
        const val NAME = "farmland_monitor.db"
        /**
         * Raising this number makes existing installs run onUpgrade, which drops the task table.
         */
        const val VERSION = 3
    }

    var context: Context = mContext

    override fun onCreate(db: SQLiteDatabase) {
        TableUtils.createTableIfNotExists(db, FarmlandMonitorTask::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrade keeps no data: the table is dropped and rebuilt empty through onCreate, whatever
        // the old and new versions are.
        TableUtils.dropTable(db, FarmlandMonitorTask::class.java)
        onCreate(db)
    }
}
