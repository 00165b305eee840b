package com.jalleto.android.gt.base.map.overlay

/**
 * 面样式
 */
open class PolygonStyle : Style()
