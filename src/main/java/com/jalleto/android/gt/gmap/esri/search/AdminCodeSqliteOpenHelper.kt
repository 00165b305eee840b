/*
 * Opens the admin_code.db database, version 1, from the app's SQLite folder through an
 * SQLCipher-based helper. The create and upgrade hooks do nothing, so the ADMIN_CODE table must
 * already exist in that file.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.content.Context

import com.jalleto.android.core.base.AppPath

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * 行政区域sqlite
 */
class AdminCodeSqliteOpenHelper(context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {
    companion object {
        const val NAME = "admin_code.db"
        const val VERSION = 1
    }

    override fun onUpgrade(p0: SQLiteDatabase?, p1: Int, p2: Int) {
    }

    override fun onCreate(p0: SQLiteDatabase?) {
    }
}
