package com.jalleto.android.gt.base.map.overlay

/**
 * 线样式
 */
open class PolylineStyle : Style()
