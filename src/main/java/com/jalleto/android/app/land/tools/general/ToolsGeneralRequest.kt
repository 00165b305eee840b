package com.jalleto.android.app.land.tools.general

import android.accounts.NetworkErrorException
import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.tools.general.entity.FlowConfigButton
import com.jalleto.android.app.land.tools.general.entity.FlowDetailHistoryInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralCountInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.app.land.tools.general.entity.ModelInfo
import org.json.JSONException

/**
 * 通用任务相关接口请求任务插件
 *
 */
interface ToolsGeneralRequest {

    /**
     * 查询模板数据
     *
     * @param modelId 模板ID
     * @return 模板信息
     */
    @Throws(NetworkErrorException::class, JsonProcessingException::class)
    fun queryModel(modelId: String): ModelInfo

    /**
     * 查询任务流转流程
     *
     * @param modelId 模板ID
     * @return 任务流转流程按钮配置
     */
    fun getFlowConfig(user: UserInfo, modelId: String): List<FlowConfigButton>

    /**
     * 查询任务列表
     *
     * @param modelId     模板ID
     * @param status      任务状态
     * @param areaCode    区划编码
     * @param taskName    任务名称
     * @param otherSearch 其他查询条件
     * @param page        当前页码
     * @return 任务列表
     */
    @Throws(JSONException::class)
    fun queryList(modelId: String, status: Int, areaCode: String?, taskName: String?, otherSearch: String, page: Int, pageCount: Int = 1): List<GeneralTaskInfo>

    /**
     * 领取/批量领取任务
     *
     * @param user    用户信息
     * @param modelId 模板ID
     * @param dataIds dataId集合
     */
    fun claimTasks(user: UserInfo, modelId: String, dataIds: String)

    /**
     * 取消领取/批量取消领取任务
     *
     * @param user    用户信息
     * @param modelId 模板ID
     * @param dataIds dataId集合
     */
    fun unClaimTasks(user: UserInfo, modelId: String, dataIds: String)

    /**
     * 提交任务
     *
     * @param user      用户信息
     * @param modelId   模板ID
     * @param info      任务信息
     * @param map       属性字段信息
     * @param mediaList 多媒体文件集合
     */
    @Throws(JSONException::class)
    fun submitTask(user: UserInfo, modelId: String?, info: GeneralTaskInfo, map: Map<String, String>, mediaList: List<MultimediaAnnexInfo>)

    /**
     * 退回任务
     *
     * @param user         用户信息
     * @param dataId       数据ID
     * @param modelId      模板ID
     * @param auditOpinion 审核意见
     */
    @Throws(JSONException::class)
    fun returnTask(user: UserInfo, dataId: String, modelId: String, auditOpinion: String)

    /**
     * 取消放弃
     *
     * @param user  用户信息
     * @param modelId   模板ID
     * @param dataIds dataId集合
     */
    fun cancelPutTask(user: UserInfo, modelId: String, dataIds: String)

    /**
     * 查询模板对应的图斑图层数量及图斑详细数据
     *
     * @param modelId       模板ID
     * @param areaCode      区划编码
     * @return 图层对应的图斑集合
     */
    fun queryCount(modelId: String, areaCode: String?): GeneralCountInfo

    /**
     * 查询任务模板中审核不通过图斑
     *
     * @param dataId 数据ID
     */
    fun queryIntersectsSpotList(user: UserInfo, dataId: String): List<GeneralTaskInfo>

    /**
     * 拆分图斑
     *
     * @param id 图斑数据ID
     * @param json 拆分后要素集合
     */
    fun splitSpot(user: UserInfo, id: String, json: String)

    /**
     * 合并图斑
     *
     * @param dataId 数据ID
     * @param wkt 图形WKT
     * @param dataIds 图斑集合
     */
    @Throws(JSONException::class)
    fun mergeSpot(user: UserInfo, dataId: String, wkt: String, dataIds: String)

    /**
     * 获取流转详情
     *
     * @param user 用户信息
     * @param dataId 图斑ID
     * @param modelId 模板ID
     */
    fun getFlowDetailHistoryList(user: UserInfo, dataId: String, modelId: String): List<FlowDetailHistoryInfo>

    /**
     * 获取问题图斑附件
     *
     * @param user 用户信息
     * @param modelId 模板ID
     * @param dataId 图斑ID
     */
    fun queryFileList(user: UserInfo, modelId: String, dataId: String): List<MultimediaAnnexInfo>

}
