package com.jalleto.android.app.survey

import android.content.Context

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * 多媒体查勘数据库创建
 */
internal class OpenHelper(context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    /**
     * Exceptions are only printed, so a failed create leaves the database open without the table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        try {
            //  多媒体查勘数据表
            TableUtils.createTableIfNotExists(db, MultimediaSurveyInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade drops the table and all stored records before recreating it; no data is
        // migrated.
        tryCatch(db, MultimediaSurveyInfo::class.java)
        onCreate(db)
    }

    private fun tryCatch(db: SQLiteDatabase, clazz: Class<*>) {
        try {
            TableUtils.dropTable(db, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        // Not "multimedia.db": land.base's multi.OpenHelper (v2, t_multimedia) owns that file in the same folder,
        // and BaseSqliteDao shares one connection per file, so only the first helper opened would ever create its table.
        const val NAME = "multimedia_survey.db"
        /**
         * Raise this whenever MultimediaSurveyInfo columns change, or existing installs keep the
         * old table.
         */
        const val VERSION = 1
    }
}
