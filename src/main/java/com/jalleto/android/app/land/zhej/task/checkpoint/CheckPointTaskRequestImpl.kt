/*
 * Implements the check point task calls by building lists of text parameters and sending them with
 * the inherited get or post helpers to a URL resolved from a relative path. The Jackson payload
 * that comes back is turned into task, count, region or center objects. Every method checks the
 * result's success flag first and throws a RuntimeException carrying the server message on
 * failure, so callers see errors as exceptions. The count and list queries share the same
 * translation of keyword and custom filters.
 */
package com.jalleto.android.app.land.zhej.task.checkpoint

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionItemInfo
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.lib.jalleto.network.GMobileResult
import org.json.JSONArray
import org.json.JSONException

class CheckPointTaskRequestImpl : BaseRequest(), CheckPointTaskRequest {

    companion object {

        /**
         * These paths are relative; each method turns one into a full address through
         * server.getUrl.
         */
        const val URL_LIST_ALL = "/corrdinate/list"
        const val URL_DETAIL = "/corrdinate/detail"
        const val URL_SUBMIT = "/corrdinate/submit"
        const val URL_QUERY_STATISTICS = "/corrdinate/getRegionNumber"
        const val URL_QUERY_CENTER_BY_RANGE = "/corrdinate/getGeometryByrange"
        const val URL_STATUSCOUNT = "/corrdinate/statusCount"
    }

    override fun queryCount(user: UserInfo, menu: MenuInfo, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus, customMap: Map<String, String>): CheckPointTaskCountInfo {
        val url = server.getUrl(URL_STATUSCOUNT)
        val params: MutableList<HttpTextEntity> = ArrayList()
        // A null search is omitted, but an empty string is still sent as keyWord.
        if (searchContent != null) {
            params.add(HttpTextEntity("keyWord", searchContent))
        }
        // Entries with empty values are skipped. For the status key, 未拍照 is sent as 0, 已拍照 as 1
        // and anything else as an empty string. The original pair is still appended after it, so
        // the request then carries two status parameters.
        for ((k, v) in customMap) {
            if (!TextUtils.isEmpty(v)) {
                if (k == "status") {
                    if (v == "未拍照") params.add(HttpTextEntity("status", "0")) else if (v == "已拍照") params.add(HttpTextEntity("status", "1")) else params.add(HttpTextEntity("status", ""))
                }
                params.add(HttpTextEntity(k, v))
            }
        }
        val result: GMobileResult = get(url, params)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        // The cast throws if the payload is not a JsonNode.
        val jsonNode: JsonNode = result.jackResult as JsonNode
        // Server fields count, wp and yp fill total, waiting and completed in that order, and any
        // missing field counts as 0.
        return CheckPointTaskCountInfo(
            jsonNode["count"]?.intValue() ?: 0,
            jsonNode["wp"]?.intValue() ?: 0,
            jsonNode["yp"]?.intValue() ?: 0,
        )
    }

    override fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<CheckPointTaskInfo> {
        val url = server.getUrl(URL_LIST_ALL)
        // The page size is ten times pageCount, so the default of 1 asks for 10 records and 3 asks
        // for 30. The page number is passed through unchanged.
        val params = arrayListOf(HttpTextEntity("page", page.toString()), HttpTextEntity("size", (pageCount * 10).toString()))
        if (searchContent != null) {
            params.add(HttpTextEntity("keyWord", searchContent))
        }
        // This is the same filter translation as in queryCount, including the two status
        // parameters.
        for ((k, v) in customMap) {
            if (!TextUtils.isEmpty(v)) {
                if (k == "status") {
                    if (v == "未拍照") params.add(HttpTextEntity("status", "0")) else if (v == "已拍照") params.add(HttpTextEntity("status", "1")) else params.add(HttpTextEntity("status", ""))
                }
                params.add(HttpTextEntity(k, v))
            }
        }
        val result: GMobileResult = get(url, params)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val jsonNode: JsonNode = result.jackResult as JsonNode
        val list = ArrayList<CheckPointTaskInfo>()
        // A response without records gives an empty list instead of failing.
        if (jsonNode["records"] != null) {
            for (node in jsonNode["records"]) {
                list.add(CheckPointTaskInfo(node))
            }
        } else {
            return emptyList()
        }
        return list
    }

