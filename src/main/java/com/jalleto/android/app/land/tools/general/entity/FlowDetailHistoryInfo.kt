/*
 * Holds one audit history entry built by json2Info; every field is read as text, so auditTime
 * stays an unparsed string and any missing key becomes empty.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

class FlowDetailHistoryInfo(var id: String, var dataId: String, var auditTime: String, var auditOpinion: String, var auditor: String, var auditUser: String, var modelId: String) : Serializable {
    companion object {
        /**
         * A key holding a non-text node, such as a number, also yields an empty string because
         * textValue returns null for it.
         */
        fun json2Info(node: JsonNode): FlowDetailHistoryInfo {
            return FlowDetailHistoryInfo(
                    node["id"]?.textValue() ?: "",
                    node["dataId"]?.textValue() ?: "",
                    node["auditTime"]?.textValue() ?: "",
                    node["auditOpinion"]?.textValue() ?: "",
                    node["auditor"]?.textValue() ?: "",
                    node["auditUser"]?.textValue() ?: "",
                    node["modelId"]?.textValue() ?: ""
            )
        }
    }
}
