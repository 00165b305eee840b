/*
 * Style for drawing a map polyline as a solid or dashed line with an int color and a width.
 */
package com.jalleto.android.gt.base.map.overlay

/**
 * 简单线样式
 *
 * @property type 线型
 * @property color 颜色
 * @property width 线宽
 */
class SimplePolylineStyle(
    var type: Type,
    var color: Int,
    var width: Double,
) : PolylineStyle() {

    enum class Type {
        SOLID,//实线
        DASH//虚线
    }
}
