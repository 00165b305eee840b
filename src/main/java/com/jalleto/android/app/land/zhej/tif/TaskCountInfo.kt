package com.jalleto.android.app.land.zhej.tif

/**
 * 任务数量
 */
class TaskCountInfo(
    /**总数量*/
    var count: Int
)
