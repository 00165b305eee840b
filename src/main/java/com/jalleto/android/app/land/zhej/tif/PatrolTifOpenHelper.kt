/*
 * Opens the patrol_tif database in the app's SQLite folder through the SQLCipher helper and keeps
 * a single TifInfo table, and raising VERSION makes onUpgrade discard that table and rebuild it
 * empty.
 */
package com.jalleto.android.app.land.zhej.tif

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

class PatrolTifOpenHelper(context: Context) : SdSQLiteOpenHelper(
    context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION
) {

    override fun onCreate(db: SQLiteDatabase) {
        TableUtils.createTableIfNotExists(db, TifInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            // A failed drop is only printed, and onCreate still runs, where createTableIfNotExists
            // leaves an existing table as it is.
            TableUtils.dropTable(db, TifInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onCreate(db)
    }

    companion object {
        /**
         * 数据库名字
         */
        const val NAME = "patrol_tif.db"

        /**
         * 数据库版本号
         */
        const val VERSION = 2
    }
}
