package com.jalleto.android.app.land.base.task

/**
 * 任务统计类型
 * <p>
 *
 */
enum class StatisticType {
    /**
     * These values choose whether task counts are skipped, computed on the client, or taken from
     * the server.
     */
    NONE, // 不统计
    CLIENT, // 客户端统计
    SERVER // 服务器统计
}
