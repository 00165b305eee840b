/*
 * Declares the data operations for these parcel tasks: counts, paged lists, lookups by parcel id,
 * map centre points, rectification history, record upload, type dictionary and regional counts.
 * queryCountInfo and queryList take the same search text and customMap filters, so a count can
 * describe the same set a list pages through. processTask sends a task together with a record id
 * and its media attachments.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONException

/**
 * The default pageCount of 1 lives on the interface. Kotlin passes it to implementations when
 * callers omit it, and overriding functions may not declare their own default.
 */
interface NonFarmTaskRequest3 {
    /**
     * 查询管辖下的所有任务，符合过滤条件的条数等信息
     * @param user 执行人信息
     * @param searchContent 搜索条件
     * @param customMap 筛选条件
     */
    fun queryCountInfo(
        user: UserInfo,
        searchContent: String?,
        customMap: Map<String, String?>
    ): NonFarmCountInfo3?


    /**
     * 查询管辖下的所有任务
     * @param user 执行人信息
     * @param menu 根据栏目跟筛选条件查询
     * @param searchContent 搜索条件
     * @param orderType 排序的类型
     * @param orderStatus 顺序 逆序
     * @param page 页码
     * @param pageCount 分页条目,默认传1，根据页码显示条数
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
    ): List<NonFarmTaskInfo3>

    /**
     * 根据图标ID查询图斑任务
     */
    fun queryTaskInfByGeometryId(geometryId: String?): NonFarmTaskInfo3?

    /**
     * 根据图斑ID get图斑详情
     * @param geometryId 图斑ID
     */
    fun queryDetail(user: UserInfo, geometryId: String?): NonFarmTaskInfo3?

    /**
     * 查询所有图斑中心位置
     * //目前返回全量所有任务中心位置
     */
    fun queryAllCenterPoint(): List<TaskCenterInfo>?

    /**
     * 根据地图范围查询图斑中心位置
     */
    fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?, customMap: Map<String, String>?
    ): List<TaskCenterInfo>


    /**
     * 根据任务ID，查询历史整改记录
     */
    fun queryHistroyListByGeometryId(
        geometryId: String?
    ): List<NonFarmTaskHistoryInfo3>

    /**
     * 根据图斑ID上传巡查记录
     */
    @Throws(JSONException::class)
    fun processTask(
        user: UserInfo,
        task: NonFarmTaskInfo3,
        recordId: String?,
        files: ArrayList<MultimediaAnnexInfo>
    )

    /**
     * Both lookups return nullable results, so callers must handle a null dictionary list or
     * region count. Only the dictionary query depends on the user.
     */
    fun queryTypeDict(user: UserInfo): List<DictInfo>?

    fun queryRegionNum(): RegionNumInfo?
}
