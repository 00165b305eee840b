/*
 * Centers and zooms the map on a geometry's bounding box once the map view is loaded, as a
 * no-argument callable.
 */
package com.jalleto.android.app.land.base.task

import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import kotlin.math.abs

/***************************************
 * Purpose: 居中，并绘制地块信息
 ****************************************/
internal class CenterAndDrawFeatureAction(private val activity: BaseTaskDetailActivity<*>,
                                          private val geometry: Geometry
) : () -> Unit {
    override fun invoke() {
        // Does nothing once the activity is finishing, and also nothing while the map view is not
        // yet loaded.
        if (activity.isFinishing) return
        if (activity.binding.mapView.isLoaded) {
            val height = activity.binding.mapView.measuredHeight
            val p0 = activity.binding.mapView.screenToMapPoint(Point(0, 0))
            val p1 = activity.binding.mapView.screenToMapPoint(Point(0, height))
            // Converts the top-left and bottom-left screen pixels to map points to get the view's
            // height in map units; a null conversion counts as 0.0.
            val mapHeight = abs((p1?.y ?: 0.0) - (p0?.y ?: 0.0))
            val envelope = geometry.envelope
            // Extends the box downward by half that height, so the fitted area reaches below the
            // geometry, e.g. miny 100 with mapHeight 40 becomes 80.
            val envelope2 = Envelope(envelope.minx, envelope.miny - mapHeight / 2, envelope.maxx, envelope.maxy)
            activity.binding.mapView.tools?.centerAndZoomAt(envelope2)
        }
    }
}
