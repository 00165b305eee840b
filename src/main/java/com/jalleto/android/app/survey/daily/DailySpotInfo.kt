/*
 * Models a land-change spot built directly or from JSON, with its boundary kept as WKT text in
 * shape. Geometry is reparsed from shape on each read, and parse errors are swallowed so the last
 * good geometry is kept. isEditable looks only at the task and user, and copySimplify returns a
 * copy whose long shape may be simplified.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.gt.base.map.tools.Tools
import java.io.Serializable

/**
 * 土地变更图斑信息
 */
class DailySpotInfo(
    /**
     * 图斑ID
     */
    var id: String?,

    /**
     * 县级划分单元
     */
    var areaPreCode: String?,

    /**
     * GPS_X
     */
    var centerX: String?,

    /**
     * GPS_Y
     */
    var centerY: String?,

    /**
     * 面积
     */
    var patchArea: Double,

    /**
     * 变更类型编码
     */
    var landUseGb: String?,

    /**
     * 本地父图斑ID
     */
    var localParentId: String?,

    /**
     * 界址点串（WKT坐标）
     */
    var shape: String?,

    /**
     * 原地类
     */
    var preLandUse: String?,

    /**
     * 图斑状态
     */
    var localStatus: String?,

    /**
     * 图斑锁定
     */
    var surveyLock: Boolean,

    /**
     * 行政编码
     */
    var regionCode: String?,

    /**
     * 上报任务
     */
    var taskId: String?,

    ) : Serializable {

    // Kotlin callers read this property, not getGeometry(), so it parses the shape as getGeometry() does
    internal var geometry: Geometry? = null
        get() {
            // Reparsing on every access keeps the result in step with shape; if fromWKT throws,
            // the previously stored geometry is returned.
            try {
                field = Geometry.fromWKT(shape)
                field?.setPointType(PointType.NONE)
            } catch (e: Exception) {
            }
            return field
        }

    /**
     * 将JSON对象解析为图斑对象
     */
    constructor(node: JsonNode) : this(
        node.get("id")?.textValue() ?: "",
        node.get("areaPreCode")?.textValue() ?: "",
        node.get("centerX")?.textValue() ?: "",
        node.get("centerY")?.textValue() ?: "",
        node.get("patchArea")?.doubleValue() ?: 0.0,
        node.get("landUseGb")?.textValue() ?: "",
        node.get("localParentId")?.textValue() ?: "",
        node.get("shape")?.textValue() ?: "",
        node.get("preLandUse")?.textValue() ?: "",
        node.get("localStatus")?.textValue() ?: "",
        node.get("surveyLock")?.booleanValue() ?: false,
        node.get("regionCode")?.textValue() ?: "",
        node.get("taskId")?.textValue() ?: "",
    )

    /**
     * 返回图斑的图形
     */
    fun getGeometry(): Geometry? {
        try {
            // This assignment goes through the property's default setter, and the read on the
            // return line reparses shape once more through the getter.
            geometry = Geometry.fromWKT(shape)
            geometry?.setPointType(PointType.NONE)
        } catch (e: Exception) {
        }
        return geometry
    }

    /**
     * 图斑是否可编辑
     */
    fun isEditable(task: DailyChangeTask?, user: UserInfo?): Boolean {
        // No spot field is consulted; the result depends only on the task's status codes and
        // ownership.
        if (task == null || user == null) {
            return false
        }
        // Task status "2" blocks editing, while the task's localStatus must be exactly "2" to
        // allow it.
        if (task.status == "2") {
            return false
        }
        if (task.localStatus != "2") {
            return false
        }
        if (!task.isMyTask(user)) {
            return false
        }
        return true
    }

    /**
     * 返回简化后图斑值的对象
     */
    fun copySimplify(tools: Tools?): DailySpotInfo {
        var geoString: String? = null
        // Simplification runs only when shape exceeds 100 characters and tools is non-null;
        // otherwise, such as a 500-character shape with null tools, shape is copied unchanged.
        if ((shape?.length ?: 0) > 100 && tools != null) {
            val geo = tools.simplify(getGeometry())
            // If simplify returns null, geoString stays null and the copy gets a null shape.
            if (geo != null) {
                geoString = geo.toWKT()
            }
        } else {
            geoString = shape
        }

        // Every other field is passed unchanged into a new instance, so the receiver itself is
        // never modified.
        return DailySpotInfo(
            id,
            areaPreCode,
            centerX,
            centerY,
            patchArea,
            landUseGb,
            localParentId,
            geoString,
            preLandUse,
            localStatus,
            surveyLock,
            regionCode,
            taskId
        )
    }
}
