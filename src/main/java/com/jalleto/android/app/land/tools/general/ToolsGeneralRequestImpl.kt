/*
 * Sends the "common-util" server calls for general task work: listing and counting tasks, loading
 * a task model, claiming, returning, withdrawing and reporting tasks, merging and splitting spots,
 * and reading flow settings, flow history and attached media. Each method builds either a list of
 * HttpTextEntity parameters or a JSON string body. It resolves a path from the companion object
 * through server.getUrl and sends it with a BaseRequest helper. Read methods cast
 * result.jackResult to a Jackson node and map each element to an entity. Write methods check
 * result.isSuccess and throw a RuntimeException on failure.
 */
package com.jalleto.android.app.land.tools.general

import android.accounts.NetworkErrorException
import android.text.TextUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.tools.general.entity.FlowConfigButton
import com.jalleto.android.app.land.tools.general.entity.FlowDetailHistoryInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralCountInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.app.land.tools.general.entity.ModelInfo
import com.jalleto.android.core.network.bean.HttpTextEntity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 通用业务-网络请求
 *
 */
class ToolsGeneralRequestImpl : BaseRequest(), ToolsGeneralRequest {

    /**
     * Paths are relative and resolved by server.getUrl. The two ending in "?" are used with
     * "dataId=" plus the id added by string concatenation, not through the parameter list.
     */
    companion object {


        /** 获取数据列表 */
        const val URL_QUERY_LIST = "/common-util/list"

        /** 分类统计 */
        const val URL_QUERY_COUNT = "/common-util/count"

        /** 获取任务数据模型 */
        const val URL_QUERY_MODEL = "/common-util/getModel"

        /** 批量签收任务 */
        const val URL_CLAIM_TASK = "/common-util/claim/task"

        /** 批量退回任务 */
        const val URL_UNCLAIM_TASK = "/common-util/unclaim/task"

        /** 合斑，查询的相交图斑 */
        const val URL_QUERY_INTERSECTS_SPOT = "/common-util/intersects/spot?"

        /** 拆斑，分割图斑 */
        const val URL_SPLIT_SPOT = "/common-util/split/spot?"

        /** 合斑，合并图斑 */
        const val URL_MERGE_SPOT = "/common-util/merge/spot"

        /** 任务上报 */
        const val URL_REPORT_DATA = "/common-util/reportData"

        /** 撤回任务 */
        const val URL_CANCEL_PUT_TASK = "/common-util/cancel/putTask"

        /** 退回当前任务 */
        const val URL_RETURN_TASK = "/common-util/return/task"

        /** 获取流程配置 */
        const val URL_FLOW_CONFIG = "/common-util/flow/config"

        /** 获取流程历史 */
        const val URL_FLOW_DETAIL = "/common-util/flow/detail"

        /** 查询多媒体数据列表 */
        const val URL_REPORT_FILE_DATA = "/common-util/file/get"
    }

    /**
     * 根据条件获取任务数据列表
     *
     * @param modelId 任务模型ID
     * @param status 数据状态
     * @param areaCode 区域代码
     * @param taskName 任务名称
     * @param otherSearch 其他搜索信息
     * @param page 页码
     * @param pageCount 每页条数
     * @return 数据列表
     * @throws JSONException
     */
    @Throws(JSONException::class)
    override fun queryList(
        modelId: String, status: Int, areaCode: String?,
        taskName: String?, otherSearch: String, page: Int, pageCount: Int
    ): List<GeneralTaskInfo> {
        // Unlike most calls here, the filter goes as a JSON body through postBody rather than as
        // query parameters.
        val result = postBody(
            server.getUrl(URL_QUERY_LIST),
            JSONObject().apply {
                // A null areaCode is sent as an empty string, so the key is always present in the
                // body.
                put("areaCode", areaCode ?: "")
                put("modelId", modelId)
                put("otherSearch", otherSearch)
                put("status", status)
                put("page", page)
                // The server size is ten times pageCount, so pageCount 2 asks for 20 records.
                put("size", pageCount * 10)
            }.toString()
        )
        // The Kotlin cast throws if jackResult is not a JsonNode; this method does not check
        // isSuccess first.
        val resultTask = result.jackResult as JsonNode
        return mutableListOf<GeneralTaskInfo>().apply {
            // If "records" is missing, the method returns an empty list at once, because return
            // inside apply leaves queryList itself.
            if (resultTask.get("records") == null)
                return emptyList()
            for (task in resultTask.get("records")) {
                val info = GeneralTaskInfo(task)
                // Records whose parsed id is null or empty are dropped, so the list can be shorter
                // than the page size.
                if (!TextUtils.isEmpty(info.id)) {
                    add(info)
                }
            }
        }
    }

