package com.jalleto.android.gt.base.map.sketch

/**
 * 几何面绘制
 *
 */
abstract class PolygonDrawer : Drawer()
