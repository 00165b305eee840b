/*
 * Used as a no-argument callback that zooms the activity's map to the given envelope, padded by
 * the map height currently visible on screen. If both screen-to-map conversions return null, the
 * padding becomes zero and the map fits the bare envelope.
 */
package com.jalleto.android.app.survey.year

import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.Envelope

internal class CenterAndZoomAction(private val activity: PatternSpotReportActivity, private val envelope: Envelope) : () -> Unit {
    override fun invoke() {
        val height = activity.binding.mapView.getMeasuredHeight()
        val p1 = activity.binding.mapView.screenToMapPoint(Point(0, 0))
        val p2 = activity.binding.mapView.screenToMapPoint(Point(0, height))
        // map-unit height of the visible view, used to pad the envelope vertically
        val mapHei = kotlin.math.abs((p2?.y ?: 0.0) - (p1?.y ?: 0.0))
        // Pads unevenly: with mapHei 100, miny drops by 150 and maxy rises by 80.
        val newEnvelope = Envelope(
            envelope.minx, envelope.miny - mapHei - mapHei / 2,
            envelope.maxx, envelope.maxy + mapHei - mapHei / 5
        )
        activity.binding.mapView.tools?.centerAndZoomAt(newEnvelope)
    }
}
