/*
 * Render giving four optional point styles: default, move, anchor and delete.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.gt.base.map.overlay.Style

/**
 * 点状渲染
 *
 */
abstract class PointRender : Render() {
    abstract val defaultPoint: Style?
    abstract val movePoint: Style?
    abstract val anchorPoint: Style?
    abstract val deletePoint: Style?
}
