package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.AppUtils
import java.io.Serializable
import java.util.Date
import org.json.JSONArray

/**
 * 通用任务实体
 * @property id String       任务id
 * @property status Int      任务状态
 * @property createTime Date?   任务时间
 * @property taskName String
 * @property xzqhCode String
 */
class GeneralTaskInfo(var id: String, var taskName: String, var xzqhCode: String, var status: Int, var createTime: Date?, var data: Map<String, Any>, var wkt: String?) : TaskInfo() {

    /**
     * json解析成对象
     */
    constructor(node: JsonNode) : this(
        node["id"]?.textValue() ?: "",
        node["taskName"]?.textValue() ?: "",
        node["xzqhCode"]?.textValue() ?: "",
        node["status"]?.intValue() ?: -1,
        DateTimeUtils.dateStr2Date(node["createTime"]?.textValue() ?: "", true),
        hashMapOf<String, Serializable>().apply {
            // A missing "data" field yields an empty map, as do
            // present-but-empty objects.
            node["data"]?.fields()?.forEach { entry ->
                val key = entry.key
                // 取文本值，否则取数值，两者都没有则跳过
                val value = (entry.value?.textValue() ?: (entry.value?.numberValue() ?: return@forEach))
                put(key, value)
            }
        },
        node["wkt"]?.textValue()
    )

    override fun getTaskId(): String {

        return this.id
    }

    override fun getTaskGeometry(): Geometry {
        // A null or unparsable wkt goes straight to Geometry.fromWKT; no check happens here.
        return Geometry.fromWKT(wkt)
    }

    /**
     * 获取多媒体附件
     *
     * @param dateType taskInfo.data中存储多媒体文件字段的key
     * @return List<MultimediaAnnexInfo>
     */
    fun getMediaList(dateType: String): List<MultimediaAnnexInfo> {
        val mediaList = mutableListOf<MultimediaAnnexInfo>()
        try {
            val any = data[dateType]
            // A missing key falls back to an empty array, giving an empty list; a non-array value
            // throws and is caught below.
            val json = any?.toString() ?: "[]"
            JSONArray(json).let {
                for (index in 0 until it.length()) {
                    // Each array element is used as both the OSS path and the file path of a photo
                    // ("0") of this task.
                    mediaList.add(
                        MultimediaAnnexInfo(
                            it.optString(index),
                            it.optString(index),
                            "0", null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null, null, null,
                            taskId = getTaskId()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Parsing errors are swallowed, so callers get whatever entries were added before the
            // failure, possibly none.
            e.printStackTrace()
        }

        return mediaList
    }
}
