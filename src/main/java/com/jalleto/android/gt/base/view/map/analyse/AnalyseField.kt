/*
 * Exposes one tableTitle entry as a Field, reading name, type, alias and dictType from fieldName,
 * fieldType, fieldAlias and dictTypeId on first access and storing them in the base class.
 * AnalyseFeature uses name and dictType to find dictionary translations.
 */
package com.jalleto.android.gt.base.view.map.analyse

import android.text.TextUtils
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.utils.JacksonUtils

/**
 * 爆管分析字段信息
 * @param jsonObject       字段json
 */
class AnalyseField(private val jsonObject: ObjectNode) : Field() {
    /**
     * 获取字段名称
     * 先获取基类中保存的值，如果为空，尝试从字段json中获取，获取后再次保存
     *
     * @return 字段名称
     */
    override var name: String
        get() {
            return if (TextUtils.isEmpty(super.name)) {
                // A missing key gives an empty string, which counts as not loaded, so the JSON is
                // read again on every access until a value appears.
                super.name = JacksonUtils.jsonNode2String(jsonObject.get("fieldName")) ?: ""
                super.name
            } else super.name
        }
        set(value) {
            super.name = value
        }

    /**
     * 获取字段类型
     * 先获取基类中保存的值，如果为空，尝试从字段json中获取，获取后再次保存
     *
     * @return 字段类型
     */
    override var type: String
        get() {
            return if (TextUtils.isEmpty(super.type)) {
                super.type = JacksonUtils.jsonNode2String(jsonObject.get("fieldType")) ?: ""
                super.type
            } else super.type
        }
        set(value) {
            super.type = value
        }

    /**
     * 获取字段别名
     * 先获取基类中保存的值，如果为空，尝试从字段json中获取，获取后再次保存
     *
     * @return 字段别名
     */
    override var alias: String
        get() {
            return if (TextUtils.isEmpty(super.alias)) {
                super.alias = JacksonUtils.jsonNode2String(jsonObject.get("fieldAlias")) ?: ""
                super.alias
            } else super.alias
        }
        set(value) {
            super.alias = value
        }

    /**
     * 获取字典类型
     * 先获取基类中保存的值，如果为空，尝试从字段json中获取，获取后再次保存
     *
     * @return 字典类型
     */
    override var dictType: String?
        get() {
            return if (TextUtils.isEmpty(super.dictType)) {
                // Unlike the other properties, dictType stays null when dictTypeId is missing, and
                // AnalyseFeature treats that as no dictionary.
                super.dictType = JacksonUtils.jsonNode2String(jsonObject.get("dictTypeId"))
                super.dictType
            } else super.dictType
        }
        set(value) {
            super.dictType = value
        }

}
