/*
 * Maps an input-type code to a filter kind by exact, case-sensitive match.
 */
package com.jalleto.android.app.land.tools.general.entity

/**
 * 筛选条件类型
 */
enum class FilterType(var code: String) {
    NONE("none"),
    SELECT("select"),
    SEARCH("string");

    companion object {
        /** 根据code值获取类型 */
        fun getType(code: String): FilterType {
            FilterType.values().forEach {
                if (code == it.code) {
                    return it
                }
            }
            // A code that matches no constant, e.g. "text", falls back to NONE.
            return NONE
        }
    }
}
