/*
 * Declares the remote operations for annual-change tasks: counting and paging task lists, looking
 * up tasks, history and flows, spot analysis, split and merge, state changes such as accept, back,
 * withdraw, delete and no-survey, and report uploads. Every method except queryTaskHistory
 * declares Jackson's JsonProcessingException, org.json's JSONException or both; @Throws makes Java
 * callers handle them, while Kotlin callers are not forced to. Accept, back and withdraw each come
 * as a single-item and a list overload.
 */
package com.jalleto.android.app.survey.year

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONException

/**
 * 描述: 年度变更任务请求
 */
interface YearChangeRequest {

    /**
     * Counts with only the user; the overload below narrows the count by menu, search text and
     * custom filters.
     */
    @Throws(JsonProcessingException::class)
    fun queryCount(user: UserInfo): YearChangeCount

    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryCount(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>
    ): YearChangeCount

    /**
     * Results are paged by page and pageCount; the signature allows a null menu, search text or
     * orderStatus.
     */
    @Throws(JsonProcessingException::class)
    fun queryList(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<YearChangeTask>

    /**
     * The result is nullable, so callers must handle a missing task.
     */
    @Throws(JsonProcessingException::class)
    fun queryTaskById(id: String): YearChangeTask?

    fun queryTaskHistory(id: String): List<YearChangeTask>

    /**
     * Declares only JSONException, unlike the Jackson-throwing queries around it.
     */
    @Throws(JSONException::class)
    fun checkImageReSaveStatus(multimedia: List<MultimediaSurveyInfo>)

    /**
     * Throws when no analysis type is available.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryAnalysisType(): String

    @Throws(JsonProcessingException::class)
    fun submitSpotAnalysis(wkt: String, userId: String, options: String): String

    /**
     * spotSplit and spotMerge both take geometry as WKT strings; only merge may return null.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun spotSplit(id: String, wktList: List<String>): List<String>

    /**
     * mainId is passed apart from idList, and the nullable result must be checked by callers.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun spotMerge(mainId: String, idList: List<String>, wkt: String): String?

    @Throws(JsonProcessingException::class)
    fun querySpotList(id: String): List<YearSpotInfo>

    /**
     * Throws when the server has no record of the spot.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun querySpotRecord(id: String): YearReportData

    /**
     * A null return is distinct from an empty list, so callers must handle both.
     */
    @Throws(JsonProcessingException::class)
    fun queryTaskFlowById(id: String): List<YearChangeFlow>?

    @Throws(JsonProcessingException::class, JSONException::class)
    fun acceptTask(id: String, isForced: Boolean)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun deleteTask(id: String)

    /**
     * List overload of acceptTask; the single isForced flag applies to every id in the list.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun acceptTask(list: List<String>, isForced: Boolean)

    /**
     * Takes a Polygon object rather than the WKT text used by the spot methods.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryTaskByPolygon(type: String, polygon: Polygon): List<YearChangeTask>

    @Throws(JsonProcessingException::class, JSONException::class)
    fun backTask(id: String)

    /**
     * Batch counterpart of backTask(id), taking a list of ids.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun backTask(list: List<String>)

    /**
     * reason is nullable; NoSurveyTaskAction passes an empty string rather than null.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun noSurveyTask(id: String, reason: String?)

    /**
     * multimedia may be empty when the report has no attachments.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadData(
        info: YearReportInfo,
        multimedia: List<MultimediaSurveyInfo>
    )

    /**
     * Batch upload takes YearReportData items and no multimedia list, unlike uploadData and
     * uploadFindData.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadDataBatch(infoList: List<YearReportData>)

    /**
     * Same parameter shape as uploadData, but declared as a separate operation.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadFindData(
        info: YearReportInfo,
        multimedia: List<MultimediaSurveyInfo>
    )

    /**
     * reason defaults to null; overriding implementations inherit this default and cannot
     * redeclare it.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun withdrawTask(info: YearChangeTask, reason: String? = null)

    /**
     * Batch withdraw takes full YearChangeTask objects in a MutableList, not ids as the batch
     * accept and back do.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun withdrawTask(list: MutableList<YearChangeTask>, reason: String? = null)
}
