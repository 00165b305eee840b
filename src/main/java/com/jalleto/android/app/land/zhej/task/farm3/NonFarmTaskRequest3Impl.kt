/*
 * Fetches farmland non-farm task data from fixed server paths and turns the JSON replies into the
 * app's beans. Each method builds a list of HttpTextEntity parameters and sends it through the
 * inherited get or post to server.getUrl of a path constant. It then reads result.jackResult as a
 * Jackson node. Calls for user-scoped counts, lists and reports first call initToken with the
 * user's token. In most methods a result whose isSuccess is false becomes a RuntimeException with
 * the server message, while a null or wrongly typed body yields an empty list or null where the
 * code uses as?.
 */
package com.jalleto.android.app.land.zhej.task.farm3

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
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo

import org.json.JSONArray
import org.json.JSONException

/**
 * Relies on BaseRequest for get, post, server and initToken.
 */
class NonFarmTaskRequest3Impl : BaseRequest(), NonFarmTaskRequest3 {

    /**
     * Relative endpoint paths. Each one is resolved through server.getUrl just before its request.
     */
    companion object {
        const val URL_DICT_RDLX = "/openplatform/gdfnh/getRdlxDict"// 地类类型

        const val URL_REGION_TREE = "/openplatform/gdfnh/regionTree" // 获取区域树形结构列表

        const val URL_LIST_COUNT = "/openplatform/gdfnh/getListCount" // 获取待处置、已处置、所有总个数

        const val URL_LIST_DISPOSE = "/openplatform/gdfnh/queryUpcoming" // 待处置列表

        const val URL_LIST_COMPLETE = "/openplatform/gdfnh/queryAlreadyDone" // 已处置列表

        const val URL_LIST_ALL = "/openplatform/gdfnh/queryAllList" // 所有列表

        const val URL_REPORT = "/openplatform/gdfnh/report" // 处置

        const val URL_QUERY_DETAIL = "/openplatform/gdfnh/queryDetail" // 耕地非农任务详情

        const val URL_QUERY_STATISTICS =
            "/openplatform/gdfnh/getRegionNumber" // 获取每个等级的中心点个数

        const val URL_QUERY_CENTER = "/openplatform/gdfnh/getAllGeometryCenterPoint" // 获取中心点

        const val URL_QUERY_CENTER_BY_RANGE = "/openplatform/gdfnh/getGeometryByrange" // 根据范围查询范围内的中心点

        const val URL_QUERY_CENTER_DEATIL =
            "/openplatform/gdfnh/getGeometryById" // 根据geometryId查询处置任务的信息

        const val URL_QUERY_HISTORYLIST =
            "/openplatform/gdfnh/histroyListByGeometryId" // 根据geometryId查询历史整改列表

        const val URL_DATA_GEOMETRY = "/openplatform/gdfnh/queryLayer" // 地块对比
    }

    /**
     * Loads the land-type dictionary without initToken and without reading the user argument. The
     * body is cast straight to ArrayNode, and each element becomes one DictInfo.
     */
    override fun queryTypeDict(user: UserInfo): List<DictInfo> {
        val result = get(server.getUrl(URL_DICT_RDLX), arrayListOf<HttpTextEntity>())
        val list = ArrayList<DictInfo>()
        for (json in result.jackResult as ArrayNode) {
            val dictId = json["dictId"]?.textValue()
            val dictName = json["dictName"]?.textValue() ?: ""
            val displayOrder = json["displayOrder"]?.intValue() ?: 0
            val parentId = json["parentId"]?.textValue()
            val dictCode = json["dictCode"]?.textValue()
            // Ids are prefixed so that they sit under dictType non_farm_type. Name and alias both
            // join the code with the trimmed name, so dictCode "0101" with dictName " 水田 " gives
            // "0101(水田)". A missing dictId gives "non_farm_type_null" through the string template.
            val dictInfo = DictInfo(
                dictId = "non_farm_type_$dictId",
                dictName = "$dictCode(${dictName.trim()})",
                dictCode = dictCode,
                dictAlias = "$dictCode(${dictName.trim()})",
                displayOrder = displayOrder,
                parentId = parentId,
                dictType = "non_farm_type",
                typeLevel = 0, isLeaf = 0, seqNo = 0, description = null
            )
            list.add(dictInfo)
        }
        return list
    }

