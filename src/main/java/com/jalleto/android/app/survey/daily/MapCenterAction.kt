/*
 * Zooms the list activity's map to an envelope padded by the view's current visible height.
 */
package com.jalleto.android.app.survey.daily

import android.graphics.Point
import com.jalleto.android.core.base.coord.geometry.Envelope
import kotlin.math.abs

/**
 * 将地图缩放到给定范围，并按地图视图高度在上下方留出边距
 */
private class MapCenterAction(private val activity: DailySpotListActivity, private val envelope: Envelope) :
    () -> Unit {
    override fun invoke() {
        val height = activity.binding.mapView.measuredHeight
        val leftTop = activity.binding.mapView.screenToMapPoint(Point(0, 0))
        val leftBottom = activity.binding.mapView.screenToMapPoint(Point(0, height))
        // yDist is the view height in map units; a null conversion counts as 0.
        val yDist = abs((leftBottom?.y ?: 0.0) - (leftTop?.y ?: 0.0))
        // Bottom grows by 1.5 yDist and top by 0.8 yDist, e.g. yDist 100 lowers miny 150 and
        // raises maxy 80.
        val geo = Envelope(
            envelope.minx,
            envelope.miny - yDist - yDist / 2,
            envelope.maxx,
            envelope.maxy + yDist - yDist / 5
        )
        activity.binding.mapView.tools?.centerAndZoomAt(geo)
    }
}
