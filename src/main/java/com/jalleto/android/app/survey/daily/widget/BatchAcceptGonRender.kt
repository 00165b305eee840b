/*
 * Gives polygon sketches a transparent fill with a solid blue outline three units wide, used both
 * for the drawing in progress and for the finished outline.
 */
package com.jalleto.android.app.survey.daily.widget

import android.graphics.Color
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.Style
import com.jalleto.android.gt.base.map.sketch.PaintPolygonRender

class BatchAcceptGonRender : PaintPolygonRender() {

    /**
     * The getter builds a new style object on every read.
     */
    override val defaultGon: Style get() {
        return SimplePolygonStyle(
            SimplePolygonStyle.Type.NULL, Color.TRANSPARENT,
            SimplePolylineStyle(
                SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0
            )
        )
    }
}