    /**
     * 获取不同类型任务数量 -- 只返回汇总数据
     *
     * @param modelId 任务模型ID
     * @param areaCode 区域代码
     * @return 各种类型数量
     */
    override fun queryCount(modelId: String, areaCode: String?): GeneralCountInfo {
        val params = mutableListOf<HttpTextEntity>()
        params.add(HttpTextEntity("modelId", modelId))
        // Unlike queryList, a null areaCode leaves the "area" parameter out entirely.
        if(areaCode != null)
        params.add(HttpTextEntity("area", areaCode))
        val result = get(server.getUrl(URL_QUERY_COUNT), params)
        val resultModel = result.jackResult as JsonNode
        // The constructor arguments are positional in the order total, drl, ysb, yqs, sjsh. A
        // missing key gives 0, and Jackson's asInt also gives 0 for a value it cannot convert.
        return GeneralCountInfo(resultModel.get("total")?.asInt() ?: 0,
                resultModel.get("drl")?.asInt() ?: 0,
                resultModel.get("ysb")?.asInt() ?: 0,
                resultModel.get("yqs")?.asInt() ?: 0,
                resultModel.get("sjsh")?.asInt() ?: 0)
    }

    /**
     * 获取任务数据模型
     *
     * @param modelId 任务模型ID
     * @return 任务数据模型
     */
    @Throws(NetworkErrorException::class, JsonProcessingException::class)
    override fun queryModel(modelId: String): ModelInfo {
        val params = mutableListOf<HttpTextEntity>()
        params.add(HttpTextEntity("modelId", modelId))
        // This is the only call in this class that goes through getWithQueryCache instead of get.
        val result = getWithQueryCache(server.getUrl(URL_QUERY_MODEL), params)
        // The requested modelId is copied onto the parsed model after construction.
        return ModelInfo(result.jackResult as JsonNode).apply { this.modelId = modelId }
    }

    /**
     * 任务数据签收
     *
     * @param user 用户登录信息
     * @param modelId 任务模型ID
     * @param dataIds 数据ID，多个以逗号分隔
     * @throws Exception
     */
    override fun claimTasks(user: UserInfo, modelId: String, dataIds: String) {
        val params = mutableListOf<HttpTextEntity>()
        // All ids travel as one comma-separated parameter, for example "a,b,c". The server handles
        // the whole batch.
        params.add(HttpTextEntity("dataIds", dataIds))
        val result = get(server.getUrl(URL_CLAIM_TASK), params)
        // On failure a fixed message is thrown and any server message is discarded.
        if (!result.isSuccess)
            throw RuntimeException("批量签收失败")
    }

    /**
     * 任务数据退回
     *
     * @param user 用户登录信息
     * @param modelId 任务模型ID
     * @param dataIds 数据ID，多个以逗号分隔
     * @throws Exception
     */
    override fun unClaimTasks(user: UserInfo, modelId: String, dataIds: String) {
        val params = mutableListOf<HttpTextEntity>()
        // Same request shape as claimTasks, sent to the unclaim path.
        params.add(HttpTextEntity("dataIds", dataIds))
        val result = get(server.getUrl(URL_UNCLAIM_TASK), params)
        if (!result.isSuccess)
            throw RuntimeException("批量退回失败")
    }