    /**
     * Returns the pending, done and total counters under the same keyword and custom-field filters
     * that queryList sends.
     */
    override fun queryCountInfo(
        user: UserInfo,
        searchContent: String?,
        customMap: Map<String/*属性名称*/, String?>
    ): NonFarmCountInfo3 {
        initToken(user.token)
        val uri = server.getUrl(URL_LIST_COUNT)
        val params = ArrayList<HttpTextEntity>()
        if (searchContent != null) {
            params.add(HttpTextEntity("keyWord", searchContent))
        }
        for (entry in customMap) {
            val key = entry.key
            val value = entry.value
            // Null or empty filter values are skipped, so the server receives no empty parameter
            // for them.
            if (value.isNullOrEmpty()) continue
            // The status filter is mapped from its display label to the server code. Any other
            // label still sends the key, with a null value.
            if (key == "status") {
                val arg = when (entry.value) {
                    "待整改" -> "2" // 待整改

                    "已提交" -> "1" // 已提交

                    else -> null
                }
                params.add(HttpTextEntity(key, arg))
            } else {
                params.add(HttpTextEntity(key, value))
            }
        }
        val result = get(uri, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        // {"handle":0,"alreadyDone":20,"all":20} 处置列表，完成列表，所有列表
        val item = result.jackResult as JsonNode
        // A missing counter defaults to 0.
        return NonFarmCountInfo3(
            waitCount = item["handle"]?.intValue() ?: 0,
            completeCount = item["alreadyDone"]?.intValue() ?: 0,
            totalCount = item["all"]?.intValue() ?: 0
        )
    }

    override fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String?>,
        page: Int,
        pageCount: Int
    ): List<NonFarmTaskInfo3> {
        // The endpoint is chosen by menu.name. "dispose" gives the pending list and "complete" the
        // done list. Any other name, including an unexpected one, gives the full list.
        val url = when (menu.name) {
            "dispose" -> {
                // 待处置
                server.getUrl(URL_LIST_DISPOSE)
            }
            "complete" -> {
                // 处置完成
                server.getUrl(URL_LIST_COMPLETE)
            }
            else -> {
                // 所有的非耕地非农
                server.getUrl(URL_LIST_ALL)
            }
        }
        initToken(user.token)
        // size is pageCount times ten, so pageCount 2 asks for 20 records. page is sent unchanged.
        val params = arrayListOf(
            HttpTextEntity("page", page.toString()),
            HttpTextEntity("size", (pageCount * 10).toString()),
        )
        if (searchContent != null) {
            params.add(HttpTextEntity("keyWord", searchContent))
        }
        // ID sorts by bsm and TIME by fssj. Every other order type sorts by zygd.
        val orderCol = when (orderType) {
            OrderType.ID -> "bsm"
            OrderType.TIME -> "fssj"
            else -> "zygd"
        }
        params.add(HttpTextEntity("orderCol", orderCol))
        // orderDesc is "true" only for DESC, so a null orderStatus sends "false".
        params.add(HttpTextEntity("orderDesc", (orderStatus == OrderStatus.DESC).toString()))
        // Same status mapping and empty-value skipping as queryCountInfo.
        for (entry in customMap) {
            val key = entry.key
            val value = entry.value
            if (value.isNullOrEmpty()) continue
            if (key == "status") {
                val arg = when (entry.value) {
                    "待整改" -> "2" // 待整改

                    "已提交" -> "1" // 已提交

                    else -> null
                }
                params.add(HttpTextEntity(key, arg))
            } else {
                params.add(HttpTextEntity(key, value))
            }
        }
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        val dataInfo = result.jackResult as JsonNode
        val list = ArrayList<NonFarmTaskInfo3>()
        // A reply without records yields an empty list rather than an exception.
        val records = dataInfo["records"] ?: return emptyList()
        for (item in records) {
            val nonFarmTaskInfo = NonFarmTaskInfo3(item)
            // The nested gdFnTask object, when present, becomes the task's countryRecord.
            item["gdFnTask"]?.let { gdFnTaskItem ->
                val nonFarmRecordInfo = NonFarmRecordInfo3(gdFnTaskItem)
                nonFarmTaskInfo.countryRecord = nonFarmRecordInfo
            }
            // Records whose parsed id is null are dropped after parsing, so the list can be
            // shorter than the page size.
            if (nonFarmTaskInfo.id == null) {
                continue
            }
            list.add(nonFarmTaskInfo)
        }
        return list
    }

