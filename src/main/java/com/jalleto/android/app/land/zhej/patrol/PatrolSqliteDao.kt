/*
 * Local storage contract for patrol tasks and their map features, implemented over SQLite by
 * PatrolSqliteDaoImpl.
 */
package com.jalleto.android.app.land.zhej.patrol

interface PatrolSqliteDao {

    fun createOrUpdateTask(taskList: List<TaskInfo>)

    fun createOrUpdateFeature(featureList: List<FeatureInfo>)

    fun queryTaskList() : List<TaskInfo>

    fun queryTaskById(taskId: String) : TaskInfo?

    fun queryFeatureList(taskId: String) : List<FeatureInfo>

    fun queryClaimedFeatureList(): MutableList<FeatureInfo>

}
