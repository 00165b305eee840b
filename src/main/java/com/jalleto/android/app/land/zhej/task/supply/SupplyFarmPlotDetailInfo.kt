/*
 * Holds one plot record, mapped to table T_PIOTDETAIL_INFO with dkId as the key column, together
 * with its attached media files. Two constructors build it from server data, one from a Jackson
 * JsonNode and one from an org.json JSONObject. Each fills the scalar fields first and then the
 * files list from the dkFiles array. getTaskGeometry parses dkWkt lazily and caches the result,
 * getPicFile and getVideoFile split files by fileType, and toJson writes the record back out in
 * the JSONObject form.
 */
package com.jalleto.android.app.land.zhej.task.supply

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * 标题:地块详情信息
 */
@ATable(tableName = "T_PIOTDETAIL_INFO")
class SupplyFarmPlotDetailInfo(
    @AField(fieldName = "dkId", id = true)
    var dkId: String?,
    @AField(fieldName = "itemId")
    var itemId: String?,
    @AField(fieldName = "dkName")
    var dkName: String?,
    @AField(fieldName = "dkmj")
    var dkmj: String?,
    @AField(fieldName = "dl")
    var dl: String?,
    @AField(fieldName = "tblx")
    var tblx: String?,
    @AField(fieldName = "dkWkt")
    var dkWkt: String?,
    @AField(fieldName = "dkStatus")
    var dkStatus: Int,
    @AField(fieldName = "qksm")
    var qksm: String?,
    @AField(fieldName = "tbr")
    var tbr: String?,
    @AField(fieldName = "tbrName")
    var tbrName: String?,
    @AField(fieldName = "tbsj", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
    var tbsj: Date?
) : TaskInfo() {
    // 几何数据
    private var geometry: Geometry? = null
    // 地块附件
    val files: ArrayList<MultimediaAnnexInfo> = ArrayList()


    /**
     * Missing keys become null strings and a dkStatus of 0. tbsj is parsed with "yyyy-MM-dd",
     * while its column annotation stores it as "yyyy-MM-dd HH:mm:ss".
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode.get("dkId")?.textValue(),
        jsonNode.get("itemId")?.textValue(),
        jsonNode.get("dkName")?.textValue(),
        jsonNode.get("dkmj")?.textValue(),
        jsonNode.get("dl")?.textValue(),
        jsonNode.get("tblx")?.textValue(),
        jsonNode.get("dkWkt")?.textValue(),
        jsonNode.get("dkStatus")?.intValue() ?: 0,
        jsonNode.get("qksm")?.textValue(),
        jsonNode.get("tbr")?.textValue(),
        jsonNode.get("tbrName")?.textValue(),
        DateUtils.getDateByFormat(
            jsonNode.get("tbsj")?.textValue(),
            "yyyy-MM-dd"
        )
    ) {
        // Without a dkFiles key, files stays empty; the return only ends this constructor body,
        // and the object is still created.
        val disasterJsonArr = jsonNode.get("dkFiles") ?: return
        for (disasterNode in disasterJsonArr) {
            files.add(MultimediaAnnexInfo(disasterNode))
        }
    }

    /**
     * optString gives "" for a missing key rather than null, and optInt gives 0, so objects built
     * this way hold empty strings where the JsonNode path holds nulls.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("dkId"),
        jsonObject.optString("itemId"),
        jsonObject.optString("dkName"),
        jsonObject.optString("dkmj"),
        jsonObject.optString("dl"),
        jsonObject.optString("tblx"),
        jsonObject.optString("dkWkt"),
        jsonObject.optInt("dkStatus"),
        jsonObject.optString("qksm"),
        jsonObject.optString("tbr"),
        jsonObject.optString("tbrName"),
        DateUtils.getDateByFormat(
            jsonObject.optString("tbsj"),
            "yyyy-MM-dd"
        )
    ) {
        val disasterJsonArr = jsonObject.optJSONArray("dkFiles") ?: return
        for (i in 0 until disasterJsonArr.length()) {
            val disasterJsonObj = disasterJsonArr.optJSONObject(i)
            files.add(MultimediaAnnexInfo.fromJson(disasterJsonObj))
        }
    }

    override fun getTaskId(): String {
        // Gives an empty string when dkId is null, so callers always get a non-null id.
        return dkId ?: ""
    }

    /**
     * 返回任务索引的Geometry
     */
    override fun getTaskGeometry(): Geometry? {
        // Parsing is tried only while geometry is null; a failed parse leaves it null, so each
        // later call parses again and shows the toast again.
        if (geometry == null) {
            try {
                geometry = Geometry.fromWKT(dkWkt)
            } catch (e: Exception) {
                ToastUtils.showShortToast(AppData.getContext(), "无效的坐标格式")
                return null
            }
        }
        return geometry
    }

    /**
     * 获取图片附件
     */
    fun getPicFile(): List<MultimediaAnnexInfo> {
        val multimediaFiles: ArrayList<MultimediaAnnexInfo> = ArrayList()
        for (multimediaAnnexInfo in files){
            // Only fileType "0" counts as a picture, and getVideoFile takes only "1", so a file
            // with any other type appears in neither list.
            if("0" == multimediaAnnexInfo.fileType){
                multimediaFiles.add(multimediaAnnexInfo)
            }
        }
        return multimediaFiles
    }

    /**
     * 获取视频附件
     */
    fun getVideoFile(): List<MultimediaAnnexInfo> {
        val multimediaFiles: ArrayList<MultimediaAnnexInfo> = ArrayList()
        for (multimediaAnnexInfo in files){
            if("1" == multimediaAnnexInfo.fileType){
                multimediaFiles.add(multimediaAnnexInfo)
            }
        }
        return multimediaFiles
    }

    @Throws(JSONException::class)
    fun toJson() :JSONObject{
        // tbrName and tbsj are not written, so the JSONObject constructor gets no value for them
        // from this output; also, put with a null value removes the key, so null fields are left
        // out.
        var result: JSONObject = JSONObject()
        result.put("dkId",dkId)
        result.put("itemId",itemId)
        result.put("dkName",dkName)
        result.put("dkmj",dkmj)
        result.put("dl",dl)
        result.put("tblx",tblx)
        result.put("dkWkt",dkWkt)
        result.put("dkStatus",dkStatus)
        result.put("qksm",qksm)
        result.put("tbr",tbr)
        val dkFiles = JSONArray()
        for (multimediaAnnexInfo in files) {
            // Each attachment is written through its own toJson, in the same order as files.
            dkFiles.put(multimediaAnnexInfo.toJson())
        }
        result.put("dkFiles", dkFiles)
        return result
    }

}
