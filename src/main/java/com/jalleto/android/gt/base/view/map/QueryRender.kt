package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.overlay.PolylineStyle

/**
 * 查询样式
 */
class QueryRender(
    var resId: Int,
    var pointStyle: PointStyle?,
    var polylineStyle: PolylineStyle?,
    var polygonStyle: PolygonStyle?
)
