/*
 * Holds one level's reply to a task plus its attached media, and derives report fields by
 * searching the reply text for fixed phrases. Records load from a Jackson tree or an org.json
 * object and are written back with toJson. The output keys match what the JSONObject constructor
 * reads, so toJson and that constructor round-trip.
 */
package com.jalleto.android.app.land.zhej.task.food

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import org.json.JSONArray
import org.json.JSONObject

class NonFoodRecordInfo(
        var taskLevel: Int,
        var taskReply: String?,
        var relTaskId: String? = null
        ) {
    var files = arrayListOf<MultimediaAnnexInfo>()

    val reportType: String
        get() = if (taskReply?.contains("实地已恢复为水田") == true) {
            "水田"
        } else {
            "旱地"
        }

    /**
     * For example, for the reply "实地已种植水稻等农作物", the cut from the planting phrase to the crop
     * phrase is "实地已种植水稻", and stripping the phrase leaves "水稻".
     */
    val hasGrown: String
        get() {
            val hasGrn = taskReply?.lastIndexOf("实地已种植") ?: -1
            val cropsGrn = taskReply?.lastIndexOf("等农作物") ?: -1
            return if (hasGrn == -1 || cropsGrn == -1 || cropsGrn < hasGrn) {
                ""
            } else {
                // If the last "等农作物" comes before the last "实地已种植", the result is empty.
                taskReply?.substring(hasGrn, cropsGrn)?.replace("实地已种植", "")?:""
            }
        }

    val hasWaterFacility: String
        get() = if (taskReply?.contains("有农田水利配套设施") == true) {
            "有"
        } else {
            "无"
        }

    val pictureFile: List<MultimediaAnnexInfo>
        get() = files.filter { it.fileType == "0" }

    val videoFile: List<MultimediaAnnexInfo>
        get() = files.filter { it.fileType == "1" }

    /**
     * Files come from the "ttaskFiles" array here, not the "files" key that toJson writes. A
     * missing taskLevel becomes 0.
     */
    constructor(jsonNode: JsonNode) : this(
            jsonNode.get("taskLevel")?.intValue() ?: 0,
            jsonNode.get("taskReply")?.textValue(),
            jsonNode.get("relTaskId")?.textValue()) {
        jsonNode.get("ttaskFiles")?.forEach { files.add(MultimediaAnnexInfo(it)) }
    }

    /**
     * optString turns missing reply or relTaskId into empty strings, whereas the Jackson
     * constructor leaves them null.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optInt("taskLevel"),
            jsonObject.optString("taskReply"),
            jsonObject.optString("relTaskId")) {
        jsonObject.optJSONArray("files")?.run {
            repeat(length()) { f ->
                files.add(MultimediaAnnexInfo.fromJson(optJSONObject(f)))
            }
        }
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("taskLevel", taskLevel)
        // JSONObject.put with a null value removes the key, so a null reply or relTaskId is simply
        // absent from the output.
        jsonObject.put("taskReply", taskReply)
        jsonObject.put("relTaskId", relTaskId)
        val jsonArray = JSONArray()
        for (file in files) {
            jsonArray.put(file.toJson())
        }
        jsonObject.put("files", jsonArray)
        return jsonObject
    }
}
