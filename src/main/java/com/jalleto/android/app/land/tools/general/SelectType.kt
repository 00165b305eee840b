package com.jalleto.android.app.land.tools.general

/**
 * @describe 类型-无、单选、多选、账号选择
 *
 */
enum class SelectType {
    /** 无 */
    NONE,
    /** 单选 */
    ONE,
    /** 多选 */
    MULTI,
    /** 账号 */
    PAD
}
