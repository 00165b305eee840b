/*
 * Carries a plot check report: two text fields, who saved it and when, and its attached media. It
 * can be built from a Jackson node or from an org.json object, and toJson writes the org.json form
 * back with the same keys that constructor reads. The Jackson form uses other names for the two
 * text fields. The two getters split the attachments by their fileType code.
 */
package com.jalleto.android.app.land.zhej.task.protect

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * 小区核查上报信息
 */
class PlotReportInfo(var sdqk: String?, var zzzw: String?, var saveTime: String?, var saveUsername: String?) {
    val files = arrayListOf<MultimediaAnnexInfo>()

    /**
     * Missing text keys become empty strings. In this form the first two fields are read from
     * description and cropInformation, not from sdqk and zzzw.
     */
    constructor(jsonNode: JsonNode) : this(jsonNode.get("description")?.textValue() ?: "",
            jsonNode.get("cropInformation")?.textValue() ?: "",
            jsonNode.get("saveTime")?.textValue() ?: "",
            jsonNode.get("saveUsername")?.textValue() ?: "") {
        val filesNode = jsonNode.get("files") as ArrayNode
        for (filesNodeJsonNode in filesNode) {
            files.add(MultimediaAnnexInfo(filesNodeJsonNode))
        }
    }

    constructor(jsonObject: JSONObject) : this(jsonObject.optString("sdqk"), jsonObject.optString("zzzw"),
            jsonObject.optString("saveTime"), jsonObject.optString("saveUsername")) {
        // Without a files array the attachment list stays empty.
        val jsonArray = jsonObject.optJSONArray("files") ?: return
        val len = jsonArray.length()
        for (itemIndex in 0 until len) {
            files.add(MultimediaAnnexInfo.fromJson(jsonArray.optJSONObject(itemIndex)))
        }
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("sdqk", sdqk)
        jsonObject.put("zzzw", zzzw)
        jsonObject.put("saveTime", saveTime)
        jsonObject.put("saveUsername", saveUsername)
        val filesArray = JSONArray()
        for (file in files) {
            filesArray.put(file.toJson())
        }
        jsonObject.put("files", filesArray)
        return jsonObject
    }

    /**
     * Returns only attachments whose fileType is "0". A type other than "0" or "1" appears in
     * neither this list nor the one from getVideoFile.
     */
    fun getPicFile(): List<MultimediaAnnexInfo> {
        return arrayListOf<MultimediaAnnexInfo>().apply {
            for (file in files) {
                if ("0" == file.fileType) {
                    add(file)
                }
            }
        }
    }

    fun getVideoFile(): List<MultimediaAnnexInfo> {
        return arrayListOf<MultimediaAnnexInfo>().apply {
            for (file in files) {
                if ("1" == file.fileType) {
                    add(file)
                }
            }
        }
    }
}
