/*
 * Lists the view themes, each looked up by its code.
 */
package com.jalleto.android.gt.base.view

/**
 * 主题控制类
 */

enum class ViewTheme(var code: String, var alias: String, var description: String) {
    WHITE("white", "白色主题", "示例项目风格"),
    BLUE("blue", "蓝色主题", "管网产品风格");

    companion object {
        /**
         * The match on code is exact and case-sensitive; any unknown code, such as "red", falls
         * back to WHITE.
         */
        fun getTheme(code: String): ViewTheme {
            ViewTheme.values().forEach {
                if (it.code == code) return it
            }

            return WHITE
        }
    }
}
