/*
 * Opens supplyfarm.db in the app's sqlite folder through SQLCipher's SQLiteDatabase and creates
 * the task, plot and sign tables if they are missing. Raising VERSION runs onUpgrade. That drops
 * and rebuilds the task and plot tables, discarding their rows.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

class SupplyFarmSqliteOpenHelper(context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {
    companion object {
        const val NAME = "supplyfarm.db"
        const val VERSION = 5
    }

    override fun onCreate(db: SQLiteDatabase?) {
        TableUtils.createTableIfNotExists(db, SupplyFarmTaskInfo::class.java)
        TableUtils.createTableIfNotExists(db, SupplyFarmPlotDetailInfo::class.java)
        TableUtils.createTableIfNotExists(db, SupplyFarmProjectSignBean::class.java)

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            // Each drop has its own try, so a failure in one still lets the other drop and
            // onCreate run.
            TableUtils.dropTable(db, SupplyFarmTaskInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            TableUtils.dropTable(db, SupplyFarmPlotDetailInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The sign table is not dropped, so createTableIfNotExists keeps it, along with its rows
        // and its old columns.
        onCreate(db)
    }
}
