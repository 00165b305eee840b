/*
 * A serializable record of area figures, dates, text fields and attachments, built from a Jackson
 * JsonNode or an org.json JSONObject and written back out as a JSONObject by toJson. Both
 * secondary constructors pass their parsed values to the primary constructor, substituting 0.0 for
 * missing numbers and parsing dates with the "yyyy-MM-dd" pattern. Each then fills the shared
 * files list from the attachment array. The two readers use different attachment keys,
 * "ttaskFiles" and "files", and toJson writes "files", so toJson output is read back through the
 * JSONObject constructor. The getters each filter files by a fileType and annexType code pair.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.core.base.util.DateUtils
import java.io.Serializable
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * sblx is the only parameter with a default; neither secondary constructor passes it and toJson
 * never writes it, so it is null after any JSON read.
 */
class NonFarmRecordInfo3 constructor(
    var id: String?,
    var czfa: String?,
    var hfgdmj: Double,
    var hfgdStmj: Double,
    var hfgdYjjbntmj: Double,
    var hfgdHdmj: Double,
    var wsydsxmj: Double,
    var wsydYjjbntmj: Double,
    var blxzmj: Double,
    var blxzYjjbntmj: Double,
    var zgwcsj: Date?,
    var bz: String?,
    var tbr: String?,
    var tbsj: Date?,
    var lxdh: String?,
    var geometryId: String?,
    var pcTbr: String?,
    var pcTbsj: Date?,
    var dcyjjbntmj: Double,
    var dcBlyjjbntmj: Double,
    var dcHfgdmj: Double,
    var zyyjjbntkdzrbhdmj: Double,
    var bcgdmj: Double,
    var sblx: Int?=null
) : Serializable {
    /**
     * The list reference is fixed but its contents are mutable; the primary constructor leaves it
     * empty, the secondary constructors append parsed attachments, and every getter below filters
     * it.
     */
    val files = ArrayList<MultimediaAnnexInfo>()
    /**
     * A missing key yields null through the safe call, and then 0.0 for the area fields; a present
     * but non-numeric node also gives 0.0 because Jackson's doubleValue returns 0.0 for such
     * nodes. For example, {"hfgdmj": 12.5} sets hfgdmj to 12.5 and every other area to 0.0, while
     * absent text fields stay null.
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode["id"]?.textValue(),
        jsonNode["czfa"]?.textValue(),
        jsonNode["hfgdmj"]?.doubleValue()?:0.0,
        jsonNode["hfgdStmj"]?.doubleValue()?:0.0,
        jsonNode["hfgdYjjbntmj"]?.doubleValue()?:0.0,
        jsonNode["hfgdHdmj"]?.doubleValue()?:0.0,
        jsonNode["wsydsxmj"]?.doubleValue()?:0.0,
        jsonNode["wsydYjjbntmj"]?.doubleValue()?:0.0,
        jsonNode["blxzmj"]?.doubleValue()?:0.0,
        jsonNode["blxzYjjbntmj"]?.doubleValue()?:0.0,
        DateUtils.getDateByFormat(jsonNode["zgwcsj"]?.textValue(),"yyyy-MM-dd"),
        jsonNode["bz"]?.textValue(),
        jsonNode["tbr"]?.textValue(),
        DateUtils.getDateByFormat(jsonNode["tbsj"]?.textValue(),"yyyy-MM-dd"),
        jsonNode["lxdh"]?.textValue(),
        jsonNode["geometryId"]?.textValue(),
        jsonNode["pcTbr"]?.textValue(),
        DateUtils.getDateByFormat(jsonNode["pcTbsj"]?.textValue(),"yyyy-MM-dd"),
        jsonNode["dcyjjbntmj"]?.doubleValue()?:0.0,
        jsonNode["dcBlyjjbntmj"]?.doubleValue()?:0.0,
        jsonNode["dcHfgdmj"]?.doubleValue()?:0.0,
        jsonNode["zyyjjbntkdzrbhdmj"]?.doubleValue()?:0.0,
        jsonNode["bcgdmj"]?.doubleValue()?:0.0,
    ) {
        // Attachments come from "ttaskFiles" here, not "files"; when the key is absent the list
        // stays empty, and each element becomes one MultimediaAnnexInfo in source order.
        val files2 = jsonNode["ttaskFiles"]
        if (files2 != null) {
            for (file in files2) {
                files.add(MultimediaAnnexInfo(file))
            }
        }
    }

    /**
     * Unlike the JsonNode constructor, optString returns an empty string rather than null when a
     * key is missing, so text fields read here are not null for absent keys. optDouble falls back
     * to 0.0 when a value is missing or cannot be read as a number.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("id"),
        jsonObject.optString("czfa"),
        jsonObject.optDouble("hfgdmj",0.0),
        jsonObject.optDouble("hfgdStmj",0.0),
        jsonObject.optDouble("hfgdYjjbntmj",0.0),
        jsonObject.optDouble("hfgdHdmj",0.0),
        jsonObject.optDouble("wsydsxmj",0.0),
        jsonObject.optDouble("wsydYjjbntmj",0.0),
        jsonObject.optDouble("blxzmj",0.0),
        jsonObject.optDouble("blxzYjjbntmj",0.0),
        DateUtils.getDateByFormat(jsonObject.optString("zgwcsj"),"yyyy-MM-dd"),
        jsonObject.optString("bz"),
        jsonObject.optString("tbr"),
        DateUtils.getDateByFormat(jsonObject.optString("tbsj"),"yyyy-MM-dd"),
        jsonObject.optString("lxdh"),
        jsonObject.optString("geometryId"),
        jsonObject.optString("pcTbr"),
        DateUtils.getDateByFormat(jsonObject.optString("pcTbsj"),"yyyy-MM-dd"),
        jsonObject.optDouble("dcyjjbntmj",0.0),
        jsonObject.optDouble("dcBlyjjbntmj",0.0),
        jsonObject.optDouble("dcHfgdmj",0.0),
        jsonObject.optDouble("zyyjjbntkdzrbhdmj",0.0),
        jsonObject.optDouble("bcgdmj",0.0),
    ) {
        // This local shadows the property, which is why the add below goes through this.files.
        // optJSONArray returns null when "files" is absent or is not an array, leaving the list
        // empty.
        val files = jsonObject.optJSONArray("files")
        if (files != null) {
            for (i in 0 until files.length()) {
                val file = files.optJSONObject(i)
                this.files.add(MultimediaAnnexInfo.fromJson(file))
            }
        }
    }

    /**
     * org.json drops a key when its value is null, so null text fields and any null results from
     * the date formatting are left out rather than written as JSON null. A NaN or infinite area
     * makes put throw JSONException.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("czfa", czfa)
        jsonObject.put("hfgdmj", hfgdmj)
        jsonObject.put("hfgdStmj", hfgdStmj)
        jsonObject.put("hfgdYjjbntmj", hfgdYjjbntmj)
        jsonObject.put("hfgdHdmj", hfgdHdmj)
        jsonObject.put("wsydsxmj", wsydsxmj)
        jsonObject.put("wsydYjjbntmj", wsydYjjbntmj)
        jsonObject.put("blxzmj", blxzmj)
        jsonObject.put("blxzYjjbntmj", blxzYjjbntmj)
        jsonObject.put("zgwcsj", DateUtils.getStringByFormat(zgwcsj,"yyyy-MM-dd"))
        jsonObject.put("bz", bz)
        jsonObject.put("tbr", tbr)
        jsonObject.put("tbsj", DateUtils.getStringByFormat(tbsj,"yyyy-MM-dd"))
        jsonObject.put("lxdh", lxdh)
        jsonObject.put("geometryId", geometryId)
        jsonObject.put("pcTbr", pcTbr)
        jsonObject.put("pcTbsj", DateUtils.getStringByFormat(pcTbsj,"yyyy-MM-dd"))
        jsonObject.put("dcyjjbntmj", dcyjjbntmj)
        jsonObject.put("dcBlyjjbntmj", dcBlyjjbntmj)
        jsonObject.put("dcHfgdmj", dcHfgdmj)
        jsonObject.put("zyyjjbntkdzrbhdmj", zyyjjbntkdzrbhdmj)
        jsonObject.put("bcgdmj", bcgdmj)
        // Writing under "files" matches the key that the JSONObject constructor reads, so
        // attachments survive a toJson round trip; attachment order is kept.
        val filesJsonArray = JSONArray()
        for (file in files) {
            filesJsonArray.put(file.toJson())
        }
        jsonObject.put("files", filesJsonArray)
        return jsonObject
    }

    /**
     * Each getter returns a new list, so the caller can change it without touching files; order is
     * kept and the list is empty when nothing matches. Because the constant is on the left of ==,
     * a null fileType or annexType fails the match instead of throwing. This one keeps fileType
     * "0" with annexType "1".
     */
    fun getPicFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("0" == file.fileType && "1" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "0" with annexType "4".
     */
    fun getBeforeDisposePFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("0" == file.fileType && "4" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "0" with annexType "8".
     */
    fun getWsydPFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("0" == file.fileType && "8" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "0" with annexType "3".
     */
    fun getBlxzPFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("0" == file.fileType && "3" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "1" with annexType "2".
     */
    fun getVideoFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("1" == file.fileType && "2" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "1" with annexType "4".
     */
    fun getBeforeDisposeVFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("1" == file.fileType && "4" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "1" with annexType "8".
     */
    fun getWsydVFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("1" == file.fileType && "8" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "1" with annexType "3".
     */
    fun getBlxzVFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("1" == file.fileType && "3" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * The annexType test is negated, so this keeps every fileType "2" entry except annexType "1",
     * including null annexTypes. An entry with fileType "2" and annexType "9" is therefore
     * returned both here and by getZgdwFFile, and the same overlap holds for "8", "3", "7" and
     * "5".
     */
    fun getPdfFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "1" != file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "2" with annexType "9".
     */
    fun getZgdwFFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "9" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "2" with annexType "8".
     */
    fun getWsydFFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "8" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "2" with annexType "3".
     */
    fun getBlxzFFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "3" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "2" with annexType "7".
     */
    fun getZrbhFFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "7" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

    /**
     * Same scan, keeping fileType "2" with annexType "5".
     */
    fun getJcphFFile():List<MultimediaAnnexInfo>{
        val files = ArrayList<MultimediaAnnexInfo>()
        for (file in this.files) {
            if ("2" == file.fileType && "5" == file.annexType) {
                files.add(file)
            }
        }
        return files
    }

}
