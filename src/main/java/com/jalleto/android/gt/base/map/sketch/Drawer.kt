/*
 * Base for drawing tools that receive screen points; each handler returns false unless a subclass
 * overrides it.
 */
package com.jalleto.android.gt.base.map.sketch

import android.graphics.Point

/**
 * 绘制描述
 *
 */
abstract class Drawer {

    open fun onLongClick(screen: Point): Boolean {
        return false
    }

    open fun onSingleClick(screen: Point): Boolean {
        return false
    }

    open fun onTouch(screen: Point): Boolean {
        return false
    }
}
