/*
 * Drawer for multiple points; adds nothing to Drawer itself.
 */
package com.jalleto.android.gt.base.map.sketch

abstract class MultiPointDrawer : Drawer()
