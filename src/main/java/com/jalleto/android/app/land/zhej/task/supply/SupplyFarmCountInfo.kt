package com.jalleto.android.app.land.zhej.task.supply

/**
 * 标题:数量统计信息
 */
class SupplyFarmCountInfo(
    var total: Int,
    var yhc: Int,
    var dhc: Int
)
