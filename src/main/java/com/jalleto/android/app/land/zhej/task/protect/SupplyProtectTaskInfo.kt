/*
 * Holds one supply-protection task record as a TaskInfo, with each field mapped to a stored column
 * through AField. A record is built either from plain values or from a JsonNode. The task id
 * reported to callers comes from xmId, not from the itemId column, and no geometry is given.
 */
package com.jalleto.android.app.land.zhej.task.protect

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.sqlite.annotation.AField

/**
 * itemId is the only field marked as the id column, so it is the stored key even though getTaskId
 * reports xmId.
 */
class SupplyProtectTaskInfo(
  @AField(fieldName = "id", id = true)
  var itemId: String?,//项目主键
  @AField(fieldName = "xmmc")
  var xmmc: String?,//项目名称
  @AField(fieldName = "szx")
  var szx: String?,//所在县
  @AField(fieldName = "szs")
  var szs: String?,//所在市
  @AField(fieldName = "szxz")
  var szxz: String?,//所在乡镇
  @AField(fieldName = "tzgzmj")
  var tzgzmj: Double,
  @AField(fieldName = "tzhgsmj")
  var tzhgsmj: Double,
  @AField(fieldName = "xzgdhdmj")
  var xzgdhdmj: Double,
  @AField(fieldName = "xzgdmj")
  var xzgdmj: Double,//现状耕地面积
  @AField(fieldName = "xzgdstmj")
  var xzgdstmj: Double,
  @AField(fieldName = "ghRksj")
  var ghRksj: String?,//规划入库时间
  @AField(fieldName = "ghHcKssj")
  var ghHcKssj: String?,
  @AField(fieldName = "ghHcJssj")
  var ghHcJssj: String?,//规划回传完成时间
  @AField(fieldName = "xmId")
  var xmId: String?,//项目ID
  @AField(fieldName = "xzqdm")
  var xzqdm: String?,//行政区代码
  @AField(fieldName = "status")
  var status: Int,//图斑状态
  @AField(fieldName = "rowNumber")
  var rowNumber: Int,
  @AField(fieldName = "guId")
  var guId: String?,
  @AField(fieldName = "lightStatus")
  var lightStatus: Int//信号灯状态
) : TaskInfo() {
  /**
   * A missing key gives null from get, which leaves text fields null and numbers at 0. A key of
   * the wrong node type reads the same way: with Jackson, "status":"2" is a text node and intValue
   * gives 0.
   */
  constructor(jsonNode: JsonNode) : this(
    jsonNode.get("id")?.textValue(),
    jsonNode.get("xmmc")?.textValue(),
    jsonNode.get("szx")?.textValue(),
    jsonNode.get("szs")?.textValue(),
    jsonNode.get("szxz")?.textValue(),
    jsonNode.get("tzgzmj")?.doubleValue() ?: 0.0,
    jsonNode.get("tzhgsmj")?.doubleValue() ?: 0.0,
    jsonNode.get("xzgdhdmj")?.doubleValue() ?: 0.0,
    jsonNode.get("xzgdmj")?.doubleValue() ?: 0.0,
    jsonNode.get("xzgdstmj")?.doubleValue() ?: 0.0,
    jsonNode.get("ghRksj")?.textValue(),
    jsonNode.get("ghHcKssj")?.textValue(),
    jsonNode.get("ghHcJssj")?.textValue(),
    jsonNode.get("xmId")?.textValue(),
    jsonNode.get("xzqdm")?.textValue(),
    jsonNode.get("status")?.intValue() ?: 0,
    jsonNode.get("rowNumber")?.intValue() ?: 0,
    jsonNode.get("guId")?.textValue(),
    jsonNode.get("lightStatus")?.intValue() ?: 0
  )

  /**
   * If xmId is null this returns an empty string rather than null.
   */
  override fun getTaskId(): String = xmId ?: ""
  /**
   * Always null, so callers never get a shape for this task.
   */
  override fun getTaskGeometry(): Geometry? = null

}
