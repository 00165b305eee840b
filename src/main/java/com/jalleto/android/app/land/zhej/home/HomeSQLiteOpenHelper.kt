/*
 * Opens the home.db database in the app's SQLite folder and builds its five tables from the
 * annotated entity classes. Any version change drops all tables and recreates them, so raising
 * VERSION discards every cached menu, including the user's custom centre selection.
 */
package com.jalleto.android.app.land.zhej.home

import android.content.Context

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

class HomeSQLiteOpenHelper(context: Context) : SdSQLiteOpenHelper(
    context,
    AppPath.getAppSqliteFolder(context),
    NAME,
    null,
    VERSION
) {
    companion object {
        const val NAME = "home.db"
        const val VERSION = 5
    }

    override fun onCreate(db: SQLiteDatabase) {
        TableUtils.createTableIfNotExists(db, HomeBottomInfo::class.java)
        TableUtils.createTableIfNotExists(db, CenterMenuInfo::class.java)
        TableUtils.createTableIfNotExists(db, TopMenuInfo::class.java)
        TableUtils.createTableIfNotExists(db, HomeBannerInfo::class.java)
        // Card data is kept in CardMenuInfo rows, not as HomeCardInfo.
        TableUtils.createTableIfNotExists(db, CardMenuInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TableUtils.dropTable(db, HomeBottomInfo::class.java)
        TableUtils.dropTable(db, CenterMenuInfo::class.java)
        TableUtils.dropTable(db, TopMenuInfo::class.java)
        TableUtils.dropTable(db, HomeBannerInfo::class.java)
        TableUtils.dropTable(db, CardMenuInfo::class.java)
        onCreate(db)
    }
}
