/*
 * Implements the annual-change survey requests against the "survey" server. Each method resolves a
 * path from the companion object and builds either a list of HttpTextEntity parameters (sent
 * through get or post) or a JSON body (sent through postBody). Most methods turn an unsuccessful
 * response into a RuntimeException that carries the server's msg. Successful responses are read as
 * Jackson nodes and wrapped into YearChangeTask, YearChangeFlow, YearSpotInfo, YearReportData or
 * YearChangeCount objects. Report uploads flatten a spot's fields and its photo list into indexed
 * form fields, or into one JSON array for batches, and log photo names first. The class declares
 * no fields of its own, so each call stands alone and blocks on the network.
 */
package com.jalleto.android.app.survey.year

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.ImageInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.survey.BaseSurveyRequest
import com.jalleto.android.app.survey.GeneralSurveyRequest
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.SpotAnalysisType
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each override reads its endpoint with getServer("survey").getUrl(...), so every request in this
 * class goes to the same server entry.
 */
class YearChangeRequestImpl : BaseSurveyRequest(), YearChangeRequest {

    /**
     * Returns one page of tasks near the device. The list is sorted server-side by distance or
     * time, and filtered by module, keyword, region and any extra customMap entries.
     */
    override fun queryList(
        user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType,
        orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int
    ): List<YearChangeTask> {
        // The current GPS point is required because the request always carries the device position
        // as WKT. Without a fix the method throws before any network call is made.
        val gps = GpsLocation.getInstance(AppData.getContext()).gpsPoint
        if (gps == null) {
            throw RuntimeException("正在获取位置信息...")
        }
        val url = getServer("survey").getUrl(URL_QUERY_LIST)
        // pageSize is pageCount times 50, so pageCount 1 asks for 50 records and pageCount 2 asks
        // for 100. The sort direction is DESC unless orderStatus is exactly ASC, and a null menu
        // sends an empty type.
        val params = arrayListOf(
            HttpTextEntity("currentPage", page.toString()),
            HttpTextEntity("pageSize", (pageCount * 50).toString()),
            HttpTextEntity("direct", if (OrderStatus.ASC == orderStatus) "ASC" else "DESC"), // 排序方向
            HttpTextEntity("orderBy", if (OrderType.DISTANCE == orderType) "DISTANCE" else "TIME"), // 排序字段
            HttpTextEntity("type", menu?.name ?: "") // 模块名称
        )
        // TextUtils.isEmpty is true for both null and "", so a blank search adds no keyword
        // parameter at all.
        if (!TextUtils.isEmpty(searchContent)) {
            params.add(HttpTextEntity("keyword", searchContent)) // 搜索关键字
        }
        val wkt = Point(gps.longitude, gps.latitude).toWKT() // 当前位置
        params.add(HttpTextEntity("wkt", wkt))
        // The region key is handled separately here and skipped again in the loop below, so it is
        // sent once, under the name "region".
        val region = customMap["map_key_region"]
        if (!TextUtils.isEmpty(region)) {
            params.add(HttpTextEntity("region", region)) // 行政区域
        }
        // Keys that start with the menu name have every "<name>_" piece removed before sending.
        // With menu name "2", the key "2_status" becomes "status". Keys that do not start with the
        // name are sent unchanged. A null menu uses "none" as the prefix.
        val keyPrefix = menu?.name ?: "none"
        customMap.forEach {
            if ("map_key_region" != it.key) {
                if (it.key.startsWith(keyPrefix)) {
                    params.add(HttpTextEntity(it.key.replace("${keyPrefix}_", ""), it.value))
                } else {
                    params.add(HttpTextEntity(it.key, it.value))
                }
            }
        }
        // Parameters go out in insertion order: the fixed five first, then keyword, wkt, region
        // and the custom entries in the map's iteration order.
        val response = get(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            // The task records sit under data.page.records. A missing data, page or records node
            // yields an empty list instead of an error.
            val dataList =
                response.getData()?.get("page")?.get("records") ?: return emptyList()
            val tempList = mutableListOf<YearChangeTask>()
            dataList.forEach {
                tempList.add(YearChangeTask(it))
            }
            return tempList
        }
    }

    /**
     * Finds tasks whose shapes meet the given polygon. A JSON body is posted with the type
     * converted to an int, the polygon as WKT, and a fixed numberToDeny of 1000.
     */
    override fun queryTaskByPolygon(type: String, polygon: Polygon): List<YearChangeTask> {
        val url = getServer("survey").getUrl(URL_CLICK_TASK)
        val params = JSONObject()
        params.put("numberToDeny", 1000)
        params.put("type", ConvertUtils.objectToInt(type))
        params.put("wkt", polygon.toWKT())
        val response = postBody(url, params.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            // Here data itself is iterated as the record array, unlike queryList where the records
            // are nested under page.records.
            val arrayNode = response.getData() ?: return emptyList()
            val tempList = mutableListOf<YearChangeTask>()
            arrayNode.forEach {
                tempList.add(YearChangeTask(it))
            }
            return tempList
        }
    }

