/*
 * Declares the backend operations for supply-farm tasks. They cover region counts, paged and
 * searchable task lists, and task centre points inside a polygon. They also cover summary counts,
 * plot and project detail lookups, and submitting a project review or a plot's notes with
 * attachments.
 */
package com.jalleto.android.app.land.zhej.task.supply

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONException

/**
 * 供地辅助 任务请求
 */
interface SupplyFarmTaskRequest {
    fun queryRegionNum(): RegionNumInfo

    /**
     * page selects the page of results; pageCount defaults to 1 when it is omitted.
     */
    fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int = 1
    ): List<SupplyFarmTaskInfo>

    fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo>

    fun queryCount(user: UserInfo, area: String?): SupplyFarmCountInfo

    fun queryPoitDetail(id: String): List<SupplyFarmPlotDetailInfo>

    fun queryProjectDetail(id: String): SupplyFarmTaskInfo

    /**
     * Declares JSONException, which Java callers must catch or rethrow; Kotlin callers are not
     * forced to handle it.
     */
    @Throws(JSONException::class)
    fun submitProject(itemId: String, filePath: String, sftg: String, xmqksm: String, files: ArrayList<MultimediaAnnexInfo>)

    @Throws(JSONException::class)
    fun saveDkInfo(dkId: String, qksm: String, files: ArrayList<MultimediaAnnexInfo>)
}
