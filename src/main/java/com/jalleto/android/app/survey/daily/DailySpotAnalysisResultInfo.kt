/*
 * Holds one analysis result as seven nullable strings, built directly or from a Jackson JsonNode
 * whose keys match the property names.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.databind.JsonNode

/**
 * 土地变更图斑分析结果信息
 */
class DailySpotAnalysisResultInfo(
    /**
     * 分析结果
     */
    var analyzeResult: String?,

    /**
     * 分析结果JSON
     */
    var resultJson: String?,

    /**
     * 分析结果影像信息
     */
    var imgJson: String?,

    /**
     * 属性信息
     */
    var tablecontent: String?,

    /**
     * 分析类型
     */
    var analysisType: String?,

    /**
     * 基础数据类型
     */
    var baseType: String?,

    /**
     * 显示文本
     */
    var displaytext: String?,
) {
    /**
     * A missing key makes get() return null, so that property stays null; a present but non-text
     * node also yields null from textValue().
     */
    constructor(jsonNode: JsonNode) : this(
        jsonNode.get("analyzeResult")?.textValue(),
        jsonNode.get("resultJson")?.textValue(),
        jsonNode.get("imgJson")?.textValue(),
        jsonNode.get("tablecontent")?.textValue(),
        jsonNode.get("analysisType")?.textValue(),
        jsonNode.get("baseType")?.textValue(),
        jsonNode.get("displaytext")?.textValue(),
    )
}
