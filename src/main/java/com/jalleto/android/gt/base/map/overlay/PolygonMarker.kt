package com.jalleto.android.gt.base.map.overlay

import com.jalleto.android.core.base.coord.geometry.Geometry

/**
 * 多边形标记物
 */
class PolygonMarker(
    geometry: Geometry, style: PolygonStyle
) :
    Marker(geometry, style)
