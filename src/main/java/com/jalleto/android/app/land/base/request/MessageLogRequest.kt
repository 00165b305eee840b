package com.jalleto.android.app.land.base.request

import com.jalleto.android.app.land.base.bean.UserInfo

/**
 *
 * 消息处理
 *
 */
interface MessageLogRequest {
    /**
     * 上传服务使用心跳
     */
    fun beatUse(user: UserInfo)

    /**
     * 上传用户使用模块
     */
    fun logUse(user: UserInfo,model: String)

    /**
     * 上传用户使用模块
     */
    fun logUse4Model(user: UserInfo,modelCode: String)

    /**
     * 查询首页信息
     */
    fun queryStatistics(): HomeStatisticsInfo

    /**
     * 获取时间偏移量
     */
    fun timeOffset(): Int
}
