/*
 * Splits a burst analysis response array into one AnalyseFeatureSet per object element and skips
 * non-object entries. Each set is parsed lazily when its properties are read.
 */
package com.jalleto.android.gt.base.view.map.analyse

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.query.FeatureSet

object AnalyseUtils {
    /**
     * 分解爆管分析结果
     * @param jsonArray  结果json对象组成的数组
     * @param titleField 指定title显示字段名称
     * @return FeatureSet集合
     */
    fun burstResult(jsonArray: ArrayNode, titleField: String, dict: Dict): List<FeatureSet> {
        val list = ArrayList<FeatureSet>()
        for (i in jsonArray) {
            if (i is ObjectNode) {
                list.add(AnalyseFeatureSet(i, titleField, dict))
            }
        }
        return list
    }
}
