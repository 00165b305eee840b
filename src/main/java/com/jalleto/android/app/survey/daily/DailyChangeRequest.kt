/*
 * Declares the backend calls for daily-change tasks. These cover task, flow, history and count
 * queries, paged lists, back, accept, withdraw, delete and no-survey actions, report uploads, and
 * spot split, merge and analysis. It is only an interface, so the implementation decides how the
 * calls are made. Each @Throws list tells Java callers which checked exceptions the call may
 * raise.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.system.entity.MenuInfo
import org.json.JSONException

interface DailyChangeRequest {

    @Throws(JsonProcessingException::class)
    fun queryTaskFlowById(id: String): List<DailyChangeFlow>

    fun queryTaskHistory(id: String): List<DailyChangeTask>

    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryTaskByPolygon(type: String, polygon: Polygon): List<DailyChangeTask>

    /**
     * Nullable result, so callers must handle the case where no task comes back for the id.
     */
    @Throws(JsonProcessingException::class)
    fun queryTaskById(id: String): DailyChangeTask?

    @Throws(JsonProcessingException::class)
    fun queryCount(
        user: UserInfo,
    ): DailyChangeCount

    /**
     * Filtered overload: menu and search text may be null, and customMap carries extra filters.
     * The overload above takes only the user.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryCount(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>,
    ): DailyChangeCount

    /**
     * Paged query in which page and pageCount choose the slice. The signature allows null menu,
     * search text, order type and status.
     */
    @Throws(JsonProcessingException::class)
    fun queryList(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType?,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int,
    ): List<DailyChangeTask>

    /**
     * Back, accept and withdraw each have a single-item and a list overload.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun backTask(id: String)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun backTask(list: List<String>)

    /**
     * isForced is taken as given, so the caller decides it for each call.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun acceptTask(id: String, isForced: Boolean)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun acceptTask(list: List<String>, isForced: Boolean)

    /**
     * reason defaults to null in Kotlin. Java callers must still pass it unless the implementation
     * adds overloads.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun withdrawTask(info: DailyChangeTask, reason: String? = null)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun withdrawTask(list: List<DailyChangeTask>, reason: String? = null)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun deleteTask(id: String)

    /**
     * Unlike withdraw, reason here is required and non-null.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun noSurveyTask(id: String, reason: String)

    /**
     * Uploads one report with its multimedia list, while uploadDataBatch takes DailyReportData
     * items instead.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadData(info: DailyReportInfo, multimedia: List<MultimediaSurveyInfo>)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadDataBatch(infoList: List<DailyReportData>)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun querySpotRecord(id: String): DailyReportData

    /**
     * Takes one WKT string per part and returns a list of strings.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun spotSplit(id: String, wktList: List<String>): List<String>

    @Throws(JsonProcessingException::class)
    fun querySpotList(id: String): List<DailySpotInfo>

    /**
     * Returns a nullable String, so callers must handle null.
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    fun spotMerge(mainId: String, idList: List<String>, wkt: String): String?

    @Throws(JsonProcessingException::class, JSONException::class)
    fun uploadFindData(info: DailyReportInfo, multimedia: List<MultimediaSurveyInfo>)

    @Throws(JsonProcessingException::class, JSONException::class)
    fun queryAnalysisType(): String

    /**
     * The two calls below take an ssbh string, one returning a Boolean status and the other a list
     * of analysis entries.
     */
    @Throws(JsonProcessingException::class)
    fun submitSpotAnalysis(id: String, wkt: String, userId: String, options: String): String

    @Throws(JsonProcessingException::class)
    fun queryAnalysisResultStatus(ssbh: String): Boolean

    @Throws(JsonProcessingException::class)
    fun queryAnalysisResult(ssbh: String): List<DailySpotAnalysisInfo>

    @Throws(JSONException::class)
    fun checkImageReSaveStatus(multimediaList: List<MultimediaSurveyInfo>)
}
