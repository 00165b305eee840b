/*
 * Declares the patrol module's remote operations: reading the task type dictionary, listing and
 * counting tasks, fetching task coordinates and recorded results, claiming a task, uploading a
 * file and submitting feedback. Every call takes the current UserInfo and returns its result
 * directly rather than through a callback.
 */
package com.jalleto.android.app.land.zhej.patrol

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskDict
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import org.json.JSONException

/**
 * submitTask2 is the only method that declares JSONException, so Java callers of it must handle
 * that checked exception.
 */
interface PatrolRequest {

    /**
     * 获取任务类型字典
     */
    fun queryTaskDict(user: UserInfo): List<TaskDict>

    /**
     * 按类型及状态查询巡查记录
     */
    fun queryList(
        user: UserInfo,
        type: String,
        status: String,
        page: Int,
        pageCount: Int = 1,
    ): List<TTask>

    /**
     * 待办任务数
     */
    fun getCheckTaskCount(user: UserInfo): Int

    /**
     * 按状态查询任务
     */
    fun getTasksCoordinates(user: UserInfo, state: Int): List<TaskFeature>

    /**
     * Has the same result type as the overload above, but takes no state argument.
     */
    fun getTasksCoordinates(user: UserInfo): List<TaskFeature>

    /**
     * 获取任务坐标
     */
    fun getTaskCoordinates(user: UserInfo, taskId: String?): List<TaskFeature>

    /**
     * 获取巡查结果
     */
    fun getTaskRecordDetail(user: UserInfo, taskId: String?): TTask?

    fun getTaskRecordDetail2(user: UserInfo, businessId: String?): List<TTask>

    /**
     * 领取任务
     */
    fun claimTask(user: UserInfo, taskId: String): String

    /**
     * 上传文件
     */
    fun uploadFile(user: UserInfo, filePath: String): String

    /**
     * 提交巡查反馈内容
     */
    fun submitTask(user: UserInfo, taskId: String, taskReply: String?, annexes: List<Annex>): Boolean

    /**
     * 提交巡查反馈内容
     */
    @Throws(JSONException::class)
    fun submitTask2(user: UserInfo, taskId: String, taskReply: String?, multimediaList: List<MultimediaAnnexInfo>): Boolean

}
