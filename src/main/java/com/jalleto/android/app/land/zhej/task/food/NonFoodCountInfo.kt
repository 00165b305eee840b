/*
 * Holds mutable counts of tasks by state, plus the xjdrl, xjdhc and xjysb integers.
 */
package com.jalleto.android.app.land.zhej.task.food

class NonFoodCountInfo(
    var waitCount: Int,
    var disposeCount: Int,
    var completeCount: Int,
    var allCount: Int,
    var xjdrl: Int,
    var xjdhc: Int,
    var xjysb: Int,
)
