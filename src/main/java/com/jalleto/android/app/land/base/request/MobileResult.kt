/*
 * Holds the code, msg, data and success fields of a JSON reply.
 */
package com.jalleto.android.app.land.base.request

import com.fasterxml.jackson.databind.JsonNode

/**
 * 功能描述：网络请求结果（转化后）
 */
class MobileResult(
    var code: Int,
    var msg: String?,
    var data: JsonNode?,
    var success: Boolean
) {
    /**
     * Missing fields give code 0, null msg and data, and success false.
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode.get("code")?.intValue() ?: 0,
        jsonNode.get("msg")?.textValue(),
        jsonNode.get("data"),
        jsonNode.get("success")?.booleanValue() ?: false
    )
}