    /**
     * Returns a non-null task even though the interface allows null, because a failed call
     * surfaces as an exception instead.
     */
    override fun queryDetail(id: String): CheckPointTaskInfo {
        val url = server.getUrl(URL_DETAIL)
        val params = arrayListOf(HttpTextEntity("id", id))
        val result: GMobileResult = get(url, params)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val jsonNode: JsonNode = result.jackResult as JsonNode
        return CheckPointTaskInfo(jsonNode)
    }

    @Throws(JSONException::class)
    override fun submitProject(itemId:String, bz: String, multimediaAnnexInfo: MultimediaAnnexInfo?) {
        val url = server.getUrl(URL_SUBMIT)
        // Without an attachment, only id, bz and the fixed submitSource value APP are posted.
        val params = arrayListOf(HttpTextEntity("id", itemId), HttpTextEntity("bz", bz), HttpTextEntity("submitSource","APP"))
        if (multimediaAnnexInfo != null) {
            // The attachment's own coordinates become the submitted x and y, and its JSON is
            // wrapped in a one-element array under annexs.
            params.add(HttpTextEntity("x", multimediaAnnexInfo.x.toString()))
            params.add(HttpTextEntity("y", multimediaAnnexInfo.y.toString()))
            multimediaAnnexInfo.toJson().let {
                val jSONArrayUpload = JSONArray().put(it)
                params.add(HttpTextEntity("annexs", jSONArrayUpload.toString()))
            }
        }
        // This call is sent as POST, while the other calls here use get.
        val result: GMobileResult = post(url, params)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
    }

    override fun queryRegionNum(): RegionNumInfo {
        val url = server.getUrl(URL_QUERY_STATISTICS)
        val params = ArrayList<HttpTextEntity>()
        val result: GMobileResult = get(url, params)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val jsonNode: JsonNode = result.jackResult as JsonNode
        // Region groups are read from keys 0, 1 and 2 and passed to RegionNumInfo in that order,
        // so the positions must match its parameters.
        val list0 = arrayNode2RegionItemList(jsonNode.get("0"))
        val list1 = arrayNode2RegionItemList(jsonNode.get("1"))
        val list2 = arrayNode2RegionItemList(jsonNode.get("2"))
        return RegionNumInfo(list0, list1, list2)
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        val url = server.getUrl(URL_QUERY_CENTER_BY_RANGE)
        // Only the polygon's WKT is sent, as range.
        val params = arrayOf(HttpTextEntity("range", polygon.toWKT()))
        val result: GMobileResult = get(url, arrayListOf(*params))
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        // A payload that is not a JsonNode yields an empty list rather than an exception.
        val jsonNodeArray: JsonNode = result.jackResult as? JsonNode ?: return emptyList()
        val list = ArrayList<TaskCenterInfo>()
        for (jsonNode in jsonNodeArray) {
            // Entries without a textual x or y are skipped; a numeric node has a null textValue,
            // so numbers are skipped too.
            val x = jsonNode["x"]?.textValue() ?: continue
            val y = jsonNode["y"]?.textValue() ?: continue
            // The id fills the first three arguments and the point is converted to WKT. The same
            // node also builds a full CheckPointTaskInfo that is attached to the entry.
            TaskCenterInfo(jsonNode["id"]?.textValue(), jsonNode["id"]?.textValue(), jsonNode["id"]?.textValue(), Point(ConvertUtils.objectToDouble(x), ConvertUtils.objectToDouble(y)).toWKT(), CheckPointTaskInfo(jsonNode)).let {
                list.add(it)
            }
        }
        return list
    }

    private fun arrayNode2RegionItemList(arrayNode: JsonNode?): List<RegionItemInfo> {
        // Anything other than an array, including null, gives an empty list, so a missing group
        // never fails the region query.
        if (arrayNode is ArrayNode) {
            val list = ArrayList<RegionItemInfo>()
            for (node in arrayNode) {
                list.add(RegionItemInfo(node))
            }
            return list
        } else {
            return emptyList()
        }
    }

}
