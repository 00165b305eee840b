/*
 * Mutable holder of three Int totals (online, today and history) returned by
 * MessageLogRequest.queryStatistics.
 */
package com.jalleto.android.app.land.base.request

class HomeStatisticsInfo(
    var totalOnline: Int,
    var totalToday: Int,
    var totalHistory: Int
) {
}
