/*
 * Maps a geometry type code string to one of three drawing types, so a text value passed between
 * screens can choose the shape to draw.
 */
package com.jalleto.android.app.survey.find

/**
 * 描述：图形类型枚举
 */
enum class FindDrawType(var code: String) {

    /**
     * 点
     */
    POINT("point"),

    /**
     * 线
     */
    POLYLINE("polyline"),

    /**
     * 面
     */
    POLYGON("polygon");

    companion object {

        /**
         * 根据code获取数据类
         * @param code String
         * @return FindDrawType
         */
        fun getTypeByCode(code: String): FindDrawType {
            for (type in values()) {
                if (code == type.code) {
                    return type
                }
            }
            // Any code that matches no entry, including an empty string, falls back to POLYGON.
            return POLYGON
        }

    }

}
