/*
 * Builds a tree of spot analysis items from JSON. Each node's own fields are read first. Its
 * "children" array then becomes nested instances, built recursively, and its "resultList" entries
 * become result objects. isDefaultShow is private and is reached only through its getter and
 * setter.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import java.util.ArrayList

class DailySpotAnalysisInfo(var id: String?, var name: String?, var level: Int?, var parentId: String?, var sort: Int?, var identificationCode: Int?, private var isDefaultShow: String?,var dataSource: String?,var flag: String?,var tableName: String?) {

    /**
     * Jackson's textValue gives null for a non-text node, and intValue gives 0 for a non-numeric
     * one. So a level sent as the string "3" becomes 0, while a missing level stays null.
     */
    constructor(jsonNode: JsonNode) : this(
            jsonNode["id"]?.textValue(),
            jsonNode["name"]?.textValue(),
            jsonNode["level"]?.intValue(),
            jsonNode["parentId"]?.textValue(),
            jsonNode["sort"]?.intValue(),
            jsonNode["identificationCode"]?.intValue(),
            jsonNode["isDefaultShow"]?.textValue(),
            jsonNode["dataSource"]?.textValue(),
            jsonNode["flag"]?.textValue(),
            jsonNode["tableName"]?.textValue()
    ){
        // Only real arrays are read. A missing or non-array "children" or "resultList" leaves that
        // list empty.
        if (jsonNode["children"] is ArrayNode) {
            val childs = jsonNode["children"] as ArrayNode
            for (item in childs) {
                children.add(DailySpotAnalysisInfo(item))
            }
        }
        if (jsonNode["resultList"] is ArrayNode) {
            val arrayString = jsonNode["resultList"] as ArrayNode
            for (item in arrayString) {
                resultList.add(DailySpotAnalysisResultInfo(item))
            }
        }
    }

    /**
     * The secondary constructor first runs the primary one, which runs all property initializers.
     * So these lists exist before the loops above add to them, even though they are declared
     * later.
     */
    val children: ArrayList<DailySpotAnalysisInfo> = ArrayList()
    val resultList: ArrayList<DailySpotAnalysisResultInfo> = ArrayList()

    fun isDefaultShow(): String? {
        return isDefaultShow
    }

    fun setDefaultShow(defaultShow: String?) {
        isDefaultShow = defaultShow
    }

}
