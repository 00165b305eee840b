/*
 * Mutable holder of a reverse flag defaulting to false, integer centerD/M/S values, coefficients
 * a–f and backA–backF, and X/Y offsets defaulting to zero.
 */
package com.jalleto.android.gt.base.system.config

class TransformParams4(
    var reverse: Boolean = false,
    var centerD: Int,
    var centerM: Int,
    var centerS: Int,
    var a: Double,
    var b: Double,
    var c: Double,
    var d: Double,
    var e: Double,
    var f: Double,
    var backA: Double,
    var backB: Double,
    var backC: Double,
    var backD: Double,
    var backE: Double,
    var backF: Double,
    var offsetX: Double = 0.0,
    var offsetY: Double = 0.0
) {
}
