/*
 * Maps one T_FARMLANDMONITOR_TASK row through @ATable/@AField, with TBBH and USERNAME together
 * marked as the id. The JSON constructor fills every column except username, which stays null
 * until the DAO stamps it during save. isUpload always starts false. Absent keys give null text,
 * and tbmj and sjmj default to 0.0. objectid, reportStatus and sjhc are read as integers and
 * turned into text, so a missing objectid becomes "" while a non-numeric one becomes "0" under
 * Jackson's intValue. ssjmj is read as text and converted with a 0.0 fallback. xtbsj comes from
 * the "tbsj" key, and both dates go through DateTimeUtils.dateStr2Date.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable

import java.util.Date

/**
 * 耕地监测任务
 */
@ATable(tableName = "T_FARMLANDMONITOR_TASK")
class FarmlandMonitorTask(
    @AField(fieldName = "OBJECTID")
    var objectId: String?,
    @AField(fieldName = "TBBH", id = true)
    var tbbh: String?,
    @AField(fieldName = "XDM")
    var xdm: String?,
    @AField(fieldName = "XMC")
    var xmc: String?,
    @AField(fieldName = "TBWZ")
    var tbwz: String?,
    @AField(fieldName = "YPLX")
    var yplx: String?,
    @AField(fieldName = "TBMJ")
    var tbmj: Double,
    @AField(fieldName = "QSX")
    var qsx: String?,
    @AField(fieldName = "QFBL")
    var qfbl: String?,
    @AField(fieldName = "HSX")
    var hsx: String?,
    @AField(fieldName = "HFBL")
    var hfbl: String?,
    @AField(fieldName = "SHAPE")
    var shape: String?,
    @AField(fieldName = "qsxurl")
    var qsxUrl: String?,
    @AField(fieldName = "hsxurl")
    var hsxUrl: String?,
    @AField(fieldName = "RDLX")
    var rdlx: String?,
    @AField(fieldName = "SFSJ")
    var sfsj: String?,
    @AField(fieldName = "SJMJ")
    var sjmj: Double,
    @AField(fieldName = "QKSM")
    var qksm: String?,
    @AField(fieldName = "XTBR")
    var xtbr: String?,
    @AField(fieldName = "XTBSJ")
    var xtbsj: Date?,
    @AField(fieldName = "PZWH")
    var pzwh: String?,
    @AField(fieldName = "ID")
    var id: String?,
    @AField(fieldName = "SRDLX")
    var srdlx: String?,
    @AField(fieldName = "SSFSJ")
    var ssfsj: String?,
    @AField(fieldName = "SSJMJ")
    var ssjmj: Double,
    @AField(fieldName = "SQKMS")
    var sqkms: String?,
    @AField(fieldName = "STBR")
    var stbr: String?,
    @AField(fieldName = "STBSJ")
    var stbsj: Date?,
    @AField(fieldName = "TBRRELNAME")
    var tbrRelName: String?,
    @AField(fieldName = "SPZWH")
    var spzwh: String?,
    @AField(fieldName = "REPORTSTATUS")
    var reportStatus: String?,
    @AField(fieldName = "SJHC")
    var sjhc: String?,
    @AField(fieldName = "ISUPLOAD")
    var isUpload: Boolean,
    @AField(fieldName = "USERNAME", id = true)
    var username: String? = null
) : TaskInfo() {


    // tbbh is the task's key (the row key is tbbh with username), so a missing tbbh gives an empty task id.
    override fun getTaskId(): String {
        // Two users may hold rows with the same tbbh, so this id is unique only within one
        // username.
        return tbbh ?: ""
    }

    // The geometry is rebuilt from the WKT text in shape on every call. Nothing is cached, so
    // editing shape changes the next result.
    override fun getTaskGeometry(): Geometry {
        return Geometry.fromWKT(shape)
    }

    /**
     * Json数据对象转实体
     *
     * @param jsonNode Json数据对象
     */
    constructor(jsonNode: JsonNode) : this(
        objectId = jsonNode.get("objectid")?.intValue()?.toString() ?: "",
        tbbh = jsonNode.get("tbbh")?.textValue(),
        xdm = jsonNode.get("xdm")?.textValue(),
        xmc = jsonNode.get("xmc")?.textValue(),
        tbwz = jsonNode.get("tbwz")?.textValue(),
        yplx = jsonNode.get("yplx")?.textValue(),
        tbmj = jsonNode.get("tbmj")?.doubleValue() ?: 0.0,
        qsx = jsonNode.get("qsx")?.textValue(),
        qfbl = jsonNode.get("qfbl")?.textValue(),
        hsx = jsonNode.get("hsx")?.textValue(),
        hfbl = jsonNode.get("hfbl")?.textValue(),
        shape = jsonNode.get("shape")?.textValue(),
        qsxUrl = jsonNode.get("qsxUrl")?.textValue(),
        hsxUrl = jsonNode.get("hsxUrl")?.textValue(),
        rdlx = jsonNode.get("rdlx")?.textValue(),
        sfsj = jsonNode.get("sfsj")?.textValue(),
        sjmj = jsonNode.get("sjmj")?.doubleValue() ?: 0.0,
        qksm = jsonNode.get("qksm")?.textValue(),
        xtbr = jsonNode.get("xtbr")?.textValue(),
        xtbsj = DateTimeUtils.dateStr2Date(jsonNode.get("tbsj")?.textValue(), true),
        pzwh = jsonNode.get("pzwh")?.textValue(),
        id = jsonNode.get("id")?.textValue(),
        srdlx = jsonNode.get("srdlx")?.textValue(),
        ssfsj = jsonNode.get("ssfsj")?.textValue(),
        ssjmj = ConvertUtils.objectToDouble(jsonNode.get("ssjmj")?.textValue(), 0.0),
        sqkms = jsonNode.get("sqkms")?.textValue(),
        stbr = jsonNode.get("stbr")?.textValue(),
        stbsj = DateTimeUtils.dateStr2Date(jsonNode.get("stbsj")?.textValue(), true),
        tbrRelName = jsonNode.get("tbrRelName")?.textValue(),
        spzwh = jsonNode.get("spzwh")?.textValue(),
        reportStatus = jsonNode.get("reportStatus")?.intValue()?.toString(),
        sjhc = jsonNode.get("sjhc")?.intValue()?.toString(),
        isUpload = false
    )
}
