/*
 * Stores patrol tasks and features in patrol.db through BaseSqliteDao, with one transaction per
 * batch write and plain SQL for reads. A feature is linked to a task only by t_ms_feature.task_id
 * matching t_ms_task.id.
 */
package com.jalleto.android.app.land.zhej.patrol

import android.content.Context
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

class PatrolSqliteDaoImpl(context: Context) : BaseSqliteDao(PatrolSqliteOpenHelper(context)), PatrolSqliteDao {

    override fun createOrUpdateTask(taskList: List<TaskInfo>) {
        executeTransaction {
            // Existing task rows are deleted first in the same transaction, so t_ms_task ends up
            // holding exactly the given list. An empty list empties the table, and feature rows
            // are left as they are.
            this.executeDelete("t_ms_task", "1=1", null)
            taskList.forEach {
                this.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
    }

    override fun createOrUpdateFeature(featureList: List<FeatureInfo>) {
        executeTransaction {
            featureList.forEach {
                this.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
    }

    override fun queryTaskList(): List<TaskInfo> {
        val sql = "select * from t_ms_task"
        return executeQuery(TaskInfo::class.java, sql)
    }

    override fun queryTaskById(taskId: String): TaskInfo? {
        val sql = "select * from t_ms_task where id = ?"
        val list = executeQuery(TaskInfo::class.java, sql, taskId)
        return if (list.isEmpty()) null else list[0]
    }

    override fun queryFeatureList(taskId: String): MutableList<FeatureInfo> {
        val sql = "select * from t_ms_feature where task_id = ?"
        return executeQuery(FeatureInfo::class.java, sql, taskId)
    }

    override fun queryClaimedFeatureList(): MutableList<FeatureInfo> {
        // Returns only features whose task is still in t_ms_task, so features whose task a later
        // createOrUpdateTask dropped are excluded.
        val sql = "select * from t_ms_feature where task_id in (select id from t_ms_task)"
        return executeQuery(FeatureInfo::class.java, sql)
    }

}