    // 获取中心点
    override fun queryAllCenterPoint(): List<TaskCenterInfo> {
        // Sends no token and no parameters. Each element of the reply becomes one center point,
        // and a missing xdm stays null here.
        val url = server.getUrl(URL_QUERY_CENTER)
        val params = emptyList<HttpTextEntity>()
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        val list: MutableList<TaskCenterInfo> = mutableListOf()
        val item = result.jackResult as? JsonNode ?: return emptyList()

        for (jsonNode in item) {
            val taskCenterInfo = TaskCenterInfo(
                objectId = jsonNode["objectid"]?.textValue(), // 标绘数据ID
                taskId = jsonNode["geometryId"]?.textValue(), // 田块ID
                code = jsonNode["xdm"]?.textValue(),
                shape = jsonNode["shape"]?.textValue()
            )
            list.add(taskCenterInfo)
        }
        return list
    }


    // 查询处置任务的信息
    override fun queryDetail(user: UserInfo, geometryId: String?): NonFarmTaskInfo3? {
        val url = server.getUrl(URL_QUERY_DETAIL)
        // geometryId is sent even when it is null.
        val params = arrayListOf(HttpTextEntity("geometryId", geometryId))
        val result = get(url, params, false)
        if (!result.isSuccess) throw RuntimeException(result.message)
        // A null or non-node body returns null instead of an empty task.
        val item = result.jackResult as? JsonNode ?: return null
        /**
            gdFnTask: {
                objectid: 1086, // 耕地非农任务id
                geometryId: "f0ae5c8a-bdb4-4e56-a920-0fe6435acf00",// 田块id
                zygd: "非法占用耕地种植其他农用地",
                zygdid: "0312cd3f5bdc4b3d9a9ba167b90c825e",
                yfzydyj:"整改要求"
                rfzydyj:"整改期限"
                rwzt:"处置完成"
                fssj:"2021-09-03 10:00:00"
                wjsj:"2021-09-03 10:35:17.104000"
            }
         */
        val nonFarmTaskInfo =
            NonFarmTaskInfo3(item)
        // Attaches the nested gdFnTask record the same way queryList does.
        item["gdFnTask"]?.let {
            val nonFarmRecordInfo =
                NonFarmRecordInfo3(it)
            nonFarmTaskInfo.countryRecord = nonFarmRecordInfo
        }
        return nonFarmTaskInfo
    }

