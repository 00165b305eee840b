package com.jalleto.android.app.land.zhej.task.protect

/**
 * 项目选择类型
 */
enum class SupplyProjSelectType {
    /**
     * Default, with no selection rule applied.
     */
    NONE,//无选择要求
    CLAIM//复垦项目认领
}
