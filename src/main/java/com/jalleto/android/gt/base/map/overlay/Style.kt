package com.jalleto.android.gt.base.map.overlay

/**
 * 样式
 */
open class Style()
