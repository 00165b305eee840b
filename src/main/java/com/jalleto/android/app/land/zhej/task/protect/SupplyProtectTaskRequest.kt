package com.jalleto.android.app.land.zhej.task.protect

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
 * Remote operations for supply-protect tasks. Results come back as SupplyProtectTaskInfo rows,
 * with counts, stages and plot details in their own result types.
 */
interface SupplyProtectTaskRequest {

  /**
   * @param user 用户信息
   * @param menu 功能菜单
   * @param searchContent 搜索内容
   * @param orderType 排序类型，可为null
   * @param orderStatus 图斑状态，可为null
   * @param customMap 自定义参数
   * @param page 页数
   * @param pageCount 每页数量
   * */
  fun queryList(
    user: UserInfo, menu: MenuInfo, searchContent: String?, orderType: OrderType?,
    orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int = 1
  ): List<SupplyProtectTaskInfo>

  /**
   * @param id 标识号
   * */
  fun queryTaskPhase(id:String): List<StageDataInfo>
  /**
   * 保存图斑信息
   *
   * **/
  @Throws(JSONException::class)
  fun saveInfo(dkId: String, guId: String, rowNumber: String, qksm: String, zzzw: String, files: List<MultimediaAnnexInfo>)
  /**
   * 查询不同工单状态下的数量
   * **/
  fun queryCount(user: UserInfo,searchContent: String?,
                 customMap: Map<String, String>): SupplyPRotectCountInfo
  /**
   * 获取粮作下拉数据
   * **/
  fun getPlantDict(): List<DictInfo>
  /**
   * 自检
   * **/
  fun cancelCheck(xmId: String?,guId: String?,check: Boolean)
  /**
   * 提交回传
   * * **/
  fun submit(xmId: String,guId: String)
  /**
   * 接收工单
   * @param idList 任务主键列表
   * */
  fun acceptTask(idList: List<String>)


  /**
   * 获取任务中心数据
   * @param polygon 多边形
   * @param searchContent 筛选条件
   * @param customMap 其他条件
   */
  fun queryCenterPointByPolygon(polygon:Polygon,searchContent: String?,
                                customMap: Map<String,String>): List<TaskCenterInfo>
  /**
   * 查询地块基本信息
   * @param xmId 项目
   * @param jdId 标段
   * @param dkId 地块号
   * */
  fun queryTaskDetail(xmId: String, jdId: String, dkId: String):PlotReportInfo
  /**
   * 查询不同状态下的行政区
   */
  fun queryRegionNum():RegionNumInfo

  /**
   * 根据id查询对象
   * @param xmId 项目主键
   * */
  fun queryTaskInfoByXmid(xmId: String):SupplyProtectTaskInfo
}
