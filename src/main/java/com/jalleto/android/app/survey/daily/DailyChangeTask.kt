/*
 * Holds one daily change survey task, built either from a server JSON node or field by field, and
 * exposes it to the TaskInfo base through an id and a geometry. The geometry is parsed from the
 * WKT string `shape` every time it is asked for, and the result is cached in `geometry`.
 * copySimplify returns a new task whose shape may be replaced by a simplified WKT.
 */
package com.jalleto.android.app.survey.daily

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.gt.base.map.tools.Tools
import java.util.Date

class DailyChangeTask(var id: String?, var caseId: String?, var surveyScopeId: String?,var parcelNumber: String?, var regionCode: String?, var preLandUse: String?,
                      var localCreatedAt: Date?, var localOperatorId: String?, var localStatus: String?, var status: String?, var taskType: String?, var taskSubType: String?, var distance: Double,
                      var shape: String?):TaskInfo() {

    internal var geometry: Geometry? = null

    /**
     * Missing text fields become "" rather than null. localStatus and status are read as JSON ints
     * and stored as strings. A missing distance becomes -1.0, and a missing or unparsable date is
     * left to DateUtils.
     */
    constructor(node: JsonNode) : this(
        node["id"]?.textValue() ?: "",
        node["caseId"]?.textValue() ?: "",
        node["surveyScopeId"]?.textValue() ?: "",
        node["parcelNumber"]?.textValue() ?: "",
        node["regionCode"]?.textValue() ?: "",
        node["preLandUse"]?.textValue() ?: "",
        DateUtils.getDateByFormat(node["localCreatedAt"]?.textValue(), "yyyy-MM-dd HH:mm:ss"),
        node["localOperatorId"]?.textValue() ?: "",
        node["localStatus"]?.intValue()?.toString() ?: "",
        node["status"]?.intValue()?.toString() ?: "",
        node["taskType"]?.textValue() ?: "",
        node["taskSubType"]?.textValue() ?: "",
        node["distance"]?.doubleValue() ?: -1.0,
        node["shape"]?.textValue() ?: ""
    )

    fun isQTask(): Boolean {
        // Null caseId gives false. The match is case-sensitive, so "q" does not count.
        return caseId?.contains("Q") == true
    }

    override fun getTaskId(): String {
        return id ?: ""
    }

    fun getTaskSubTypeStr():String{
        // isEmpty treats both null and "" as empty, so the label then has no suffix.
        if(TextUtils.isEmpty(taskSubType)){
            return "日常调查"
        }else{
            return "日常调查-" + taskSubType
        }

    }

    override fun getTaskGeometry(): Geometry? {
        try {
            // The exception is swallowed, so a bad or empty shape returns whatever geometry an
            // earlier successful parse cached, or null if none did.
            geometry = Geometry.fromWKT(shape)
        } catch (e: Exception) {
        }
        return geometry
    }

    fun copySimplify(tools: Tools?): DailyChangeTask {
        // Simplification runs only for WKT longer than 100 characters and when tools is given. For
        // example, an 80-character shape is copied unchanged. If simplify returns null, the copy's
        // shape becomes null.
        var shapeSimplify = if ((shape?.length ?: 0) > 100 && tools != null) {
            tools.simplify(getTaskGeometry())?.toWKT()
        } else {
            shape
        }
        // The cached geometry is not passed on, so the copy parses its own shape on first use.
        return DailyChangeTask(id, caseId, surveyScopeId, parcelNumber, regionCode, preLandUse, localCreatedAt, localOperatorId, localStatus, status, taskType, taskSubType, distance, shapeSimplify)
    }

    fun isMyTask(user: UserInfo?): Boolean {
        return true
    }
}