    @Throws(JSONException::class)
    override fun processTask(
        user: UserInfo,
        task: NonFarmTaskInfo3,
        recordId: String?,
        files: ArrayList<MultimediaAnnexInfo>
    ) {
        // Reports a disposal: task.id goes out as geometryId and recordId as taskId.
        initToken(user.token)
        val url = server.getUrl(URL_REPORT)
        val params = arrayListOf(
            HttpTextEntity("geometryId", task.id),
            HttpTextEntity("taskId", recordId)
        )
        // Each annex is serialised with toJson, and the whole array travels as one annexs string
        // field. An empty files list sends "[]".
        val jsonArray = JSONArray()
        for (multimediaAnnexInfo in files) {
            jsonArray.put(multimediaAnnexInfo.toJson())
        }
        params.add(HttpTextEntity("annexs", jsonArray.toString()))
        // The report is sent as a post. Nothing is returned, and a failure surfaces only as the
        // RuntimeException.
        val result = post(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
    }

    /**
     * Loads the rectification history of one plot. A body that is not an array gives an empty
     * list, and every element is parsed into NonFarmTaskHistoryInfo3 in server order.
     */
    override fun queryHistroyListByGeometryId(geometryId: String?): List<NonFarmTaskHistoryInfo3> {
        val url = server.getUrl(URL_QUERY_HISTORYLIST)
        val params = arrayListOf(HttpTextEntity("geometryId", geometryId))
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        val item = result.jackResult as? ArrayNode ?: return emptyList()
        val data = item
        val list = ArrayList<NonFarmTaskHistoryInfo3>()
        for (node in data) {
            val nonFarmTaskHistoryInfo = NonFarmTaskHistoryInfo3(node)
            list.add(nonFarmTaskHistoryInfo)
        }
        return list
    }

    /**
     * The reply object holds one array per region level under the keys "0", "1" and "2", which map
     * to levels one to three in that order.
     */
    override fun queryRegionNum(): RegionNumInfo {
        val url = server.getUrl(URL_QUERY_STATISTICS)
        val params = arrayListOf<HttpTextEntity>()
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        val data = result.jackResult as JsonNode // key "0" is level1
        // A missing or non-array key yields an empty list for that level rather than failing.
        val level1 = arrayNode2RegionItemList(data["0"])
        val level2 = arrayNode2RegionItemList(data["1"])
        val level3 = arrayNode2RegionItemList(data["2"])
        return RegionNumInfo(level1, level2, level3)
    }

    override fun queryCenterPointByPolygon( // 根据范围查询范围内的中心点
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String>?
    ): List<TaskCenterInfo> {
        val url = server.getUrl(URL_QUERY_CENTER_BY_RANGE)
        // Only the polygon is sent, as WKT in range. searchContent and customMap are not passed to
        // the server.
        val params = arrayListOf(HttpTextEntity("range", polygon.toWKT()))
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        // 当返回数据为空时，返回Result.jackResult=null
        val item = result.jackResult as? JsonNode ?: return emptyList()
        val list: MutableList<TaskCenterInfo> = mutableListOf()
        for (jsonNode in item) {
            // Unlike queryAllCenterPoint, a missing xdm becomes "" here.
            val taskCenterInfo = TaskCenterInfo(
                objectId = jsonNode["objectid"]?.textValue(), // 标绘数据ID
                taskId = jsonNode["geometryId"]?.textValue(), // 田块ID

                code = jsonNode["xdm"]?.textValue() ?: "",
                shape = jsonNode["shape"]?.textValue(),

                )
            list.add(taskCenterInfo)
        }
        return list
    }

    /**
     * Looks up one task by plot id. A null body returns null, and no gdFnTask record is attached,
     * unlike queryDetail.
     */
    override fun queryTaskInfByGeometryId(geometryId: String?): NonFarmTaskInfo3? {
        val url = server.getUrl(URL_QUERY_CENTER_DEATIL)
        val params = arrayListOf(HttpTextEntity("geometryId", geometryId))
        val result = get(url, params)
        if (!result.isSuccess) throw RuntimeException(result.message)
        // 当返回数据为空时，返回Result.jackResult=null
        val item = result.jackResult as? JsonNode ?: return null
        return NonFarmTaskInfo3(item)
    }


    /**
     * Converts a JSON array into RegionItemInfo entries. Null or any non-array node gives an empty
     * list, so a level absent from the reply never throws.
     */
    private fun arrayNode2RegionItemList(arrayNode: JsonNode?): List<RegionItemInfo> {
        if (arrayNode is ArrayNode) {
            val list = ArrayList<RegionItemInfo>()
            for (item in arrayNode) {
                list.add(RegionItemInfo(item))
            }
            return list
        }
        return emptyList()
    }

}
