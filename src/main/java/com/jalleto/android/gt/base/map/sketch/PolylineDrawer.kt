package com.jalleto.android.gt.base.map.sketch

/**
 * 几何折线绘制
 *
 */
abstract class PolylineDrawer : Drawer()
