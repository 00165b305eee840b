/*
 * Defines the label font styles, each with a name code and a numeric value. getTypeByCode accepts
 * either form, so "bold" or "1" gives BOLD, and anything unknown gives NORMAL.
 */
package com.jalleto.android.gt.base.view

/**
 * 单字段显示-字体样式
 * 0：正常，1 ： 加粗，2： 斜体
 */
enum class LabelType(var code: String, var value: String) {
    NORMAL("normal", "0"), BOLD("bold", "1"), ITALIC("italic", "2"), BOLD_ITALIC("bold_italic", "3");

    companion object {
        fun getTypeByCode(code: String): LabelType {
            for (item in values()) {
                if (code == item.code || code == item.value) {
                    return item
                }
            }
            return NORMAL
        }
    }
}
