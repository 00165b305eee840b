/*
 * Client for a feedback-task web service. Each method turns the user's token, search text and a
 * filter map into text parameters, calls the inherited get or post helper, and maps the Jackson
 * JsonNode result into task, batch, region, center-point, image and history objects; most methods
 * throw RuntimeException carrying the server message when the result is not a success. queryList
 * makes two calls in order: it pages the task records, then fetches their GeoJSON shapes by record
 * id and attaches them to the matching tasks. It also stores the reported total in count, and
 * queryCount returns that stored value, so queryCount only means something after a queryList call.
 * Only the methods that take a UserInfo call initToken; queryDetail, queryRegionNum and both
 * center-point queries send whatever token an earlier call set.
 */
package com.jalleto.android.app.land.zhej.tif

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
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.bean.HttpTextEntity
import org.json.JSONArray
import org.json.JSONException

class PatrolTifRequestImpl : BaseRequest(), PatrolTifRequest {

    /**
     * Service paths; each is resolved against the current server by getServer().getUrl before a
     * request.
     */
    companion object {
        const val URL_SUBMIT_TASK: String = "/openplatform/ms/openapi/feedback/task/submitTask"
        const val URL_QUERY_LIST: String = "/openplatform/ms/openapi/feedback/task/list"
        const val URL_QUERY_FEATURE: String = "/openplatform/ms/openapi/feedback/task/map"
        const val URL_QUERY_HIS_LIST: String = "/openplatform/ms/openapi/feedback/task/fb"
        const val URL_QUERY_CENTER: String = "/openplatform/ms/openapi/feedback/task/getAllGeometryCenterPoint"
        const val URL_QUERY_CENTER_DETAIL: String = "/openplatform/ms/openapi/feedback/task/getGeometryById"
        const val URL_QUERY_CENTER_ENVELOPE: String = "/openplatform/ms/openapi/feedback/task/getGeometryByrange"
        const val URL_QUERY_STATISTICS: String = "/openplatform/ms/openapi/feedback/task/getRegionNum"
        const val URL_QUERY_TIF: String = "/openplatform/ms/openapi/feedback/task/tiff/list"
        const val URL_QUERY_BATCH: String = "/openplatform/ms/openapi/feedback/task/queryBatch"
    }

    /**
     * Total record count from the most recent queryList response; 0 until then, and 0 when the
     * response has no "total".
     */
    private var count: Int = 0

    /**
     * The year is always sent and the quarter only when given; the response holds parallel arrays
     * that are read into five integer lists for BatchInfo.
     */
    override fun queryBatch(user: UserInfo, year: Int, quarter: Int?): BatchInfo {
        initToken(user.token)

        val url = getServer().getUrl(URL_QUERY_BATCH)

        val paramsList = arrayListOf(HttpTextEntity("year", year.toString()))
        if (quarter != null) {
            paramsList.add(HttpTextEntity("quarter", quarter.toString()))
        }

        val httpResult = get(url, paramsList,false)
        val jsonNode = httpResult.jackResult as JsonNode

        val month = arrayNode2IntList(jsonNode["month"])
        val day = arrayNode2IntList(jsonNode["day"])
        val quarter1 = arrayNode2IntList(jsonNode["quarter"])
        val year1 = arrayNode2IntList(jsonNode["year"])
        val batch = arrayNode2IntList(jsonNode["batch"])

        return BatchInfo(year1, month, day, quarter1, batch)
    }

    /**
     * Copies each element's intValue() into a new list; Jackson gives 0 for elements that are not
     * numbers.
     */
    private fun arrayNode2IntList(arrayNode: JsonNode): List<Int> {
        val list = ArrayList<Int>()
        arrayNode.forEach { list.add(it.intValue()) }
        return list
    }

