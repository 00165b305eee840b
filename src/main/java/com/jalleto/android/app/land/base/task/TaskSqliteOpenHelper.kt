/*
 * Opens the SQLCipher database base_task.db in the app's SQLite folder and defines its single
 * RegionInfo table.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * 任务SQLite帮助类
 * <p>
 */
class TaskSqliteOpenHelper(context: Context) : SdSQLiteOpenHelper(context,
    AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    companion object {
        const val NAME = "base_task.db"
        /**
         * Raising this value makes existing databases go through onUpgrade on their next open.
         */
        const val VERSION = 2
    }

    override fun onCreate(db: SQLiteDatabase) {
        // 创建
        TableUtils.createTableIfNotExists(db, RegionInfo::class.java)
    }

    /**
     * Drops the RegionInfo table and recreates it, so stored region rows are discarded rather than
     * migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TableUtils.dropTable(db, RegionInfo::class.java)
        onCreate(db)
    }
}