    /**
     * 合斑 根据地块ID查询的相交图斑
     *
     * @param user 用户登录信息
     * @param dataId 数据ID
     * @return 数据列表
     * @throws Exception
     */
    override fun queryIntersectsSpotList(user: UserInfo, dataId: String): List<GeneralTaskInfo> {
        val params = mutableListOf<HttpTextEntity>()
        // The parameter list stays empty; dataId goes straight into the query string without any
        // encoding by this code.
        val result = get(server.getUrl(URL_QUERY_INTERSECTS_SPOT) + "dataId=" + dataId, params)
        (result.jackResult as JsonNode).let { resultTasks ->
            return mutableListOf<GeneralTaskInfo>().apply {
                // The top-level node is iterated directly. For a Jackson array this walks its
                // elements; for an object it walks the field values.
                for (task in resultTasks) {
                    val info = GeneralTaskInfo(task)
                    // Entries without an id are skipped, as in queryList.
                    if (!TextUtils.isEmpty(info.id)) {
                        add(info)
                    }
                }
            }
        }
    }

    /**
     * 合斑 根据前端提供的wkt去除任务图斑的交集部分
     *
     * @param user 用户登录信息
     * @param dataId 任务ID
     * @param wkt 合斑范围的多边形WKT
     * @param dataIds 被合斑的图斑ID，多个用逗号拼接
     * @throws JSONException
     */
    @Throws(JSONException::class)
    override fun mergeSpot(user: UserInfo, dataId: String, wkt: String, dataIds: String) {
        // The three fields go as JSON strings, so dataIds keeps its comma-joined form inside the
        // body.
        val result = postBody(server.getUrl(URL_MERGE_SPOT), JSONObject().apply {
            put("dataId", dataId)
            put("wkt", wkt)
            put("dataIds", dataIds)
        }.toString())
        if (!result.isSuccess) {
            throw RuntimeException("合斑失败")
        }
    }

    /**
     * 拆斑 根据前端提供的wkt分割出一部分作为新图斑
     *
     * @param user 用户登录信息
     * @param id 任务ID
     * @param json example。{dataId:'111',list:[{wkt:'多边形1的wkt',moban:'计算数据信息'},{wkt:'多边形2的wkt',moban:'计算数据信息'}]}
     * @throws Exception
     */
    override fun splitSpot(user: UserInfo, id: String, json: String) {
        // The caller's JSON is sent unchanged as the body. Only the id is added, in the query
        // string.
        val result = postBody(server.getUrl(URL_SPLIT_SPOT) + "dataId=" + id, json)
        if (!result.isSuccess) {
            throw RuntimeException("拆斑失败")
        }
    }

    /**
     * 上报图斑信息
     *
     * @param user 用户登录信息
     * @param modelId 任务模型ID
     * @param info 任务数据
     * @param map 上报信息
     * @param mediaList 多媒体数据
     */
    @Throws(JSONException::class)
    override fun submitTask(user: UserInfo, modelId: String?, info: GeneralTaskInfo, map: Map<String, String>, mediaList: List<MultimediaAnnexInfo>) {
        // The user's token is set before the request is sent.
        initToken(user.token)
        val json = JSONObject()
                .apply { map.map { this.put(it.key, it.value) } }.toString()
        // Attachments are serialised in list order with toJson and sent as one JSON array string.
        val array = JSONArray().apply { mediaList.map { this.put(it.toJson()) } }.toString()
        val params = arrayListOf<HttpTextEntity>().apply {
            add(HttpTextEntity("dataId", info.getTaskId()))
            add(HttpTextEntity("data", json))
            add(HttpTextEntity("modelId", modelId))
            add(HttpTextEntity("annexs", array))
        }
        // Parameters are sent as form fields through post, not as a JSON body.
        val result = post(server.getUrl(URL_REPORT_DATA), params, false)
        if (!result.isSuccess)
            // Unlike the other write calls, the exception carries the server's own message.
            throw RuntimeException(result.message)
    }

