/*
 * Holds one supply-farm project record, stored in the T_SUPPLYFARM_TASK table through the AField
 * column mappings and handed to generic task code as a TaskInfo. An instance is built from either
 * a Jackson JsonNode or an org.json JSONObject. Each secondary constructor passes the scalar
 * fields through the primary constructor, then appends entries to the plot, file and sign lists.
 * toJson writes files, dkInfos and fhryJson arrays under the same keys the JSONObject constructor
 * reads, so those lists survive a round trip. The picture and video getters filter the files list
 * by fileType.
 */
package com.jalleto.android.app.land.zhej.task.supply

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * 供地辅助：项目
 */
@ATable(tableName = "T_SUPPLYFARM_TASK")
class SupplyFarmTaskInfo(
    @AField(fieldName = "itemId", id = true)
    var itemId: String?,                        // 项目ID
    @AField(fieldName = "itemName")
    var itemName: String?,                      // 项目名称
    @AField(fieldName = "xmwz")
    var xmwz: String?,                          // 项目位置
    @AField(fieldName = "xdm")
    var xdm: String?,                           // 项目所在乡镇编码
    @AField(fieldName = "xzgdmj")
    var xzgdmj: Double,                         // 详查供地面积
    @AField(fieldName = "xzgdstmj")
    var xzgdstmj: Double,                       // 详查供地水田面积
    @AField(fieldName = "xzgdhdmj")
    var xzgdhdmj: Double,                       // 详查供地旱地面积
    @AField(fieldName = "tzgzmj")
    var tzgzmj: Double,                         // 台账供地面积
    @AField(fieldName = "tzhgsmj")
    var tzhgsmj: Double,                        // 台账供地水田面积
    @AField(fieldName = "tzhdmj")
    var tzhdmj: Double,                         // 台账供地旱地面积
    @AField(fieldName = "xmzmj")
    var xmzmj: Double,                          // 项目总面积
    @AField(fieldName = "taskStatus")
    var taskStatus: String?,                    // 任务状态
    @AField(fieldName = "fhry")
    var fhry: String?,                          // 复核人员
    @AField(fieldName = "regionName")
    var regionName: String?,                    // 行政区划
    @AField(fieldName = "sftg")
    var sftg: String?,                          // 是否通过
    @AField(fieldName = "xmqksm")
    var xmqksm: String?,                        // 项目情况说明
    @AField(fieldName = "tbr")
    var tbr: String?,                           // 填报人
    @AField(fieldName = "tbrName")
    var tbrName: String?,                       // 填报人名字
    @AField(fieldName = "tbsj", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    var tbsj: Date?,                            // 提报时间
    @AField(fieldName = "createTime", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    var createTime: Date?,                      // 创建时间
    @AField(fieldName = "dkInfos")
    var dkInfoJson: String? = null                         // 地块字段
) : TaskInfo() {
    // The three list properties are initialized while the primary constructor runs, so they
    // already exist and are empty when either secondary constructor body starts appending to them.
    val dkInfos = ArrayList<SupplyFarmPlotDetailInfo>()
    val files = ArrayList<MultimediaAnnexInfo>()             // 相关文件
    // Only the JSONObject constructor fills this, from the fhryJson array, and toJson writes it
    // back under that key; the JsonNode path leaves it empty.
    val signFiles = ArrayList<SupplyFarmProjectSignBean>()
    // A missing numeric node becomes 0.0 and a missing text node becomes null. taskStatus goes
    // through intValue().toString(), so a numeric 2 becomes "2", a non-numeric node becomes "0",
    // and an absent node becomes the text "null". Both dates are parsed with the date-only pattern
    // yyyy-MM-dd.
    constructor(
        jsonNode: JsonNode
    ) : this(
        jsonNode.get("itemId")?.textValue(),                // 项目ID
        jsonNode.get("itemName")?.textValue(),              // 项目名称
        jsonNode.get("xmwz")?.textValue(),                  // 项目位置
        jsonNode.get("xdm")?.textValue(),                   // 项目所在乡镇编码
        jsonNode.get("xzgdmj")?.doubleValue() ?: 0.0,       // 详查供地面积
        jsonNode.get("xzgdstmj")?.doubleValue() ?: 0.0,     // 详查供地水田面积
        jsonNode.get("xzgdhdmj")?.doubleValue() ?: 0.0,     // 详查供地旱地面积
        jsonNode.get("tzgzmj")?.doubleValue() ?: 0.0,       // 台账供地面积
        jsonNode.get("tzhgsmj")?.doubleValue() ?: 0.0,      // 台账供地水田面积
        jsonNode.get("tzhdmj")?.doubleValue() ?: 0.0,       // 台账供地旱地面积
        jsonNode.get("xmzmj")?.doubleValue() ?: 0.0,        // 项目总面积
        jsonNode.get("taskStatus")?.intValue().toString(),  // 任务状态
        jsonNode.get("fhry")?.textValue(),                  // 复核人员
        jsonNode.get("regionName")?.textValue(),            // 行政区划
        jsonNode.get("sftg")?.textValue(),                  // 是否通过
        jsonNode.get("xmqksm")?.textValue(),                // 项目情况说明
        jsonNode.get("tbr")?.textValue(),                   // 填报人
        jsonNode.get("tbrName")?.textValue(),               // 填报人名字
        DateUtils.getDateByFormat(jsonNode.get("tbsj")?.textValue(), "yyyy-MM-dd"),         // 提报时间
        DateUtils.getDateByFormat(jsonNode.get("createTime")?.textValue(), "yyyy-MM-dd")    // 创建时间
    ) {
        // 没有地块数组时不再解析文件
        val dkInfoNode = jsonNode["dkInfos"] as? ArrayNode ?: return
        // Plot entries are appended in array order, each wrapped in SupplyFarmPlotDetailInfo; the
        // as? cast above treats a dkInfos value that is not an array the same as a missing one.
        dkInfoNode.forEach {
            dkInfos.add(SupplyFarmPlotDetailInfo(it))
        }
        // A files node that is missing or is not an array ends the constructor here, leaving files
        // empty. signFiles is never filled on this path.
        val fileNode = jsonNode["files"] as? ArrayNode ?: return
        fileNode.forEach {
            files.add(MultimediaAnnexInfo(it))
        }
    }

    // optString yields an empty string rather than null for a missing key, so none of the String
    // arguments passed here is null. optDouble falls back to 0.0 when a key is missing or not
    // numeric.
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("itemId"),             //itemId
        jsonObject.optString("itemName"),           //itemName
        jsonObject.optString("xmwz"),                  // 项目位置
        jsonObject.optString("xdm"),                   // 项目所在乡镇编码
        jsonObject.optDouble("xzgdmj", 0.0),       // 详查供地面积
        jsonObject.optDouble("xzgdstmj", 0.0),     // 详查供地水田面积
        jsonObject.optDouble("xzgdhdmj", 0.0),     // 详查供地旱地面积
        jsonObject.optDouble("tzgzmj", 0.0),       // 台账供地面积
        jsonObject.optDouble("tzhgsmj", 0.0),      // 台账供地水田面积
        jsonObject.optDouble("tzhdmj", 0.0),       // 台账供地旱地面积
        jsonObject.optDouble("xmzmj", 0.0),        // 项目总面积
        jsonObject.optString("taskStatus"),
        jsonObject.optString("fhry"),
        jsonObject.optString("regionName"),
        jsonObject.optString("sftg"),
        jsonObject.optString("xmqksm"),
        jsonObject.optString("tbr"),
        jsonObject.optString("tbrName"),
        DateUtils.getDateByFormat(jsonObject.optString("tbsj"), "yyyy-MM-dd"),
        DateUtils.getDateByFormat(jsonObject.optString("createTime"), "yyyy-MM-dd")
    ) {
        // A missing array is replaced by an empty JSONArray, so its loop runs zero times. Unlike
        // the JsonNode constructor, each of the three arrays is read independently of the others.
        val filesObj = jsonObject.optJSONArray("files") ?: JSONArray()
        for (i in 0 until filesObj.length()) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed on to fromJson as is.
            val fileObj = filesObj.optJSONObject(i)
            files.add(MultimediaAnnexInfo.fromJson(fileObj))
        }
        val dkInfoObj = jsonObject.optJSONArray("dkInfos") ?: JSONArray()
        for (i in 0 until dkInfoObj.length()){
            val dkInfo = dkInfoObj.optJSONObject(i)
            dkInfos.add(SupplyFarmPlotDetailInfo(dkInfo))
        }
        val fhryJsonObj = jsonObject.optJSONArray("fhryJson") ?: JSONArray()
        for (i in 0 until fhryJsonObj.length()){
            val bean = fhryJsonObj.optJSONObject(i)
            signFiles.add(SupplyFarmProjectSignBean(bean))
        }
    }

    // org.json's put removes the key when the value is null, so null string fields are left out
    // instead of being written as JSON null. tbr, tbrName, tbsj, createTime and dkInfoJson are not
    // written by this method.
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("itemId", itemId)
        json.put("itemName", itemName)
        json.put("xmwz", xmwz)
        json.put("xdm", xdm)
        json.put("xzgdmj", xzgdmj)
        json.put("xzgdstmj", xzgdstmj)
        json.put("xzgdhdmj", xzgdhdmj)
        json.put("tzgzmj", tzgzmj)
        json.put("tzhgsmj", tzhgsmj)
        json.put("tzhdmj", tzhdmj)
        json.put("xmzmj", xmzmj)
        json.put("taskStatus", taskStatus)
        json.put("fhry", fhry)
        json.put("regionName", regionName)
        json.put("sftg", sftg)
        json.put("xmqksm", xmqksm)
        val filesObj = JSONArray()
        for (i in files) {
            filesObj.put(i.toJson())
        }
        json.put("files", filesObj)
        val dkInfosJson = JSONArray()
        dkInfos.forEach {
            dkInfosJson.put(it.toJson())
        }
        json.put("dkInfos", dkInfosJson)
        val fhryJson = JSONArray()
        signFiles.forEach {
            fhryJson.put(it.toJson())
        }
        json.put("fhryJson", fhryJson)
        return json
    }

    // A null itemId maps to an empty string, so this never returns null.
    override fun getTaskId(): String {
        return itemId ?: ""
    }

    // Returns a new list of the files whose fileType is "0", in their original order; the files
    // list itself is not changed.
    fun getPicFile(): List<MultimediaAnnexInfo> {
        val bean = ArrayList<MultimediaAnnexInfo>()
        for (i in files) {
            if ("0" == i.fileType) {
                bean.add(i)
            }
        }
        return bean
    }

    // Uses the same filter as getPicFile but with fileType "1"; files of any other type appear in
    // neither list.
    fun getVideoFile(): List<MultimediaAnnexInfo> {
        val bean = ArrayList<MultimediaAnnexInfo>()
        for (i in files) {
            if ("1" == i.fileType) {
                bean.add(i)
            }
        }
        return bean
    }

    // Always returns null, so callers that take a TaskInfo must handle a task with no geometry.
    override fun getTaskGeometry(): Geometry? {
        return null
    }

}
