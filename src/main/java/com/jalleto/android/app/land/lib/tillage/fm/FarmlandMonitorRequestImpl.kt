/*
 * Fetches farmland monitoring data from a fixed set of server endpoints and turns the replies into
 * task, count, region, dictionary and attachment objects. Each method builds a list of
 * HttpTextEntity parameters, resolves a path from the companion object through the inherited
 * server, and calls the inherited get or post. It then casts jackResult to a Jackson node and maps
 * its fields. Failed results mostly surface as a RuntimeException carrying the server message. The
 * user's level for ModelInfo.GD_YNJC decides which count field is read, the sort column prefix and
 * how the status filter is encoded.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.text.TextUtils

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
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
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo

import org.json.JSONArray

class FarmlandMonitorRequestImpl : BaseRequest(), FarmlandMonitorRequest {
    @Throws(Exception::class)
    override fun queryCountInfo(
        user: UserInfo,
        searchContent: String?,
        customMap: Map<String, String>
    ): FarmlandCountInfo {
        val url = server.getUrl(URL_QUERY_COUNT)
        val entitys = ArrayList<HttpTextEntity>()
        // keyWord is sent only when searchContent is non-null, so an empty string is still sent as
        // an empty keyword.
        if (null != searchContent) entitys.add(HttpTextEntity("keyWord", searchContent))
        for ((key, value) in customMap) entitys.add(HttpTextEntity(key, value))
        val result = get(url, entitys, false)
        if (result.isSuccess) {
            val node = result.jackResult as JsonNode
            // Each count falls back to 0 when the field is absent from the reply.
            val num = node["num"]?.intValue() ?: 0
            val report = node["report"]?.intValue() ?: 0
            val reject = node["reject"]?.intValue() ?: 0
            // Level 2 users read the total from allList; every other level reads sjAll. For
            // example, a level 1 user with allList 50 and sjAll 12 gets all = 12.
            val all: Int =
                if (user.getUserLevel(ModelInfo.GD_YNJC) == 2) node["allList"]?.intValue() ?: 0 else node["sjAll"]?.intValue() ?: 0
            val myList = node["myList"]?.intValue() ?: 0
            return FarmlandCountInfo(num, report, reject, all, myList)
        } else throw RuntimeException(result.message)
    }

    @Throws(Exception::class)
    override fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<FarmlandMonitorTask> {
        // Menus named "all" or "sjAll" query the full list endpoint; any other menu name queries
        // the user's own list.
        val url = server.getUrl(if (menu.name == "all" || menu.name == "sjAll") URL_ALL_LIST else URL_MY_LIST)
        // The page size is scaled by 20, so pageCount 2 sends size "40", while page is passed
        // through unchanged.
        val entitys = arrayListOf(HttpTextEntity("page", page.toString()), HttpTextEntity("size", (pageCount * 20).toString()))
        if (null != searchContent) entitys.add(HttpTextEntity("keyWord", searchContent))
        // The sjhc=1 filter is added only for level 0 users viewing the "all" menu.
        if (user.getUserLevel(ModelInfo.GD_YNJC) == 0 && menu.name == "all") entitys.add(HttpTextEntity("sjhc", "1"))
        // ID, AREA and DISTANCE map to fixed columns; every other order type sorts by tbsj,
        // qualified as "t.tbsj" for level 0 users.
        val orderCol: String = when (orderType) {
            OrderType.ID -> "tbbh"
            OrderType.AREA -> "tbmj"
            OrderType.DISTANCE -> "distance"
            else -> if (user.getUserLevel(ModelInfo.GD_YNJC) == 0) "t.tbsj" else "tbsj"
        }
        entitys.add(HttpTextEntity("orderCol", orderCol))
        // 若按距离排序，则设置距离参数
        if (orderType == OrderType.DISTANCE) {
            // Distance sorting needs a current map point, so a missing GPS fix aborts the query
            // before any request is sent.
            val curPoint = GpsLocation.getInstance(AppData.getContext()).mapPoint
                ?: throw RuntimeException("未获取到GPS位置信息")
            entitys.add(HttpTextEntity("point", curPoint.toWKT()))
        }
        // Only DESC sends "1"; a null orderStatus or any other value sends "0" (ascending).
        entitys.add(HttpTextEntity("orderDesc", if (orderStatus == OrderStatus.DESC) "1" else "0"))
        // 设置其他网络参数
        for ((key, value) in customMap) {
            // For level 0 and 1 users the status_all filter is translated into a reportStatus
            // code: 未上报 becomes 0, 已上报 becomes 1 and 已退回 becomes 2. Any other text becomes a null
            // value. Users at other levels send status_all as given.
            if ("status_all" == key && (user.getUserLevel(ModelInfo.GD_YNJC) == 0 || user.getUserLevel(ModelInfo.GD_YNJC) == 1)) {
                val reportStatus: String? =
                    when (value) {
                        "未上报" -> "0"
                        "已上报" -> "1"
                        "已退回" -> "2"
                        else -> null
                    }
                entitys.add(HttpTextEntity("reportStatus", reportStatus))
            } else {
                entitys.add(HttpTextEntity(key, value))
            }
        }
        // 发送请求
        val result = get(url, entitys)
        if (result.isSuccess) {
            val node = result.jackResult as JsonNode
            val list = ArrayList<FarmlandMonitorTask>()
            // The cast throws when records is missing or is not an array.
            val records = node["records"] as ArrayNode
            for (rNode in records) {
                val task = FarmlandMonitorTask(rNode)
                if (menu.name == "sjAll") {
                    // In the sjAll menu a record counts as not uploaded only when sjhc is "1". The
                    // value may be text "1" or the number 1, since textValue is null for numeric
                    // nodes and the int is then turned to text. A missing sjhc gives null, so
                    // isUpload becomes true.
                    task.isUpload = "1" != (rNode["sjhc"]?.textValue() ?: (rNode["sjhc"]?.intValue()?.toString() ?: null))
                } else {
                    // Records from "all" are marked not uploaded; records from the user's own list
                    // are marked uploaded.
                    task.isUpload = menu.name != "all"
                }
                list.add(task)
            }
            return list
        } else throw RuntimeException(result.message)
    }

    /**
     * 查询所有中心点
     *
     * @return
     */
    @Throws(Exception::class)
    override fun queryAllCenterPoint(): List<TaskCenterInfo> {
        val url = server.getUrl(URL_QUERY_CENTER)
        val result = get(url, emptyList())
        if (result.isSuccess) {
            // A reply that is not a JSON node yields an empty list instead of an error.
            val node = result.jackResult as? JsonNode ?: return emptyList()
            val list = ArrayList<TaskCenterInfo>()
            // Each element becomes a center entry; absent fields stay null.
            for (rNode in node) {
                list.add(
                    TaskCenterInfo(
                        rNode["objectid"]?.textValue(),
                        rNode["tbbh"]?.textValue(),
                        rNode["xdm"]?.textValue(),
                        rNode["shape"]?.textValue()
                    )
                )
            }
            return list
        } else throw RuntimeException(result.message)
    }

    /**
     * 根据地块编号查询详细信息
     *
     * @param tbbh
     * @return
     */
    @Throws(Exception::class)
    override fun queryDetailByTbbh(tbbh: String): FarmlandMonitorTask? {
        val url = server.getUrl(URL_QUERY_CENTER_DEATIL)
        val entitys = arrayListOf(HttpTextEntity("tbbh", tbbh))
        val result = get(url, entitys)
        if (result.isSuccess) {
            // A reply that is not a JSON node yields null, meaning no detail.
            val node = result.jackResult as? JsonNode ?: return null
            return FarmlandMonitorTask(node)
        } else throw RuntimeException(result.message)
    }

    /**
     * 查询回退信息
     *
     * @param user
     * @param tbbh
     * @return
     */
    @Throws(Exception::class)
    override fun queryBackDetail(user: UserInfo, tbbh: String): FarmlandBackInfo? {
        val url = server.getUrl(URL_QUERY_DETAIL)
        val entitys = arrayListOf(HttpTextEntity("tbbh", tbbh))
        val result = get(url, entitys)
        if (result.isSuccess) {
            // A reply that is not a JSON node yields null, meaning no return information.
            val node = result.jackResult as? JsonNode ?: return null
            return FarmlandBackInfo(node)
        } else throw RuntimeException(result.message)
    }

    /**
     * 更新上报记录
     */
    @Throws(Exception::class)
    override fun updateRecord(
        user: UserInfo,
        task: FarmlandMonitorTask,
        rdlx: String?,
        sfsj: String?,
        sjmj: String?,
        qksm: String?,
        pzwh: String?,
        multimedia: List<MultimediaAnnexInfo>
    ) {
        val url = server.getUrl(URL_DATA_REPORT)
        val entitys = ArrayList<HttpTextEntity>()
        entitys.add(HttpTextEntity("objectId", task.objectId))
        entitys.add(HttpTextEntity("tbbh", task.tbbh))
        entitys.add(HttpTextEntity("qksm", qksm))
        entitys.add(HttpTextEntity("rdlx", rdlx))
        entitys.add(HttpTextEntity("sfsj", sfsj))
        // A missing area is sent as "0.0".
        entitys.add(HttpTextEntity("sjmj", sjmj ?: "0.0"))
        // Both null and empty pzwh are sent as null.
        entitys.add(HttpTextEntity("pzwh", if (TextUtils.isEmpty(pzwh)) null else pzwh))
        val annexJArr = JSONArray()
        // The attachments are serialized together into one JSON array string under the annex
        // parameter.
        for (annex in multimedia) annexJArr.put(annex.toJson())
        entitys.add(HttpTextEntity("annex", annexJArr.toString()))
        post(url, entitys)
    }

    /**
     * 查询区域树信息
     *
     * @param user
     */
    @Throws(Exception::class)
    override fun queryRegion(user: UserInfo): List<RegionInfo> {
        // The user's token is set before the request is sent.
        initToken(user.token)
        val url = server.getUrl(URL_QUERY_REGION)
        val result = get(url, ArrayList())
        if (result.isSuccess) {
            val list = ArrayList<RegionInfo>()
            // A reply that is not an array gives an empty list.
            val arrayNode = result.jackResult as? ArrayNode ?: return list
            // The nested region tree is flattened into the single list.
            parseRegionData(list, arrayNode)
            return list
        } else throw RuntimeException(result.message)
    }

    /**
     * 查询资料列表
     *
     * @param user
     * @param id
     */
    @Throws(Exception::class)
    override fun queryFileList(user: UserInfo, id: String): List<MultimediaAnnexInfo> {
        val url = server.getUrl(URL_QUERY_FILE_LIST)
        val entitys = arrayListOf(HttpTextEntity("id", id))
        val result = get(url, entitys)
        val list = ArrayList<MultimediaAnnexInfo>()
        // The reply must be an array; each element becomes one attachment.
        val arrayNode = result.jackResult as ArrayNode
        for (node in arrayNode) list.add(MultimediaAnnexInfo(node))
        return list
    }

    /**
     * 查询类型字典表
     *
     * @param user
     * @return
     */
    @Throws(Exception::class)
    override fun queryTypeDict(user: UserInfo): List<DictInfo> {
        val url = server.getUrl(URL_DICT_TYPE)
        val entitys = ArrayList<HttpTextEntity>()
        val result = get(url, entitys)
        val list = ArrayList<DictInfo>()
        val arrayNode = result.jackResult as ArrayNode
        for (node in arrayNode) {
            val dictId = node["dictId"]?.textValue()
            val dictName = node["dictName"]?.textValue()
            // A missing displayOrder becomes 0.
            val displayOrder = node["displayOrder"]?.intValue() ?: 0
            val parentId = node["parentId"]?.textValue()
            val dictCode = node["dictCode"]?.textValue()
            // The id is namespaced by the farmland_monitor_type prefix. The label joins code and
            // name; for example, dictCode "01" and dictName "耕地" give "01(耕地)". A missing field
            // appears as "null" inside the template.
            list.add(
                DictInfo(
                    "farmland_monitor_type_$dictId",
                    "$dictCode($dictName)",
                    dictCode,
                    "$dictCode($dictName)",
                    0,
                    displayOrder,
                    0,
                    parentId,
                    0,
                    "farmland_monitor_type",
                    null
                )
            )
        }
        return list
    }

    /**
     * 查询行政区数量
     */
    @Throws(Exception::class)
    override fun queryRegionNum(): RegionNumInfo {
        val url = server.getUrl(URL_QUERY_REGIONNUM)
        val entitys = ArrayList<HttpTextEntity>()
        val result = get(url, entitys)
        if (!result.isSuccess) {
            throw RuntimeException(result.message)
        }
        val node = result.jackResult as ArrayNode
        val proList = ArrayList<RegionItemInfo>()
        val cityList = ArrayList<RegionItemInfo>()
        val townList = ArrayList<RegionItemInfo>()
        for (rNode in node) {
            val info = RegionItemInfo(rNode)
            // Levels 0, 1 and 2 go to the province, city and town lists; entries at any other
            // level are dropped.
            when (info.regionLevel) {
                0 -> proList.add(info)
                1 -> cityList.add(info)
                2 -> townList.add(info)
            }
        }
        return RegionNumInfo(proList, cityList, townList)
    }

    /**
     * 查询几何范围内的
     *
     * @param polygon
     * @param searchContent
     * @param customMap
     * @return
     */
    @Throws(Exception::class)
    override fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        val url = server.getUrl(URL_QUERY_GEOMETRYBYRANGE)
        // The search area is sent as the polygon's WKT text under range.
        val entitys = arrayListOf(HttpTextEntity("range", polygon.toWKT()))
        if (null != searchContent) entitys.add(HttpTextEntity("keyWord", searchContent))
        for ((key, value) in customMap) entitys.add(HttpTextEntity(key, value))
        // 发送请求
        val result = get(url, entitys)
        if (result.isSuccess) {
            val node = result.jackResult as? JsonNode ?: return emptyList()
            val list = ArrayList<TaskCenterInfo>()
            for (rNode in node) {
                list.add(
                    TaskCenterInfo(
                        rNode["objectid"]?.textValue(),
                        rNode["tbbh"]?.textValue(),
                        rNode["xdm"]?.textValue() ?: "",
                        rNode["shape"]?.textValue()
                    )
                )
            }
            return list
        } else throw RuntimeException(result.message)
    }

    /**
     * 递归解析行政区域树数据
     */
    private fun parseRegionData(list: ArrayList<RegionInfo>, arrayNode: ArrayNode) {
        // The tree is walked depth-first with each parent added before its children; for example,
        // [A{children:[B]}, C] yields A, B, C.
        for (node in arrayNode) {
            list.add(RegionInfo(node))
            // A missing or non-array children field ends the recursion for that node.
            val childarr = node["children"] as? ArrayNode
            childarr?.let {
                parseRegionData(list, childarr)
            }
        }
    }

    /**
     * The paths are relative and are resolved through server.getUrl at call time.
     */
    companion object {
        const val URL_QUERY_COUNT = "/openplatform/yjjbntygjc/getListNum"
        const val URL_ALL_LIST = "/openplatform/yjjbntygjc/list"
        const val URL_MY_LIST = "/openplatform/yjjbntygjc/myList"
        const val URL_QUERY_DETAIL = "/openplatform/yjjbntygjc/queryDetail"
        const val URL_QUERY_CENTER = "/openplatform/yjjbntygjc/getAllGeometryCenterPoint"
        const val URL_QUERY_CENTER_DEATIL = "/openplatform/yjjbntygjc/getGeomtryByTbbh"
        const val URL_DATA_REPORT = "/openplatform/yjjbntygjc/report"
        const val URL_QUERY_REGION = "/openplatform/yjjbntygjc/regionTree"
        const val URL_QUERY_FILE_LIST = "/openplatform/yjjbntygjc/fileListByTaskId"
        const val URL_QUERY_REGIONNUM = "/openplatform/yjjbntygjc/getRegionNum"
        const val URL_DICT_TYPE = "/openplatform/yjjbntygjc/getRdlxDict"
        const val URL_QUERY_GEOMETRYBYRANGE = "/openplatform/yjjbntygjc/getGeometryByrange"
    }
}
