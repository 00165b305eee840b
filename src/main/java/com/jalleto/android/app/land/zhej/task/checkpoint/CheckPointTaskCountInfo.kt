/*
 * Holds the total, waiting and completed counts produced by the status count query.
 */
package com.jalleto.android.app.land.zhej.task.checkpoint

class CheckPointTaskCountInfo (
    /**总数量*/
    var count: Int,
    /**待采集*/
    var waitCount: Int,
    /**已采集*/
    var completeCount: Int
) {
}
