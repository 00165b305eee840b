/*
 * TaskSqliteDao backed by SQLite, storing region records in table T_REGION_INFO through
 * BaseSqliteDao helpers.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context

import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 任务SQLite Dao
 * <p>
 */
class TaskSqliteDaoImpl(context: Context) : BaseSqliteDao(TaskSqliteOpenHelper(context)), TaskSqliteDao {

    override fun createOrUpdateRegion(infoList: MutableList<RegionInfo>) {
        // Replaces the whole table inside one transaction: the "1=1" delete clears every row, then
        // each RegionInfo is inserted. An empty list leaves the table empty.
        executeTransaction {
            // 清空原有的
            executeDelete("T_REGION_INFO", "1=1", arrayOf())
            // 插入新数据
            infoList.forEach {
                executeInsertBuilder(BuilderMaker.createInsertBuilder(it))
            }
        }
    }

    override fun queryRegionList(): MutableList<RegionInfo> {
        val sql = "select * from T_REGION_INFO order by CODE ASC"
        // Rows come back ordered by CODE ascending and are mapped onto RegionInfo.
        return executeQuery(RegionInfo::class.java, sql)
    }
}
