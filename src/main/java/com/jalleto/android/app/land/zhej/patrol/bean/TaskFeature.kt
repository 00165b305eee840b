/*
 * Holds a task feature with its raw geometry string and its Properties. getAddress joins three
 * property fields into one string, and geometry_2 parses the string again through
 * Geometry.fromGeoJson on every read, with nothing cached.
 */
package com.jalleto.android.app.land.zhej.patrol.bean

import com.jalleto.android.core.base.coord.geometry.Geometry

import java.io.Serializable

class TaskFeature : Serializable {
    var id: Int = 0
    var geometry: String? = null
    var properties: Properties? = null
    var type: String? = null

    fun getAddress(): String {
        if (properties == null) {
            return ""
        } else {
            // Missing parts become empty strings, and the parts are joined without separators. For
            // example, smc "A", a null xmc and xzmc "C" give "AC".
            return (properties?.smc ?: "") + (properties?.xmc ?: "") + (properties?.xzmc ?: "")
        }
    }

    /**
     * 由geometry中的GeoJson解析出Geometry对象
     *
     * @return Geometry
     */
    val geometry_2: Geometry?
        get() = Geometry.fromGeoJson(geometry)
}
