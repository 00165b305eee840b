/*
 * Render giving one optional style, defaultLine, for painted lines.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.gt.base.map.overlay.Style

/**
 * 手绘线渲染
 *
 */
abstract class PaintPolylineRender : Render() {
    abstract val defaultLine: Style?
}
