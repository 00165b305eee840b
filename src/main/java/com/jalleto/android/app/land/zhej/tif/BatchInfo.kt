package com.jalleto.android.app.land.zhej.tif

/**
 * TIF批次信息
 */
class BatchInfo(
    var yearList: List<Int>,
    var monthList: List<Int>,
    var dayList: List<Int>,
    var quarterList: List<Int>,
    var batchList: List<Int>
) {
}
