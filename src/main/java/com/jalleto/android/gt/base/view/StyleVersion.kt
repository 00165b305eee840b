/*
 * Maps integer codes to two style variants. getVersionByCode compares each constant's current code
 * and falls back to VERSION_2 when none matches.
 */
package com.jalleto.android.gt.base.view

/**
 * 风格版本获定义
 */
enum class StyleVersion(private var code: Int) {
    /**
     * 顶部标题按钮
     */
    VERSION_1(1),

    /**
     * 侧边滑动按钮
     */
    VERSION_2(2);

    fun getCode(): Int {
        return code
    }

    /**
     * Changes the code stored on the shared constant, which affects every later lookup.
     */
    fun setCode(code: Int) {
        this.code = code
    }

    companion object {
        /**
         * 根据code获取样式编号
         */
        fun getVersionByCode(code: Int): StyleVersion {
            for (e in values()) {
                if (e.getCode() == code) return e
            }
            return VERSION_2
        }
    }

}
