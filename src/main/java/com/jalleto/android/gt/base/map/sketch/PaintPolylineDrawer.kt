/*
 * Drawer for painted lines; adds nothing to Drawer itself.
 */
package com.jalleto.android.gt.base.map.sketch

abstract class PaintPolylineDrawer : Drawer()
