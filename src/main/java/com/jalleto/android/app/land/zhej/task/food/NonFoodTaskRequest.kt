/*
 * Declares the backend operations for non-food tasks: counting and listing tasks, reading task and
 * record details, accepting, submitting and cancelling tasks, and map queries by region, by
 * polygon or for all center points. Most calls take the current UserInfo, but queryRegionNum,
 * queryAllCenterPoint, queryCenterPointByPolygon and cancelInspect do not.
 */
package com.jalleto.android.app.land.zhej.task.food

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.system.entity.MenuInfo

import org.json.JSONException

/**
 * queryList pages with page and pageCount, where pageCount defaults to 1. queryList, queryCount
 * and queryCenterPointByPolygon share the searchContent and customMap parameters, and both may
 * carry null values. acceptTask comes in a single-id and an id-list form. Only submitTask and
 * cancelTask declare JSONException.
 */
interface NonFoodTaskRequest {
    /**
     * 查询当前任务类型的等待办数量
     */
    fun queryWaitCount(user: UserInfo): Int

    /**
     * 查询列表
     */
    fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String?>,
        page: Int,
        pageCount: Int = 1
    ): List<NonFoodTaskInfo>

    /**
     * 获取各类型的任务数量
     */
    fun queryCount(
        user: UserInfo,
        searchContent: String?,
        customMap: Map<String, String?>
    ): NonFoodCountInfo

    /**
     * 接受指定任务
     */
    fun acceptTask(user: UserInfo, id: String)

    /**
     * 接受指定任务
     */
    fun acceptTask(user: UserInfo, idList: List<String>)

    /**
     * 获取任务详情
     */
    fun queryTaskDetail(user: UserInfo, businessId: String?): NonFoodTaskInfo?

    /**
     * 查询数据详情
     */
    fun queryDetail(
        user: UserInfo,
        businessId: String?,
        taskLevel: Int
    ): NonFoodDetailInfo

    /**
     * 提交任务
     */
    @Throws(JSONException::class)
    fun submitTask(user: UserInfo, task: NonFoodTaskInfo, info: NonFoodRecordInfo)

    /**
     * 取消任务
     */
    @Throws(JSONException::class)
    fun cancelTask(user: UserInfo, taskList: List<NonFoodTaskInfo>)

    /**
     * 获取各区域任务数量
     */
    fun queryRegionNum(): RegionNumInfo

    /**
     * 通过多边形范围查询数据
     */
    fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String?>
    ): List<TaskCenterInfo>

    /**
     * 查询所有任务的中心点
     */
    fun queryAllCenterPoint(): List<TaskCenterInfo>

    /**
     * Takes a single task, with no UserInfo and no declared exception, unlike cancelTask, which
     * takes a list of tasks and the user.
     */
    fun cancelInspect(task: NonFoodTaskInfo)
}
