/*
 * One step in an operation history, built from a JSON node. Its numeric type selects both a
 * display label and an icon resource.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.survey.R
import com.jalleto.android.core.base.util.DateUtils
import java.util.Date

class DailyChangeFlow(
    var type: Int,
    var operatorId: String?,
    var username: String?,
    var operationTime: Date?
) {
    /**
     * Missing fields fall back to -1 for the type and to empty strings for the rest. The time is
     * parsed with yyyy-MM-dd HH:mm:ss, so what an empty value yields depends on DateUtils.
     */
    constructor(node: JsonNode) : this(
        node.get("contents")?.intValue() ?: -1, // 操作类型
        node.get("operatorId")?.textValue() ?: "", // 操作人id
        node.get("userName")?.textValue() ?: "", // 操作人姓名
        DateUtils.getDateByFormat(node.get("operationTime")?.textValue() ?: "", "yyyy-MM-dd HH:mm:ss")
    )

    /** 操作说明 */
    fun getOpeStr(): String {
        // Types outside 1 to 9, including the -1 default, give an empty string.
        return when (type) {
            1 -> "进行签收"
            2 -> "进行强签"
            3 -> "进行退回"
            4 -> "进行撤回"
            5 -> "进行驳回"
            6 -> "提交完成"
            7 -> "通过审核"
            8 -> "打包导出"
            9 -> "不调查"
            else -> ""
        }
    }

    /** 操作图标 */
    fun getOpeRes(): Int {
        // Types 7 and 8 have labels but no case here, so they share the default icon with unknown
        // types.
        return when (type) {
            9 -> R.mipmap.ic_base_task_list_item_img_submit
            1, 2 -> R.mipmap.ic_base_task_list_item_img_accept
            3, 4, 5 -> R.mipmap.ic_base_task_list_item_img_withdraw
            6 -> R.mipmap.ic_base_task_list_item_img_proof
            else -> R.mipmap.ic_base_spot_list_select
        }
    }
}
