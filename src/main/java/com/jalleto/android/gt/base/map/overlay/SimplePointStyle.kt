/*
 * Style for drawing a map point as a shape of a given color and size; a circle is the only shape.
 */
package com.jalleto.android.gt.base.map.overlay

/**
 * 简单点样式
 *
 * @property type 点形状
 * @property color 颜色
 * @property size 大小
 */
class SimplePointStyle(
    var type: Type,
    var color: Int,
    var size: Double,
) : PointStyle() {

    enum class Type {
        CIRCLE//圆
    }
}
