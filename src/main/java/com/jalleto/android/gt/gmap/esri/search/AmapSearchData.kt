/*
 * Wraps one Amap place-search JSON object as a search result. Its id, name and optional address
 * fill the SearchData fields, and every character that also occurs in the search text is wrapped
 * in red bold HTML. The "location" text is parsed as longitude,latitude and converted from GCJ-02
 * to WGS-84. It is then mapped to map coordinates when the GPS singleton has a coordinate
 * transform, and otherwise kept as a plain lon/lat Point. The geometry is computed once, at
 * construction. The async getters return it, or null for the feature, at once on the caller's
 * thread. A missing id, name or location makes a cast fail, and the constructor throws.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.location.Location
import android.text.Html

import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.MarsCoordinatesUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchData

/**
 * 高德搜索结果
 */
class AmapSearchData(var searchContent: String, objectNode: ObjectNode) : SearchData(
    (objectNode.get("id") as TextNode).textValue(),
    AppData.getContext().getString(R.string.base_map_search_category_amap),
    (objectNode.get("name") as TextNode).textValue(),
    (objectNode.get("address") as? TextNode)?.textValue() ?: ""
) {
    private var geometry: Geometry? = null

    init {
        title = Html.fromHtml(redContent(title.toString()))
        content = Html.fromHtml(redContent(content.toString()))
        val location = (objectNode.get("location") as TextNode).textValue()
        val locationArray = location.split(",")
        // A value without exactly one comma, or with a part that does not parse, leaves geometry
        // null. For example, "116.4,39.9" gives longitude 116.4 and latitude 39.9, and the
        // converter then receives latitude first.
        if (locationArray.size == 2) {// longitude,latitude
            val longitude = ConvertUtils.objectToDouble(locationArray[0], Double.NaN)
            val latitude = ConvertUtils.objectToDouble(locationArray[1], Double.NaN)
            if (!longitude.isNaN() && !latitude.isNaN()) {
                val gps = MarsCoordinatesUtils.gcj02ToGps84(latitude, longitude)
                val transformer = GpsLocation.getInstance(AppData.getContext()).coordinateTransform

                geometry = if (transformer != null) {
                    val loc = Location("")
                    loc.longitude = gps.longitude
                    loc.latitude = gps.latitude
                    transformer.gpsPoint2MapPoint(loc)
                } else {
                    //如果地图未定位或地图没有可用的坐标转换工具
                    Point(gps.longitude, gps.latitude)
                }
            }
        }
    }

    override fun getGeometry(): Geometry? {
        return geometry
    }

    override fun getGeometryAsync(success: (Geometry?) -> Unit, error: (java.lang.Exception) -> Unit) {
        success(geometry)
    }

    override fun getFeature(): Feature? {
        return null
    }

    override fun getFeatureAsync(success: (Feature?) -> Unit, error: (java.lang.Exception) -> Unit) {
        success(null)
    }

    override fun hasDetail(): Boolean {
        return false
    }

    /**
     * Works per character, not per word. With searchContent "ab", the title "cab" keeps c plain
     * and wraps a and b separately.
     */
    private fun redContent(content: String): String {
        var content = content
        // One pass over the original text, so tags added for earlier characters are never scanned.
        content = content.map { ch ->
            if (searchContent.indexOf(ch) >= 0) "<font color='red'><strong>$ch</strong></font>" else ch.toString()
        }.joinToString("")
        return content
    }
}
