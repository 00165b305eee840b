package com.jalleto.android.gt.base.map.overlay

class SimplePolygonStyle(
    /**
     * 样式类型
     */
    var type: Type,
    /**
     * 颜色
     */
    var color: Int,
    /**
     * 边线样式
     */
    var line: PolylineStyle,
) : PolygonStyle() {

    /**
     * NULL is an ordinary enum constant meaning an empty fill, not a Kotlin null value.
     */
    enum class Type {
        BACKWARD_DIAGONAL,//反斜杠
        FORWARD_DIAGONAL,//正斜杠
        DIAGONAL_CROSS,//斜交叉
        HORIZONTAL,//水平线
        VERTICAL,//垂直
        CROSS,//交叉
        SOLID,//实心
        NULL//空
    }
}
