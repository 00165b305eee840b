/*
 * Holds one plot's fields read from a Jackson JSON node and presents them as a task. The plot id
 * serves as the task id, and the WKT shape is parsed into a Geometry only when it is first asked
 * for.
 */
package com.jalleto.android.app.land.zhej.task.protect

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ToastUtils

/**
 * 地块数据
 */
class PlotDataInfo(var id: String?, var xmId: String?, var dkId: String?, var dkName: String?, var dl: String?,
                   var mj: Double, var shapeWkt: String?, var tbLx: String?, var stage1: Int,
                   var stage2: Int, var stage3: Int) : TaskInfo() {
    private var geometry: Geometry? = null

    /**
     * Area and the three stage values default to 0 when their keys are absent.
     */
    constructor(jsonNode: JsonNode) : this(jsonNode.get("id").textValue().toString(),
            jsonNode.get("xmId").textValue().toString(),
            jsonNode.get("dkId").textValue().toString(),
            jsonNode.get("dkName").textValue().toString(),
            jsonNode.get("dl").textValue().toString(),
            jsonNode.get("mj")?.doubleValue() ?: 0.0,
            jsonNode.get("shapeWkt").textValue().toString(),
            jsonNode.get("tbLx").textValue().toString(),
            jsonNode.get("stage1")?.intValue() ?: 0,
            jsonNode.get("stage2")?.intValue() ?: 0,
            jsonNode.get("stage3")?.intValue() ?: 0)

    override fun getTaskId(): String {
        // A null plot id yields an empty string.
        return dkId ?: ""
    }

    override fun getTaskGeometry(): Geometry? {
        // The parsed shape is cached in geometry. After a failed parse the field stays null, so
        // each later call parses again and shows the toast again.
        if (geometry == null) {
            try {
                geometry = Geometry.fromWKT(shapeWkt)
            } catch (e: Exception) {
                ToastUtils.showShortToast(AppData.getContext(), "无效的坐标格式")
                return null
            }
        }
        return geometry
    }
}
