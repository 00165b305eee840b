/*
 * Drawer for painted polygons; adds nothing to Drawer itself.
 */
package com.jalleto.android.gt.base.map.sketch

abstract class PaintPolygonDrawer : Drawer()