    override fun queryList(
        user: UserInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<TifTaskInfo> {
        initToken(user.token)

        val url = getServer().getUrl(URL_QUERY_LIST)

        // The page size sent is ten times pageCount, so pageCount 2 asks for 20 records.
        val paramsList = arrayListOf(
            HttpTextEntity("page", page.toString()),
            HttpTextEntity("size", "${pageCount * 10}")
        )
        // TIME sorts by upload_time and DISTANCE by distance; orderASC is "true" only for
        // OrderStatus.ASC, so a null status sends "false". Any other order type adds no sort
        // parameters.
        if (orderType == OrderType.TIME) {
            paramsList.add(HttpTextEntity("orderName", "upload_time"))
            paramsList.add(HttpTextEntity("orderASC", "${orderStatus == OrderStatus.ASC}"))
        } else if (orderType == OrderType.DISTANCE) {
            paramsList.add(HttpTextEntity("orderName", "distance"))
            paramsList.add(HttpTextEntity("orderASC", "${orderStatus == OrderStatus.ASC}"))
            // Distance sorting needs the current position as WKT; with no GPS fix, the exception
            // is thrown before any request is sent.
            GpsLocation.getInstance(AppData.getContext()).mapPoint?.let {
                paramsList.add(HttpTextEntity("point", it.toWKT()))
            } ?: throw RuntimeException("未获取到GPS位置信息")
        }
        // With a "queryField" entry the text searches that one field; otherwise it is sent as a
        // general keyWord.
        if (!TextUtils.isEmpty(searchContent)) {
            if (customMap.containsKey("queryField")) {
                paramsList.add(HttpTextEntity("queryFieldValue", searchContent))
                paramsList.add(HttpTextEntity("queryField", customMap["queryField"]))
            } else {
                paramsList.add(HttpTextEntity("keyWord", searchContent))
            }
        }
        // Both time bounds are always added, even when the map lacks them and the value is null.
        paramsList.add(HttpTextEntity("startTime", customMap["startTime"]))
        paramsList.add(HttpTextEntity("endTime", customMap["endTime"]))
        // Filter keys are renamed for the service: year to fileYear, quarter to fileQuarter,
        // number to batch, and region to area, which is sent only when it is non-empty.
        if (customMap.containsKey("year")) paramsList.add(HttpTextEntity("fileYear", customMap["year"]))
        if (customMap.containsKey("quarter")) paramsList.add(HttpTextEntity("fileQuarter", customMap["quarter"]))
        if (customMap.containsKey("number")) paramsList.add(HttpTextEntity("batch", customMap["number"]))
        val region = customMap["region"]
        if (!TextUtils.isEmpty(region)) paramsList.add(HttpTextEntity("area", region))

        val httpResult = get(url, paramsList,false)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        val jsonNode = httpResult.jackResult as JsonNode
        count = jsonNode["total"]?.intValue() ?: 0

        val list = ArrayList<TifTaskInfo>()
        val arrayNode = jsonNode["records"] as ArrayNode
        var recordIds = ""
        // Records without a recordId are dropped. The kept ids are joined with commas, so ids a, b
        // and c give "a,b,c" for the geometry request.
        arrayNode.forEach { node ->
            val taskInfo = TifTaskInfo(node)
            taskInfo.recordId?.let {
                list.add(taskInfo)
                recordIds = if (TextUtils.isEmpty(recordIds)) it else "$recordIds,$it"
            }
        }

        // With no usable records, the second request is skipped.
        if (list.isEmpty()) {
            return list
        }

        val url1 = getServer().getUrl(URL_QUERY_FEATURE)

        val paramsList1 = arrayListOf(
            HttpTextEntity("recordIds", recordIds)
        )

        // Each returned item carries a recordId and a geoJson string. Items missing either, or
        // matching no listed task, are skipped, so such tasks keep no geometry.
        val httpResult1 = get(url1, paramsList1,false)
        if (!httpResult1.isSuccess) {
            throw RuntimeException(httpResult1.message)
        }

        val arrayNode1 = httpResult1.jackResult as JsonNode
        arrayNode1.forEach { node ->
            val recordId = node["recordId"]?.textValue() ?: return@forEach
            val geoJson = node["geoJson"]?.textValue() ?: return@forEach
            val taskInfById = getTaskInfById(recordId, list) ?: return@forEach
            taskInfById.geometry = Geometry.fromGeoJson(geoJson)
        }

        return list
    }

    /**
     * Reads one task by record id. Any result that is not an array yields null; otherwise the
     * first element becomes the task, and its WKT "shape" field becomes its geometry.
     */
    override fun queryDetail(id: String): TifTaskInfo? {
        val url = getServer().getUrl(URL_QUERY_CENTER_DETAIL)

        val paramsList = arrayListOf(HttpTextEntity("recordId", id))

        val httpResult = get(url, paramsList)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        if (httpResult.jackResult !is ArrayNode) {
            return null
        }

        val arrayNode = httpResult.jackResult as ArrayNode
        val node = arrayNode[0]
        val taskInfo = TifTaskInfo(node)
        taskInfo.geometry = Geometry.fromWKT(node["shape"]?.textValue())
        return taskInfo
    }

    /**
     * Linear scan that returns the first task whose recordId equals the given id.
     */
    private fun getTaskInfById(recordId: String?, list: List<TifTaskInfo>): TifTaskInfo? {
        list.forEach {
            if (recordId == it.recordId) {
                return it
            }
        }
        return null
    }

    /**
     * Sends the same filters as queryList but without time bounds, with orderASC fixed to "true".
     * The response groups region counts under the keys "0", "1" and "2", and these become the
     * three lists of RegionNumInfo.
     */
    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo {
        val url = getServer().getUrl(URL_QUERY_STATISTICS)

        val paramsList = arrayListOf(
            HttpTextEntity("orderASC", "true")
        )
        if (!TextUtils.isEmpty(searchContent)) {
            paramsList.add(HttpTextEntity("keyWord", searchContent))
        }

        if (customMap.containsKey("year")) paramsList.add(HttpTextEntity("fileYear", customMap["year"]))
        if (customMap.containsKey("quarter")) paramsList.add(HttpTextEntity("fileQuarter", customMap["quarter"]))
        if (customMap.containsKey("number")) paramsList.add(HttpTextEntity("batch", customMap["number"]))
        val region = customMap["region"]
        if (!TextUtils.isEmpty(region)) paramsList.add(HttpTextEntity("area", region))

        val httpResult = get(url, paramsList)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        val jsonNode = httpResult.jackResult as JsonNode
        val list0 = arrayNode2RegionItemList(jsonNode["0"])
        val list1 = arrayNode2RegionItemList(jsonNode["1"])
        val list2 = arrayNode2RegionItemList(jsonNode["2"])

        return RegionNumInfo(list0, list1, list2)
    }

    /**
     * A missing or non-array group gives an empty list instead of an error.
     */
    private fun arrayNode2RegionItemList(arrayNode: JsonNode?): List<RegionItemInfo> {
        if (arrayNode !is ArrayNode) return emptyList()

        val list = ArrayList<RegionItemInfo>()
        arrayNode.forEach { node -> list.add(RegionItemInfo(node)) }
        return list
    }

    /**
     * Each element maps objectid (an int turned into a string), recordId, xzqdm and the WKT shape
     * into TaskCenterInfo; any missing field becomes null.
     */
    override fun queryAllCenterPoint(searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        val url = getServer().getUrl(URL_QUERY_CENTER)

        val paramsList = arrayListOf(
            HttpTextEntity("orderASC", "true")
        )
        if (!TextUtils.isEmpty(searchContent)) {
            paramsList.add(HttpTextEntity("keyWord", searchContent))
        }
        if (customMap.containsKey("year")) paramsList.add(HttpTextEntity("fileYear", customMap["year"]))
        if (customMap.containsKey("quarter")) paramsList.add(HttpTextEntity("fileQuarter", customMap["quarter"]))
        if (customMap.containsKey("number")) paramsList.add(HttpTextEntity("batch", customMap["number"]))
        val region = customMap["region"]
        if (!TextUtils.isEmpty(region)) paramsList.add(HttpTextEntity("area", region))

        val httpResult = get(url, paramsList)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        if (httpResult.jackResult !is JsonNode) {
            return emptyList()
        }

        val list = ArrayList<TaskCenterInfo>()
        val arrayNode = httpResult.jackResult as JsonNode
        arrayNode.forEach { node ->
            val id = node["objectid"]?.intValue()?.toString()
            val code = node["recordId"]?.textValue()
            val xzqdm = node["xzqdm"]?.textValue()
            val wkt = node["shape"]?.textValue()
            list.add(TaskCenterInfo(id, code, xzqdm, wkt))
        }

        return list
    }

    /**
     * Same filters and mapping as queryAllCenterPoint, limited to a rectangle sent as a WKT
     * polygon in "range".
     */
    override fun queryCenterPointByEnvelope(
        envelope: Envelope,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        // The envelope becomes a closed ring whose first point is repeated at the end; for
        // example, minx 0, miny 0, maxx 10, maxy 5 gives (0 0, 0 5, 10 5, 10 0, 0 0).
        val envelopePoint = MultiPoint()
        envelopePoint.addPoint(Point(envelope.minx, envelope.miny))
        envelopePoint.addPoint(Point(envelope.minx, envelope.maxy))
        envelopePoint.addPoint(Point(envelope.maxx, envelope.maxy))
        envelopePoint.addPoint(Point(envelope.maxx, envelope.miny))
        envelopePoint.addPoint(Point(envelope.minx, envelope.miny))
        val wkt = Polygon(arrayListOf(envelopePoint)).toWKT()

        val url = getServer().getUrl(URL_QUERY_CENTER_ENVELOPE)

        val paramsList = arrayListOf(
            HttpTextEntity("orderASC", "true"),
            HttpTextEntity("range", wkt)
        )
        if (!TextUtils.isEmpty(searchContent)) {
            paramsList.add(HttpTextEntity("keyWord", searchContent))
        }
        if (customMap.containsKey("year")) paramsList.add(HttpTextEntity("fileYear", customMap["year"]))
        if (customMap.containsKey("quarter")) paramsList.add(HttpTextEntity("fileQuarter", customMap["quarter"]))
        if (customMap.containsKey("number")) paramsList.add(HttpTextEntity("batch", customMap["number"]))
        val region = customMap["region"]
        if (!TextUtils.isEmpty(region)) paramsList.add(HttpTextEntity("area", region))

        val httpResult = get(url, paramsList)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        if (httpResult.jackResult !is JsonNode) {
            return emptyList()
        }

        val list = ArrayList<TaskCenterInfo>()
        val arrayNode = httpResult.jackResult as JsonNode
        arrayNode.forEach { node ->
            val id = node["objectid"]?.intValue()?.toString()
            val code = node["recordId"]?.textValue()
            val xzqdm = node["xzqdm"]?.textValue()
            val wkt1 = node["shape"]?.textValue()
            list.add(TaskCenterInfo(id, code, xzqdm, wkt1))
        }

        return list
    }

    /**
     * Makes no request and ignores the user; it returns the total stored by the last queryList.
     */
    override fun queryCount(user: UserInfo): TaskCountInfo {
        return TaskCountInfo(count)
    }

    /**
     * Each element of the response array becomes one TifInfo for the given record.
     */
    override fun queryTifList(user: UserInfo, recordId: String): List<TifInfo> {
        initToken(user.token)

        val url = getServer().getUrl(URL_QUERY_TIF)

        val paramsList = arrayListOf(HttpTextEntity("recordId", recordId))

        val httpResult = get(url, paramsList,false)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        val jsonNode = httpResult.jackResult as JsonNode
        val list = ArrayList<TifInfo>()
        jsonNode.forEach { node -> list.add(TifInfo(node)) }
        return list
    }

    /**
     * Pictures are added first and then videos into one JSON array, which is sent as a string in
     * the "annexs" field of a POST; a toJson failure surfaces as JSONException.
     */
    @Throws(JSONException::class)
    override fun uploadRecord(
        user: UserInfo,
        recordId: String?,
        taskReply: String?,
        isChange: String?,
        pictureList: List<MultimediaAnnexInfo>,
        videoList: List<MultimediaAnnexInfo>
    ) {
        initToken(user.token)

        val url = getServer().getUrl(URL_SUBMIT_TASK)

        val paramsList = arrayListOf(
            HttpTextEntity("recordId", recordId),
            HttpTextEntity("taskReply", taskReply),
            HttpTextEntity("isChange", isChange)
        )
        val jsonArray = JSONArray()
        pictureList.forEach { jsonArray.put(it.toJson()) }
        videoList.forEach { jsonArray.put(it.toJson()) }
        paramsList.add(HttpTextEntity("annexs", jsonArray.toString()))

        val httpResult = post(url, paramsList,false)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }
    }

    /**
     * Pages the history of one record using the same size rule as queryList; each entry of
     * "records" becomes a TifRecordHistoryInfo.
     */
    override fun queryHisList(
        user: UserInfo,
        recordId: String?,
        page: Int,
        pageCount: Int
    ): List<TifRecordHistoryInfo> {
        initToken(user.token)

        val url = getServer().getUrl(URL_QUERY_HIS_LIST)

        val paramsList = arrayListOf(
            HttpTextEntity("recordId", recordId),
            HttpTextEntity("page", page.toString()),
            HttpTextEntity("size", "${pageCount * 10}")
        )

        val httpResult = get(url, paramsList,false)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        val jsonNode = httpResult.jackResult as JsonNode
        val arrayNode = jsonNode["records"] as ArrayNode
        val list = ArrayList<TifRecordHistoryInfo>()
        arrayNode.forEach { list.add(TifRecordHistoryInfo(it)) }
        return list
    }
}
