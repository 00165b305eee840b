/*
 * Implements the daily-change task requests on top of BaseSurveyRequest: each operation builds a
 * URL on the "survey" server from a companion path, sends form parameters (get/post with
 * HttpTextEntity lists) or a JSON text body (postBody), and turns the reply's data node into task,
 * flow, count, spot, report or analysis objects. Most calls throw a RuntimeException carrying the
 * server's msg when the reply is not successful. Survey reports go out in three shapes: a single
 * form upload, a Jackson-built JSON batch, and a self-discovered upload that carries a region code
 * and WKT instead of a polygon id. The class keeps no state of its own, and the private helpers
 * only log, search lists or flatten the analysis option tree.
 */
package com.jalleto.android.app.survey.daily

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
 * 每日变更图斑任务接口实现
 */
class DailyChangeRequestImpl : BaseSurveyRequest(), DailyChangeRequest {

    /**
     * Relative paths appended to the "survey" server URL by getUrl. Most start with a slash, but
     * the three gtdcy paths and the analyze path do not, and some sit under /admin rather than
     * /app.
     */
    companion object {
        const val URL_QUERY_LIST = "/app/everyday-changing/range/list"//范围列表
        const val URL_CLICK_TASK =
            "/app/everyday-changing/range/search/wkt"//根据坐标查询范围
        const val URL_QUERY_RANGE = "/admin/everyday-changing/range/detail"//获取范围信息
        const val URL_TASK_HIS_FLOW = "/app/everyday-changing/logs/list"//获取图斑流转信息
        const val URL_QUERY_COUNT = "/app/everyday-changing/range/quantity"//统计影像图说
        const val URL_QUERY_COUNT_2 = "/app/everyday-changing/range/geiCount"//统计影像图说(新)
        const val URL_DELETE_Q_TASK = "/app/everyday-changing/range/self-discovery/delete"//删除图斑
        const val URL_ACCEPT_STATUS = "/app/everyday-changing/range/change_range_state"//签收/退回
        const val URL_NO_SURVEY_TASK = "/app/everyday-changing/range/ignore"//无需调查
        const val URL_WITHDRAW_TASK = "/admin/everyday-changing/range/reject/all"//撤回任务
        const val URL_SPOT_LIST = "/app/everyday-changing/spot/list"//查询图斑列表
        const val URL_DATA_UPLOAD = "/app/everyday-changing/spot/fileUpload"//上传数据
        const val URL_DATA_UPLOAD_BATCH = "/app/everyday-changing/spot/fileUploadBatch"//批量上传数据
        const val URL_DATA_UPLOAD_FIND = "/app/everyday-changing/spot/autoDiscovery"//自发现上传数据
        const val URL_SPOT_DETAIL = "/admin/everyday-changing/spot/detail"//查询图斑详情
        const val URL_SPOT_SPLIT = "/app/everyday-changing/spot/split"//图斑拆分
        const val URL_SPOT_MERGE = "/app/everyday-changing/spot/combine"//图斑合并
        const val URL_GET_ANALYSIS_TYPE = "gtdcy/v1/getAnalysisType"//获取分析选项
        const val URL_SUBMIT_SPOT_ANALYSIS = "app/everyday-changing/spot/analyze"//提交分析
        const val URL_QUERY_RESULT = "gtdcy/v1/queryResult"//获取结果查询状态
        const val URL_QUERY_BATCH_RESULT = "gtdcy/v1/queryBatchResult"//获取分析结果
    }

    /**
     * Loads one page of tasks near the device. Sorting is ASC only for OrderStatus.ASC and
     * DISTANCE only for OrderType.DISTANCE; everything else falls back to DESC and TIME. The list
     * comes from data.page.records, and a missing node gives an empty list rather than an error.
     */
    override fun queryList(
        user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType?,
        orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int
    ): List<DailyChangeTask> {
        // With no GPS fix yet the call throws, and the message is meant for display, so the list
        // cannot load until a location is known.
        val gpsPoint = GpsLocation.getInstance(AppData.getContext()).gpsPoint
            ?: throw RuntimeException("正在获取位置信息...")
        val url = getServer("survey").getUrl(URL_QUERY_LIST)
        val menuName = menu?.name ?: ""
        // pageSize is pageCount times 50, e.g. pageCount 2 asks for 100 records; type is the menu
        // name or an empty string when there is no menu.
        val params = arrayListOf(
            HttpTextEntity("currentPage", page.toString()),
            HttpTextEntity("pageSize", (pageCount * 50).toString()),
            HttpTextEntity("direct", if (orderStatus == OrderStatus.ASC) "ASC" else "DESC"),//升序/降序
            HttpTextEntity("orderBy", if (orderType == OrderType.DISTANCE) "DISTANCE" else "TIME"),
            HttpTextEntity("type", menuName)
        )
        // keyword is sent only when the search text is non-null and non-empty.
        if (!TextUtils.isEmpty(searchContent)) {
            params.add(HttpTextEntity("keyword", searchContent))
        }
        // The current position is sent as a WKT point with longitude first and latitude second.
        val locWKT = Point(gpsPoint.longitude, gpsPoint.latitude).toWKT()
        params.add(HttpTextEntity("wkt", locWKT))
        //region
        val region = customMap["map_key_region"]
        // The region entry is sent only when present and non-empty, and the loop below skips its
        // key so it is never sent twice.
        if (!TextUtils.isEmpty(region)) {
            params.add(HttpTextEntity("region", region))
        }
        //其他自定义参数
        val baseMenuKey = menu?.name ?: "none"
        for ((key, value) in customMap) {
            if ("map_key_region" != key) {
                // Keys prefixed with the menu name lose "name_" and every other key is sent
                // unchanged. With menu "1", key "1_state" goes out as "state", while "1state"
                // starts with "1" but contains no "1_", so it is sent as "1state".
                if (key.startsWith(baseMenuKey)) {
                    params.add(HttpTextEntity(key.replace(baseMenuKey + "_", ""), value))
                } else {
                    params.add(HttpTextEntity(key, value))
                }
            }
        }
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        // Records sit under data.page.records. A missing page or records node ends the call with
        // an empty list.
        val data = info.data?.get("page")?.get("records") ?: return emptyList()
        val resultList = arrayListOf<DailyChangeTask>()
        for (node in data) {
            resultList.add(DailyChangeTask(node))
        }
        return resultList
    }

