package com.jalleto.android.app.land.zhej.tif

/**
 * 操作类型
 */
enum class OpeType {
    /**
     * 导航
     */
    NAVIGATION,

    /**
     * 反馈
     */
    FEEDBACK,

    /**
     * 位置
     */
    LOCATION,

    /**
     * 历史
     */
    HISTORY
}
