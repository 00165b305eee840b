/*
 * Enumerates the kinds of measurement a measuring tool can run.
 */
package com.jalleto.android.gt.base.map.tools

// 测量工具类型
enum class MeasureType {
    LENGTH, AREA, LENGTH_AREA, ANGLE, COORDINATE
}
