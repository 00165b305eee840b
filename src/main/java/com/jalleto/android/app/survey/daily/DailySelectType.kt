package com.jalleto.android.app.survey.daily

/**
 * Tells apart how the current selection on the map came about.
 */
enum class DailySelectType {
    NONE,//无选中
    SIGN,//点选选中
    BACK,//编辑后返回的选中
    WITHDRAW//撤回选中
}
