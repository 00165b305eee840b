/*
 * Render for polygons giving eleven optional styles: seven for points (default, move, start, end,
 * anchor, center, delete), one for the polygon fill and three for lines.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.gt.base.map.overlay.Style

/**
 * 几何面渲染
 *
 */
abstract class PolygonRender : Render() {
    abstract val defaultPoint: Style?
    abstract val movePoint: Style?
    abstract val startPoint: Style?
    abstract val endPoint: Style?
    abstract val anchorPoint: Style?
    abstract val centerPoint: Style?
    abstract val deletePoint: Style?
    abstract val defaultGon: Style?
    abstract val moveLine: Style?
    abstract val anchorLine: Style?
    abstract val deleteLine: Style?
}
