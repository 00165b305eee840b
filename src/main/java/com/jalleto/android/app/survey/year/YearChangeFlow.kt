/*
 * Holds one operation record, usually built from a JSON node. It maps the record's numeric type to
 * a display label and an icon resource.
 */
package com.jalleto.android.app.survey.year

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.survey.R
import com.jalleto.android.core.base.util.DateUtils
import java.util.Date

class YearChangeFlow(
    var type: Int,
    var operatorId: String?,
    var username: String?,
    var operationTime: Date?
) {

    /**
     * The JSON key "contents" feeds type and "userName" feeds username. Missing fields fall back
     * to -1 for type and "" for text. operationTime is parsed with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    constructor(node: JsonNode)
            : this(
        node.get("contents")?.intValue() ?: -1,
        node.get("operatorId")?.textValue() ?: "",
        node.get("userName")?.textValue() ?: "",
        DateUtils.getDateByFormat(node.get("operationTime")?.textValue()?:"", "yyyy-MM-dd HH:mm:ss")
    )

    fun getOpeStr(): String? {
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

    /**
     * Types 7, 8, -1 and any unknown code all fall back to the accept icon. getOpeStr, by
     * contrast, returns "" for unknown codes.
     */
    fun getOpeRes(): Int {
        return when (type) {
            1 -> R.mipmap.ic_base_task_list_item_img_accept
            2 -> R.mipmap.ic_base_task_list_item_img_accept
            3 -> R.mipmap.ic_base_task_list_item_img_withdraw
            4 -> R.mipmap.ic_base_task_list_item_img_withdraw
            5 -> R.mipmap.ic_base_task_list_item_img_withdraw
            6 -> R.mipmap.ic_base_task_list_item_img_proof
            9 -> R.mipmap.ic_base_task_list_item_img_submit
            else -> R.mipmap.ic_base_task_list_item_img_accept
        }
    }
}
