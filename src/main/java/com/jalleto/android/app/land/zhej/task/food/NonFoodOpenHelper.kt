/*
 * Opens non_food.db in the app's SQLite folder through SQLCipher and creates the task table from
 * NonFoodTaskInfo's mapping.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.content.Context
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.sqlite.utils.TableUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

/**
 * 非粮化核查数据库
 */
class NonFoodOpenHelper(var context: Context) : SdSQLiteOpenHelper(context, AppPath.getAppSqliteFolder(context), NAME, null, VERSION) {

    companion object {
        const val NAME = "non_food.db"
        const val VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        TableUtils.createTableIfNotExists(db, NonFoodTaskInfo::class.java)
    }

    /**
     * Any version change drops the task table and rebuilds it, so stored tasks do not survive the
     * upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TableUtils.dropTable(db, NonFoodTaskInfo::class.java)
        onCreate(db)
    }
}
