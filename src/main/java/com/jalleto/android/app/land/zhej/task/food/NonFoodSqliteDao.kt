package com.jalleto.android.app.land.zhej.task.food

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType

/**
 * 非粮化核查数据库操作接口
 */
interface NonFoodSqliteDao {

    /**
     * 插入或更新任务
     */
    fun createOrUpdateTask(user: UserInfo?, infoList: List<NonFoodTaskInfo>)

    /**
     * 删除某用户的任务
     */
    fun deleteTaskByUser(user: UserInfo?)

    /**
     * 查询任务
     */
    fun queryTaskList(user: UserInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<NonFoodTaskInfo>
}