    /**
     * Fetches one task by id. It returns null when the response is successful but carries no data,
     * and throws when the response fails.
     */
    override fun queryTaskById(id: String): YearChangeTask? {
        val url = getServer("survey").getUrl(URL_QUERY_RANGE)
        val params = arrayListOf(
            HttpTextEntity("id", id)
        )
        val response = get(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val node = response.getData() ?: return null
            return YearChangeTask(node)
        }
    }

    /**
     * Returns the flow log entries for a task, read from data.list. A missing list gives an empty
     * result.
     */
    override fun queryTaskFlowById(id: String): List<YearChangeFlow> {
        val url = getServer("survey").getUrl(URL_TASK_HIS_FLOW)
        val params = arrayListOf(
            HttpTextEntity("id", id)
        )
        val response = get(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val tempList = mutableListOf<YearChangeFlow>()
            val list = response.getData()?.get("list") ?: return emptyList()
            list.forEach {
                tempList.add(YearChangeFlow(it))
            }
            return tempList
        }
    }

    override fun queryTaskHistory(id: String): MutableList<YearChangeTask> {
        throw RuntimeException("开发中，敬请期待")
    }

    /**
     * Reads the four counters from data, sending a fixed type of "1". Any counter missing from the
     * response becomes 0. Jackson's intValue also gives 0 for a node that is not a number.
     */
    override fun queryCount(user: UserInfo): YearChangeCount {
        val url = getServer("survey").getUrl(URL_QUERY_COUNT)
        val params = arrayListOf(
            HttpTextEntity("type", "1")
        )
        val response = get(url, params)
        val data = response.getData()
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            return YearChangeCount(
                data?.get("wiatSign")?.intValue() ?: 0,
                data?.get("mine")?.intValue() ?: 0,
                data?.get("completed")?.intValue() ?: 0,
                data?.get("all")?.intValue() ?: 0
            )
        }
    }

    /**
     * Builds one filter object for each task type 1 to 4 and posts them together as a JSON array,
     * so one request returns the counters. For menu "2" with taskSubType "A", only the type-"2"
     * object gets taskSubType ["A"].
     */
    override fun queryCount(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>
    ): YearChangeCount {
        val url = getServer("survey").getUrl(URL_QUERY_COUNT_2)
        val array = JSONArray()
        for (type in 1..4) {
            val typeStr = type.toString()
            val obj = JSONObject()
            obj.put("type", typeStr)
            if (!TextUtils.isEmpty(searchContent)) {
                obj.put("keyword", searchContent) // 搜索关键字
            }
            // The sub-type filter is wrapped in a one-element JSON array and applies only to the
            // type that matches the current menu name.
            if (menu?.name == typeStr && customMap["taskSubType"] != null) {
                val list = JSONArray()
                list.put(customMap["taskSubType"])
                obj.put("taskSubType", list)
            }
            val region = customMap["map_key_region"]
            if (!TextUtils.isEmpty(region)) {
                obj.put("region", region) // 行政区域
            }
            // Unlike queryList, custom keys that do not start with the type number are left out of
            // that type's object. With typeStr "3", key "3_level" is sent as "level" in the type-3
            // object only.
            customMap.forEach {
                if ("map_key_region" != it.key) {
                    if (it.key.startsWith(typeStr)) {
                        obj.put(it.key.replace("${typeStr}_", ""), it.value)
                    }
                }
            }
            array.put(obj)
        }
        val response = postBody(url, array.toString())
        val data = response.getData()
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            return YearChangeCount(
                data?.get("wiatSign")?.intValue() ?: 0,
                data?.get("mine")?.intValue() ?: 0,
                data?.get("completed")?.intValue() ?: 0,
                data?.get("all")?.intValue() ?: 0
            )
        }
    }

    /**
     * Deletes a task by posting its id under the rangeId key.
     */
    override fun deleteTask(id: String) {
        val url = getServer("survey").getUrl(URL_DELETE_Q_TASK)
        val json = JSONObject()
        json.put("rangeId", id)
        val response = postBody(url, json.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * Accepting and returning both post to URL_ACCEPT_STATUS. Accepting sends type "2", and forced
     * carries the flag as the string "true" or "false". An empty id list throws before any request
     * is made.
     */
    override fun acceptTask(list: List<String>, isForced: Boolean) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行签收")
        }
        val url = getServer("survey").getUrl(URL_ACCEPT_STATUS)
        val json = JSONObject()
        json.put("type", "2")
        json.put("forced", isForced.toString())
        val tempArr = JSONArray()
        list.forEach {
            tempArr.put(it)
        }
        json.put("ids", tempArr)
        val response = postBody(url, json.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * The single-id form wraps the id in a one-element list, so the empty-list check and the
     * request body stay the same as for a batch.
     */
    override fun acceptTask(id: String, isForced: Boolean) {
        return acceptTask(mutableListOf(id), isForced)
    }

    /**
     * Returning a task uses the same endpoint with type "1" and always sends forced "false".
     */
    override fun backTask(list: List<String>) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行退回")
        }
        val url = getServer("survey").getUrl(URL_ACCEPT_STATUS)
        val json = JSONObject()
        json.put("type", "1")
        json.put("forced", "false")
        val tempArr = JSONArray()
        list.forEach {
            tempArr.put(it)
        }
        json.put("ids", tempArr)
        val response = postBody(url, json.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    override fun backTask(id: String) {
        return backTask(mutableListOf(id))
    }

    /**
     * Marks a task as needing no survey. The cause is sent as unchangedCause only when it is
     * non-empty; otherwise the key is absent from the body.
     */
    override fun noSurveyTask(id: String, case: String?) {
        val url = getServer("survey").getUrl(URL_NO_SURVEY_TASK)
        val json = JSONObject()
        json.put("rangeId", id)
        if (!TextUtils.isEmpty(case)) {
            json.put("unchangedCause", case)
        }
        val response = postBody(url, json.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * Posts a JSON array with one object per task, each holding the task id and toPerson true. An
     * empty list throws before any request is made.
     */
    override fun withdrawTask(list: MutableList<YearChangeTask>, reason: String?) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行撤回")
        }
        val url = getServer("survey").getUrl(URL_WITHDRAW_TASK)
        val arr = JSONArray()
        list.forEach {
            val obj = JSONObject()
            obj.put("id", it.id)
            obj.put("toPerson", true)
            arr.put(obj)
        }
        val response = postBody(url, arr.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    override fun withdrawTask(info: YearChangeTask, reason: String?) {
        withdrawTask(mutableListOf(info), reason)
    }

    /**
     * Returns the spots of a task, sorted ascending by areaPreCode. Kotlin's sortBy is stable and
     * puts null codes first, so spots with equal codes keep the server's order.
     */
    override fun querySpotList(id: String): List<YearSpotInfo> {
        val url = getServer("survey").getUrl(URL_SPOT_LIST)
        val params = arrayListOf(
            HttpTextEntity("id", id)
        )
        val response = get(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val tempList = mutableListOf<YearSpotInfo>()
            val dataList = response.getData() ?: return emptyList()
            dataList.forEach {
                tempList.add(YearSpotInfo(it))
            }
            if (tempList.size > 1) {
                tempList.sortBy {
                    it.areaPreCode
                }
            }
            return tempList
        }
    }

    /**
     * Linear scan that reports whether any item in dataList has the same checkCode as info.
     */
    private fun isMultimediaExist(
        info: MultimediaSurveyInfo, dataList: List<MultimediaSurveyInfo>
    ): Boolean {
        dataList.forEach {
            if (it.checkCode == info.checkCode) {
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun uploadData(info: YearReportInfo, multimedia: List<MultimediaSurveyInfo>) {
        logMultimedia("URL_DATA_UPLOAD", multimedia)
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD)
        // The base fields are always present. landUseElaboration and plantAttr become null
        // entities when empty, and the other fields pass their values as they are.
        val params = arrayListOf(
            HttpTextEntity("changingPolygonId", info.changingPolygonId),
            HttpTextEntity("whetherProof", info.whetherProof),
            HttpTextEntity("similarProofMark", info.similarProofMark),
            HttpTextEntity("informationNote", info.informationNote),
            HttpTextEntity("identifySeparateLayers", info.identifySeparateLayers),
            HttpTextEntity("landUseGb", info.landUseGb),
            HttpTextEntity("specialChangeExplain", info.specialChangeExplain),
            HttpTextEntity("landUseElaboration", if (TextUtils.isEmpty(info.landUseElaboration)) {
                null
            } else {
                info.landUseElaboration
            }), HttpTextEntity(
                "plantAttr", if (!TextUtils.isEmpty(info.plantAttr)) {
                    info.plantAttr
                } else null
            ), HttpTextEntity("fieldRemarks", info.fieldRemarks),
            HttpTextEntity(
                "dateSurvey", DateUtils.getStringByFormat(
                    info.dateSurvey, "yyyy-MM-dd HH:mm:ss"
                )
            )
        )
        // These land-use fields are added only when non-empty, so empty values are left out of the
        // form rather than sent as blanks.
        if (!TextUtils.isEmpty(info.landUseShh)) {
            params.add(HttpTextEntity("landUseShh", info.landUseShh))
        }
        if (!TextUtils.isEmpty(info.landUseShh2)) {
            params.add(HttpTextEntity("landUseShh2", info.landUseShh2))
        }
        if (!TextUtils.isEmpty(info.landUseShh3)) {
            params.add(HttpTextEntity("landUseShh3", info.landUseShh3))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh)) {
            params.add(HttpTextEntity("landUsePctShh", info.landUsePctShh))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh2)) {
            params.add(HttpTextEntity("landUsePctShh2", info.landUsePctShh2))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh3)) {
            params.add(HttpTextEntity("landUsePctShh3", info.landUsePctShh3))
        }
        // The literal "空" is treated like an empty value, so landMarkShh is left out when it is
        // either blank or that text.
        if (!TextUtils.isEmpty(info.landMarkShh) && info.landMarkShh != "空") {
            params.add(HttpTextEntity("landMarkShh", info.landMarkShh))
        }
        if (!TextUtils.isEmpty(info.lineLandWidth)) {
            params.add(HttpTextEntity("lineLandWidth", info.lineLandWidth))
        }

        // Photo fields are indexed list[i].name, with i following the order of the multimedia
        // list. mediaId is added only for photos that already have an id. rotate passes through
        // toInt() before it is turned into text.
        for (i in 0 until multimedia.size) {
            val temp = multimedia[i]
            if (!TextUtils.isEmpty(temp.id)) {
                params.add(HttpTextEntity("list[${i}].mediaId", temp.id))
            }
            params.add(HttpTextEntity("list[${i}].checkCode", temp.checkCode))
            params.add(HttpTextEntity("list[${i}].latitude", temp.latitude.toString()))
            params.add(HttpTextEntity("list[${i}].longitude", temp.longitude.toString()))
            params.add(HttpTextEntity("list[${i}].photoType", temp.photoType))
            params.add(HttpTextEntity("list[${i}].photographer", temp.photoGrapher))
            params.add(HttpTextEntity("list[${i}].rotate", temp.rotate.toInt().toString()))
            params.add(HttpTextEntity("list[${i}].shootAltitude", temp.shootAltitude.toString()))
            params.add(HttpTextEntity("list[${i}].shootAngle", temp.shootAngle.toString()))
            params.add(
                HttpTextEntity("list[${i}].shootElevationAngle", temp.shootElevationAngle.toString())
            )
            params.add(HttpTextEntity("list[${i}].shootHeight", temp.shootAltitude.toString()))
            params.add(HttpTextEntity(
                "list[${i}].shootTime", DateUtils.getStringByFormat(
                    temp.shootTime, "yyyy-MM-dd HH:mm:ss"
                )
            ))
            // XAxis and YAxis are always sent as empty strings for every photo.
            params.add(HttpTextEntity("list[${i}].XAxis", ""))
            params.add(HttpTextEntity("list[${i}].YAxis", ""))
            params.add(HttpTextEntity("list[${i}].fileV2", temp.photoName.toString()))
        }

        val response = post(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * Uploads many spots in one JSON array through postBody. An empty input list returns without a
     * request. Entries whose info is null are skipped, so a list made only of those posts "[]".
     */
    override fun uploadDataBatch(infoList: List<YearReportData>) {
        if (infoList.isEmpty()) {
            return
        }
        // The object nodes are built by hand, and a null String passed to ObjectNode.put is stored
        // as JSON null. So empty landUseElaboration or plantAttr appear as null keys instead of
        // being omitted.
        val mapper = ObjectMapper()
        mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS)
        val collectionNode = mapper.createArrayNode()
        infoList.forEach {
            if (it.info == null) {
                return@forEach
            }
            logMultimedia("URL_DATA_UPLOAD_BATCH", it.multimedia)
            val jo = mapper.createObjectNode()
            jo.put("changingPolygonId", it.info.changingPolygonId)
            jo.put("whetherProof", it.info.whetherProof)
            jo.put("similarProofMark", it.info.similarProofMark)
            jo.put("informationNote", it.info.informationNote)
            jo.put("identifySeparateLayers", it.info.identifySeparateLayers)
            jo.put("landUseGb", it.info.landUseGb)
            jo.put("specialChangeExplain", it.info.specialChangeExplain)
            jo.put("landUseElaboration", if (TextUtils.isEmpty(it.info.landUseElaboration)) {
                null
            } else {
                it.info.landUseElaboration
            })
            jo.put(
                "plantAttr", if (!TextUtils.isEmpty(it.info.plantAttr)) {
                    it.info.plantAttr
                } else null
            )
            jo.put("fieldRemarks", it.info.fieldRemarks)
            jo.put(
                "dateSurvey", DateUtils.getStringByFormat(
                    it.info.dateSurvey, "yyyy-MM-dd HH:mm:ss"
                )
            )
            if (!TextUtils.isEmpty(it.info.landUseShh)) {
                jo.put("landUseShh", it.info.landUseShh)
            }
            if (!TextUtils.isEmpty(it.info.landUseShh2)) {
                jo.put("landUseShh2", it.info.landUseShh2)
            }
            if (!TextUtils.isEmpty(it.info.landUseShh3)) {
                jo.put("landUseShh3", it.info.landUseShh3)
            }
            if (!TextUtils.isEmpty(it.info.landUsePctShh)) {
                jo.put("landUsePctShh", it.info.landUsePctShh)
            }
            if (!TextUtils.isEmpty(it.info.landUsePctShh2)) {
                jo.put("landUsePctShh2", it.info.landUsePctShh2)
            }
            if (!TextUtils.isEmpty(it.info.landUsePctShh3)) {
                jo.put("landUsePctShh3", it.info.landUsePctShh3)
            }
            if (!TextUtils.isEmpty(it.info.landMarkShh) && it.info.landMarkShh != "空") {
                jo.put("landMarkShh", it.info.landMarkShh)
            }
            if (!TextUtils.isEmpty(it.info.lineLandWidth)) {
                jo.put("lineLandWidth", it.info.lineLandWidth)
            }
            // Each photo object also repeats its spot's changingPolygonId. Numbers are stored as
            // JSON numbers, not strings, and the axis keys are lowercase xaxis and yaxis, unlike
            // the form upload.
            val joArr = mapper.createArrayNode()
            it.multimedia.forEach { media ->
                val mo = mapper.createObjectNode()
                if (!TextUtils.isEmpty(media.id)) {
                    mo.put("mediaId", media.id)
                }
                mo.put("changingPolygonId", it.info.changingPolygonId)
                mo.put("checkCode", media.checkCode)
                mo.put("fileV2", media.photoName)
                mo.put("latitude", media.latitude)
                mo.put("longitude", media.longitude)
                mo.put("photoType", media.photoType)
                mo.put("photographer", media.photoGrapher)
                mo.put("rotate", media.rotate)
                mo.put("shootAltitude", media.shootAltitude)
                mo.put("shootAngle", media.shootAngle)
                mo.put("shootElevationAngle", media.shootElevationAngle)
                mo.put("shootHeight", media.shootAltitude)
                mo.put("shootTime", DateUtils.getStringByFormat(
                    media.shootTime, "yyyy-MM-dd HH:mm:ss"
                ))
                mo.put("xaxis", "")
                mo.put("yaxis", "")
                joArr.add(mo)
            }
            jo.put("list", joArr)
            collectionNode.add(jo)
        }
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD_BATCH)
        val body = collectionNode.toString()
        val response = postBody(url, body)

        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * Reports a spot the surveyor found. Region code, task sub-type and WKT are checked in that
     * order, and the first empty one throws before any logging or request.
     */
    override fun uploadFindData(info: YearReportInfo, multimedia: List<MultimediaSurveyInfo>) {
        if (TextUtils.isEmpty(info.regionCode)) {
            throw RuntimeException("请选择行政区域")
        }
        if (TextUtils.isEmpty(info.taskSubType)) {
            throw RuntimeException("请选择任务小类")
        }
        if (TextUtils.isEmpty(info.wkt)) {
            throw RuntimeException("图形坐标有误")
        }
        logMultimedia("URL_DATA_UPLOAD_FIND", multimedia)
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD_FIND)
        // Unlike uploadData, every optional field is always listed here, as a null entity when
        // empty, and the shape is sent as WKT.
        val params = arrayListOf(
            HttpTextEntity("regionCode", info.regionCode), // 区域编码
            HttpTextEntity("taskSubType", info.taskSubType), // 任务小类
            HttpTextEntity("whetherProof", info.whetherProof),
            HttpTextEntity("similarProofMark", info.similarProofMark), // 相似图斑证明标识
            HttpTextEntity("informationNote", info.informationNote), // 图斑信息备注
            HttpTextEntity("identifySeparateLayers", info.identifySeparateLayers),
            HttpTextEntity(
                "landUseShh", if (TextUtils.isEmpty(info.landUseShh)) {
                    null
                } else info.landUseShh
            ),
            HttpTextEntity(
                "landUseShh2", if (TextUtils.isEmpty(info.landUseShh2)) {
                    null
                } else info.landUseShh2
            ),
            HttpTextEntity(
                "landUseShh3", if (TextUtils.isEmpty(info.landUseShh3)) {
                    null
                } else info.landUseShh3
            ),
            HttpTextEntity(
                "landUsePctShh", if (TextUtils.isEmpty(info.landUsePctShh)) {
                    null
                } else info.landUsePctShh
            ),
            HttpTextEntity(
                "landUsePctShh2", if (TextUtils.isEmpty(info.landUsePctShh2)) {
                    null
                } else info.landUsePctShh2
            ),
            HttpTextEntity(
                "landUsePctShh3", if (TextUtils.isEmpty(info.landUsePctShh3)) {
                    null
                } else info.landUsePctShh3
            ),
            HttpTextEntity("landUseGb", info.landUseGb),
            HttpTextEntity("specialChangeExplain", info.specialChangeExplain), // 特殊变化说明
            HttpTextEntity(
                "landUseElaboration", if (TextUtils.isEmpty(info.landUseElaboration)) {
                    null
                } else info.landUseElaboration
            ), // 土地利用阐述
            HttpTextEntity(
                "plantAttr", if (TextUtils.isEmpty(info.plantAttr)) {
                    null
                } else info.plantAttr
            ),
            HttpTextEntity(
                "landMarkShh", if (!TextUtils.isEmpty(info.landMarkShh)) {
                    info.landMarkShh
                } else null
            ),
            HttpTextEntity(
                "lineLandWidth", if (!TextUtils.isEmpty(info.lineLandWidth)) {
                    info.lineLandWidth
                } else null
            ), // 线状地物宽度
            HttpTextEntity("fieldRemarks", info.fieldRemarks), // 外业备注
            HttpTextEntity(
                "dateSurvey", DateUtils.getStringByFormat(
                    info.dateSurvey, "yyyy-MM-dd HH:mm:ss"
                )
            ), // 外业调查时间
            HttpTextEntity("wkt", info.wkt) // WKT
        )
        // The photo fields match uploadData except that no mediaId is sent, since photos for a
        // found spot are listed without an existing id.
        for (i in 0 until multimedia.size) {
            val temp = multimedia[i]
            params.add(HttpTextEntity("list[${i}].checkCode", temp.checkCode))
            params.add(HttpTextEntity("list[${i}].latitude", temp.latitude.toString()))
            params.add(HttpTextEntity("list[${i}].longitude", temp.longitude.toString()))
            params.add(HttpTextEntity("list[${i}].photoType", temp.photoType))
            params.add(HttpTextEntity("list[${i}].photographer", temp.photoGrapher))
            params.add(HttpTextEntity("list[${i}].rotate", temp.rotate.toInt().toString()))
            params.add(HttpTextEntity("list[${i}].shootAltitude", temp.shootAltitude.toString()))
            params.add(HttpTextEntity("list[${i}].shootAngle", temp.shootAngle.toString()))
            params.add(
                HttpTextEntity("list[${i}].shootElevationAngle", temp.shootElevationAngle.toString())
            )
            params.add(HttpTextEntity("list[${i}].shootHeight", temp.shootAltitude.toString()))
            params.add(HttpTextEntity(
                "list[${i}].shootTime", DateUtils.getStringByFormat(
                    temp.shootTime, "yyyy-MM-dd HH:mm:ss"
                )
            ))
            params.add(HttpTextEntity("list[${i}].XAxis", ""))
            params.add(HttpTextEntity("list[${i}].YAxis", ""))
            params.add(HttpTextEntity("list[${i}].fileV2", temp.photoName.toString()))
        }
        val response = post(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        }
    }

    /**
     * Loads a spot's saved report. The base node becomes the YearReportInfo, which is null when
     * absent, and each media node becomes a MultimediaSurveyInfo. It throws when the response
     * carries no data at all.
     */
    override fun querySpotRecord(id: String): YearReportData {
        val url = getServer("survey").getUrl(URL_SPOT_DETAIL)
        val params = arrayListOf(
            HttpTextEntity("id", id)
        )
        val response = get(url, params)
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val data = response.getData() ?: throw RuntimeException("未查询到图斑信息")
            val spotInfo = data.get("base")?.let {
                return@let YearReportInfo(it)
            }
            val media = mutableListOf<MultimediaSurveyInfo>()
            data.get("media")?.forEach {
                media.add(MultimediaSurveyInfo(it))
            }
            logMultimedia("URL_SPOT_DETAIL", media)
            return YearReportData(spotInfo, media)
        }
    }

    /**
     * Only writes log entries and never changes the photos or throws. It asks the image table for
     * every named photo, then logs each photo whose stored path does not end in the same
     * images-relative path. A failed image query or an empty name list returns silently.
     */
    override fun checkImageReSaveStatus(multimedia: List<MultimediaSurveyInfo>) {
        val nameList = mutableListOf<String>()
        multimedia.forEach {
            if (!TextUtils.isEmpty(it.photoName) && it.photoName != null) {
                nameList.add(it.photoName!!)
            }
        }
        if (nameList.isEmpty()) {
            return
        }
        val imgList = try {
            getModelObject(GeneralSurveyRequest::class.java).queryImageByName(nameList)
        } catch (e: Exception) {
            return
        }
        for (info in multimedia) {
            val phoneName = info.photoName ?: continue
            val img = queryMultimediaByPhotoName(phoneName, imgList)
            if (img == null) {
                LogUtils.e("T_IMAGE中不存在", "photoName在Image表中不存在（$phoneName）")
                continue
            }
            // Photos with no stored path or no local path are skipped without logging.
            val path = img.path ?: continue
            val photoPath = info.photoPath ?: continue
            var suffix: String = photoPath
            // The comparison starts at the first "images" in the local path. For
            // "C:\x\images\a.jpg" the suffix is "images\a.jpg", which also matches a stored path
            // containing "images/a.jpg". A local path without "images" never matches, so it is
            // always logged.
            val index = suffix.indexOf("images")
            if (index != -1) {
                suffix = try {
                    suffix.substring(index, suffix.length)
                } catch (e: Exception) {
                    photoPath
                }
                if (path.contains(suffix) || path.contains(
                        suffix.replace("\\", "/")
                    )
                ) {
                    continue
                }
            }
            // The log tag depends on whether the image's alias equals the photo's old name, which
            // separates a renamed photo from any other path mismatch.
            if (img.alias == info.photoNameOld) {
                LogUtils.e(
                    "图片路径", "路径和Image表中路径不一致（$phoneName）[" + DateUtils.getStringByFormat(
                        info.shootTime, "yyyy-MM-dd HH:mm:ss"
                    ) + "]：" + path + "、" + info.photoPath
                )
            } else {
                LogUtils.e(
                    "图片错误", "路径和Image表中路径不一致（$phoneName）：" + path + "、" + info.photoPath
                )
            }
        }
        logMultimedia("checkImageReSaveStatus", multimedia)
    }

    /**
     * Sends the spot id and the cut shapes as a wkts array. It returns the server's list as
     * strings, with any non-text element becoming "".
     */
    override fun spotSplit(id: String, wktList: List<String>): List<String> {
        val url = getServer("survey").getUrl(URL_SPOT_SPLIT)
        val params = JSONObject()
        params.put("id", id)
        val wktArr = JSONArray()
        wktList.forEach {
            wktArr.put(it)
        }
        params.put("wkts", wktArr)
        val response = postBody(url, params.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val data = response.getData() ?: return emptyList()
            val tempList = mutableListOf<String>()
            data.forEach {
                tempList.add(it?.textValue() ?: "")
            }
            return tempList
        }
    }

    /**
     * Merges the listed polygons into primaryId using the given WKT, and returns the new spot id
     * as text. A response without data throws.
     */
    override fun spotMerge(mainId: String, idList: List<String>, wkt: String): String {
        val url = getServer("survey").getUrl(URL_SPOT_MERGE)
        val params = JSONObject()
        params.put("primaryId", mainId)
        val idsArr = JSONArray()
        idList.forEach {
            idsArr.put(it)
        }
        params.put("polygonIds", idsArr)
        params.put("wkt", wkt)

        val response = postBody(url, params.toString())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            val data = response.getData() ?: throw RuntimeException("未返回合并后的图斑编号")
            return data.textValue()
        }
    }

    /**
     * Posts a shape for analysis with fixed width and height of 200 and an empty taskName. It
     * returns the data text, or "" when there is none; the success flag is not checked here.
     */
    override fun submitSpotAnalysis(wkt: String, userId: String, options: String): String {
        // ycd-server/gtdcy/v1/batch/query/wkt
        val url = getServer("survey").getUrl(URL_SUBMIT_SPOT_ANALYSIS)
        val params = arrayListOf(
            HttpTextEntity("wkt", wkt),
            HttpTextEntity("userId", userId),
            HttpTextEntity("options", options),
            HttpTextEntity("width", "200"),
            HttpTextEntity("height", "200"),
            HttpTextEntity("taskName", ""),
        )
        val response = post(url, params)
        return response.getData()?.textValue() ?: ""
    }

    /**
     * Flattens the analysis type tree to its leaves and groups leaf names by flag. A leaf named
     * "a" with flag "2" gives {"1":[],"2":["a"],"3":[]}. Leaves with any other flag are dropped,
     * and null names become "".
     */
    override fun queryAnalysisType(): String {
        val url = getServer("survey").getUrl(URL_GET_ANALYSIS_TYPE)
        val response = get(url, emptyList())
        if (!response.isSuccess) {
            throw RuntimeException(response.msg)
        } else {
            // The data must be a JSON array. Any other node type, or missing data, throws.
            val arr = response.getData() as? ArrayNode
                ?: throw RuntimeException("分析配置获取失败")
            val allList = mutableListOf<SpotAnalysisType>()
            parseAnalysisTypeData(allList, arr)
            val arr1 = allList.filter { it.flag == "1" }.map { it.name ?: "" }
            val arr2 = allList.filter { it.flag == "2" }.map { it.name ?: "" }
            val arr3 = allList.filter { it.flag == "3" }.map { it.name ?: "" }
            val json = JSONObject()
            json.put("1", JSONArray(arr1))
            json.put("2", JSONArray(arr2))
            json.put("3", JSONArray(arr3))
            return json.toString()
        }
    }

    // 递归收集没有子节点的分析类型
    private fun parseAnalysisTypeData(list: MutableList<SpotAnalysisType>, arr: ArrayNode) {
        // Recursion is depth-first and children are visited in array order, so the leaves keep the
        // server's tree order in the list.
        for (obj in arr) {
            // Nodes without a children array are collected as leaves, like nodes with an empty
            // one.
            val children = obj["children"] as? ArrayNode
            if (children == null || children.isEmpty()) {
                list.add(SpotAnalysisType(obj))
            } else {
                parseAnalysisTypeData(list, children)
            }
        }
    }


    /**
     * Logs old and new photo names sorted by shootTime at error level, under a tag that names the
     * calling step. sortedBy makes a sorted copy, so the caller's list order is untouched.
     */
    private fun logMultimedia(tag: String, multimedia: List<MultimediaSurveyInfo>) {
        val arr = JSONArray()
        multimedia.sortedBy { it.shootTime }.forEach {
            val obj = JSONObject()
            obj.put("photoNameOld", it.photoNameOld)
            obj.put("photoName", it.photoName)
            arr.put(obj)
        }
        LogUtils.e("打印照片（$tag）", arr.toString())
    }

    /**
     * Returns the first image whose name equals the photo name, or null if none does, by a linear
     * scan.
     */
    private fun queryMultimediaByPhotoName(
        phoneName: String, multimedia: List<ImageInfo>
    ): ImageInfo? {
        multimedia.forEach {
            if (phoneName == it.name) {
                return it
            }
        }
        return null
    }

    /**
     * Endpoint paths are joined to the "survey" server address by getUrl in each method. Each
     * comment names the operation that uses the path.
     */
    companion object {
        // 快速查询图斑 - 列表
        const val URL_QUERY_LIST = "/app/annual-changing/range/list"
        // 快速查询图斑 - 点击
        const val URL_CLICK_TASK = "/app/annual-changing/range/search/wkt"
        // 查询待办数量
        const val URL_QUERY_COUNT = "/app/annual-changing/range/quantity"
        // 快速查询图斑 - 查询待办\已办\待签收\已完结
        const val URL_QUERY_COUNT_2 = "/app/annual-changing/range/geiCount"
        // 查询图斑 - 详情
        const val URL_QUERY_RANGE = "/admin/annual-changing/range/detail"
        // 公共流程 - 签收、退回
        const val URL_ACCEPT_STATUS = "/app/annual-changing/range/change_range_state"
        // 公共流程 - 无需调查
        const val URL_NO_SURVEY_TASK = "/app/annual-changing/range/ignore"
        // 公共流程 - 撤回
        const val URL_WITHDRAW_TASK = "/admin/annual-changing/range/reject/all"
        // 公共流程 - 删除
        const val URL_DELETE_Q_TASK = "/app/annual-changing/range/self-discovery/delete"
        // 任务操作 - 操作流程
        const val URL_TASK_HIS_FLOW = "/app/annual-changing/logs/list"
        // 图斑列表 - 图斑
        const val URL_SPOT_LIST = "/app/annual-changing/spot/list"
        // 图斑信息 - 信息
        const val URL_SPOT_DETAIL = "/admin/annual-changing/spot/detail"
        // 图斑信息 - 上报
        const val URL_DATA_UPLOAD = "/app/annual-changing/spot/fileUpload"
        // 图斑信息 - 批量上报
        const val URL_DATA_UPLOAD_BATCH = "/app/annual-changing/spot/fileUploadBatch"
        // 图斑信息 - 上报自查
        const val URL_DATA_UPLOAD_FIND = "/app/annual-changing/spot/autoDiscovery"
        // 图斑 - 分割
        const val URL_SPOT_SPLIT = "/app/annual-changing/spot/split"
        // 图斑 - 合并
        const val URL_SPOT_MERGE = "/app/annual-changing/spot/combine"
        // 图斑分析
        const val URL_SUBMIT_SPOT_ANALYSIS = "ycd-server/gtdcy/v1/batch/query/wkt" // 提交图斑分析
        const val URL_GET_ANALYSIS_TYPE = "ycd-server/gtdcy/v1/getAnalysisType" // 获取分析配置
        const val URL_QUERY_RESULT = "ycd-server/gtdcy/v1/queryResult" // 查询分析结果
        const val URL_QUERY_BATCH_RESULT = "ycd-server/gtdcy/v1/queryBatchResult" // 批量查询分析结果
    }
}
