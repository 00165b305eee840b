/*
 * Describes one patrol tif file linked to a task through recordId and stored in table t_tif_info
 * with id as the key column. It is built either from explicit values or from a Jackson JSON node,
 * and it is Serializable so it can be written with Java serialization.
 */
package com.jalleto.android.app.land.zhej.tif

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import java.io.Serializable

/**
 * 巡查图斑信息
 */
@ATable(tableName = "t_tif_info")
class TifInfo : Serializable {
    constructor(
        id: String?,
        fileUrl: String?,
        fileId: String?,
        fileName: String?,
        tifType: String?,
        quarter: Int,
        recordId: String?
    ) {
        // Property initializers run before this body, so these assignments replace the null and 0
        // defaults.
        this.id = id
        this.fileUrl = fileUrl
        this.fileId = fileId
        this.fileName = fileName
        this.tifType = tifType
        this.quarter = quarter
        this.recordId = recordId
    }

    /**
     * Missing keys give null, and so do non-text values, so an id sent as the number 5 becomes
     * null. quarter falls back to 0 when it is absent, and a quoted "3" also gives 0 because
     * intValue does not parse text.
     */
    constructor(jsonNode: JsonNode) : this(
        id = jsonNode.get("id")?.textValue(),
        fileUrl = jsonNode.get("fileUrl")?.textValue(),
        fileId = jsonNode.get("fileId")?.textValue(),
        fileName = jsonNode.get("fileName")?.textValue(),
        tifType = jsonNode.get("tifType")?.textValue(),
        quarter = jsonNode.get("quarter")?.intValue() ?: 0,
        recordId = jsonNode.get("recordId")?.textValue()
    )

    /**
     * ID
     */
    @AField(fieldName = "id", id = true)
    var id: String? = null

    /**
     * 文件 URL
     */
    @AField(fieldName = "file_url")
    var fileUrl: String? = null

    /**
     * 文件ID
     */
    @AField(fieldName = "file_id")
    var fileId: String? = null

    /**
     * 名称、展示名称
     */
    @AField(fieldName = "file_name")
    var fileName: String? = null

    /**
     * 数据类型
     */
    @AField(fieldName = "tif_type")
    var tifType: String? = null

    /**
     * 当前季度
     */
    @AField(fieldName = "quarter")
    var quarter: Int = 0

    /**
     * 巡查任务ID
     */
    @AField(fieldName = "record_id")
    var recordId: String? = null
}
