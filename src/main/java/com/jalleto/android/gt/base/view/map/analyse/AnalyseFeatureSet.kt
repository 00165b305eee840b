/*
 * Wraps one layer entry of a burst analysis result as a FeatureSet. It reads name from tableName,
 * alias from title, fields from tableTitle and features from tableData the first time each is
 * requested. Features are built using the fieldList getter, so reading featureList parses the
 * fields first. Each AnalyseFeature gets that list, the title field name and the Dict, and points
 * back to this set.
 */
package com.jalleto.android.gt.base.view.map.analyse

import android.text.TextUtils
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.utils.JacksonUtils

/**
 * 爆管分析结果FeatureSet
 * @param jsonObject       属性json对象
 * @param titleField       title字段名称
 * @param dict             字典项
 */
class AnalyseFeatureSet(
    private val jsonObject: ObjectNode,
    private val titleField: String,
    private val dict: Dict
) : FeatureSet() {
    /**
     * 获取图层名称
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     * @return 图层名称
     */
    override var name: String
        get() {
            // A missing tableName falls back to an empty string, which still counts as empty, so
            // the name is read again on the next access.
            return if (TextUtils.isEmpty(super.name)) {
                super.name = JacksonUtils.jsonNode2String(jsonObject.get("tableName")) ?: ""
                super.name
            } else super.name
        }
        set(value) {
            super.name = value
        }

    /**
     * 获取图层别名
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     *
     * @return 图层别名
     */
    override var alias: String
        get() {
            return if (TextUtils.isEmpty(super.alias)) {
                super.alias = JacksonUtils.jsonNode2String(jsonObject.get("title")) ?: ""
                super.alias
            } else super.alias
        }
        set(value) {
            super.alias = value
        }

    /**
     * 获取字段列表
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     *
     * @return 字段列表
     */
    override var fieldList: ArrayList<Field>
        get() {
            return if (super.fieldList.isEmpty()) {
                // A missing or non-array tableTitle gives no fields, and the list stays empty so
                // later reads try again.
                super.fieldList.addAll(jsonArray2FieldList(jsonObject.get("tableTitle") as? ArrayNode))
                super.fieldList
            } else super.fieldList
        }
        set(value) {
            super.fieldList = value
        }

    /**
     * 获取要素列表
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     *
     * @return 要素列表
     */
    override var featureList: ArrayList<Feature>
        /**
         * Synchronized so that two threads reading at once cannot both add the parsed features to
         * the base list; the other getters here have no such guard.
         */
        @Synchronized
        get() {
            return if (super.featureList.isEmpty()) {
                super.featureList.addAll(jsonArray2FeatureList(jsonObject.get("tableData") as? ArrayNode))
                super.featureList
            } else super.featureList
        }
        set(value) {
            super.featureList = value
        }


    /**
     * 将字段json列表转为字段列表
     */
    private fun jsonArray2FieldList(jsonArray: ArrayNode?): List<Field> {
        if (jsonArray == null) {
            return emptyList()
        }
        val list = ArrayList<Field>()
        for (i in jsonArray) {
            if (i is ObjectNode) {
                val fieldAlias = JacksonUtils.jsonNode2String(i.get("fieldAlias"))
                val visibleNode = i.get("visible")
                // A field is kept when visible is absent or equals "1" and its fieldAlias is not
                // empty. Any other visible value, such as "0", drops it, and so does an empty
                // alias.
                when {
                    visibleNode == null -> {
                        if (!StringUtils.isEmpty(StringUtils.parseEmpty(fieldAlias))) {
                            list.add(AnalyseField(i))
                        }
                    }
                    "1" == JacksonUtils.jsonNode2String(visibleNode) -> {
                        if (!StringUtils.isEmpty(StringUtils.parseEmpty(fieldAlias))) {
                            list.add(AnalyseField(i))
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * 将要素json列表转为要素列表
     */
    private fun jsonArray2FeatureList(jsonArray: ArrayNode?): List<Feature> {
        if (jsonArray == null) {
            return emptyList()
        }
        val list = ArrayList<Feature>()
        for (i in jsonArray) {
            // Non-object items are skipped. Each feature receives fieldList through its getter,
            // which parses the fields if that has not happened yet.
            if (i is ObjectNode) {
                val feature =
                    AnalyseFeature(i, titleField, fieldList, dict)
                feature.featureSet = this
                list.add(feature)
            }
        }
        return list
    }

}
