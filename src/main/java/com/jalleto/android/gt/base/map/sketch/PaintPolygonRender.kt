/*
 * Render giving one optional style, defaultGon, for painted polygons.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.gt.base.map.overlay.Style

/**
 * 手绘面渲染
 *
 */
abstract class PaintPolygonRender : Render() {
    abstract val defaultGon: Style?
}
