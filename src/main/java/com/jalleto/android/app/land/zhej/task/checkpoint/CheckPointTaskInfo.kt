/*
 * Describes one collected object, a boundary point, built either field by field or from a Jackson
 * JSON node returned by the server. The JSON constructor reads each text field by key and parses
 * both dates with a yyyy-MM-dd pattern. It fills the attachment list from the files array and
 * passes NaN as the fallback for x and y. The task geometry then uses those coordinates to decide
 * whether a point exists.
 */
package com.jalleto.android.app.land.zhej.task.checkpoint

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import java.util.Date

/**
 * @description 采集对象，界址点
 */
class CheckPointTaskInfo(
    var id: String?,

    var szs: String?,

    var szqx: String?,

    /*采集对象所属区域code*/
    var xzqdm: String?,

    var xmmc: String?,

    var xmdz: String?,
    var xmlx: String?,
    var szdw: String?,

    /*最终修改时间*/
    var lastupdate: Date?,

    var createTime: Date?,

    var tbr: String?,

    var bz: String?,

    var tbrPhone: String?,

    var status: Int?,

    var x: Double, var y: Double

) : TaskInfo() {

    /**
     * Starts empty and is filled only by the JSON constructor.
     */
    val files = ArrayList<MultimediaAnnexInfo>()

    /**
     * A missing key gives null for text fields. A missing status becomes 0, and a missing x or y
     * reaches the converter as an empty string with NaN as the fallback.
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode["id"]?.textValue(),
        jsonNode["szs"]?.textValue(),
        jsonNode["szqx"]?.textValue(),
        jsonNode["xzqdm"]?.textValue(),
        jsonNode["xmmc"]?.textValue(),
        jsonNode["xmdz"]?.textValue(),
        jsonNode["xmlx"]?.textValue(),
        jsonNode["szdw"]?.textValue(),
        DateUtils.getDateByFormat(jsonNode["lastupdate"]?.textValue(), "yyyy-MM-dd"),
        DateUtils.getDateByFormat(jsonNode["createTime"]?.textValue(), "yyyy-MM-dd"),
        jsonNode["tbr"]?.textValue(),
        jsonNode["bz"]?.textValue(),
        jsonNode["tbrPhone"]?.textValue(),
        (jsonNode["status"]?.intValue() ?: 0),
        ConvertUtils.objectToDouble(jsonNode["x"]?.textValue() ?: "", Double.NaN),
        ConvertUtils.objectToDouble(jsonNode["y"]?.textValue() ?: "", Double.NaN)
    ) {
        val filesJsonNode = jsonNode["files"]
        // When files is absent or not an array, the list stays empty and construction still
        // succeeds.
        if (filesJsonNode !is ArrayNode) return
        for (fileNode in filesJsonNode) {
            files.add(MultimediaAnnexInfo(fileNode))
        }
    }


    override fun getTaskId(): String {
        // A null id becomes an empty string, so callers always get a non-null key.
        return id ?: ""
    }

    override fun getTaskGeometry(): Geometry? {
        // Either coordinate being NaN means no geometry; for example, x 120.1 with y NaN yields
        // null.
        if (x.isNaN() || y.isNaN()) return null
        return Point(x, y)
    }

}
