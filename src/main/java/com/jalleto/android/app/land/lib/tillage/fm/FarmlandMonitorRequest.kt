/*
 * Declares the data calls for farmland monitoring: paged task lists, map points, counts, region
 * statistics, detail and feedback by tbbh, record update and attachment listing. The
 * FarmlandBackInfo returned by queryBackDetail is the type that CacheDataInitCallback reads.
 * updateRecord takes the same five fields, rdlx, sfsj, sjmj, qksm and pzwh, that the callback
 * fills on screen.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONException

/**
 * Every call returns its result directly rather than through a callback, so callers wait for it.
 * pageCount defaults to 1. queryRegionNum, queryDetailByTbbh and queryBackDetail may return null,
 * and queryBackDetail and updateRecord declare JSONException for the caller to handle.
 */
interface FarmlandMonitorRequest {

    /**
     * 任务列表
     * */
    fun queryList(
        user: UserInfo, menu: MenuInfo,
        searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int, pageCount: Int = 1
    ): List<FarmlandMonitorTask>

    /**
     * 所有任务点位
     * */
    fun queryAllCenterPoint(): List<TaskCenterInfo>

    /**
     * 任务类型
     * */
    fun queryTypeDict(user: UserInfo): List<DictInfo>

    /**
     * 任务统计
     * */
    fun queryCountInfo(
        user: UserInfo,
        searchContent: String?, customMap: Map<String, String>
    ): FarmlandCountInfo

    /**
     * 范围内任务点位
     * */
    fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?, customMap: Map<String, String>
    ): List<TaskCenterInfo>

    /**
     * 行政区统计
     * */
    fun queryRegion(user: UserInfo): List<RegionInfo>

    /**
     * 省市县个数
     * */
    fun queryRegionNum(): RegionNumInfo?

    /**
     * 按图斑编号查询任务详情
     * */
    fun queryDetailByTbbh(tbbh: String): FarmlandMonitorTask?

    /**
     * 反馈详情
     * */
    @Throws(JSONException::class)
    fun queryBackDetail(user: UserInfo, tbbh: String): FarmlandBackInfo?

    /**
     * 更新记录
     * @param multimedia 附件
     * */
    @Throws(JSONException::class)
    fun updateRecord(
        user: UserInfo, task: FarmlandMonitorTask,
        rdlx: String?, sfsj: String?, sjmj: String?, qksm: String?, pzwh: String?,
        multimedia: List<MultimediaAnnexInfo>
    )

    /**
     * 全部附件
     * */
    fun queryFileList(user: UserInfo, id: String): List<MultimediaAnnexInfo>
}