    /**
     * 查询多媒体数据列表
     *
     * @param user 用户登录信息
     * @param modelId 任务模型ID
     * @param dataId 数据ID
     */
    override fun queryFileList(user: UserInfo, modelId: String, dataId: String): List<MultimediaAnnexInfo> {
        // The token is set before reading, as in submitTask.
        initToken(user.token)
        val params = arrayListOf<HttpTextEntity>().apply {
            add(HttpTextEntity("modelId", modelId))
            add(HttpTextEntity("dataId", dataId))
        }
        val result = get(server.getUrl(URL_REPORT_FILE_DATA), params)
        return mutableListOf<MultimediaAnnexInfo>().apply {
            // There is no isSuccess check, and the cast requires jackResult to be an ArrayNode.
            // Every element is kept with no id filter.
            for (file in result.jackResult as ArrayNode) {
                MultimediaAnnexInfo(file).let {
                    this.add(it)
                }
            }
        }
    }

    /**
     * 撤回上传的图斑
     *
     * @param user 用户登录信息
     * @param modelId 任务模型ID
     * @param dataIds 数据ID，多个以逗号分隔
     * @throws Exception
     */
    override fun cancelPutTask(user: UserInfo, modelId: String, dataIds: String) {
        val params = mutableListOf<HttpTextEntity>()
        // Same request shape as claimTasks, sent to the cancel path.
        params.add(HttpTextEntity("dataIds", dataIds))
        val result = get(server.getUrl(URL_CANCEL_PUT_TASK), params)
        if (!result.isSuccess)
            throw RuntimeException("批量撤回失败")
    }

    /**
     * 退回当前图斑
     *
     * @param user 用户信息
     * @param modelId 任务模型ID
     * @param auditOpinion 审核意见
     * @param dataId 图斑ID
     * @throws JSONException
     */
    @Throws(JSONException::class)
    override fun returnTask(user: UserInfo, dataId: String, modelId: String, auditOpinion: String) {
        // Sent as a JSON body so that the audit text goes as one string field.
        val result = postBody(server.getUrl(URL_RETURN_TASK), JSONObject().apply {
            put("dataId", dataId)
            put("modelId", modelId)
            put("auditOpinion", auditOpinion)
        }.toString())
        if (!result.isSuccess)
            throw RuntimeException("退回失败")
    }

    /**
     * 获流程按钮信息
     *
     * @param user 用户信息
     * @param modelId 任务模型ID
     * @return 流程配置信息
     * @throws Exception
     */
    override fun getFlowConfig(user: UserInfo, modelId: String): List<FlowConfigButton> {

        val result = get(server.getUrl(URL_FLOW_CONFIG), mutableListOf<HttpTextEntity>().apply {
            add(HttpTextEntity("modelId", modelId))
        })
        // Success is checked before parsing, so a failed call throws instead of iterating a
        // missing result.
        if (!result.isSuccess)
            throw RuntimeException("配置查询失败")

        return mutableListOf<FlowConfigButton>().apply {
            for (info in result.jackResult as JsonNode)
                // Entries that parse to an empty id are skipped.
                FlowConfigButton.json2Info(info).let {
                    if (!TextUtils.isEmpty(it.id)) {
                        this.add(it)
                    }
                }
        }
    }

    /**
     * 查看历史流程
     *
     * @param user 用户登录信息
     * @param dataId 数据ID
     * @param modelId 任务模型ID
     * @return 数据列表
     * @throws Exception
     */
    override fun getFlowDetailHistoryList(user: UserInfo, dataId: String, modelId: String): List<FlowDetailHistoryInfo> {

        // Both dataId and modelId are needed to pick out the flow history.
        val result = get(server.getUrl(URL_FLOW_DETAIL), mutableListOf<HttpTextEntity>().apply {
            add(HttpTextEntity("dataId", dataId))
            add(HttpTextEntity("modelId", modelId))
        })
        if (!result.isSuccess)
            throw RuntimeException("历史查询失败")
        // Parsing follows getFlowConfig: iterate the node and keep entries whose id is not empty.
        return mutableListOf<FlowDetailHistoryInfo>().apply {
            for (info in result.jackResult as JsonNode)
                FlowDetailHistoryInfo.json2Info(info).let {
                    if (!TextUtils.isEmpty(it.id)) {
                        this.add(it)
                    }
                }
        }
    }
}
