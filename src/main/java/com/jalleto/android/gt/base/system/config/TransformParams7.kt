/*
 * Mutable holder of a target CoordSystem, reverse flag, meridian, values dx/dy/dz, wx/wy/wz and k,
 * zoneWide defaulting to 3, and offsets defaulting to zero.
 */
package com.jalleto.android.gt.base.system.config

import com.jalleto.android.core.gps.transform.CoordSystem

class TransformParams7(

    var target: CoordSystem,

    var reverse: Boolean,

    var meridian: Double,
    var dx: Double,
    var dy: Double,
    var dz: Double,
    var wx: Double,
    var wy: Double,
    var wz: Double,
    var k: Double,
    var zoneWide: Int = 3,
    var offsetX: Double = 0.0,
    var offsetY: Double = 0.0
)
