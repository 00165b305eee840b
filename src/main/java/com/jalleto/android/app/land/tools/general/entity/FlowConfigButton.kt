/*
 * Holds one flow button read from JSON and checks a button list for the province-return status.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

class FlowConfigButton(var id: String, var modelId: String, var flow: Int, var flowName: String, var taskStatus: Int) : Serializable {

    companion object {
        fun json2Info(node: JsonNode): FlowConfigButton {
            return FlowConfigButton(
                    node["id"]?.textValue() ?: "",
                    node["modelId"]?.textValue() ?: "",
                    node["flow"]?.intValue() ?: -1,
                    node["flowName"]?.textValue() ?: "",
                    node["taskStatus"]?.intValue() ?: -1
            )
        }

        /**
         * 判断是否存在省退回
         */
        fun hasProvinceBack(buttonConfigList: ArrayList<FlowConfigButton>): Boolean {
            // An empty list skips the loop and returns false; otherwise the first button with
            // taskStatus 4 returns true at once.
            if (buttonConfigList.isNotEmpty()) {
                buttonConfigList.forEach {
                    // taskStatus 为 4 表示省退回
                    if (it.taskStatus == 4) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
