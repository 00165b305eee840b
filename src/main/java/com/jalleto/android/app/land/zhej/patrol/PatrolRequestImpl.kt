/*
 * Wraps the patrol-task HTTP endpoints: every public method first calls initToken with the user's
 * token, then sends one get or post to a path resolved through server.getUrl, and hands
 * result.jackResult to a private parser. All methods except getCheckTaskCount throw a
 * RuntimeException carrying the server's message when the result is not successful. Two JSON
 * libraries are mixed. Task lists and coordinates are turned back into text and reread with
 * org.json, whose opt getters supply defaults. Dictionaries and details read Jackson nodes
 * directly through JacksonUtils. Every task parser routes its timestamps through dateStr2Date.
 */
package com.jalleto.android.app.land.zhej.patrol

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.IntNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.utils.GsonUtils
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.Properties
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TTaskFile
import com.jalleto.android.app.land.zhej.patrol.bean.TaskDict
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.network.bean.HttpFileEntity
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each public method returns only after its request finishes, because get and post hand back the
 * result directly rather than through a callback.
 */
class PatrolRequestImpl : BaseRequest(), PatrolRequest {

    /**
     * Paths are relative and become full URLs through server.getUrl just before each request. Both
     * submit methods share URL_UPLOAD_TASK_RECORD, and both getTasksCoordinates overloads share
     * URL_GET_ALL_TASK_COORDINATES.
     */
    companion object {
        // 获取巡查任务列表
        const val URL_MY_TASK = "/openplatform/ms/openapi/task/list"
        // 领取巡查任务列表
        const val URL_ALL_TASK = "/openplatform/ms/openapi/task/identify/list"
        // 领取巡查任务
        const val URL_ALL_CLAIM = "/openplatform/ms/openapi/task/identify"
        // 获取任务坐标列表
        const val URL_GET_ALL_TASK_COORDINATES = "/openplatform/map/openapi/taskByUser"
        // 获取任务坐标
        const val URL_GET_TASK_COORDINATES = "/openplatform/map/openapi/task"
        // 获取任务详情记录
        const val URL_TASK_DETAIL_RECORD = "/openplatform/ms/openapi/task/getDetailById"
        // 按业务编号获取任务详情记录
        const val URL_TASK_DETAIL_RECORD2 = "/openplatform/ms/openapi/task/getDetailByBusinessId"
        // 获取巡查任务分类
        const val URL_MY_TASK_DICT = "/openplatform/ms/openapi/task/getTaskDict"
        // 获取当前用户已核查和已领取的任务数量
        const val URL_GET_COUNT_CHECK = "/openplatform/ms/openapi/task/getVerifiedAndReceiveCount"
        // 上传文件
        const val URL_UPLOAD_TASK_FILE = "/openplatform/ms/openapi/upload"
        // 提交任务记录
        const val URL_UPLOAD_TASK_RECORD = "/openplatform/ms/openapi/task/submitTask"
    }

