/*
 * Holds one survey spot parsed from JSON and turns its WKT shape into a Geometry on every access.
 * It decides editability from the parent task's status strings. It can also produce a copy with a
 * simplified outline.
 */
package com.jalleto.android.app.survey.year

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.gt.base.map.tools.Tools
import java.io.Serializable

class YearSpotInfo(var id: String?, var areaPreCode: String?, var centerX: String?, var centerY: String?,
                   var patchArea: Double,
                   var landUseGb: String?, var localParentId: String?, var shape: String?, var preLandUse: String?,
                   var localStatus: String?, var surveyLock: Boolean, var regionCode: String?) : Serializable {

    // Kotlin callers read this property, not getGeometry(), so it re-parses the shape as well
    internal var geometry: Geometry? = null
        get() {
            // If parsing fails, the field keeps whatever it held before, so an earlier geometry is
            // returned.
            try {
                field = Geometry.fromWKT(shape)
            } catch (e: Exception) {
            }
            return field
        }

    /**
     * Missing strings become "", a missing patchArea becomes 0.0 and a missing surveyLock becomes
     * false.
     */
    constructor(node: JsonNode) : this(
            node["id"]?.textValue() ?: "",
            node["areaPreCode"]?.textValue() ?: "",
            node["centerX"]?.textValue() ?: "",
            node["centerY"]?.textValue() ?: "",
            node["patchArea"]?.doubleValue() ?: 0.0,
            node["landUseGb"]?.textValue() ?: "",
            node["localParentId"]?.textValue() ?: "",
            node["shape"]?.textValue() ?: "",
            node["preLandUse"]?.textValue() ?: "",
            node["localStatus"]?.textValue() ?: "",
            node["surveyLock"]?.booleanValue() ?: false,
            node["regionCode"]?.textValue() ?: "")

    // 每次都按当前轮廓重新解析
    fun getGeometry(): Geometry? {
        try {
            // The assignment goes through the property, and reading it back runs the getter's
            // parse again. Each call therefore parses twice.
            geometry = Geometry.fromWKT(shape)
        } catch (e: Exception) {
        }
        return geometry
    }

    /**
     * Example: task status "1" with localStatus "2" reaches isMyTask and returns true. Status "2"
     * returns false whatever localStatus holds.
     */
    fun isEditable(task: YearChangeTask?, user: UserInfo?): Boolean {
        if (task == null || user == null)
            return false
        //上级状态为 2 时禁止编辑
        if (task.status == "2")
            return false
        //本地状态为 2 且为本人任务时才可编辑
        return if (task.localStatus != "2") false else {
            task.isMyTask(user)
        }
    }

    /**
     * Like YearChangeTask.copySimplify, only outlines longer than 100 characters are simplified
     * when tools is given. A null result from simplify leaves the copy's shape null.
     */
    fun copySimplify(tools: Tools?): YearSpotInfo {
        return YearSpotInfo(id, areaPreCode, centerX, centerY, patchArea, landUseGb, localParentId,
                if ((shape?.length ?: 0) > 100 && tools != null) tools.simplify(getGeometry())?.toWKT() else shape,
                preLandUse, localStatus, surveyLock, regionCode)
    }
}
