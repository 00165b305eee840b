/*
 * QueryRestParams holds the where clause, output fields, geometry flag and filter geometry passed
 * to Query.queryRest.
 */
package com.jalleto.android.gt.base.map.query

import com.jalleto.android.core.base.coord.geometry.Geometry

/**
 * arcgis rest 查询条件
 *
 */
class QueryRestParams {
    var where: String? = null
    var outFields: String = "*"
    var isReturnGeometry: Boolean = false
    var geometry: Geometry? = null
}
