/*
 * Implements the supply-protect task requests. Each method builds a list of HttpTextEntity
 * parameters, resolves a relative path through server.getUrl and calls the inherited get or post.
 * It then turns the Jackson JsonNode result into task, phase, region, count or dictionary objects.
 * Most methods throw a RuntimeException carrying the server message when httpResult.isSuccess is
 * false. The class keeps no fields of its own, so no call carries state to a later one.
 */
package com.jalleto.android.app.land.zhej.task.protect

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
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.gt.base.system.entity.MenuInfo

import org.json.JSONArray

class SupplyProtectTaskRequestImpl : BaseRequest(), SupplyProtectTaskRequest {
    /**
     * Each constant is a path relative to the server, which server.getUrl turns into a full
     * endpoint before every request.
     */
    companion object {
        //查询项目详情
        const val URL_QUERY_INFO_BY_XMID = "bcgdhqgh/getXmDetail"
        //查询项目阶段信息
        const val URL_TASK_PHASE = "bcgdhqgh/getProjectPhase"
        //查询地块列表
        const val URL_TASK_LIST = "bcgdhqgh/list"

        //播差地块上报统计
        const val URL_QUERY_STATISTICS = "bcgdhqgh/getRegionNum"
        //播差任务列表
        const val URL_QUERY_CENTER_BY_RANGE = "bcgdhqgh/getItemByRange"

        //播差统计信息
        const val URL_TASK_COUNT = "bcgdhqgh/getCountNum"

        //播差任务认领
        const val URL_TASK_ACCEPT = "bcgdhqgh/claimItem"

        //取消认领
        const val URL_CANCEL_CLAIM = "bcgdhqgh/cancelClaim"
        //编辑信息
        const val URL_TASK_DETAIL = "bcgdhqgh/detail"

        //获取编辑作物信息数据
        const val URL_GET_PLANT_DICT = "bcgdhqgh/getPlantDict"
        //保存地块信息
        const val URL_SAVE_INFO = "bcgdhqgh/saveFile"

        //提交信息
        const val URL_SUBMIT_INFO = "bcgdhqgh/submit"

    }

    /**
     * Builds a paged list query and maps each element of the result's "records" node to a
     * SupplyProtectTaskInfo, keeping server order. If "records" is missing, the result is an empty
     * list. A failed call throws.
     */
    override fun queryList(
        user: UserInfo,
        menu: MenuInfo,
        searchKeys: String?,
        orderType: OrderType?,
        status: OrderStatus?,
        customMap: Map<String, String>,
        currentPage: Int,
        rowNumber: Int
    ): List<SupplyProtectTaskInfo> {
        val url = server.getUrl(URL_TASK_LIST)
        val param: MutableList<HttpTextEntity> = ArrayList()
        param.add(HttpTextEntity("page", "$currentPage"))
        param.add(HttpTextEntity("size", "${rowNumber * 10}"))
        if (!TextUtils.isEmpty(searchKeys)) {
            param.add(HttpTextEntity("keyWord", searchKeys))
        }
        // Only OrderStatus.DESC sends "1"; a null or any other status sends "2".
        param.add(HttpTextEntity("order", if (status == OrderStatus.DESC) "1" else "2"))
        // The status parameter is filled from the menu's name, not from the status argument.
        param.add(HttpTextEntity("status", menu.name))
        // Entries with null or empty values are dropped, so {"town":"", "type":"A"} adds only
        // type=A.
        for (entry in customMap) {
            if (!TextUtils.isEmpty(entry.value)) {
                param.add(HttpTextEntity(entry.key, entry.value))
            }
        }
        val httpResult = get(url, param)
        if (httpResult.isSuccess) {
            var children: JsonNode? = null
            val jsonResult = httpResult.jackResult as JsonNode
            val taskList: MutableList<SupplyProtectTaskInfo> = java.util.ArrayList()
            // This check must run before the loop below, which iterates the node directly.
            if (jsonResult.get("records") == null){
                return emptyList()
            }
            children = jsonResult.get("records")
            for (jsonNode in children) {
                taskList.add(SupplyProtectTaskInfo(jsonNode))
            }
            return taskList
        } else {
            throw RuntimeException(httpResult.message)
        }
    }

    override fun queryCount(
        user: UserInfo,
        searchKeys: String?,
        customMap: Map<String, String>
    ): SupplyPRotectCountInfo {
        val url = server.getUrl(URL_TASK_COUNT)
        val param: MutableList<HttpTextEntity> = java.util.ArrayList()
        val httpResult = get(url, param)

        val jsonResult = httpResult.jackResult as JsonNode
        val jdbc = jsonResult.get("待认领")?.intValue() ?: 0
        val Archived = jsonResult.get("已认领")?.intValue() ?: 0
        val ToDo = jsonResult.get("已上报")?.intValue() ?: 0
        return SupplyPRotectCountInfo(jdbc, Archived, ToDo)
    }

