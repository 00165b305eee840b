/*
 * Wraps the task service's HTTP endpoints: each method builds HttpTextEntity parameters or a JSON
 * body, calls BaseRequest's get, post or postBody against a path resolved by server.getUrl, and
 * turns the Jackson jackResult into counts, task lists, region statistics, center points or detail
 * records. Most calls check isSuccess and rethrow the server message as a RuntimeException, so
 * callers see failures as exceptions rather than empty results. Several methods that take a
 * UserInfo call initToken with its token before sending; queryList, queryTaskDetail and the
 * methods without a user send without calling it.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.IntNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionItemInfo
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.lib.base.adapter.tree.TreeNode
import org.json.JSONArray
import org.json.JSONObject

class NonFoodTaskRequestImpl : BaseRequest(), NonFoodTaskRequest {
    /**
     * Paths here are relative and only become full URLs through server.getUrl at call time.
     */
    companion object {
        /**
         * 查询所有图斑中心点
         */
        const val URL_QUERY_CENTER = "/openplatform/ms/openapi/task/getAllGeometryCenterPoint"

        /**
         * 根据范围查询图斑中心点
         */
        const val URL_QUERY_CENTER_BY_RANGE = "/openplatform/ms/openapi/task/getGeometryByrange"

        /**
         * 查询详情
         */
        const val URL_QUERY_CENTER_DETAIL = "/openplatform/ms/openapi/task/getGeomtryById"

        /**
         * 认领任务
         */
        const val URL_TASK_ACCEPT = "/openplatform/ms/openapi/task/identify"

        /**
         * 取消任务
         */
        const val URL_TASK_CANCEL = "/openplatform/ms/openapi/cancelTask"

        /**
         * 取消核查
         */
        const val URL_TASK_CANCEL_INSPECT = "/openplatform/ms/openapi/cancelInspect"

        /**
         * 我的任务列表
         */
        const val URL_MY_TASK = "/openplatform/ms/openapi/task/list"

        /**
         * 查询任务数量
         */
        const val URL_QUERY_COUNT = "/openplatform/ms/openapi/task/getNumbers"

        /**
         * 查询行政区划任务数量
         */
        const val URL_QUERY_STATISTICS = "/openplatform/ms/openapi/task/getRegionNumber"

        /**
         * 查询待认领任务的数量和待审核的任务数量
         */
        const val URL_QUERY_WAIT_COUNT = "/openplatform/ms/openapi/task/getVerifiedAndReceiveCount"

        /**
         * 查询任务详情
         */
        const val URL_TASK_DETAIL = "/openplatform/ms/openapi/task/getDetailByBusinessId"

        /**
         * 查询多次核查信息
         */
        const val URL_TASK_DETAIL_MULTI = "/openplatform/ms/openapi/task/getDetailById"

        /**
         * 待认领任务列表
         */
        const val URL_WAIT_TASK = "/openplatform/ms/openapi/task/identify/list"

        /**
         * 全部任务列表
         */
        const val URL_ALL_TASK = "/openplatform/ms/openapi/task/allList"

        /**
         * 提交核查结果
         */
        const val URL_COMMIT_TASK = "/openplatform/ms/openapi/task/submitTask"
    }

    /**
     * Takes the response body as a bare integer; there is no isSuccess check, and a body that is
     * not an IntNode throws ClassCastException from the cast.
     */
    override fun queryWaitCount(user: UserInfo): Int {
        initToken(user.token)
        val list = ArrayList<HttpTextEntity>()
        return (get(server.getUrl(URL_QUERY_WAIT_COUNT), list, true).jackResult as IntNode).intValue()
    }

    override fun queryCount(
        user: UserInfo,
        searchContent: String?,
        customMap: Map<String, String?>
    ): NonFoodCountInfo {
        initToken(user.token)
        val httpTextEntityList = ArrayList<HttpTextEntity>()
        // searchContent and customMap are not sent; the request carries no parameters at all.
        val node = get(server.getUrl(URL_QUERY_COUNT), httpTextEntityList, true).jackResult as JsonNode
        // A missing key gives null from get and falls back to 0, and a non-numeric node yields 0
        // from Jackson's intValue, so every counter is at least defined.
        return NonFoodCountInfo(
            node.get("drl")?.intValue() ?: 0,
            node.get("dhc")?.intValue() ?: 0,
            node.get("ysb")?.intValue() ?: 0,
            node.get("num")?.intValue() ?: 0,
            node.get("xjdrl")?.intValue() ?: 0,
            node.get("xjdhc")?.intValue() ?: 0,
            node.get("xjysb")?.intValue() ?: 0
        )
    }

    /**
     * Expects an object keyed "0", "1" and "2", each holding an array of region items; a missing
     * or non-array key becomes an empty list rather than an error.
     */
    override fun queryRegionNum(): RegionNumInfo {
        val result = get(server.getUrl(URL_QUERY_STATISTICS), ArrayList())
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val node = result.jackResult as JsonNode
        val list0 = arrayNode2RegionItemList(node.get("0"))
        val list1 = arrayNode2RegionItemList(node.get("1"))
        val list2 = arrayNode2RegionItemList(node.get("2"))
        return RegionNumInfo(list0, list1, list2)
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
    ): List<NonFoodTaskInfo> {
        val httpTextEntityList = ArrayList<HttpTextEntity>()
        httpTextEntityList.add(HttpTextEntity("page", page.toString()))
        // The page size is pageCount times 20, so pageCount 1 asks for 20 rows and 3 asks for 60,
        // while page is sent unchanged.
        httpTextEntityList.add(HttpTextEntity("size", (pageCount * 20).toString()))

        // For the "all" menu only these three status labels map to state 1, 2 or 3; any other
        // value adds no state filter.
        val url = if (menu.name == "all") {
            when (customMap["status"]) {
                "县级待认领" -> httpTextEntityList.add(HttpTextEntity("state", "1"))
                "县级待核查" -> httpTextEntityList.add(HttpTextEntity("state", "2"))
                "县级已上报" -> httpTextEntityList.add(HttpTextEntity("state", "3"))
            }
            server.getUrl(URL_ALL_TASK)
        } else {
            // "dispose" and "complete" add state 2 and 3; "wait" selects the pending list URL, and
            // every other name uses the personal list URL with no state.
            when (menu.name) {
                "dispose" -> {
                    httpTextEntityList.add(HttpTextEntity("state", "2"))
                }
                "complete" -> {
                    httpTextEntityList.add(HttpTextEntity("state", "3"))
                }
            }
            if (menu.name == "wait") {
                server.getUrl(URL_WAIT_TASK)
            } else {
                server.getUrl(URL_MY_TASK)
            }
        }
        // TextUtils.isEmpty treats both null and "" as empty, so neither sends a keyWord.
        if (!TextUtils.isEmpty(searchContent)) {
            httpTextEntityList.add(HttpTextEntity("keyWord", searchContent))
        }
        // orderDesc is "true" only for DESC; a null or ascending orderStatus sends "false". Other
        // order types add no sort parameters.
        when (orderType) {
            OrderType.TIME -> {
                httpTextEntityList.add(HttpTextEntity("orderCol", "task_public_time"))
                httpTextEntityList.add(
                    HttpTextEntity(
                        "orderDesc",
                        (orderStatus == OrderStatus.DESC).toString()
                    )
                )
            }
            OrderType.DISTANCE -> {
                httpTextEntityList.add(HttpTextEntity("orderCol", "distance"))
                httpTextEntityList.add(
                    HttpTextEntity(
                        "orderDesc",
                        (orderStatus == OrderStatus.DESC).toString()
                    )
                )
                // Distance sorting needs the current map point as WKT; without a fix the method
                // throws before any request is made.
                val point = GpsLocation.getInstance(AppData.context).mapPoint
                if (point != null) {
                    val wkt = point.toWKT()
                    httpTextEntityList.add(HttpTextEntity("point", wkt))
                } else {
                    throw RuntimeException("未获取到GPS位置信息")
                }
            }
            else -> {

            }
        }
        // Every non-empty custom entry is appended after the built-in parameters, including the
        // "status" label read above, so a custom key equal to a built-in one is sent twice.
        customMap.forEach { map ->
            if (!TextUtils.isEmpty(map.value)) {
                httpTextEntityList.add(HttpTextEntity(map.key, map.value))
            }
        }
        val result = get(url, httpTextEntityList)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        // A response without "records" yields an empty list; each record node becomes one
        // NonFoodTaskInfo in server order.
        val node = (result.jackResult as JsonNode).get("records") ?: return emptyList()
        val list = ArrayList<NonFoodTaskInfo>()
        for (item in node) {
            val taskInfo = NonFoodTaskInfo(item)
            list.add(taskInfo)
        }
        return list
    }

    /**
     * Sends every id in one request as a single comma-joined taskId.
     */
    override fun acceptTask(user: UserInfo, idList: List<String>) {
        initToken(user.token)
        // An empty list is rejected locally, before any request is made.
        if (idList.isEmpty()) {
            throw RuntimeException("待认领的任务集合不能为空")
        }
        var idStr = ""
        // Joins ids with commas, so ["a", "b", "c"] becomes "a,b,c"; an empty leading id is
        // dropped because the next id replaces the still-empty string.
        idList.forEach {
            idStr = if (TextUtils.isEmpty(idStr)) {
                it
            } else {
                "$idStr,$it"
            }
        }
        val httpTextEntityList = ArrayList<HttpTextEntity>()
        httpTextEntityList.add(HttpTextEntity("taskId", idStr))
        val result = get(server.getUrl(URL_TASK_ACCEPT), httpTextEntityList, false)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
    }

    override fun acceptTask(user: UserInfo, id: String) {
        // A single id goes through the list path, so it gets the same token, empty check and error
        // handling.
        acceptTask(user, listOf(id))
    }

    override fun queryDetail(
        user: UserInfo,
        businessId: String?,
        taskLevel: Int
    ): NonFoodDetailInfo {
        initToken(user.token)
        val url = server.getUrl(URL_TASK_DETAIL)
        val entityList = arrayListOf(
            HttpTextEntity("businessId", businessId),
            HttpTextEntity("level", taskLevel.toString())
        )
        val result = get(url, entityList, false)
        if (!result.isSuccess) {
            throw  RuntimeException(result.message)
        }
        // The response must be an array; its first element is the main record, and the others are
        // only searched for attachments.
        val node = result.jackResult as ArrayNode
        val firstNode = node[0]
        var itemRecordInfo: NonFoodRecordInfo? = NonFoodRecordInfo(firstNode)
        // A record tied to an earlier task but lacking files borrows the files of the first record
        // in the array that has any; the first record itself is skipped because its list is empty.
        if (itemRecordInfo!!.relTaskId != null && itemRecordInfo.files.isEmpty()) {
            val iterator = node.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val item2 = NonFoodRecordInfo(item)
                if (item2.files.isNotEmpty()) {
                    itemRecordInfo.files = item2.files
                    break
                }
            }
        }
        // Each level's record goes into its own slot; level 2 keeps the first slot
        var levelOneRecordInfo: NonFoodRecordInfo? = null
        var levelZeroRecordInfo: NonFoodRecordInfo? = null
        // The result has one filled slot: level 2 gives (record, null, null), level 1 gives (null,
        // record, null), level 0 gives (null, null, record), and any other level leaves all three
        // null.
        when (itemRecordInfo.taskLevel) {
            0 -> {
                levelZeroRecordInfo = itemRecordInfo
                itemRecordInfo = null
            }
            1 -> {
                levelOneRecordInfo = itemRecordInfo
                itemRecordInfo = null
            }
            2 -> {
            }
            else -> {
                itemRecordInfo = null
            }
        }
        return NonFoodDetailInfo(itemRecordInfo, levelOneRecordInfo, levelZeroRecordInfo)
    }

    override fun submitTask(user: UserInfo, task: NonFoodTaskInfo, info: NonFoodRecordInfo) {
        initToken(user.token)
        val url = server.getUrl(URL_COMMIT_TASK)
        // Attachments are serialized one by one with toJson and sent as a JSON array string in the
        // "annexs" form field.
        val arrays = JSONArray()
        info.files.forEach {
            arrays.put(it.toJson())
        }
        val entityList = arrayListOf(
            HttpTextEntity("taskId", task.id),
            HttpTextEntity("annexs", arrays.toString()),
            HttpTextEntity("taskReply", info.taskReply)
        )
        // Sent with post and form fields, unlike queryList, which uses get.
        val result = post(url, entityList, false)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
    }

    override fun queryAllCenterPoint(): List<TaskCenterInfo> {
        val result =
            get(server.getUrl(URL_QUERY_CENTER), emptyList())
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        // A body that is not a JsonNode gives an empty list; otherwise each element becomes a
        // center point.
        val node = (result.jackResult as? JsonNode) ?: return emptyList()
        val list = ArrayList<TaskCenterInfo>()
        node.forEach {
            list.add(
                TaskCenterInfo(
                    it.get("id")?.textValue(),
                    it.get("businessId")?.textValue(),
                    it.get("assigned")?.textValue() ?: "",
                    it.get("shape")?.textValue()
                )
            )
        }
        return list
    }

    override fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String?>
    ): List<TaskCenterInfo> {
        // Only the polygon is sent, as WKT in "range"; searchContent and customMap do not affect
        // the request.
        val result = get(
            server.getUrl(URL_QUERY_CENTER_BY_RANGE),
            arrayListOf(HttpTextEntity("range", polygon.toWKT()))
        )
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val node = (result.jackResult as? JsonNode) ?: return emptyList()
        val list = ArrayList<TaskCenterInfo>()
        node.forEach {
            list.add(
                TaskCenterInfo(
                    it.get("id")?.textValue(),
                    it.get("businessId")?.textValue(),
                    it.get("assigned")?.textValue() ?: "",
                    it.get("shape")?.textValue()
                )
            )
        }
        return list
    }

    /**
     * Depth-first search in list order that compares codes only on leaf nodes, so an inner node
     * with a matching code is never returned; the first leaf match wins, or null if none.
     */
    private fun getTreeNodeByCode(
        code: String,
        list: List<TreeNode<RegionInfo>>
    ): TreeNode<RegionInfo>? {
        for (regionInfoTreeNode in list) {
            if (regionInfoTreeNode.isLeaf) {
                if (regionInfoTreeNode.`object`.code == code) {
                    return regionInfoTreeNode
                }
            } else {
                val regionTreeNode = getTreeNodeByCode(
                    code,
                    regionInfoTreeNode.childList
                )
                if (regionTreeNode != null) {
                    return regionTreeNode
                }
            }
        }
        return null
    }

    override fun queryTaskDetail(user: UserInfo, businessId: String?): NonFoodTaskInfo? {
        val result = get(
            server.getUrl(URL_QUERY_CENTER_DETAIL),
            arrayListOf(HttpTextEntity("businessId", businessId))
        )
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        // A body that is not an array yields null; only the first element is read.
        val node = result.jackResult as? ArrayNode ?: return null
        return NonFoodTaskInfo(node[0])
    }

    override fun cancelTask(user: UserInfo, taskList: List<NonFoodTaskInfo>) {
        val url = server.getUrl(URL_TASK_CANCEL)
        val array = JSONArray()
        // Each task becomes an object with currentResultId from getTaskId and oldResultId from
        // relTaskId, using "" when relTaskId is null or empty.
        taskList.forEach {
            val obj = JSONObject()
            obj.put("currentResultId", it.getTaskId())
            obj.put("oldResultId", if (TextUtils.isEmpty(it.relTaskId)) "" else it.relTaskId)
            array.put(obj)
        }
        // The array goes as the raw request body through postBody, not as form fields; an empty
        // task list sends "[]".
        val result = postBody(url, array.toString())
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
    }

    override fun cancelInspect(task: NonFoodTaskInfo) {
        val url = server.getUrl(URL_TASK_CANCEL_INSPECT)
        // Only the task id is sent, as a get query parameter; failures surface as RuntimeException
        // like the other calls.
        val entityList = arrayListOf(HttpTextEntity("taskId", task.getTaskId()))
        val result = get(url, entityList)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
    }

    /**
     * Null or non-array input gives an empty list; each array element is wrapped in RegionItemInfo
     * in order.
     */
    private fun arrayNode2RegionItemList(node: JsonNode?): List<RegionItemInfo> {
        if (node == null) {
            return emptyList()
        }
        if (node is ArrayNode) {
            val list = ArrayList<RegionItemInfo>()
            node.forEach {
                list.add(RegionItemInfo(it))
            }
            return list
        }
        return emptyList()
    }
}
