/*
 * Declares a two-way geometry conversion in which both input and output may be null.
 */
package com.jalleto.android.gt.base.geometry

import com.jalleto.android.core.base.coord.geometry.Geometry

interface IGeometryTransform {
    fun toTarget(geometry:Geometry?):Geometry?
    fun toSource(geometry:Geometry?):Geometry?
}