    /**
     * Finds tasks whose ranges match a polygon. type is converted to an int with ConvertUtils
     * before sending, and numberToDeny is always 1000. The reply's data node is iterated directly
     * as the task array.
     */
    override fun queryTaskByPolygon(type: String, polygon: Polygon): List<DailyChangeTask> {
        val url = getServer("survey").getUrl(URL_CLICK_TASK)
        val body = JSONObject()
        body.put("numberToDeny", 1000)
        body.put("type", ConvertUtils.objectToInt(type))
        body.put("wkt", polygon.toWKT())
        val info = postBody(url, body.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: return emptyList()
        val resultList = arrayListOf<DailyChangeTask>()
        for (node in data) {
            resultList.add(DailyChangeTask(node))
        }
        return resultList
    }

    /**
     * Returns null when the reply has no data, but still throws when the reply itself reports
     * failure.
     */
    override fun queryTaskById(id: String): DailyChangeTask? {
        val url = getServer("survey").getUrl(URL_QUERY_RANGE)
        val params = arrayListOf(HttpTextEntity("id", id))
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: return null
        return DailyChangeTask(data)
    }

    /**
     * Flow records are read from data.list; a missing list gives an empty result.
     */
    override fun queryTaskFlowById(id: String): List<DailyChangeFlow> {
        val url = getServer("survey").getUrl(URL_TASK_HIS_FLOW)
        val params = arrayListOf(HttpTextEntity("id", id))
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val resultList = arrayListOf<DailyChangeFlow>()
        val data = info.data?.get("list") ?: return emptyList()
        for (node in data) {
            resultList.add(DailyChangeFlow(node))
        }
        return resultList
    }

    /**
     * Always throws before any request is made, so callers must be ready to handle the exception.
     */
    override fun queryTaskHistory(id: String): List<DailyChangeTask> {
        throw RuntimeException("开发中，敬请期待")
    }

    /**
     * Always queries with type "1". Each counter that is missing from the reply, including the
     * whole data node, counts as 0; the server's key "wiatSign" is read as written.
     */
    override fun queryCount(user: UserInfo): DailyChangeCount {
        val url = getServer("survey").getUrl(URL_QUERY_COUNT)
        val params = arrayListOf(HttpTextEntity("type", "1"))
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data
        val waitNum = data?.get("wiatSign")?.intValue() ?: 0
        val myNum = data?.get("mine")?.intValue() ?: 0
        val completeNum = data?.get("completed")?.intValue() ?: 0
        val allNum = data?.get("all")?.intValue() ?: 0
        return DailyChangeCount(waitNum, myNum, completeNum, allNum)
    }

    /**
     * Posts a JSON array of four query objects with types "1" to "4" and reads one combined count
     * object back, defaulting missing counters to 0. Unlike queryList, an unprefixed custom key is
     * never sent; it must start with one of the type names.
     */
    override fun queryCount(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>
    ): DailyChangeCount {
        val url = getServer("survey").getUrl(URL_QUERY_COUNT_2)
        val body = JSONArray()
        for (i in 1..4) {
            // Both branches give the loop index as text, so the types are "1", "2", "3" and "4".
            val typeName = if (i == 4) "4" else "$i"
            val jsonObj = JSONObject()
            jsonObj.put("type", typeName)
            if (!TextUtils.isEmpty(searchContent)) {
                jsonObj.put("keyword", searchContent)
            }
            //任务子类型
            if (menu?.name == typeName) {
                val pictureProof = customMap["taskSubType"]
                if (pictureProof != null) {
                    val taskSubType = JSONArray()
                    taskSubType.put(pictureProof)
                    jsonObj.put("taskSubType", taskSubType)
                }
            }
            //region
            val region = customMap["map_key_region"]
            // The same non-empty region is copied into all four objects.
            if (!TextUtils.isEmpty(region)) {
                jsonObj.put("region", region)
            }
            //其他自定义参数
            for ((key, value) in customMap) {
                if ("map_key_region" != key) {
                    // A key is copied only into the object whose type it starts with, with "type_"
                    // removed. "2_state" becomes state in object 2 only, while "3_state" lands in
                    // object 3.
                    if (key.startsWith(typeName)) {
                        jsonObj.put(key.replace(typeName + "_", ""), value)
                    }
                }
            }
            body.put(jsonObj)
        }
        val info = postBody(url, body.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data
        val waitNum = data?.get("wiatSign")?.intValue() ?: 0
        val myNum = data?.get("mine")?.intValue() ?: 0
        val completeNum = data?.get("completed")?.intValue() ?: 0
        val allNum = data?.get("all")?.intValue() ?: 0
        return DailyChangeCount(waitNum, myNum, completeNum, allNum)
    }

    /**
     * Deletes a self-discovered range by sending its id as rangeId.
     */
    override fun deleteTask(id: String) {
        val url = getServer("survey").getUrl(URL_DELETE_Q_TASK)
        val requestBody = JSONObject()
        requestBody.put("rangeId", id)
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * Signs for the given ranges on the shared state endpoint with type "2". forced is sent as the
     * text "true" or "false", and an empty list throws before any request is made.
     */
    override fun acceptTask(list: List<String>, isForced: Boolean) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行签收")
        }
        val url = getServer("survey").getUrl(URL_ACCEPT_STATUS)
        val requestBody = JSONObject()
        requestBody.put("type", "2")
        requestBody.put("forced", isForced.toString())
        val jsonArray = JSONArray()
        for (s in list) {
            jsonArray.put(s)
        }
        requestBody.put("ids", jsonArray)
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * Wraps the id in a one-element list so it gets the same validation and request as the list
     * form.
     */
    override fun acceptTask(id: String, isForced: Boolean) {
        acceptTask(arrayListOf(id), isForced)
    }

    /**
     * Returns ranges on the same endpoint as acceptTask; type "1" tells the two apart, and forced
     * is always "false" here.
     */
    override fun backTask(list: List<String>) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行退回")
        }
        val url = getServer("survey").getUrl(URL_ACCEPT_STATUS)
        val requestBody = JSONObject()
        requestBody.put("type", "1")
        requestBody.put("forced", "false")
        val jsonArray = JSONArray()
        for (s in list) {
            jsonArray.put(s)
        }
        requestBody.put("ids", jsonArray)
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * One-element form of backTask.
     */
    override fun backTask(id: String) {
        backTask(arrayListOf(id))
    }

    /**
     * Marks a range as needing no survey. The cause is sent as unchangedCause only when it is
     * non-empty, so an empty cause leaves that key out.
     */
    override fun noSurveyTask(id: String, case: String) {
        val url = getServer("survey").getUrl(URL_NO_SURVEY_TASK)
        val jsonObj = JSONObject()
        jsonObj.put("rangeId", id)
        if (!TextUtils.isEmpty(case)) {
            jsonObj.put("unchangedCause", case)
        }
        val info = postBody(url, jsonObj.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * Posts a bare JSON array with one {id, toPerson: true} object per task. An empty list throws
     * before any request is made.
     */
    override fun withdrawTask(list: List<DailyChangeTask>, reason: String?) {
        if (list.isEmpty()) {
            throw RuntimeException("请至少选择一个任务进行撤回")
        }
        val url = getServer("survey").getUrl(URL_WITHDRAW_TASK)
        val requestBody = JSONArray()
        for (task in list) {
            val taskObj = JSONObject()
            taskObj.put("id", task.id)
            taskObj.put("toPerson", true)
            requestBody.put(taskObj)
        }
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * Single-task form, built as a one-element list.
     */
    override fun withdrawTask(info: DailyChangeTask, reason: String?) {
        withdrawTask(arrayListOf(info), reason)
    }

    /**
     * Lists the spots of a range from the data array, ordered by areaPreCode; a missing data node
     * gives an empty list.
     */
    override fun querySpotList(id: String): List<DailySpotInfo> {
        val url = getServer("survey").getUrl(URL_SPOT_LIST)
        val params = arrayListOf(HttpTextEntity("id", id))
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: return emptyList()
        val resultList = arrayListOf<DailySpotInfo>()
        for (node in data) {
            val entity = DailySpotInfo(node)
            resultList.add(entity)
        }
        // The sort is skipped for zero or one entries, where order cannot change. sortBy is
        // stable, so spots with equal codes keep the server's order.
        if (resultList.size > 1) {
            resultList.sortBy { it.areaPreCode }
        }
        return resultList
    }

    //判断多媒体是否存在
    private fun isMultimediaExist(
        info: MultimediaSurveyInfo,
        dataList: List<MultimediaSurveyInfo>
    ): Boolean {
        // Two entries count as the same media when their checkCode values are equal; the search
        // stops at the first match.
        for (surveyInfo in dataList) {
            if (surveyInfo.checkCode == info.checkCode) {
                return true
            }
        }
        return false
    }

    /**
     * Synchronized on this instance, so overlapping uploadData calls on one instance run one at a
     * time; the batch and find uploads take no lock.
     */
    @Synchronized
    override fun uploadData(info: DailyReportInfo, multimedia: List<MultimediaSurveyInfo>) {
        // The photo names are logged before the request, so they appear even when the upload
        // fails.
        logMultimedia("URL_DATA_UPLOAD", multimedia)
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD)
        // Form fields for one report. landUseElaboration and plantAttr turn empty strings into
        // null; the other base fields are sent as stored, and dateSurvey is formatted as
        // yyyy-MM-dd HH:mm:ss.
        val jsonList = arrayListOf(
            HttpTextEntity("changingPolygonId", info.changingPolygonId),
            HttpTextEntity("whetherProof", info.whetherProof),
            HttpTextEntity("similarProofMark", info.similarProofMark),
            HttpTextEntity("informationNote", info.informationNote),
            HttpTextEntity("identifySeparateLayers", info.identifySeparateLayers),
            HttpTextEntity("landUseGb", info.landUseGb),
            HttpTextEntity("specialChangeExplain", info.specialChangeExplain),
            HttpTextEntity(
                "landUseElaboration",
                if (TextUtils.isEmpty(info.landUseElaboration)) null else info.landUseElaboration
            ),
            HttpTextEntity(
                "plantAttr",
                if (TextUtils.isEmpty(info.plantAttr)) null else info.plantAttr
            ),
            HttpTextEntity("fieldRemarks", info.fieldRemarks),
            HttpTextEntity(
                "dateSurvey",
                DateUtils.getStringByFormat(info.dateSurvey, "yyyy-MM-dd HH:mm:ss")
            )
        )
        // The land-use code and percentage fields below are added only when non-empty, so empty
        // values are left out of the form rather than sent blank.
        if (!TextUtils.isEmpty(info.landUseShh)) {
            jsonList.add(HttpTextEntity("landUseShh", info.landUseShh))
        }
        if (!TextUtils.isEmpty(info.landUseShh2)) {
            jsonList.add(HttpTextEntity("landUseShh2", info.landUseShh2))
        }
        if (!TextUtils.isEmpty(info.landUseShh3)) {
            jsonList.add(HttpTextEntity("landUseShh3", info.landUseShh3))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh)) {
            jsonList.add(HttpTextEntity("landUsePctShh", info.landUsePctShh))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh2)) {
            jsonList.add(HttpTextEntity("landUsePctShh2", info.landUsePctShh2))
        }
        if (!TextUtils.isEmpty(info.landUsePctShh3)) {
            jsonList.add(HttpTextEntity("landUsePctShh3", info.landUsePctShh3))
        }
        // landMarkShh is also left out when it holds the literal marker "空", so only real values
        // are sent.
        if (!TextUtils.isEmpty(info.landMarkShh) && info.landMarkShh != "空") {
            jsonList.add(HttpTextEntity("landMarkShh", info.landMarkShh))
        }
        if (!TextUtils.isEmpty(info.lineLandWidth)) {
            jsonList.add(HttpTextEntity("lineLandWidth", info.lineLandWidth))
        }
        // Media fields use indexed names such as list[1].checkCode for the second item. index
        // grows for every item because only mediaId is optional, so the indices have no gaps.
        var index = 0
        for (multimediaItem in multimedia) {
            // mediaId is sent only for media that already have an id.
            if (!TextUtils.isEmpty(multimediaItem.id)) {
                jsonList.add(HttpTextEntity("list[${index}].mediaId", multimediaItem.id))
            }
            jsonList.add(HttpTextEntity("list[${index}].checkCode", multimediaItem.checkCode))
            jsonList.add(HttpTextEntity("list[${index}].latitude", multimediaItem.latitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].longitude", multimediaItem.longitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].photoType", multimediaItem.photoType))
            jsonList.add(HttpTextEntity("list[${index}].photographer", multimediaItem.photoGrapher))
            // rotate is sent through toInt(), so the value always goes out as a whole number.
            jsonList.add(HttpTextEntity("list[${index}].rotate", multimediaItem.rotate.toInt().toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootAltitude", multimediaItem.shootAltitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootAngle", multimediaItem.shootAngle.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootElevationAngle", multimediaItem.shootElevationAngle.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootHeight", multimediaItem.shootAltitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootTime", DateUtils.getStringByFormat(multimediaItem.shootTime, "yyyy-MM-dd HH:mm:ss")))
            // XAxis and YAxis are always sent as empty strings.
            jsonList.add(HttpTextEntity("list[${index}].XAxis", ""))
            jsonList.add(HttpTextEntity("list[${index}].YAxis", ""))
            jsonList.add(HttpTextEntity("list[${index}].fileV2", multimediaItem.photoName.toString()))
            index++
        }
        // The multipart-style list goes to post as form data; an unsuccessful reply throws with
        // its msg.
        val result = post(url, jsonList)
        if (!result.isSuccess) {
            throw RuntimeException(result.msg)
        }
    }

    /**
     * Sends many reports as one JSON array body. An empty input returns without any request.
     */
    override fun uploadDataBatch(infoList: List<DailyReportData>) {
        if (infoList.isEmpty()) {
            return
        }
        // The mapper is set to Include.ALWAYS; nulls put explicitly, such as an empty
        // landUseElaboration, appear as JSON null.
        val mapper = ObjectMapper()
        mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS)
        val allData = mapper.createArrayNode()
        // Entries whose info is null are skipped, together with their media.
        for (data in infoList) {
            //基本信息
            val info = data.info ?: continue
            //多媒体信息
            val multimedia = data.multimedia
            // Media are logged per report, under the batch tag.
            logMultimedia("URL_DATA_UPLOAD_BATCH", multimedia)
            //将基本信息赋值给单个对象
            val singleReport = mapper.createObjectNode()
            // Base fields mirror uploadData, but here numbers and text keep their JSON types
            // instead of being turned into form strings.
            singleReport.put("changingPolygonId", info.changingPolygonId)
            singleReport.put("whetherProof", info.whetherProof)
            singleReport.put("similarProofMark", info.similarProofMark)
            singleReport.put("informationNote", info.informationNote)
            singleReport.put("identifySeparateLayers", info.identifySeparateLayers)
            singleReport.put("landUseGb", info.landUseGb)
            singleReport.put("specialChangeExplain", info.specialChangeExplain)
            // Empty landUseElaboration and plantAttr become JSON null, as in the form upload.
            singleReport.put(
                "landUseElaboration",
                if (TextUtils.isEmpty(info.landUseElaboration)) null else info.landUseElaboration
            )
            singleReport.put(
                "plantAttr",
                if (TextUtils.isEmpty(info.plantAttr)) null else info.plantAttr
            )
            singleReport.put("fieldRemarks", info.fieldRemarks)
            singleReport.put(
                "dateSurvey",
                DateUtils.getStringByFormat(info.dateSurvey, "yyyy-MM-dd HH:mm:ss")
            )
            // Optional land-use fields are left out when empty, following the same rules as
            // uploadData.
            if (!TextUtils.isEmpty(info.landUseShh)) {
                singleReport.put("landUseShh", info.landUseShh)
            }
            if (!TextUtils.isEmpty(info.landUseShh2)) {
                singleReport.put("landUseShh2", info.landUseShh2)
            }
            if (!TextUtils.isEmpty(info.landUseShh3)) {
                singleReport.put("landUseShh3", info.landUseShh3)
            }
            if (!TextUtils.isEmpty(info.landUsePctShh)) {
                singleReport.put("landUsePctShh", info.landUsePctShh)
            }
            if (!TextUtils.isEmpty(info.landUsePctShh2)) {
                singleReport.put("landUsePctShh2", info.landUsePctShh2)
            }
            if (!TextUtils.isEmpty(info.landUsePctShh3)) {
                singleReport.put("landUsePctShh3", info.landUsePctShh3)
            }
            // The "空" marker is filtered exactly as in uploadData.
            if (!TextUtils.isEmpty(info.landMarkShh) && info.landMarkShh != "空") {
                singleReport.put("landMarkShh", info.landMarkShh)
            }
            if (!TextUtils.isEmpty(info.lineLandWidth)) {
                singleReport.put("lineLandWidth", info.lineLandWidth)
            }
            //将多媒体信息赋值给单个对象
            val singleMultimedia = mapper.createArrayNode()
            // Each media object repeats the report's changingPolygonId and keeps numeric fields,
            // rotate included, as numbers.
            for (multimediaItem in multimedia) {
                val multimediaItemNode = mapper.createObjectNode()
                if (!TextUtils.isEmpty(multimediaItem.id)) {
                    multimediaItemNode.put("mediaId", multimediaItem.id)
                }
                // The polygon id is copied into every media node so each photo object names its
                // report.
                multimediaItemNode.put("changingPolygonId", info.changingPolygonId)
                multimediaItemNode.put("checkCode", multimediaItem.checkCode)
                multimediaItemNode.put("fileV2", multimediaItem.photoName)
                multimediaItemNode.put("latitude", multimediaItem.latitude)
                multimediaItemNode.put("longitude", multimediaItem.longitude)
                multimediaItemNode.put("photoType", multimediaItem.photoType)
                multimediaItemNode.put("photographer", multimediaItem.photoGrapher)
                multimediaItemNode.put("rotate", multimediaItem.rotate)
                multimediaItemNode.put("shootAltitude", multimediaItem.shootAltitude)
                multimediaItemNode.put("shootAngle", multimediaItem.shootAngle)
                multimediaItemNode.put("shootElevationAngle", multimediaItem.shootElevationAngle)
                multimediaItemNode.put("shootHeight", multimediaItem.shootAltitude)
                multimediaItemNode.put(
                    "shootTime",
                    DateUtils.getStringByFormat(multimediaItem.shootTime, "yyyy-MM-dd HH:mm:ss")
                )
                // Here the axis keys are lowercase xaxis and yaxis, unlike the XAxis and YAxis
                // form names.
                multimediaItemNode.put("xaxis", "")
                multimediaItemNode.put("yaxis", "")
                singleMultimedia.add(multimediaItemNode)
            }
            //赋值多媒体
            singleReport.put("list", singleMultimedia)
            //赋值对象
            allData.add(singleReport)
        }

        // The URL is resolved only after the whole array is built, and one request carries every
        // report, so any failure throws for the batch as a whole.
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD_BATCH)
        val body = allData.toString()
        val info = postBody(url, body)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
    }