    /**
     * Fetches both dictionary groups in one request. The third argument to get is false here, as
     * in every call except getCheckTaskCount.
     */
    override fun queryTaskDict(user: UserInfo): List<TaskDict> {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_MY_TASK_DICT),
            arrayListOf(),
            false
        )
        // Failure surfaces as an exception rather than an empty list, so callers must catch it.
        if (!result.isSuccess) throw RuntimeException(result.message)
        return jsonObject2TaskDictList(result.jackResult as JsonNode)
    }

    /**
     * Flattens two sibling arrays into one list: every my_task entry first, in server order, then
     * every all entry. The last constructor argument records which array an entry came from, so a
     * dictId present in both arrays yields two entries told apart only by that tag.
     */
    private fun jsonObject2TaskDictList(jsonObject: JsonNode): List<TaskDict> {
        val list = mutableListOf<TaskDict>()
        // Both keys are required. A missing key or a non-array value becomes null through as?, and
        // the !! then throws NullPointerException, which nothing here catches.
        var jsonArray = (jsonObject["my_task"] as? ArrayNode)!!
        for (i in 0 until jsonArray.size()) {
            val jsonObj = jsonArray[i]
            // orEmpty turns any field that jsonNode2String yields as null into an empty string
            // before it reaches TaskDict.
            list.add(
                TaskDict(
                    JacksonUtils.jsonNode2String(jsonObj["dictId"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["dictName"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["displayOrder"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["parentId"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["dictCode"]).orEmpty(),
                    "my_task"
                )
            )
        }
        // The same var is reused for the second group, whose loop body matches the first except
        // for the tag.
        jsonArray = (jsonObject["all"] as? ArrayNode)!!
        for (i in 0 until jsonArray.size()) {
            val jsonObj = jsonArray[i]
            list.add(
                TaskDict(
                    JacksonUtils.jsonNode2String(jsonObj["dictId"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["dictName"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["displayOrder"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["parentId"]).orEmpty(),
                    JacksonUtils.jsonNode2String(jsonObj["dictCode"]).orEmpty(),
                    "all"
                )
            )
        }
        return list
    }

    /**
     * Picks the endpoint and query from type and status. Only type "my_task" reaches URL_MY_TASK,
     * and only there is state sent, and only when status is not "-1". For example, type "my_task",
     * status "2", page 1, size 20 sends page=1, size=20, state=2. The same call with status "-1",
     * or with any other type, sends just page and size, so status has no effect outside my_task.
     */
    override fun queryList(user: UserInfo, type: String, status: String, page: Int, pageCount: Int): List<TTask> {
        initToken(user.token)
        return get(
            server.getUrl(if (type == "my_task") URL_MY_TASK else URL_ALL_TASK),
            if (type == "my_task" && status != "-1") arrayListOf(
                HttpTextEntity("page", page.toString()),
                HttpTextEntity("size", pageCount.toString()),
                HttpTextEntity("state", status)
            ) else arrayListOf(
                HttpTextEntity("page", page.toString()),
                HttpTextEntity("size", pageCount.toString())
            ),
            false
        )
            .also {
                // The check sits inside also, so the parse in let only ever sees a successful
                // result.
                if (!it.isSuccess) throw RuntimeException(it.message)
            }
            .let { jsonObject2PatrolInfo(it.jackResult as JsonNode) }
    }

    /**
     * Reads records by turning the Jackson node back into text and reparsing it with org.json, so
     * each field can use optString, which gives an empty string for a missing key.
     */
    private fun jsonObject2PatrolInfo(jsonObject: JsonNode): List<TTask> {
        val list = mutableListOf<TTask>()
        try {
            // If jsonNode2String yields null, the fallback is an empty string, which JSONArray
            // rejects with JSONException. The catch below then leaves the list empty.
            val jsonArray = JSONArray(JacksonUtils.jsonNode2String(jsonObject["records"]) ?: "")
            // An element that is not an object makes getJSONObject throw. Because the catch sits
            // outside the loop, tasks before that element are kept and all later ones are dropped.
            for (i in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.getJSONObject(i)
                list.add(TTask().apply {
                    id = jsonObj.optString("id")
                    businessId = jsonObj.optString("businessId")
                    taskName = jsonObj.optString("taskName")
                    assignedType = jsonObj.optString("assignedType")
                    assigned = jsonObj.optString("assigned")
                    taskWkt = jsonObj.optString("taskWkt")
                    taskServiceId = jsonObj.optString("taskServiceId")
                    taskServiceWhere = jsonObj.optString("taskServiceWhere")
                    taskAdditionalInfo = jsonObj.optString("taskAdditionalInfo")
                    // optString returns "" for a missing time (a task not yet submitted has
                    // none), which dateStr2Date turns into null.
                    taskPublicTime = dateStr2Date(jsonObj.optString("taskPublicTime"))
                    taskState = jsonObj.optString("taskState")
                    taskSubmitTime = dateStr2Date(jsonObj.optString("taskSubmitTime"))
                    relTaskId = jsonObj.optString("relTaskId")
                    directorId = jsonObj.optString("directorId")
                    directorName = jsonObj.optString("directorName")
                    taskSysId = jsonObj.optString("taskSysId")
                    taskSysName = jsonObj.optString("taskSysName")
                    address = jsonObj.optString("address")
                    taskReply = jsonObj.optString("taskReply")
                })
            }
        } catch (e: JSONException) {
            // The error is only printed, so the caller cannot tell a parse failure from a page
            // with no records.
            e.printStackTrace()
        }
        return list
    }

    /**
     * Parses a server timestamp: an empty text (no such time) gives null, and a malformed one the
     * current time, so neither throws.
     */
    private fun dateStr2Date(str: String): Date? {
        if (str.isEmpty()) return null
        return try {
            // 将 UTC 标记统一替换为 " UTC" 以便按时区解析
            var finalStr = if (str.contains("Z")) str.replace("Z", " UTC") else str
            // The Z replacement above runs first and replaces every Z in the text, so a value
            // ending in Z, such as ...T08:30:00Z, is already ...T08:30:00 UTC here. Collapsing
            // .000+0000 to " UTC" also removes the dot, so such a value later takes the pattern
            // without milliseconds.
            if (finalStr.contains(".000+0000")) {
                finalStr = finalStr.replace(".000+0000", " UTC")
            }
            // Any other numeric offset is separated by a space so it matches the " Z" patterns.
            finalStr = finalStr.replace(Regex("(\\d)([+-]\\d{4})$"), "$1 $2")
            // A T selects the ISO-style patterns, and a dot after that selects the millisecond
            // one, so the example above uses yyyy-MM-dd'T'HH:mm:ss.SSS Z. A new SimpleDateFormat
            // is built on every call, so no formatter instance is shared between calls.
            val sdf = if (finalStr.contains("T")) {
                if (finalStr.contains(".")) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.CHINA)
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.CHINA)
                }
            } else {
                // This pattern has no zone field, so the text is read in the device's default time
                // zone. Because parse(String) need not consume the whole text, trailing characters
                // after the seconds are ignored rather than rejected.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            }
            // parse(String) signals failure with ParseException instead of returning null, so the
            // !! is only reached with a parsed Date.
            sdf.parse(finalStr)!!
        } catch (e: ParseException) {
            // The fallback is the time of parsing, not null, so only an empty input reaches
            // callers as null.
            e.printStackTrace()
            Date()
        }
    }

    /**
     * Claims one task by id with a GET and returns textValue of the result, which yields text only
     * when the node is a JSON string.
     */
    override fun claimTask(user: UserInfo, taskId: String): String {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_ALL_CLAIM),
            arrayListOf(
                HttpTextEntity("taskId", taskId)
            ),
            false
        ).also {
            if (!it.isSuccess) throw RuntimeException(it.message)
        }
        return (result.jackResult as JsonNode).textValue()
    }

    /**
     * Single-task variant. It uses the same parser as the two getTasksCoordinates overloads, which
     * differ only in whether a state filter is sent.
     */
    override fun getTaskCoordinates(user: UserInfo, taskId: String?): List<TaskFeature> {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_GET_TASK_COORDINATES),
            arrayListOf(
                HttpTextEntity("id", taskId)
            ),
            false
        )
        if (!result.isSuccess) throw RuntimeException(result.message)
        return parseCoordinates(result.jackResult as JsonNode)
    }

    /**
     * state is sent as decimal text, so 1 becomes "1". The overload below sends no parameters at
     * all.
     */
    override fun getTasksCoordinates(user: UserInfo, state: Int): List<TaskFeature> {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_GET_ALL_TASK_COORDINATES),
            arrayListOf(
                HttpTextEntity("state", state.toString())
            ),
            false
        )
        if (!result.isSuccess) throw RuntimeException(result.message)
        return parseCoordinates(result.jackResult as JsonNode)
    }

    override fun getTasksCoordinates(user: UserInfo): List<TaskFeature> {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_GET_ALL_TASK_COORDINATES),
            arrayListOf(),
            false
        )
        if (!result.isSuccess) throw RuntimeException(result.message)
        return parseCoordinates(result.jackResult as JsonNode)
    }

    /**
     * Like jsonObject2PatrolInfo, this reparses features with org.json, but here a try wraps each
     * element, so a bad feature is skipped and later ones are still added. The outer catch covers
     * a missing or unreadable features array, which leaves the list empty.
     */
    private fun parseCoordinates(jsonObject: JsonNode): List<TaskFeature> {
        val list = mutableListOf<TaskFeature>()
        try {
            val jsonArray = JSONArray(JacksonUtils.jsonNode2String(jsonObject["features"]) ?: "")
            for (i in 0 until jsonArray.length()) {
                try{
                    val jsonObj = jsonArray.getJSONObject(i)
                    list.add(TaskFeature().apply {
                        // optInt yields 0 when id is absent or not numeric, so several features
                        // can share id 0.
                        id = jsonObj.optInt("id")
                        geometry = jsonObj.optString("geometry")
                        type = jsonObj.optString("type")
                        // let is used rather than ?.let, so a Properties object is always
                        // attached. When the feature has no properties object, every string field
                        // in it stays null rather than becoming empty.
                        properties = jsonObj.optJSONObject("properties").let {
                            Properties().apply{
                                id = it?.optString("id")
                                xzmc = it?.optString("xzmc")
                                dkmc = it?.optString("dkmc")
                                stage = it?.optString("stage")
                                smc = it?.optString("smc")
                                xmguid = it?.optString("xmguid")
                                xzqcode = it?.optString("xzqcode")
                                xmc = it?.optString("xmc")
                                // objectid falls back to 0 when the feature has no
                                // "properties" object.
                                objectid = it?.optInt("objectid") ?: 0
                                taskId = it?.optString("taskId")
                            }
                        }
                    })
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Posts the file at filePath as one multipart part named file, with no text fields, and
     * returns the reply node's text.
     */
    override fun uploadFile(user: UserInfo, filePath: String): String {
        initToken(user.token)
        val result = post(
            server.getUrl(URL_UPLOAD_TASK_FILE),
            listOf(),
            arrayListOf(HttpFileEntity("file", File(filePath))),
            false
        ).also {
            if (!it.isSuccess) throw RuntimeException(it.message)
        }
        return (result.jackResult as JsonNode).textValue()
    }

    /**
     * Gson serializes the annexes into one JSON array string sent under annexs, and taskReply may
     * be null. Whenever this method returns, it returns true: failure throws instead.
     */
    override fun submitTask(user: UserInfo, taskId: String, taskReply: String?, annexes: List<Annex>): Boolean {
        initToken(user.token)
        val result = post(
            server.getUrl(URL_UPLOAD_TASK_RECORD),
            arrayListOf(
                HttpTextEntity("taskId", taskId),
                HttpTextEntity("annexs", GsonUtils.toJson(annexes)),
                HttpTextEntity("taskReply", taskReply)
            ),
            false
        ).also {
            if (!it.isSuccess) throw RuntimeException(it.message)
        }
        return true
    }

    /**
     * Uses the same endpoint and fields as submitTask, but builds annexs with org.json from each
     * item's toJson, in list order. An empty list sends [].
     */
    @Throws(JSONException::class)
    override fun submitTask2(user: UserInfo, taskId: String, taskReply: String?, multimediaList: List<MultimediaAnnexInfo>): Boolean {
        initToken(user.token)
        val result = post(
            server.getUrl(URL_UPLOAD_TASK_RECORD),
            arrayListOf(
                HttpTextEntity("taskId", taskId),
                HttpTextEntity("annexs", JSONArray().apply {
                    multimediaList.forEach { put(it.toJson()) }
                }.toString()),
                HttpTextEntity("taskReply", taskReply)
            ),
            false
        ).also {
            if (!it.isSuccess) throw RuntimeException(it.message)
        }
        return true
    }

    /**
     * Looks up a detail by task id and expects one JSON object. getTaskRecordDetail2 looks up by
     * businessId, casts jackResult to ArrayNode, and so throws ClassCastException on a non-array
     * reply.
     */
    override fun getTaskRecordDetail(user: UserInfo, taskId: String?): TTask? {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_TASK_DETAIL_RECORD),
            arrayListOf(
                HttpTextEntity("taskId", taskId)
            ),
            false
        )
        if (!result.isSuccess) throw RuntimeException(result.message)
        return parseTaskRecordDetail(result.jackResult as JsonNode)
    }

    override fun getTaskRecordDetail2(user: UserInfo, businessId: String?): List<TTask> {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_TASK_DETAIL_RECORD2),
            arrayListOf(
                HttpTextEntity("businessId", businessId)
            ),
            false
        )
        if (!result.isSuccess) throw RuntimeException(result.message)
        return parseTaskRecordDetail2(result.jackResult as ArrayNode)
    }

    /**
     * The filled TTask is returned from inside try, so null comes back only when a JSONException
     * is caught. A missing or non-array ttaskFiles makes the !! throw NullPointerException, which
     * escapes to the caller.
     */
    private fun parseTaskRecordDetail(jsonObject: JsonNode): TTask? {
        try {
            return TTask().apply {
                id = JacksonUtils.jsonNode2String(jsonObject["id"]).orEmpty()
                businessId = JacksonUtils.jsonNode2String(jsonObject["businessId"]).orEmpty()
                taskName = JacksonUtils.jsonNode2String(jsonObject["taskName"]).orEmpty()
                assignedType = JacksonUtils.jsonNode2String(jsonObject["assignedType"]).orEmpty()
                assigned = JacksonUtils.jsonNode2String(jsonObject["assigned"]).orEmpty()
                taskWkt = JacksonUtils.jsonNode2String(jsonObject["taskWkt"]).orEmpty()
                taskServiceId = JacksonUtils.jsonNode2String(jsonObject["taskServiceId"]).orEmpty()
                taskServiceWhere = JacksonUtils.jsonNode2String(jsonObject["taskServiceWhere"]).orEmpty()
                taskAdditionalInfo = JacksonUtils.jsonNode2String(jsonObject["taskAdditionalInfo"]).orEmpty()
                // orEmpty runs before dateStr2Date, so a missing time becomes "" and then null.
                taskPublicTime = dateStr2Date(JacksonUtils.jsonNode2String(jsonObject["taskPublicTime"]).orEmpty())
                taskState = JacksonUtils.jsonNode2String(jsonObject["taskState"]).orEmpty()
                taskSubmitTime = dateStr2Date(JacksonUtils.jsonNode2String(jsonObject["taskSubmitTime"]).orEmpty())
                relTaskId = JacksonUtils.jsonNode2String(jsonObject["relTaskId"]).orEmpty()
                directorId = JacksonUtils.jsonNode2String(jsonObject["directorId"]).orEmpty()
                directorName = JacksonUtils.jsonNode2String(jsonObject["directorName"]).orEmpty()
                taskSysId = JacksonUtils.jsonNode2String(jsonObject["taskSysId"]).orEmpty()
                taskSysName = JacksonUtils.jsonNode2String(jsonObject["taskSysName"]).orEmpty()
                address = JacksonUtils.jsonNode2String(jsonObject["address"]).orEmpty()
                taskReply = JacksonUtils.jsonNode2String(jsonObject["taskReply"]).orEmpty()

                // Every attachment field is kept as text, including heading, tilt, roll, angle, x,
                // y and wasteTime, and converting them is left to readers of TTaskFile.
                ttaskFiles = mutableListOf<TTaskFile>().apply {
                    val jsonArray = (jsonObject["ttaskFiles"] as? ArrayNode)!!
                    for (i in 0 until jsonArray.size()) {
                        val jsonObjectFile = jsonArray[i]
                        add(
                            TTaskFile(
                                JacksonUtils.jsonNode2String(jsonObjectFile["id"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["taskId"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["fileOss"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["filePath"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["fileType"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["heading"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["tilt"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["roll"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["angle"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["x"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["y"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["wasteTime"]).orEmpty(),
                                JacksonUtils.jsonNode2String(jsonObjectFile["fileOssPreview"]).orEmpty()
                            )
                        )
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Repeats the single-record parse for each array element and also sets taskLevel. Since only
     * JSONException is caught, a record whose ttaskFiles is missing throws through !! and aborts
     * the whole list.
     */
    private fun parseTaskRecordDetail2(jsonArrayOther: ArrayNode): List<TTask> {
        val list = mutableListOf<TTask>()
        try {
            for (i in 0 until jsonArrayOther.size()) {
                val jsonObject = jsonArrayOther[i]
                list.add(
                    TTask().apply {
                        id = JacksonUtils.jsonNode2String(jsonObject["id"]).orEmpty()
                        businessId = JacksonUtils.jsonNode2String(jsonObject["businessId"]).orEmpty()
                        taskName = JacksonUtils.jsonNode2String(jsonObject["taskName"]).orEmpty()
                        assignedType = JacksonUtils.jsonNode2String(jsonObject["assignedType"]).orEmpty()
                        assigned = JacksonUtils.jsonNode2String(jsonObject["assigned"]).orEmpty()
                        taskWkt = JacksonUtils.jsonNode2String(jsonObject["taskWkt"]).orEmpty()
                        taskServiceId = JacksonUtils.jsonNode2String(jsonObject["taskServiceId"]).orEmpty()
                        taskServiceWhere = JacksonUtils.jsonNode2String(jsonObject["taskServiceWhere"]).orEmpty()
                        taskAdditionalInfo = JacksonUtils.jsonNode2String(jsonObject["taskAdditionalInfo"]).orEmpty()
                        taskPublicTime = dateStr2Date(JacksonUtils.jsonNode2String(jsonObject["taskPublicTime"]).orEmpty())
                        taskState = JacksonUtils.jsonNode2String(jsonObject["taskState"]).orEmpty()
                        taskSubmitTime = dateStr2Date(JacksonUtils.jsonNode2String(jsonObject["taskSubmitTime"]).orEmpty())
                        relTaskId = JacksonUtils.jsonNode2String(jsonObject["relTaskId"]).orEmpty()
                        directorId = JacksonUtils.jsonNode2String(jsonObject["directorId"]).orEmpty()
                        directorName = JacksonUtils.jsonNode2String(jsonObject["directorName"]).orEmpty()
                        taskSysId = JacksonUtils.jsonNode2String(jsonObject["taskSysId"]).orEmpty()
                        taskSysName = JacksonUtils.jsonNode2String(jsonObject["taskSysName"]).orEmpty()
                        address = JacksonUtils.jsonNode2String(jsonObject["address"]).orEmpty()
                        taskReply = JacksonUtils.jsonNode2String(jsonObject["taskReply"]).orEmpty()
                        // taskLevel is read as an int rather than text. The single-record parser
                        // never sets it, so a TTask from getTaskRecordDetail keeps the default
                        // that TTask gives it.
                        taskLevel = JacksonUtils.jsonNode2Int(jsonObject["taskLevel"])

                        ttaskFiles = mutableListOf<TTaskFile>().apply {
                            val jsonArray = (jsonObject["ttaskFiles"] as? ArrayNode)!!
                            for (i in 0 until jsonArray.size()) {
                                val jsonObjectFile = jsonArray[i]
                                add(
                                    TTaskFile(
                                        JacksonUtils.jsonNode2String(jsonObjectFile["id"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["taskId"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["fileOss"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["filePath"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["fileType"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["heading"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["tilt"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["roll"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["angle"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["x"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["y"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["wasteTime"]).orEmpty(),
                                        JacksonUtils.jsonNode2String(jsonObjectFile["fileOssPreview"]).orEmpty()
                                    )
                                )
                            }
                        }
                    }
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Passes true as the third argument to get and reads the count straight from jackResult,
     * without the isSuccess test used elsewhere. A node other than IntNode makes the cast throw
     * ClassCastException.
     */
    override fun getCheckTaskCount(user: UserInfo): Int {
        initToken(user.token)
        val result = get(
            server.getUrl(URL_GET_COUNT_CHECK),
            arrayListOf(),
            true
        )
        return (result.jackResult as IntNode).intValue()
    }

}
