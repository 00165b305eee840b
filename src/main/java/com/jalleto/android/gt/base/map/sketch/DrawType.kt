/*
 * Kinds of shape a Sketch can draw, passed to startDraw.
 */
package com.jalleto.android.gt.base.map.sketch

/**
 * 绘制类型描述
 *
 */
enum class DrawType {
    POINT, MULTI_POINT, POLYLINE, POLYGON, PAINTING_LINE, PAINTING_GON
}
