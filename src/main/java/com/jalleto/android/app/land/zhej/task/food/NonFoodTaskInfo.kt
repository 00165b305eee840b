/*
 * Holds one non-food task as a record annotated for the t_ms_task table, which can also be built
 * from a server JSON node through the secondary constructor. Beyond the column fields it supplies
 * the TaskInfo hooks. getTaskId turns a missing id into an empty string. getTaskGeometry parses
 * the shape WKT on first use and keeps the result in geometry. getTextAddress falls back from
 * address to a named entry inside the JSON text held in taskAdditionalInfo.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.text.TextUtils

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType

import java.util.Date

import org.json.JSONArray
import org.json.JSONException

@ATable(tableName = "t_ms_task")
class NonFoodTaskInfo(
    /**
     * 任务ID
     */
    @AField(fieldName = "id",id = true)
    var id: String?,
    /**
     * 关联的业务Id
     */
    @AField(fieldName = "business_id")
    var businessId: String?,
    /**
     * 任务名称
     */
    @AField(fieldName = "task_name")
    var taskName: String?,
    /**
     * 指派目标类型
     */
    @AField(fieldName = "assigned_type")
    var assignedType: String?,
    /**
     * 指派目标
     */
    @AField(fieldName = "assigned")
    var assigned: String?,
    /**
     * 任务覆盖范围
     */
    @AField(fieldName = "task_wkt")
    var taskWkt: String?,
    /**
     * 关联图层ID
     */
    @AField(fieldName = "task_service_id")
    var taskServiceId: String?,
    /**
     * 关联图层WHERE
     */
    @AField(fieldName = "task_service_where")
    var taskServiceWhere: String?,
    /**
     * 附加说明信息
     */
    @AField(fieldName = "task_additional_info")
    var taskAdditionalInfo: String?,
    /**
     * 发起时间
     */
    @AField(fieldName = "task_public_time", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    var taskPublicTime: Date?,
    /**
     * 状态
     */
    @AField(fieldName = "task_state")
    var taskState: String?,
    /**
     * 完成时间
     */
    @AField(fieldName = "task_submit_time", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    var taskSubmitTime: Date?,
    /**
     * 所属任务序列的ID
     */
    @AField(fieldName = "rel_task_id")
    var relTaskId: String?,
    /**
     * 创建人ID
     */
    @AField(fieldName = "director_id")
    var directorId: String?,
    /**
     * 创建人姓名
     */
    @AField(fieldName = "director_name")
    var directorName: String?,
    /**
     * 所属的巡查系统ID
     */
    @AField(fieldName = "task_sys_id")
    var taskSysId: String?,
    /**
     * 所属的巡查系统名称
     */
    @AField(fieldName = "task_sys_name")
    var taskSysName: String?,
    /**
     * 地址信息
     */
    @AField(fieldName = "address")
    var address: String?,
    /**
     * 回复信息
     */
    @AField(fieldName = "task_reply")
    var taskReply: String?,
    /**
     * 任务等级
     */
    @AField(fieldName = "task_level")
    var taskLevel: Int,
    /**
     * Geometry
     */
    @AField(fieldName = "shape")
    var shape: String?,
    /**
     * 间距
     */
    @AField(fieldName = "distance")
    var distance: Double,
    @AField(fieldName = "username")
    var username: String? = null
) : TaskInfo() {

    // Cache for the parsed shape, filled lazily by getTaskGeometry; it is not a constructor
    // parameter, so it carries no @AField annotation and starts null.
    var geometry: Geometry? = null

    // Maps each camelCase JSON key to the matching property. A missing key gives null through the
    // safe call, and textValue() also returns null for a node that is not text, so a numeric id
    // arrives as null. taskLevel is -1 only when the key is absent; an explicit JSON null or a
    // non-numeric value gives 0 from intValue(). distance is read with textValue() as well, so a
    // JSON number there reaches ConvertUtils.objectToDouble as null, with -1.0 passed as its
    // default. username is never read and stays null.
    constructor(jsonNode: JsonNode) : this(
        id = jsonNode.get("id")?.textValue(),
        businessId = jsonNode.get("businessId")?.textValue(),
        taskName = jsonNode.get("taskName")?.textValue(),
        assignedType = jsonNode.get("assignedType")?.textValue(),
        assigned = jsonNode.get("assigned")?.textValue(),
        taskWkt = jsonNode.get("taskWkt")?.textValue(),
        taskServiceId = jsonNode.get("taskServiceId")?.textValue(),
        taskServiceWhere = jsonNode.get("taskServiceWhere")?.textValue(),
        taskAdditionalInfo = jsonNode.get("taskAdditionalInfo")?.textValue(),
        taskPublicTime = DateTimeUtils.dateStr2Date(jsonNode.get("taskPublicTime")?.textValue()),
        taskState = jsonNode.get("taskState")?.textValue(),
        taskSubmitTime = DateTimeUtils.dateStr2Date(jsonNode.get("taskSubmitTime")?.textValue()),
        relTaskId = jsonNode.get("relTaskId")?.textValue(),
        directorId = jsonNode.get("directorId")?.textValue(),
        directorName = jsonNode.get("directorName")?.textValue(),
        taskSysId = jsonNode.get("taskSysId")?.textValue(),
        taskSysName = jsonNode.get("taskSysName")?.textValue(),
        address = jsonNode.get("address")?.textValue(),
        taskReply = jsonNode.get("taskReply")?.textValue(),
        taskLevel = jsonNode.get("taskLevel")?.intValue() ?: -1,
        shape = jsonNode.get("shape")?.textValue(),
        distance = ConvertUtils.objectToDouble(jsonNode.get("distance")?.textValue(), -1.0)
    )

    // A null id is reported as an empty string, so the non-null override always has a value to
    // return.
    override fun getTaskId() = id ?: ""

    // Returns address when it is neither null nor empty. Otherwise it scans taskAdditionalInfo for
    // the first object whose name is 所在地 and returns its value, e.g. [{"name":"所在地","value":"A"}]
    // gives A. Empty additional info, or no matching entry, gives an empty string.
    fun getTextAddress(): String {
        return if (!TextUtils.isEmpty(address)) address!! else {
            // 不存在，则取附加说明中的地址信息
            if (TextUtils.isEmpty(taskAdditionalInfo)) {
                ""
            } else {
                // taskAdditionalInfo must hold a JSON array of objects with "name" and "value"
                // keys; a string that is not a JSON array yields "".
                val jsonArray = try { JSONArray(taskAdditionalInfo!!) } catch (e: JSONException) { return "" }
                for (i in 0 until jsonArray.length()) {
                    // optJSONObject returns null for an element that is not an object, and such
                    // an element is skipped.
                    val jsonItem = jsonArray.optJSONObject(i) ?: continue
                    val name = jsonItem.optString("name")
                    // optString yields an empty string for a missing key, so a matching entry with
                    // no value key returns "".
                    val value = jsonItem.optString("value")
                    // The first match wins; later entries with the same name are never looked at.
                    if ("所在地" == name) {
                        return value
                    }
                }
                ""
            }
        }
    }

    // Parses shape only while geometry is still null. After the first parse, later changes to
    // shape are not reflected until geometry is set back to null. When shape is null, whatever
    // geometry already holds is returned.
    override fun getTaskGeometry(): Geometry? {
        if (geometry == null && shape != null) {
            geometry = Geometry.fromWKT(shape!!)
        }
        return geometry
    }
}
