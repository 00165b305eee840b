/*
 * Holds one farmland feedback record, built either directly or from a Jackson JsonNode. The JSON
 * constructor reads each field by key, leaving missing text fields null and sjmj at 0.0. It then
 * parses the attachment array, which arrives encoded as a string, with org.json into files, and
 * the getters split those files by fileType.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import org.json.JSONArray
import org.json.JSONException
import java.util.Date

class FarmlandBackInfo(
    var historyId: String?,
    /**图斑编号*/
    var tbbh: String?,
    var reportUser: String?,
    var reportTime: Date?,

    var pzwh: String?,
    /**反馈情况*/
    var reportDescribe: String?,
    /**反馈结果*/
    var reportLevel: String?,
    var rdlx: String?,

    var sfsj: String?,
    /**情况说明*/
    var qksm: String?,
    /**实际面积*/
    var sjmj: Double,
) {
    val files = arrayListOf<MultimediaAnnexInfo>()

    /**
     * JSONException escapes when reportAnnexs holds text that is not a valid JSON array; the id is
     * read from the key histroyId, not from the property name.
     */
    @Throws(JSONException::class)
    constructor(node: JsonNode) : this(
        historyId = node.get("histroyId")?.textValue(),
        tbbh = node.get("tbbh")?.textValue(),
        reportUser = node.get("reportUser")?.textValue(),
        reportTime = DateTimeUtils.dateStr2Date(node.get("reportTime")?.textValue(), true),
        pzwh = node.get("pzwh")?.textValue(),
        reportDescribe = node.get("reportDescribe")?.textValue(),
        reportLevel = node.get("reportLevel")?.textValue(),
        rdlx = node.get("rdlx")?.textValue(),
        sfsj = node.get("sfsj")?.textValue(),
        qksm = node.get("qksm")?.textValue(),
        sjmj = node.get("sjmj")?.doubleValue() ?: 0.0,
    ) {
        // textValue() gives null for a non-text node, so an attachment list sent as a real JSON
        // array instead of a string is skipped and files stays empty.
        node.get("reportAnnexs")?.textValue()?.let {
            val arrs = JSONArray(it)
            var info: MultimediaAnnexInfo
            for (i in 0 until arrs.length()) {
                info = MultimediaAnnexInfo.fromJson(arrs.optJSONObject(i), true)
                files.add(info)
            }
        }
    }

    /**
     * Returns a new list of attachments whose fileType is "0"; the video and PDF getters do the
     * same with "1" and "2", so any other code appears in none of them.
     */
    fun getPictureFile(): List<MultimediaAnnexInfo> {
        val files = arrayListOf<MultimediaAnnexInfo>()
        this.files.forEach {
            if (it.fileType == "0") {
                files.add(it)
            }
        }
        return files
    }

    fun getVideoFile(): List<MultimediaAnnexInfo> {
        val files = arrayListOf<MultimediaAnnexInfo>()
        this.files.forEach {
            if (it.fileType == "1") {
                files.add(it)
            }
        }
        return files
    }

    fun getPdfFile(): List<MultimediaAnnexInfo> {
        val files = arrayListOf<MultimediaAnnexInfo>()
        this.files.forEach {
            if (it.fileType == "2") {
                files.add(it)
            }
        }
        return files
    }
}
