/*
 * Supplies the sketch style for polygons hand-drawn during batch acceptance, with fill type NULL
 * and a solid blue outline of width 3.0.
 */
package com.jalleto.android.app.survey.year.widget

import android.graphics.Color
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.Style
import com.jalleto.android.gt.base.map.sketch.PaintPolygonRender

/**
 * 用于批量签收的人工绘制面渲染
 */

class BatchAcceptGonRender : PaintPolygonRender() {

    /**
     * A getter, so each read builds a new style object; the widget casts it to PolygonStyle for
     * its marker.
     */
    override val defaultGon: Style get() =
            SimplePolygonStyle(SimplePolygonStyle.Type.NULL, 0, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0))
}