    /**
     * Uploads a self-discovered spot. A region code and a WKT shape are required, and a missing
     * one throws before logging or any request.
     */
    override fun uploadFindData(info: DailyReportInfo, multimedia: List<MultimediaSurveyInfo>) {
        if (TextUtils.isEmpty(info.regionCode)) {
            throw RuntimeException("请选择行政区域")
        }
        if (TextUtils.isEmpty(info.wkt)) {
            throw RuntimeException("图形坐标有误")
        }
        logMultimedia("URL_DATA_UPLOAD_FIND", multimedia)
        val url = getServer("survey").getUrl(URL_DATA_UPLOAD_FIND)
        // The "空" marker and empty values both become null here instead of leaving the key out.
        val landMarkShh =
            if (TextUtils.isEmpty(info.landMarkShh) || info.landMarkShh == "空") null else info.landMarkShh
        // Unlike uploadData, every optional field is always present, with null when empty.
        // regionCode and wkt replace changingPolygonId.
        val jsonList = arrayListOf(
            HttpTextEntity("regionCode", info.regionCode),
            HttpTextEntity("whetherProof", info.whetherProof),
            HttpTextEntity("similarProofMark", info.similarProofMark),
            HttpTextEntity("informationNote", info.informationNote),
            HttpTextEntity("identifySeparateLayers", info.identifySeparateLayers),
            HttpTextEntity("landUseShh", if (TextUtils.isEmpty(info.landUseShh)) null else info.landUseShh),
            HttpTextEntity("landUseShh2", if (TextUtils.isEmpty(info.landUseShh2)) null else info.landUseShh2),
            HttpTextEntity("landUseShh3", if (TextUtils.isEmpty(info.landUseShh3)) null else info.landUseShh3),
            HttpTextEntity("landUsePctShh", if (TextUtils.isEmpty(info.landUsePctShh)) null else info.landUsePctShh),
            HttpTextEntity("landUsePctShh2", if (TextUtils.isEmpty(info.landUsePctShh2)) null else info.landUsePctShh2),
            HttpTextEntity("landUsePctShh3", if (TextUtils.isEmpty(info.landUsePctShh3)) null else info.landUsePctShh3),
            HttpTextEntity("landUseGb", info.landUseGb),
            HttpTextEntity("specialChangeExplain", info.specialChangeExplain),
            HttpTextEntity(
                "landUseElaboration",
                if (TextUtils.isEmpty(info.landUseElaboration)) null else info.landUseElaboration
            ),
            HttpTextEntity(
                "plantAttr",
                if (TextUtils.isEmpty(info.plantAttr)) null else info.plantAttr
            ),
            HttpTextEntity("landMarkShh", landMarkShh),
            HttpTextEntity(
                "lineLandWidth",
                if (TextUtils.isEmpty(info.lineLandWidth)) null else info.lineLandWidth
            ),
            HttpTextEntity("fieldRemarks", info.fieldRemarks),
            HttpTextEntity(
                "dateSurvey",
                DateUtils.getStringByFormat(info.dateSurvey, "yyyy-MM-dd HH:mm:ss")
            ),
            HttpTextEntity("wkt", info.wkt)
        )
        // Indexed media fields as in uploadData, but without mediaId, since all of these media are
        // new.
        var index = 0
        for (multimediaItem in multimedia) {
            jsonList.add(HttpTextEntity("list[${index}].checkCode", multimediaItem.checkCode))
            jsonList.add(HttpTextEntity("list[${index}].latitude", multimediaItem.latitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].longitude", multimediaItem.longitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].photoType", multimediaItem.photoType))
            jsonList.add(HttpTextEntity("list[${index}].photographer", multimediaItem.photoGrapher))
            jsonList.add(HttpTextEntity("list[${index}].rotate", multimediaItem.rotate.toInt().toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootAltitude", multimediaItem.shootAltitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootAngle", multimediaItem.shootAngle.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootElevationAngle", multimediaItem.shootElevationAngle.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootHeight", multimediaItem.shootAltitude.toString()))
            jsonList.add(HttpTextEntity("list[${index}].shootTime", DateUtils.getStringByFormat(multimediaItem.shootTime, "yyyy-MM-dd HH:mm:ss")))
            jsonList.add(HttpTextEntity("list[${index}].XAxis", ""))
            jsonList.add(HttpTextEntity("list[${index}].YAxis", ""))
            jsonList.add(HttpTextEntity("list[${index}].fileV2", multimediaItem.photoName.toString()))
            index++
        }
        val result = post(url, jsonList)
        if (!result.isSuccess) {
            throw RuntimeException(result.msg)
        }
    }

    /**
     * Reads one spot's report and media. A missing data node throws, but a missing base gives a
     * null report and a missing media array gives an empty list.
     */
    override fun querySpotRecord(id: String): DailyReportData {
        val url = getServer("survey").getUrl(URL_SPOT_DETAIL)
        val params = arrayListOf(HttpTextEntity("id", id))
        val info = get(url, params)
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: throw RuntimeException("未查询到图斑信息")
        val base = data["base"]
        val reportInfo = if (base != null) DailyReportInfo(base) else null
        val mediaList = arrayListOf<MultimediaSurveyInfo>()
        // Each element of data.media becomes one MultimediaSurveyInfo, in server order.
        data["media"]?.let {
            for (singleData in it) {
                mediaList.add(MultimediaSurveyInfo(singleData))
            }
        }
        // Logs the received photo names so they can be compared with later upload logs.
        logMultimedia("URL_SPOT_DETAIL", mediaList)
        return DailyReportData(reportInfo, mediaList)
    }

    /**
     * Only logs mismatches between each media item's local photoPath and the path stored for the
     * same photo name; nothing is changed or thrown.
     */
    override fun checkImageReSaveStatus(multimedia: List<MultimediaSurveyInfo>) {
        val photoNames = arrayListOf<String>()
        for (item in multimedia) {
            val photoName = item.photoName
            // Items with a null or empty photoName are left out of the lookup.
            if (!TextUtils.isEmpty(photoName) && photoName != null) {
                photoNames.add(photoName)
            }
        }
        // With no names to look up, the method returns before any query.
        if (photoNames.isEmpty()) {
            return
        }
        // Uses the GeneralSurveyRequest model to load the stored records by name. Any failure ends
        // the check silently.
        val imgList: List<ImageInfo>
        try {
            imgList = getModelObject(GeneralSurveyRequest::class.java).queryImageByName(photoNames)
        } catch (ex: Exception) {
            return
        }
        for (item in multimedia) {
            // Items with no photo name are skipped, as are names with no stored record; the latter
            // are logged first.
            val photoName = item.photoName ?: continue
            val imageInfo = queryMultimediaByPhotoName(photoName, imgList)
            if (imageInfo == null) {
                LogUtils.e("T_IMAGE中不存在", "photoName在Image表中不存在（${photoName}）")
                continue
            }
            // Items missing either the stored path or the local path are skipped without logging.
            val alias = imageInfo.path ?: continue
            var photoPath = item.photoPath ?: continue
            // The local path is cut to start at "images", e.g. "/sdcard/x/images/p/a.jpg" becomes
            // "images/p/a.jpg".
            val index = photoPath.indexOf("images")
            if (index != -1) {
                try {
                    photoPath = photoPath.substring(index, photoPath.length)
                } catch (ex: Exception) {
                    // 截取失败时按完整路径比较
                }
                // A match with either separator counts as consistent: "images\p\a.jpg" also
                // matches as "images/p/a.jpg". If "images" is absent, no comparison is made and
                // the item is logged as a mismatch.
                if (alias.contains(photoPath) || alias.contains(photoPath.replace("\\", "/"))) {
                    continue
                }
            }
            // Two log texts: the first, with the shoot time, is used when the stored alias equals
            // the item's old photo name.
            if (imageInfo.alias == item.photoNameOld) {
                LogUtils.e(
                    "图片路径",
                    "路径和Image表中路径不一致（$photoName）[${
                        DateUtils.getStringByFormat(
                            item.shootTime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    }]：$alias、${item.photoPath}"
                )
            } else {
                LogUtils.e("图片错误", "路径和Image表中路径不一致（$photoName）：$alias、${item.photoPath}")
            }
        }
        // Finally logs all the checked items, sorted by shoot time.
        logMultimedia("checkImageReSaveStatus", multimedia)
    }

    /**
     * Splits a spot into the given WKT shapes and returns the data array's elements as text. Null
     * or non-text elements become "", and a missing data node gives an empty list.
     */
    override fun spotSplit(id: String, wktList: List<String>): List<String> {
        val url = getServer("survey").getUrl(URL_SPOT_SPLIT)
        val requestBody = JSONObject()
        requestBody.put("id", id)
        val jsonArray = JSONArray()
        for (s in wktList) {
            jsonArray.put(s)
        }
        requestBody.put("wkts", jsonArray)
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val resultList = arrayListOf<String>()
        val data = info.data ?: return emptyList()
        for (node in data) {
            resultList.add(node?.textValue() ?: "")
        }
        return resultList
    }

    /**
     * Merges the listed polygons into mainId with the merged WKT and returns data's text value; a
     * reply without data throws.
     */
    override fun spotMerge(mainId: String, idList: List<String>, wkt: String): String {
        val url = getServer("survey").getUrl(URL_SPOT_MERGE)
        val requestBody = JSONObject()
        requestBody.put("primaryId", mainId)
        val jsonArray = JSONArray()
        for (id in idList) {
            jsonArray.put(id)
        }
        requestBody.put("polygonIds", jsonArray)
        requestBody.put("wkt", wkt)
        val info = postBody(url, requestBody.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: throw RuntimeException("未返回合并后的图斑编号")
        return data.textValue()
    }

    /**
     * Submits an analysis as form fields and returns the reply's textual data, or "" when data is
     * missing or not text.
     */
    override fun submitSpotAnalysis(
        id: String,
        wkt: String,
        userId: String,
        options: String
    ): String {
        val url = getServer("survey").getUrl(URL_SUBMIT_SPOT_ANALYSIS)
        val params = arrayListOf(
            HttpTextEntity("id", id),
            HttpTextEntity("wkt", wkt),
            HttpTextEntity("userId", userId),
            HttpTextEntity("options", options)
        )
        return post(url, params).data?.textValue() ?: ""
    }

    /**
     * Returns a JSON object string mapping flags "1", "2" and "3" to arrays of leaf option names,
     * e.g. {"1":["a"],"2":[],"3":["b"]}. Leaves with other flags are dropped, and a data node that
     * is not an array throws.
     */
    override fun queryAnalysisType(): String {
        val url = getServer("survey").getUrl(URL_GET_ANALYSIS_TYPE)
        val info = get(url, emptyList())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data as? ArrayNode ?: throw RuntimeException("分析配置获取失败")
        val dataList = arrayListOf<SpotAnalysisType>()
        parseAnalysisTypeData(dataList, data)
        // flag 为 "1" 的分析项
        val legalRed = arrayListOf<String>()
        // Null names are kept as "", so each flagged leaf still takes a slot in its array, in tree
        // order.
        for (item in dataList) {
            if (item.flag == "1") {
                legalRed.add(item.name ?: "")
            }
        }
        // flag 为 "2" 的分析项
        val ecologyRed = arrayListOf<String>()
        for (item in dataList) {
            if (item.flag == "2") {
                ecologyRed.add(item.name ?: "")
            }
        }
        // flag 为 "3" 的分析项
        val farmingRed = arrayListOf<String>()
        for (item in dataList) {
            if (item.flag == "3") {
                farmingRed.add(item.name ?: "")
            }
        }
        // All three keys are always present, even with an empty array.
        val result = JSONObject()
        result.put("1", JSONArray(legalRed))
        result.put("2", JSONArray(ecologyRed))
        result.put("3", JSONArray(farmingRed))
        return result.toString()
    }

    /**
     * True when any of the four status fields is the text "200". Missing fields count as false,
     * and so does a numeric 200, since textValue() gives null for non-text nodes.
     */
    override fun queryAnalysisResultStatus(ssbh: String): Boolean {
        val url = getServer("survey").getUrl(URL_QUERY_RESULT)
        val info = get(url, arrayListOf(HttpTextEntity("ssbh", ssbh)))
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data ?: throw RuntimeException("查询失败")
        return (data["dcyBaseStatus"]?.textValue() == "200" || data["dcyTimeStatus"]?.textValue() == "200" ||
                data["localBaseStatus"]?.textValue() == "200" || data["localTimeStatus"]?.textValue() == "200")
    }

    /**
     * Each element of the data array becomes one DailySpotAnalysisInfo; a non-array data node
     * throws.
     */
    override fun queryAnalysisResult(ssbh: String): List<DailySpotAnalysisInfo> {
        val url = getServer("survey").getUrl(URL_QUERY_BATCH_RESULT)
        val info = get(url, arrayListOf(HttpTextEntity("ssbh", ssbh)))
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val data = info.data as? ArrayNode ?: throw RuntimeException("分析结果获取失败")
        val result = arrayListOf<DailySpotAnalysisInfo>()
        for (item in data) {
            result.add(DailySpotAnalysisInfo(item))
        }
        return result
    }

    /**
     * 解析分析类型数据
     */
    private fun parseAnalysisTypeData(outList: ArrayList<SpotAnalysisType>, data: ArrayNode) {
        // outList is the same list at every depth, so results add up across the recursion. A node
        // whose children value is not an array is treated as a leaf.
        for (node in data) {
            // A node is added to the output when it has no children array or an empty one.
            // Non-empty children are walked recursively, so only leaves appear, in depth-first
            // order.
            val childList = node["children"] as? ArrayNode
            if (childList == null || childList.isEmpty) {
                outList.add(SpotAnalysisType(node))
                continue
            }
            parseAnalysisTypeData(outList, childList)
        }
    }


    /**
     * 日志打印多媒体数据
     */
    private fun logMultimedia(tag: String, multimedia: List<MultimediaSurveyInfo>) {
        // sortedBy returns a new list, so the caller's order is unchanged; only the log is ordered
        // by shoot time.
        val sortedList = multimedia.sortedBy { it.shootTime }//排序
        val jsonArray = JSONArray()
        for (item in sortedList) {
            val itemObj = JSONObject()
            itemObj.put("photoNameOld", item.photoNameOld)
            itemObj.put("photoName", item.photoName)
            jsonArray.put(itemObj)
        }
        // Logged at error level under a tag that names the caller.
        LogUtils.e("打印照片（$tag）", jsonArray.toString())
    }

    /**
     * 根据照片名称查询多媒体
     */
    private fun queryMultimediaByPhotoName(
        phoneName: String,
        multimedia: List<ImageInfo>
    ): ImageInfo? {
        // Linear search that returns the first record whose name equals the photo name, or null if
        // none does.
        for (item in multimedia) {
            if (phoneName == item.name) {
                return item
            }
        }
        return null
    }

}
