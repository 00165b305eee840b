/*
 * Reads three optional string fields from one JSON object; a key that is absent or holds a
 * non-string value gives null.
 */
package com.jalleto.android.app.land.base.multi

import com.fasterxml.jackson.databind.JsonNode

/**
 * 服务端影像表中的一张图片：名称、存储路径与别名（原名称）
 */
class ImageInfo(jsonNode: JsonNode) {
    // Missing keys stay null, so callers can skip images the server stored without a path.
    val name: String? = jsonNode.get("name")?.textValue()
    val path: String? = jsonNode.get("path")?.textValue()
    val alias: String? = jsonNode.get("alias")?.textValue()
}
