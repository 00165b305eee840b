/*
 * Maps configuration code strings to transform kinds, with NONE standing in for any code that is
 * not recognized.
 */
package com.jalleto.android.gt.base.system.config

enum class TransformType(var code: String) {
    FOUR("four"),
    SEVEN("seven"),
    SEVEN2("seven2"),

    WK_ID("wkid"),
    WK_TEXT("wkText"),

    MAP_CONFIG("mapConfig"),

    //什么都不干
    NONE("none");

    companion object {
        /**
         * Exact, case-sensitive match on code, so "Seven" or "" yields NONE.
         */
        fun getType(code: String): TransformType {
            TransformType.values().forEach {
                if (code == it.code) {
                    return it
                }
            }
            return NONE
        }
    }
}
