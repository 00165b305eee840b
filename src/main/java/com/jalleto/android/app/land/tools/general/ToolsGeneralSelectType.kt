package com.jalleto.android.app.land.tools.general

/**
 * 批量操作 选择图斑类型
 */
enum class ToolsGeneralSelectType {
    /** 没有选择 */
    NONE,

    /** 批量签收 */
    SIGN,

    /** 批量退回 */
    BACK,

    /** 流程退回 */
    WITHDRAW
}
