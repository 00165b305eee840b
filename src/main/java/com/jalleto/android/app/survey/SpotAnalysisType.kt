/*
 * Holds a name and flag; the JsonNode constructor leaves either null when its key is missing or
 * not text.
 */
package com.jalleto.android.app.survey

import com.fasterxml.jackson.databind.JsonNode

/**
 * 图斑分析类型（分析配置树的叶子节点）
 */
class SpotAnalysisType(
    var name: String?,//名称
    var flag: String?//分类 1合法性红线 2生态红线 3耕地
) {
    constructor(node: JsonNode) : this(
        node.get("name")?.textValue(),
        node.get("flag")?.textValue()
    )
}
