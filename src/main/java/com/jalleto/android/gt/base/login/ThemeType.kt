/*
 * Login skins, each identified by a textual code and a numeric string value.
 */
package com.jalleto.android.gt.base.login

/**
 * 登录皮肤
 */
enum class ThemeType(var code: String,var value:String) {
    /**普通皮肤*/
    NORMAL(code = "normal" , value = "0"),
    /**简洁深色皮肤*/
    SIMPLE_DARK(code = "simple_dark" , value = "1");

    companion object {
        /**通过code值返回类型*/
        fun getTypeByCode(code:String):ThemeType {
            ThemeType.values().forEach {
                // Either form matches, so "1" and "simple_dark" both give SIMPLE_DARK. Any
                // unmatched input falls back to NORMAL.
                if(code==it.code||code==it.value) return it
            }
            return NORMAL
        }
    }
}
