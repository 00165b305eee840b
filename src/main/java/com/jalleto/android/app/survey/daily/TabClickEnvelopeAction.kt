/*
 * Zooms the activity's map to an envelope stretched vertically by the map view's own height in map
 * units.
 */
package com.jalleto.android.app.survey.daily

import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.Envelope

internal class TabClickEnvelopeAction(
    private val activity: DailySpotReportActivity,
    private val envelope: Envelope
) : () -> Unit {
    override fun invoke() {
        val measuredHeight: Int = activity.binding.mapView.measuredHeight
        val p1 = activity.binding.mapView.screenToMapPoint(Point(0, 0))
        val p2 = activity.binding.mapView.screenToMapPoint(Point(0, measuredHeight))
        // dy is the view height in map units, 0 if conversion fails; with dy 100, miny drops 150
        // and maxy rises 80.
        val dy = Math.abs((p2?.y ?: 0.0) - (p1?.y ?: 0.0))
        val newEnvelope = Envelope(
            envelope.minx, envelope.miny - dy - (dy / 2),
            envelope.maxx, envelope.maxy + dy - (dy / 5)
        )
        activity.binding.mapView.tools?.centerAndZoomAt(newEnvelope)
    }
}
