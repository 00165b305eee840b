/*
 * Mutable holder for three counts: waiting, completed and total.
 */
package com.jalleto.android.app.land.zhej.task.farm3

class NonFarmCountInfo3(
    var waitCount: Int,
    var completeCount: Int,
    var totalCount: Int
) {
}
