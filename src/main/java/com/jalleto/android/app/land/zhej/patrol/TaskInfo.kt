/*
 * Maps a patrol task to the table t_ms_task through the ATable and AField annotations, which name
 * each column and mark id as the key. The two time columns are stored as text in the form
 * yyyy-MM-dd HH:mm:ss and held here as Date. toTask and fromTask copy the same twenty fields
 * between this row type and TTask in both directions, so a new column needs an entry in the
 * constructor and in both methods. TTask's file list has no column here and is lost on a round
 * trip through this class.
 */
package com.jalleto.android.app.land.zhej.patrol

import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import java.util.Date

/**
 * 功能：任务实体表
 */
@ATable(tableName = "t_ms_task")
class TaskInfo(
    @AField(fieldName = "id", id = true) var id: String?,
    @AField(fieldName = "business_id") var businessId: String?,
    @AField(fieldName = "task_name") var taskName: String?,
    @AField(fieldName = "assigned_type") var assignedType: String?,
    @AField(fieldName = "assigned") var assigned: String?,
    @AField(fieldName = "task_wkt") var taskWkt: String?,
    @AField(fieldName = "task_service_id") var taskServiceId: String?,
    @AField(fieldName = "task_service_where") var taskServiceWhere: String?,
    @AField(fieldName = "task_additional_info") var taskAdditionalInfo: String?,
    @AField(
        fieldName = "task_public_time",
        dataType = DataType.DATE_STRING,
        form = "yyyy-MM-dd HH:mm:ss"
    ) var taskPublicTime: Date?,
    @AField(fieldName = "task_state") var taskState: String?,
    @AField(
        fieldName = "task_submit_time",
        dataType = DataType.DATE_STRING,
        form = "yyyy-MM-dd HH:mm:ss"
    ) var taskSubmitTime: Date?,
    @AField(fieldName = "rel_task_id") var relTaskId: String?,
    @AField(fieldName = "director_id") var directorId: String?,
    @AField(fieldName = "director_name") var directorName: String?,
    @AField(fieldName = "task_sys_id") var taskSysId: String?,
    @AField(fieldName = "task_sys_name") var taskSysName: String?,
    @AField(fieldName = "address") var address: String?,
    @AField(fieldName = "task_reply") var taskReply: String?,
    @AField(fieldName = "task_level") var taskLevel: Int
) {

    // Creates a new TTask on every call and fills it only from this object's properties, with no
    // database access. The result matches this row field for field except for the file list.
    fun toTask(): TTask {
        val task = TTask()
        task.id = this.id
        task.businessId = this.businessId
        task.taskName = this.taskName
        task.assignedType = this.assignedType
        task.assigned = this.assigned
        task.taskWkt = this.taskWkt
        task.taskServiceId = this.taskServiceId
        task.taskServiceWhere = this.taskServiceWhere
        task.taskAdditionalInfo = this.taskAdditionalInfo
        task.taskPublicTime = this.taskPublicTime
        task.taskState = this.taskState
        task.taskSubmitTime = this.taskSubmitTime
        task.relTaskId = this.relTaskId
        task.directorId = this.directorId
        task.directorName = this.directorName
        task.taskSysId = this.taskSysId
        task.taskSysName = this.taskSysName
        task.address = this.address
        task.taskReply = this.taskReply
        task.taskLevel = this.taskLevel
        // This entity has no column for files, so every converted task carries an empty list. Any
        // files have to be attached by the caller afterwards.
        task.ttaskFiles = emptyList()
        return task
    }

    companion object {
        fun fromTask(info: TTask): TaskInfo {
            // The arguments are positional and must follow the constructor's declared order. Most
            // of them are String?, so swapping two of them still compiles but stores the values
            // under the wrong columns.
            return TaskInfo(
                info.id,
                info.businessId,
                info.taskName,
                info.assignedType,
                info.assigned,
                info.taskWkt,
                info.taskServiceId,
                info.taskServiceWhere,
                info.taskAdditionalInfo,
                info.taskPublicTime,
                info.taskState,
                info.taskSubmitTime,
                info.relTaskId,
                info.directorId,
                info.directorName,
                info.taskSysId,
                info.taskSysName,
                info.address,
                info.taskReply,
                info.taskLevel
            )
        }
    }
}
