/*
 * Empty base type for the style providers passed to Sketch.startDraw.
 */
package com.jalleto.android.gt.base.map.sketch

abstract class Render {
}
