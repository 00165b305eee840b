/*
 * Holds one annual-change survey task built from a Jackson JSON node, and turns its WKT outline
 * into a Geometry on demand. The node constructor maps missing fields to defaults. getTaskGeometry
 * parses the shape once and keeps the result. copySimplify builds a lighter copy whose long
 * outline is simplified through Tools.
 */
package com.jalleto.android.app.survey.year

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.gt.base.map.tools.Tools
import java.util.Date

class YearChangeTask(
        var id: String?,
        //案号
        var caseId: String?,
        var surveyScopeId: String?,
        //地籍号
        var parcelNumber: String?,
        //区域编码
        var regionCode: String?,
        //原地类
        var preLandUse: String?,
        //创建时间
        var localCreatedAt: Date?,
        //执行人
        var localOperatorId: String?,
        //本地状态
        var localStatus: String?,
        //上级状态
        var status: String?,

        var taskType: String?,
        var taskSubType: String?,
        var distance: Double,
        //轮廓
        var shape: String?) : TaskInfo() {

    internal var geometry: Geometry? = null

    /**
     * Missing text fields become "". The status fields are read as ints and kept as strings, so 2
     * becomes "2". A missing distance becomes -1.0.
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
            node["shape"]?.textValue() ?: "")

    /**
     * Matches a "Q" anywhere in caseId. A null caseId gives false.
     */
    fun isQTask(): Boolean {
        return caseId?.contains("Q") ?: false
    }

    override fun getTaskId(): String {
        return id ?: ""
    }

    /**
     * An empty or null subtype gives the bare label. Subtype "A" gives "年度变更-A".
     */
    val taskSubTypeStr: String
        get() = if (TextUtils.isEmpty(taskSubType)) {
            "年度变更"
        } else {
            "年度变更-$taskSubType"
        }

    /**
     * The parse runs only while the cache is null. A failed parse leaves it null, so the next call
     * tries again. A later change to shape is not picked up once a geometry is cached.
     */
    override fun getTaskGeometry(): Geometry? {
        if (null == geometry) {
            try {
                geometry = Geometry.fromWKT(shape)
            } catch (e: Exception) {
            }

        }
        return geometry
    }

    /**
     * Only outlines longer than 100 characters are simplified, and only when tools is non-null. If
     * simplify returns null, the copy's shape is null. The copy starts with no cached geometry.
     */
    fun copySimplify(tools: Tools?): YearChangeTask {
        return YearChangeTask(
                id,
                caseId,
                surveyScopeId,
                parcelNumber,
                regionCode,
                preLandUse,
                localCreatedAt,
                localOperatorId,
                localStatus,
                status,
                taskType,
                taskSubType,
                distance,
                if ((shape?.length ?: 0) > 100 && tools != null) tools.simplify(getTaskGeometry())?.toWKT() else shape
        )
    }

    /**
     * Returns true for every user, null included, so YearSpotInfo.isEditable depends on the status
     * checks alone.
     */
    fun isMyTask(user: UserInfo?): Boolean {
        return true
    }
}
