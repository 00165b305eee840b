/*
 * Builds one feedback record from a Jackson node at construction; a missing or non-text key leaves
 * the string properties null, and the name and time come from the userName and createTime keys.
 */
package com.jalleto.android.app.land.zhej.tif

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.core.base.util.DateUtils
import java.io.Serializable
import java.util.Date

/**
 * 巡查反馈记录
 */
class TifRecordHistoryInfo(jsonNode: JsonNode) : Serializable {
    /** 是否变化 */
    var change: String? = jsonNode["change"]?.textValue()

    /** 图斑实地情况 */
    var taskReply: String? = jsonNode["taskReply"]?.textValue()

    /** 反馈人 */
    var fbUserName: String? = jsonNode["userName"]?.textValue()

    /** 反馈时间 */
    var uploadTime: Date? = DateUtils.getDateByFormat(jsonNode["createTime"]?.textValue(), "yyyy-MM-dd HH:mm:ss")

    /** 反馈附件 */
    var taskFiles: MutableList<MultimediaAnnexInfo> = ArrayList<MultimediaAnnexInfo>().apply {
        // Each element of the taskFiles array becomes one MultimediaAnnexInfo, in order; without
        // that key the list stays empty.
        jsonNode["taskFiles"]?.forEach { add(MultimediaAnnexInfo(it)) }
    }
}
