/*
 * Marker that takes only a Point geometry and a PointStyle.
 */
package com.jalleto.android.gt.base.map.overlay

import com.jalleto.android.core.base.coord.geometry.Point

/**
 * 点标记
 */
class PointMarker : Marker {
    constructor(geometry: Point, style: PointStyle) : super(geometry, style)
}
