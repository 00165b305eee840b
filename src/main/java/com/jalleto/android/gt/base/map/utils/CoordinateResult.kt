package com.jalleto.android.gt.base.map.utils

import com.jalleto.android.core.base.coord.geometry.Point

/**
 * @function 临点
 */
class CoordinateResult(var distance: Double, var point: Point)
