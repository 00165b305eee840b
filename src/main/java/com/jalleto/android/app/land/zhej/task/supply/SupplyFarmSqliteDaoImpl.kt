/*
 * Implements the storage on BaseSqliteDao over the database from SupplyFarmSqliteOpenHelper.
 * Writes pass annotated entities to BuilderMaker create-or-update builders. Deletes and queries
 * use literal table names, with column names taken from Kotlin property references. Batch methods
 * loop over the list and run one statement per element, and an empty list does nothing.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.content.Context
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * sqlite数据库操作数据 dao层
 */
class SupplyFarmSqliteDaoImpl(context: Context) : BaseSqliteDao(SupplyFarmSqliteOpenHelper(context)), SupplyFarmSqliteDao {

    override fun createOrUpdateRecord(info: SupplyFarmTaskInfo) {
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
    }

    override fun deleteRecord(id: String) {
        // itemId.name gives the text "itemId", so renaming the property also renames the column
        // used in this SQL.
        executeDelete("T_SUPPLYFARM_TASK", "${SupplyFarmTaskInfo::itemId.name} = ?", arrayOf(id))
    }

    override fun deletePlotListInfo(ids: List<SupplyFarmPlotDetailInfo>) {
        if (ids.isNotEmpty()){
            ids.forEach {
                // Each plot is removed by its own dkId, one delete per element.
                executeDelete("T_PIOTDETAIL_INFO", "${SupplyFarmPlotDetailInfo::dkId.name} = ?", arrayOf(it.dkId))
            }
        }
    }

    override fun createOrUpdateProjectTask(list: List<SupplyFarmTaskInfo>) {
        if (list.isNotEmpty()) {
            list.forEach {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
    }

    override fun createOrUpdatePlotTask(list: List<SupplyFarmPlotDetailInfo>) {
        if (list.isNotEmpty()) {
            list.forEach {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
    }

    override fun queryProjectTask(): List<SupplyFarmTaskInfo> {
        val list = executeQuery(SupplyFarmTaskInfo::class.java, "select * from T_SUPPLYFARM_TASK")
        // An empty result is swapped for emptyList(); a non-empty list is returned as queried.
        return if (list.isEmpty()) emptyList() else list
    }

    override fun queryPlotList(id: String): List<SupplyFarmPlotDetailInfo> {
        val list = executeQuery(SupplyFarmPlotDetailInfo::class.java, "select * from T_PIOTDETAIL_INFO where ${SupplyFarmPlotDetailInfo::itemId.name} = ?", id)
        return if (list.isEmpty()) emptyList() else list
    }

    override fun queryProjectInfo(id: String): SupplyFarmTaskInfo? {
        val taskInfo = executeQuery(SupplyFarmTaskInfo::class.java, "select * from T_SUPPLYFARM_TASK where ${SupplyFarmTaskInfo::itemId.name} = ?", id)
        // Plots are matched by their own itemId against the same id that selects the task.
        val dk=executeQuery(SupplyFarmPlotDetailInfo::class.java,"select * from T_PIOTDETAIL_INFO where ${SupplyFarmPlotDetailInfo::itemId.name} = ?", id)
        // Only the first matched task receives the plots; for example, one task and three plot
        // rows leave that task's dkInfos with three more entries.
        if (taskInfo?.isNotEmpty() == true){
            taskInfo[0].dkInfos.addAll(dk)
        }
        // Returns null when no task row matches.
        return if (taskInfo.isEmpty()) null else taskInfo[0]
    }

    override fun createOrUpdateProjectSign(list: List<SupplyFarmProjectSignBean>): Boolean {
        if (list.isNotEmpty()) {
            list.forEach {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
        // Returns true in every case, including an empty list.
        return true
    }

    override fun queryProjectSign(id: String): List<SupplyFarmProjectSignBean> {
        val list = executeQuery(SupplyFarmProjectSignBean::class.java, "select * from T_SUPPLYFARM_TASK_SIGN where ${SupplyFarmProjectSignBean::taskId.name} = ?", id)
        return if (list.isEmpty()) emptyList() else list
    }

    override fun deleteProjectSign(list: List<SupplyFarmProjectSignBean>) {
        if (list.isNotEmpty()){
            list.forEach {
                // Both signId and taskId must match, so a sign with the same signId under another
                // task is kept.
                executeDelete("T_SUPPLYFARM_TASK_SIGN", "${SupplyFarmProjectSignBean::signId.name} = ? and ${SupplyFarmProjectSignBean::taskId.name} = ?", arrayOf(it.signId,it.taskId))
            }
        }
    }
}
