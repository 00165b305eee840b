/*
 * Declares the local storage operations for farmland monitoring tasks, all keyed by a nullable
 * user. They save a batch of tasks, delete that user's tasks, and run a paged fuzzy search. The
 * search takes the same search, ordering, filter and paging parameters as the server list request.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType

interface FarmlandMonitorSqliteDao {

    /**
     * 创建或更新记录
     */
    @Throws(Exception::class)
    fun createOrUpdateRecord(user: UserInfo?, infoList: List<FarmlandMonitorTask>)

    /**
     * 删除指定用户的任务
     */
    @Throws(Exception::class)
    fun deleteTaskByUser(user: UserInfo?)

    /**
     * 模糊查询TASK
     * @param user
     * @param searchContent
     * @param orderType 排序方式，面积、ID或距离
     * @param orderStatus
     * @return
     */
    @Throws(Exception::class)
    fun queryCarchTaskList(
        user: UserInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?,
        customMap: Map<String, String>, page: Int, pageCount: Int
    ): List<FarmlandMonitorTask>
}
