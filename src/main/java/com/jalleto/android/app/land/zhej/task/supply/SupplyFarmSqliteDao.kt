/*
 * Declares local storage for supply-farm tasks, the plot details under them and their sign
 * records. Plots and signs are fetched by the owning task's id string, and batch writes take whole
 * lists.
 */
package com.jalleto.android.app.land.zhej.task.supply

interface SupplyFarmSqliteDao {

    /** 保存或修改任务记录 */
    fun createOrUpdateRecord(info: SupplyFarmTaskInfo)

    fun deleteRecord(id: String)

    fun deletePlotListInfo(ids: List<SupplyFarmPlotDetailInfo>)

    fun createOrUpdateProjectTask(list: List<SupplyFarmTaskInfo>)

    fun createOrUpdatePlotTask(list: List<SupplyFarmPlotDetailInfo>)

    fun queryProjectTask(): List<SupplyFarmTaskInfo>

    fun queryPlotList(id: String): List<SupplyFarmPlotDetailInfo>

    /**
     * Yields null when no task has this id.
     */
    fun queryProjectInfo(id: String): SupplyFarmTaskInfo?

    fun createOrUpdateProjectSign(list: List<SupplyFarmProjectSignBean>): Boolean

    fun queryProjectSign(id: String): List<SupplyFarmProjectSignBean>

    fun deleteProjectSign(list: List<SupplyFarmProjectSignBean>)
}
