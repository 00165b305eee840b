/*
 * Writes and pages NonFoodTaskInfo rows in the t_ms_task table, keeping each user's tasks apart by
 * the username column.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.content.Context
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 非粮化核查数据库操作实现类
 */
internal class NonFoodSqliteDaoImpl(context: Context) : BaseSqliteDao(NonFoodOpenHelper(context)), NonFoodSqliteDao {

    override fun deleteTaskByUser(user: UserInfo?) {
        executeDelete("t_ms_task", "username = ?", arrayOf(user?.username ?: ""))
    }

    override fun createOrUpdateTask(user: UserInfo?, infoList: List<NonFoodTaskInfo>) {
        // All upserts run in one transaction, and each task is stamped with the user's name before
        // it is written.
        executeTransaction {
            for (info in infoList) {
                info.username = user?.username
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
            }
        }
    }

    override fun queryTaskList(user: UserInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<NonFoodTaskInfo> {
        // Pages start at 1 and hold pageCount*20 rows. Page 2 with pageCount 1 gives offset 20 and
        // limit 20.
        val offset = (page - 1) * pageCount * 20
        // Only DESC sorts newest task_public_time first. ASC or a null orderStatus sorts
        // ascending.
        val sql = "select * from t_ms_task WHERE username = ? AND task_name like ? order by task_public_time ${if (orderStatus == OrderStatus.DESC) "DESC" else "ASC"} limit ?,?"
        return executeQuery(NonFoodTaskInfo::class.java, sql, *arrayOf("${user?.username}", "%$searchContent%", offset.toString(), (pageCount * 20).toString()))
    }
}
