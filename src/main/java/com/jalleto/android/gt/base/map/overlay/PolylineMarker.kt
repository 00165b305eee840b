package com.jalleto.android.gt.base.map.overlay

import com.jalleto.android.core.base.coord.geometry.Polyline

/**
 * 线标记物
 */
class PolylineMarker(
    geometry: Polyline, style: PolylineStyle
) :
    Marker(geometry, style)
