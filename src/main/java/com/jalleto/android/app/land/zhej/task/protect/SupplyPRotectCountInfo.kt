package com.jalleto.android.app.land.zhej.task.protect

/**
 * 任务数量统计（待处理、处理中、已完成）
 */
class SupplyPRotectCountInfo(var waitCount: Int, var disposeCount: Int, var completeCount: Int)
