/*
 * Opens multimedia.db in the app's SQLite folder through SdSQLiteOpenHelper from SQLCipher, and
 * builds its table from the annotations on MultimediaInfo.
 */
package com.jalleto.android.app.land.base.multi

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * <br></br>类描述:  多媒体数据库使用的OpenHelper
 */
internal class OpenHelper(context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        TableUtils.createTableIfNotExists(db, MultimediaInfo::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any upgrade drops the table and recreates it empty, so stored rows do not survive a
        // version change.
        TableUtils.dropTable(db, MultimediaInfo::class.java)
        onCreate(db)
    }

    companion object {
        const val NAME = "multimedia.db"
        /**
         * Raising this value makes onUpgrade run for existing databases.
         */
        const val VERSION = 2
    }
}
