/*
 * Opens patrol.db in the app's SQLite folder through the SQLCipher-based SdSQLiteOpenHelper and
 * creates the task and feature tables when the database is first created.
 */
package com.jalleto.android.app.land.zhej.patrol

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

class PatrolSqliteOpenHelper(context: Context) :
    SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Tables are created only if absent, so running this on an existing database keeps the
        // tables and their rows.
        TableUtils.createTableIfNotExists(db, TaskInfo::class.java)
        TableUtils.createTableIfNotExists(db, FeatureInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        const val NAME = "patrol.db"
        const val VERSION = 1
    }
}
