/*
 * Wraps a set of server endpoints. Each method resolves its path with getServer().getUrl, builds
 * HttpTextEntity parameters, and sends them with the inherited get or post. It throws
 * RuntimeException with the result message when isSuccess() is false, then casts jackResult to
 * JsonNode and maps it into task, plot, count, region or map-center objects. The two upload calls
 * put all attachments into one JSON array parameter. The map query groups plot geometries by item
 * id in one result list, then thins each merged polygon before returning.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.text.TextUtils

import com.esri.arcgisruntime.geometry.GeometryEngine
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
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.entity.MenuInfo

import org.json.JSONArray
import org.json.JSONException

class SupplyFarmTaskRequestImpl : BaseRequest(), SupplyFarmTaskRequest {

    /**
     * Relative endpoint paths, turned into full URLs by getServer().getUrl in each method.
     */
    companion object {

        const val URL_LIST_ALL = "/wyhc/itemPage"

        const val URL_LIST_COUNT = "/wyhc/count"

        const val URL_PROJECT_DETAIL = "/wyhc/detail"

        const val URL_PIOT_DETAIL = "/wyhc/dk/detail"

        const val URL_SAVE_DKINFO = "/wyhc/save/dkInfo"

        const val URL_ITEM_SUBMIT = "/wyhc/item/submit"

        const val URL_GETREGIONNUM = "/wyhc/getRegionNum"

        const val URL_GETITEMBYRANGE = "/wyhc/getItemByRange"

    }

    override fun queryCount(user: UserInfo, area: String?): SupplyFarmCountInfo {
        val url = getServer().getUrl(URL_LIST_COUNT)
        val params = ArrayList<HttpTextEntity>().also {
            // A null or empty area sends an empty parameter list.
            if (area != null && !TextUtils.isEmpty(area)) {
                it.add(HttpTextEntity("area", area))
            }
        }
        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        val jsonNode = result.jackResult as JsonNode
        // Any missing count field becomes 0, so a partial response still yields an object.
        return SupplyFarmCountInfo(
            jsonNode["total"]?.intValue() ?: 0, jsonNode["yhc"]?.intValue()
                ?: 0, jsonNode["dhc"]?.intValue() ?: 0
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
    ): List<SupplyFarmTaskInfo> {
        val url = getServer().getUrl(URL_LIST_ALL)
        // The size sent is pageCount times ten, so pageCount 2 sends size "20", while page is
        // passed unchanged.
        val params = arrayListOf(
            HttpTextEntity("page", page.toString()),
            HttpTextEntity("size", (pageCount * 10).toString())
        ).also { entityList ->
            if (searchContent != null) {
                entityList.add(HttpTextEntity("keyWord", searchContent))
            }

            // Only AREA maps to a sort column; every other order type still sends orderCol, as an
            // empty string.
            val sortText = when (orderType) {
                OrderType.AREA -> "xmzmj"
                else -> ""
            }
            entityList.add(HttpTextEntity("orderCol", sortText))

            // desc is "true" only for OrderStatus.DESC; ascending or null status sends an empty
            // string.
            val orderText =
                if (orderStatus == OrderStatus.DESC) "true" else ""// true为降序
            entityList.add(HttpTextEntity("desc", orderText))

            // The status filter comes from the menu's alias.
            entityList.add(HttpTextEntity("status", menu.alias))

            // Custom entries become extra parameters, but entries with empty values are skipped,
            // so a key in customMap can be absent from the request.
            for ((oldpageKey, oldpageValue) in customMap) {
                var key = oldpageKey
                val value: String? = oldpageValue
                if (!TextUtils.isEmpty(value)) {
                    entityList.add(HttpTextEntity(key, value))
                }
            }
        }
        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        var jsonNode = result.jackResult as JsonNode
        val dataList = arrayListOf<SupplyFarmTaskInfo>()
        // A response without records gives an empty list, and an empty records array gives one
        // through the loop.
        if (jsonNode["records"] == null) return emptyList()
        for (subJsonNode in jsonNode["records"]) {
            dataList.add(SupplyFarmTaskInfo(subJsonNode))
        }
        return dataList
    }

    override fun queryProjectDetail(id: String): SupplyFarmTaskInfo {
        val url = getServer().getUrl(URL_PROJECT_DETAIL)
        val params = arrayListOf(
            HttpTextEntity("id", id),
        )
        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        var jsonNode = result.jackResult as JsonNode
        return SupplyFarmTaskInfo(jsonNode)
    }

    override fun queryPoitDetail(id: String): List<SupplyFarmPlotDetailInfo> {
        val url = getServer().getUrl(URL_PIOT_DETAIL)
        val params = arrayListOf(
            HttpTextEntity("itemId", id)
        )
        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        var jsonNode = result.jackResult as JsonNode
        val dataList = arrayListOf<SupplyFarmPlotDetailInfo>()
        // Same records handling as queryList, mapped to plot detail objects.
        if (jsonNode["records"] == null) return emptyList()
        for (subJsonNode in jsonNode["records"]) {
            dataList.add(SupplyFarmPlotDetailInfo(subJsonNode))
        }
        return dataList
    }

    @Throws(JSONException::class)
    override fun saveDkInfo(dkId: String, qksm: String, files: ArrayList<MultimediaAnnexInfo>) {
        val url = getServer().getUrl(URL_SAVE_DKINFO)
        val params = arrayListOf(
            HttpTextEntity("dkId", dkId),
            HttpTextEntity("qksm", qksm)
        ).also { entityList ->
            val jsonArray = JSONArray()
            // Each attachment is serialized with toJson and the whole array goes as one string
            // parameter, so an empty files list sends "[]".
            files.forEach { info ->
                jsonArray.put(info.toJson())
            }
            entityList.add(HttpTextEntity("annexs", jsonArray.toString()))
        }
        // Sent as POST; only success is checked and the response body is not read.
        val result = post(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
    }

    @Throws(JSONException::class)
    override fun submitProject(
        itemId: String, filePath: String, sftg: String,
        xmqksm: String,
        files: ArrayList<MultimediaAnnexInfo>
    ) {
        val url = getServer().getUrl(URL_ITEM_SUBMIT)
        // The signature parameter carries the filePath argument exactly as given.
        val params = arrayListOf(
            HttpTextEntity("itemId", itemId),
            HttpTextEntity("signature", filePath),
            HttpTextEntity("sftg", sftg),
            HttpTextEntity("xmqksm", xmqksm)
        ).also { entityList ->
            val jsonArray = JSONArray()
            files.forEach { info ->
                jsonArray.put(info.toJson())
            }
            entityList.add(HttpTextEntity("annexs", jsonArray.toString()))
        }
        val result = post(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
    }

    override fun queryRegionNum(): RegionNumInfo {
        val url = getServer().getUrl(URL_GETREGIONNUM)
        val params = ArrayList<HttpTextEntity>()

        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        val jsonNode = result.jackResult as JsonNode
        // The three lists come from response keys "0", "1" and "2", in that order.
        return RegionNumInfo(
            arrayNode2RegionItemList(jsonNode["0"]),
            arrayNode2RegionItemList(jsonNode["1"]),
            arrayNode2RegionItemList(jsonNode["2"])
        )
    }

    override fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        val url = getServer().getUrl(URL_GETITEMBYRANGE)
        val params = arrayListOf<HttpTextEntity>().also { entityList ->
            entityList.add(HttpTextEntity("range", polygon.toWKT()))
            if (searchContent != null) {
                entityList.add(HttpTextEntity("keyWord", searchContent))
            }
            for ((key, value) in customMap) {
                if (!TextUtils.isEmpty(value)) {
                    entityList.add(HttpTextEntity(key, value))
                }
            }
        }
        val result = get(url, params)
        if (!result.isSuccess()) {
            throw RuntimeException(result.message)
        }
        // A result that is not a JsonNode gives an empty list instead of an exception.
        val jsonNode = result.jackResult as? JsonNode ?: return emptyList()
        val dataList = arrayListOf<TaskCenterInfo>()
        for (subJsonNode in jsonNode) {
            val xdm = subJsonNode["xdm"]?.textValue() ?: ""
            // Records without itemId are skipped before any entry is created.
            val objectId = subJsonNode["itemId"]?.textValue() ?: continue
            // Records that share an itemId reuse one TaskCenterInfo. Records A, B, A give two
            // entries, where A holds both polygons and up to two centers, and its code ends as the
            // last A record's xdm.
            val taskCenterInfo = createOrGetTaskCenterById(objectId, dataList)
            taskCenterInfo.code = xdm
            val wktPolygon = subJsonNode["dkWkt"]?.textValue()
            // The entry and its code are already set, so a record whose dkWkt does not yield a
            // Polygon still leaves its entry in the result.
            val gisGeometry: Polygon = Geometry.fromWKT(wktPolygon) as? Polygon ?: continue
            taskCenterInfo.mergePolygon(gisGeometry, null)
            val esriGeometry = GisEsriGeometryUtils.gisPolygon2EsriPolygon(gisGeometry, null)
            // The label point is the polygon's center marker. A null result adds no center, but
            // the polygon stays merged.
            val labelPoint = GeometryEngine.labelPoint(esriGeometry)
            if (labelPoint == null) {
                continue
            }
            taskCenterInfo.centerList.add(GisEsriGeometryUtils.esriPoint2GisPoint(labelPoint))
        }
        // Thinning runs once per entry, after every record's polygon is merged.
        dataList.forEach {
            it.dilutePolygon()
        }
        return dataList
    }

    /**
     * Does a linear search by objectId over the list being built. A new entry uses the id for both
     * of its first two constructor arguments and is appended, so later records with the same id
     * find it.
     */
    private fun createOrGetTaskCenterById(
        oid: String,
        dataList: ArrayList<TaskCenterInfo>
    ): TaskCenterInfo {
        var centerInfo: TaskCenterInfo? = null
        for (taskCenterInfo in dataList) {
            if (taskCenterInfo.objectId == oid) {
                centerInfo = taskCenterInfo
                break
            }
        }
        if (centerInfo == null) {
            centerInfo = TaskCenterInfo(oid, oid, null, null)
            dataList.add(centerInfo)
        }
        return centerInfo
    }

    private fun arrayNode2RegionItemList(arrayNode: JsonNode?): List<RegionItemInfo> {
        // A null or non-array node gives an empty list, so one missing key does not fail
        // queryRegionNum.
        if (arrayNode == null || arrayNode !is ArrayNode) return emptyList()
        val dataList = arrayListOf<RegionItemInfo>()
        for (subArrayNode in arrayNode) {
            dataList.add(RegionItemInfo(subArrayNode))
        }
        return dataList
    }

}
