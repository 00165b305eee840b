package com.jalleto.android.app.land.zhej.task.checkpoint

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
 * @description 采集对象，界址点请求
 */
interface CheckPointTaskRequest {
    /**
     * 获取采集对象数量对象
     *
     * @param user
     * @param menu 菜单信息 [MenuInfo.key]菜单代码，[MenuInfo.url]编辑项目本地目录，[MenuInfo.data]分组类型，[MenuInfo.type]分组条件，[MenuInfo.pid]范围系数，[MenuInfo.other]x,y,r组成
     * @param searchContent 搜索内容
     * @param orderType 排序类型
     * @param orderStatus 任务状态
     * @param customMap 自定义筛选，key为key值，cn值，value为value值，cn值
     * @return 采集对象数量对象
     */
    fun queryCount(user: UserInfo, menu: MenuInfo, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus, customMap: Map<String, String>): CheckPointTaskCountInfo

    /**
     * 获取采集界址点列表
     *
     * @param user
     * @param menu 菜单信息 [MenuInfo.key]菜单代码，[MenuInfo.url]编辑项目本地目录，[MenuInfo.data]分组类型，[MenuInfo.type]分组条件，[MenuInfo.pid]范围系数，[MenuInfo.other]x,y,r组成
     * @param searchContent 搜索内容
     * @param orderType 排序类型
     * @param orderStatus 任务状态
     * @param customMap 自定义筛选，key为key值，cn值，value为value值，cn值
     * @param page 页码
     * @return 采集对象列表
     */
    fun queryList(user: UserInfo, menu: MenuInfo, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int = 1): List<CheckPointTaskInfo>

    /**
     * 获取采集对象信息
     *
     * @param id 项目ID
     * @return 采集对象信息
     */
    fun queryDetail(id: String): CheckPointTaskInfo?

    /**
     * 提交采集对象信息
     *
     * @param itemId 采集对象ID
     * @param multimediaAnnexInfo 附件信息
     */
    @Throws(JSONException::class)
    fun submitProject(itemId:String, bz: String, multimediaAnnexInfo: MultimediaAnnexInfo?)

    /**
     * 获取待办件，待批件，已批件数量
     *
     * @return
     */
    fun queryRegionNum(): RegionNumInfo

    /**
     * 根据范围查询采集对象中心点,区域是标绘区域
     *
     * @param polygon 区域
     * @param searchContent 搜索内容
     * @param customMap 自定义筛选，key为key值，cn值，value为value值，cn值
     * @return 采集对象中心点列表
     */
    fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo>

}
