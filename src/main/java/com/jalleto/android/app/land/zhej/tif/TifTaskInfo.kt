/*
 * Task record filled from a Jackson node at construction and tied into the TaskInfo base through
 * the two overrides at the end. Text properties stay null when their key is missing, numeric ones
 * fall back to 0 or 0.0, and uploadTime is parsed with a fixed pattern. The geometry is never read
 * from the node; it starts null and must be assigned afterwards before getTaskGeometry returns
 * anything.
 */
package com.jalleto.android.app.land.zhej.tif

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import java.util.Date

/**
 * 影像巡查图斑任务
 */
class TifTaskInfo(jsonNode: JsonNode) : TaskInfo() {
    /** 巡查记录ID */
    var recordId: String? = jsonNode["recordId"]?.textValue()

    /** 图斑编号 */
    var bsm: String? = jsonNode["bsm"]?.textValue()

    /** 年份 */
    var fileYear: Int = jsonNode["fileYear"]?.intValue() ?: 0

    /** 季度 */
    var fileQuarter: Int = jsonNode["fileQuarter"]?.intValue() ?: 0

    /** 批次 */
    var batch: Int = jsonNode["batch"]?.intValue() ?: 0

    /** 接收时间 */
    var uploadTime: Date? = DateUtils.getDateByFormat(jsonNode["uploadTime"]?.textValue(), "yyyy-MM-dd HH:mm:ss")

    /** 反馈次数 */
    var fbSize: Int = jsonNode["fbSize"]?.intValue() ?: 0

    /** 行政区代码 */
    var xzqdm: String? = jsonNode["xzqdm"]?.textValue()

    /** 设区市名称 */
    var sqsmc: String? = jsonNode["sqsmc"]?.textValue()

    /** 县市区名称 */
    var xsqmc: String? = jsonNode["xsqmc"]?.textValue()

    /** 乡镇名称 */
    var xzmc: String? = jsonNode["xzmc"]?.textValue()

    /** 变化类型 */
    var tblx: String? = jsonNode["tblx"]?.textValue()

    /** 监测面积（亩） */
    var jcmj: Double = jsonNode["jcmj"]?.doubleValue() ?: 0.0

    /** 备注 */
    var bz: String? = jsonNode["bz"]?.textValue()

    /** 前时相、前时相类型 */
    var qsx: String? = jsonNode["qsx"]?.textValue()
    var qlx: String? = jsonNode["qlx"]?.textValue()

    /** 后时相、后时相类型 */
    var hsx: String? = jsonNode["hsx"]?.textValue()
    var hlx: String? = jsonNode["hlx"]?.textValue()

    /** 图斑范围（列表另行查询） */
    var geometry: Geometry? = null

    /**
     * The record id serves as the task id, so two nodes carrying the same recordId yield tasks
     * with the same id.
     */
    override fun getTaskId(): String? = recordId

    override fun getTaskGeometry(): Geometry? = geometry
}
