/*
 * Opens the SQLCipher database that holds the web history and URL cache tables, and builds both
 * tables from their annotated classes.
 */
package com.jalleto.android.lib.web.sqlite

import android.content.Context

import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

class GWebSqliteOpenHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    companion object {
        private const val NAME = "GWebView.db"
        private const val VERSION = 2
    }

    override fun onCreate(db: SQLiteDatabase?) {
        TableUtils.createTableIfNotExists(db, GWebVisitedHistoryInfo::class.java)
        TableUtils.createTableIfNotExists(db, GWebCacheUrlInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // An upgrade only reruns onCreate, which creates any missing table and leaves existing
        // ones unchanged.
        onCreate(db)
    }
}
