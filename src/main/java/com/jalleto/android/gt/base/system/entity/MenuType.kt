/*
 * Maps the type codes found in menu configuration to what a menu tap does, with a case-insensitive
 * lookup that falls back to NONE.
 */
package com.jalleto.android.gt.base.system.entity

/**
 * 菜单类型：配置中的 type 字段
 */
enum class MenuType(var code: String) {
    // 无动作
    NONE("none"),
    // 按类名打开 Activity
    CLASS("class"),
    // 网页地址
    URL("url"),
    // 按 Uri（scheme）打开
    SCHEME("scheme");

    companion object {
        /**
         * Matching ignores case; an empty or unknown code maps to NONE.
         */
        fun getTypeByCode(code: String?): MenuType {
            values().forEach {
                // A null code matches no entry, so it also yields NONE.
                if (it.code.equals(code, true)) {
                    return it
                }
            }
            return NONE
        }
    }
}
