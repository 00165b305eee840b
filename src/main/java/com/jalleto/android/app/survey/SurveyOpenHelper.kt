/*
 * Opens survey_record.db in the app's sqlite folder through SQLCipher and keeps one table each for
 * DailyReportInfo and YearReportInfo. onUpgrade drops both tables and recreates them, so any
 * version change discards the stored reports.
 */
package com.jalleto.android.app.survey

import android.content.Context

import com.jalleto.android.app.survey.daily.DailyReportInfo
import com.jalleto.android.app.survey.year.YearReportInfo
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

class SurveyOpenHelper(var context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Both creates share one try, so if creating the daily table fails, the year table is
        // never attempted and the error is only printed.
        try {
            //  日查报
            TableUtils.createTableIfNotExists(db, DailyReportInfo::class.java)
            //  年变更
            TableUtils.createTableIfNotExists(db, YearReportInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        tryCatch(db, DailyReportInfo::class.java)

        tryCatch(db, YearReportInfo::class.java)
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
        const val NAME = "survey_record.db"
        /**
         * Raising this value makes onUpgrade run on the next open, which wipes both tables.
         */
        const val VERSION = 2
    }
}