    /**
     * The result is cast to ArrayNode. Each element becomes one StageDataInfo, in array order.
     */
    override fun queryTaskPhase(id: String): List<StageDataInfo> {
        val url = server.getUrl(URL_TASK_PHASE)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.add(HttpTextEntity("id", id))
        val httpResult = get(url, params)
        if (httpResult.isSuccess) {
            val jsonResult = httpResult.jackResult as ArrayNode
            val stageList: MutableList<StageDataInfo> = java.util.ArrayList()
            for (jsonNode in jsonResult) {
                stageList.add(StageDataInfo(jsonNode))
            }
            return stageList
        } else {
            throw RuntimeException(httpResult.message)
        }

    }

    /**
     * The project id goes out under the key "id", next to jdId and dkId. The whole result node is
     * handed to PlotReportInfo.
     */
    override fun queryTaskDetail(xmId: String, jdId: String, dkId: String): PlotReportInfo {
        val url = server.getUrl(URL_TASK_DETAIL)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.apply {
            add(HttpTextEntity("id", xmId))
            add(HttpTextEntity("jdId", jdId))
            add(HttpTextEntity("dkId", dkId))
        }
        val httpResult = this.get(url, params)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }

        val jsonResult = httpResult.jackResult as JsonNode
        return PlotReportInfo(jsonResult)
    }

    /**
     * Checks every attachment first, then posts the plot's fields and the attachment list as one
     * form. Nothing is sent if any attachment fails the check.
     */
    override fun saveInfo(
        dkId: String,
        guId: String,
        rowNumber: String,
        qksm: String,
        zzzw: String,
        files: List<MultimediaAnnexInfo>
    ) {
        val url = server.getUrl(URL_SAVE_INFO)
        //检测多媒体文件路径是否正常
        for (index in files.indices) {
            val path = files[index].filePath
            if (!path.isNullOrEmpty() && path.contains("storage")) {
                if (files[index].fileType == "0"){
                    throw RuntimeException("第${index + 1}张图片未上传成功，请等待上传完成或删除重新拍摄")
                }else{
                    throw RuntimeException("第${index + 1}张视频未上传成功，请等待上传完成或删除重新拍摄")
                }
            }
        }
        val param: MutableList<HttpTextEntity> = ArrayList()
        param.apply {
            add(HttpTextEntity("dkId", dkId))
            add(HttpTextEntity("guId", guId))
            add(HttpTextEntity("rowNumber", rowNumber))
            // qksm is sent as description and zzzw as cropInformation.
            add(HttpTextEntity("description", qksm))
            add(HttpTextEntity("cropInformation", zzzw))
        }

        // Each attachment's toJson output becomes one array element. The array goes out as a
        // single string parameter, so an empty file list sends "[]".
        val jsonArray = JSONArray()
        for (multimediaInfo in files) {
            jsonArray.put(multimediaInfo.toJson())
        }
        param.add(HttpTextEntity("files", jsonArray.toString()))
        val httpResult = this.post(url, param)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }
    }

    /**
     * Sends xmId and guId. It returns nothing and only throws when the call fails.
     */
    override fun submit(xmId: String, guId: String) {
        val url = server.getUrl(URL_SUBMIT_INFO)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.add(HttpTextEntity("xmId", xmId))
        params.add(HttpTextEntity("guId", guId))

        val httpResult = this.get(url, params)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }
    }

    /**
     * An empty list throws before any request. Otherwise the ids are joined with commas into one
     * xmIds value: ["a","b","c"] gives "a,b,c".
     */
    override fun acceptTask(idList: List<String>) {
        if (idList.isEmpty()) {
            throw RuntimeException("待认领的任务集合不能为空")
        }
        var idStr = ""
        for (id in idList) {
            // The isEmpty test on the running string decides whether to prefix a comma. For ["",
            // "b"], idStr is "" after the first id and "b" after the second.
            idStr = if (TextUtils.isEmpty(idStr)) id else "$idStr,$id"
        }
        val url = server.getUrl(URL_TASK_ACCEPT)
        val param: MutableList<HttpTextEntity> = ArrayList()
        param.add(HttpTextEntity("xmIds", idStr))
        val httpResult = get(url, param, false)
        if (!httpResult.isSuccess) {
            throw RuntimeException(httpResult.message)
        }
    }

    /**
     * The result's keys "0", "1" and "2" become the finished, handling and start lists, passed to
     * RegionNumInfo in that order.
     */
    override fun queryRegionNum(): RegionNumInfo {
        val url = server.getUrl(URL_QUERY_STATISTICS)
        val params: MutableList<HttpTextEntity> = ArrayList()
        val httpResult = get(url, params)
        if (httpResult.isSuccess) {
            var jsonNode: JsonNode? = null
            val jsonResult = httpResult.jackResult as JsonNode
            var finishedList: List<RegionItemInfo>? = null
            var handlingList: List<RegionItemInfo>? = null
            var startList: List<RegionItemInfo>? = null

            // A key that is missing, or not an array, yields an empty list through the helper
            // below, never null.
            jsonNode = jsonResult.get("0")
            finishedList = arrayNode2RegionItemList(jsonNode)
            jsonNode = jsonResult.get("1")
            handlingList = arrayNode2RegionItemList(jsonNode)
            jsonNode = jsonResult.get("2")
            startList = arrayNode2RegionItemList(jsonNode)
            return RegionNumInfo(finishedList, handlingList, startList)
        } else {
            throw java.lang.RuntimeException(httpResult.message)
        }
    }

    /**
     * Sends the polygon as WKT under "range". Each element of the result becomes a TaskCenterInfo
     * built from xmId, dkId, dkName and shapeWkt.
     */
    override fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchKeys: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        val url = server.getUrl(URL_QUERY_CENTER_BY_RANGE)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.add(HttpTextEntity("range", polygon.toWKT()))
        val httpResult = get(url, params)
        if (httpResult.isSuccess) {
            // The as? cast turns a result that is not a JsonNode into an empty list instead of a
            // cast exception.
            var jsonResult = httpResult.jackResult as? JsonNode
            if (jsonResult == null){
                return emptyList()
            }
            val taskCenterList: MutableList<TaskCenterInfo> = ArrayList<TaskCenterInfo>()
            for (jsonNode in jsonResult) {
                // Only dkName is defaulted, to "". A missing or non-text xmId, dkId or shapeWkt is
                // passed on as null.
                val centerInfo: TaskCenterInfo =TaskCenterInfo(jsonNode.get("xmId")?.textValue(),jsonNode.get("dkId")?.textValue(),jsonNode.get("dkName")?.textValue()?:"",jsonNode.get("shapeWkt")?.textValue())
                taskCenterList.add(centerInfo)
            }
            return taskCenterList
        } else {
            throw java.lang.RuntimeException(httpResult.message)
        }
    }

    /**
     * Any result that is not a JsonNode, including null, throws the fixed message here instead of
     * the server's message.
     */
    override fun queryTaskInfoByXmid(xmId: String): SupplyProtectTaskInfo {
        val url = server.getUrl(URL_QUERY_INFO_BY_XMID)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.add(HttpTextEntity("id", xmId))
        val httpResult = get(url, params)
        val jsonNode = httpResult.jackResult as? JsonNode
            ?: throw java.lang.RuntimeException("未查询到项目信息")
        return SupplyProtectTaskInfo(jsonNode)
    }

    /**
     * jdId is sent under the key "guId", and isclear as the text "true" or "false". The response
     * is not read, so this method returns normally whatever the server answers.
     */
    override fun cancelCheck(xmId: String?, jdId: String?, isclear: Boolean) {
        val url = server.getUrl(URL_CANCEL_CLAIM)
        val params: MutableList<HttpTextEntity> = ArrayList()
        params.add(HttpTextEntity("guId", jdId))
        params.add(HttpTextEntity("xmId", xmId))
        params.add(HttpTextEntity("isClear",isclear.toString()))

        get(url, params)
    }

    /**
     * Maps each array item to a DictInfo of type "cropInformation". The id is "cropInformation_"
     * plus dictId, and the label is dictCode followed by the trimmed name in brackets.
     */
    override fun getPlantDict(): MutableList<DictInfo> {
        val url = server.getUrl(URL_GET_PLANT_DICT)
        val params = ArrayList<HttpTextEntity>()
        //plant 作物
        val httpResult = get(url ,params)

        val dictInfos  = ArrayList<DictInfo>()
        val jsonNode = httpResult.jackResult as ArrayNode

        jsonNode.forEach { item ->
            val code = item.get("dictId")?.textValue()
            val name = item.get("dictName")?.textValue() ?: ""
            val order = item.get("displayOrder")?.intValue() ?: 0
            val parentId = item.get("parentId")?.textValue()
            val coding = item.get("dictCode")?.textValue()
            // Example: dictId "7", dictCode "A01", dictName " Rice " give id "cropInformation_7",
            // name "Rice" and label "A01(Rice)". A missing dictId gives "cropInformation_null",
            // because a null in a Kotlin string template prints as null. A missing displayOrder
            // gives order 0.
            var dictInfo = DictInfo("cropInformation_${code}",name.trim(),coding,"${coding}(${name.trim()})",0,order,0,parentId,0,"cropInformation",null)
            dictInfos.add(dictInfo)
        }
        return dictInfos
    }

    /**
     * Turns a node into a list of RegionItemInfo. It returns an empty list for null or for any
     * node that is not an ArrayNode, so callers always receive a non-null list.
     */
    private fun arrayNode2RegionItemList(jsonNode: JsonNode?): List<RegionItemInfo> {
        if (jsonNode == null || jsonNode !is ArrayNode) {
            return emptyList()
        }
        val dataList: MutableList<RegionItemInfo> =
            java.util.ArrayList()


        for (jsonItem in jsonNode) {
            dataList.add(RegionItemInfo(jsonItem))
        }
        return dataList
    }
}
