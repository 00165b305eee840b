/*
 * Declares the data operations for patrol tasks: reading one task, task counts, batches, center
 * points over all tasks or within a map envelope, per-region counts, paged task lists, and the tif
 * files and history of a record. Only uploadRecord returns nothing, and it sends a reply with its
 * pictures and videos, while every other method hands its result back as a return value.
 */
package com.jalleto.android.app.land.zhej.tif

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Envelope
import org.json.JSONException

interface PatrolTifRequest {

    //region 基础方法
    //查询某一巡查任务
    @Suppress("UNUSED")
    fun queryDetail(id: String): TifTaskInfo?

    //查询任务数量
    @Suppress("UNUSED")
    fun queryCount(user: UserInfo): TaskCountInfo

    //查询批次信息
    @Suppress("UNUSED")
    fun queryBatch(user: UserInfo, year: Int, quarter: Int? = null): BatchInfo

    //查询所有巡查任务中心点
    @Suppress("UNUSED")
    fun queryAllCenterPoint(
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo>

    //根据地图范围查询巡查任务中心点
    @Suppress("UNUSED")
    fun queryCenterPointByEnvelope(
        envelope: Envelope,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo>

    //查询区县任务数量
    @Suppress("UNUSED")
    fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo

    //分页查询巡查任务列表
    @Suppress("UNUSED")
    fun queryList(
        user: UserInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int = 1
    ): List<TifTaskInfo>

    //查询巡查图斑
    @Suppress("UNUSED")
    fun queryTifList(user: UserInfo, recordId: String): List<TifInfo>

    //查询巡查记录
    @Suppress("UNUSED")
    fun queryHisList(
        user: UserInfo,
        recordId: String?,
        page: Int,
        pageCount: Int = 1
    ): List<TifRecordHistoryInfo>

    //上报巡查记录
    @Throws(JSONException::class)
    @Suppress("UNUSED")
    fun uploadRecord(
        user: UserInfo,
        recordId: String?,
        taskReply: String?,
        isChange: String?,
        pictureList: List<MultimediaAnnexInfo>,
        videoList: List<MultimediaAnnexInfo>
    )
    //endregion
}
