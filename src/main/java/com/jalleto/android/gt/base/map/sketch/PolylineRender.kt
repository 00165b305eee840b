/*
 * Render for polylines giving eleven optional styles: seven for points (default, move, start, end,
 * anchor, center, delete), one default line style and three more line styles.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.gt.base.map.overlay.Style

/**
 * 几何线渲染
 *
 */
abstract class PolylineRender : Render() {
    abstract val defaultPoint: Style?
    abstract val movePoint: Style?
    abstract val startPoint: Style?
    abstract val endPoint: Style?
    abstract val anchorPoint: Style?
    abstract val centerPoint: Style?
    abstract val deletePoint: Style?
    abstract val defaultLine: Style?
    abstract val moveLine: Style?
    abstract val anchorLine: Style?
    abstract val deleteLine: Style?
}
