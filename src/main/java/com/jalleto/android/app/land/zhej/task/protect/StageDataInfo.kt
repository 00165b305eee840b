/*
 * Describes one stage of a project's check and owns the plots that belong to that stage. It is
 * built from a Jackson node, and each nested plot is parsed as a PlotDataInfo.
 */
package com.jalleto.android.app.land.zhej.task.protect

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import java.io.Serializable

/**
 * 阶段状态数据
 */
class StageDataInfo(var bcgdhqghId: String?, var xmId: String?, var stage: Int, var status: Int,
                    var hcr: String?, var hcsj: String?, var guId: String?, var rowNumber: Int,
                    var ghRksj: String?, var ghHcKssj: String?, var ghHcJssj: String?,
                    var thyj: String?, var thsj: String?) : Serializable {
    val dkInfos = arrayListOf<PlotDataInfo>()

    /**
     * Absent keys leave the text fields null, while stage defaults to 1 and status and rowNumber
     * default to 0.
     */
    constructor(jsonNode: JsonNode) : this(jsonNode.get("bcgdhqghId")?.textValue(),
            jsonNode.get("xmId")?.textValue(),
            jsonNode.get("stage")?.intValue() ?: 1,
            jsonNode.get("status")?.intValue() ?: 0,
            jsonNode.get("hcr")?.textValue(),
            jsonNode.get("hcsj")?.textValue(),
            jsonNode.get("guId")?.textValue(),
            jsonNode.get("rowNumber")?.intValue() ?: 0,
            jsonNode.get("ghRksj")?.textValue(),
            jsonNode.get("ghHcKssj")?.textValue(),
            jsonNode.get("ghHcJssj")?.textValue(),
            jsonNode.get("thyj")?.textValue(),
            jsonNode.get("thsj")?.textValue()
    ) {
        // When dkInfos is missing or is not an array, the plot list stays empty. Otherwise each
        // element becomes a PlotDataInfo, in array order.
        val dkInfosNode = jsonNode.get("dkInfos") as? ArrayNode ?: return
        for (dkInfoNode in dkInfosNode) {
            dkInfos.add(PlotDataInfo(dkInfoNode))
        }
    }
}
