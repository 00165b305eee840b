package com.jalleto.android.gt.base.view

import com.jalleto.android.gt.base.map.CoreMap

/**
 * GIS地图的界面封装接口
 *
 */
abstract class GisMap: CoreMap {

}
