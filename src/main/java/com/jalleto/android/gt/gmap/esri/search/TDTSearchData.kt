/*
 * Turns one search result object into a search entry. It reads the id, the name, an optional
 * address and a "lonlat" string. Every character of the query that appears in the name or address
 * is highlighted in red. The coordinates are parsed into a geometry, projected through the GPS
 * location's coordinate transform when one is set. The geometry and the empty feature are fixed at
 * construction, so the async getters call success at once and never call error.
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
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchData
import com.jalleto.android.gt.gmap.esri.R

class TDTSearchData : SearchData {

    var searchContent: String = ""
    private var geometry: Geometry? = null

    /**
     * hotPointID, name and lonlat must be text nodes or the casts throw; a missing or non-text
     * address becomes an empty string.
     */
    constructor(searchContent: String, objectNode: ObjectNode) : super((objectNode["hotPointID"] as TextNode).textValue(), AppData.getContext().getString(R.string.base_map_search_category_tdt),
            (objectNode["name"] as TextNode).textValue(), (objectNode["address"] as? TextNode)?.textValue() ?: "") {
        this.searchContent = searchContent
        // searchContent has to be assigned before these calls, because redContent reads it to
        // choose which characters to highlight.
        title = Html.fromHtml(redContent(title.toString()))
        content = Html.fromHtml(redContent(content.toString()))
        val s = (objectNode["lonlat"] as TextNode).textValue()
        val xys = s.split(",").toTypedArray()
        // A value such as "116.4,39.9" splits into two parts; any other part count, or a part that
        // is not a number, leaves geometry null.
        if (xys.size == 2) {
            val x = ConvertUtils.objectToDouble(xys[0], Double.NaN)
            val y = ConvertUtils.objectToDouble(xys[1], Double.NaN)
            if (!x.isNaN() && !y.isNaN()) {
                //如果是gps则转换成地图坐标
                val coordinateTransform = GpsLocation.getInstance(AppData.getContext()).coordinateTransform
                if (coordinateTransform != null) {
                    val gpsPoint = Location("")
                    gpsPoint.longitude = x
                    gpsPoint.latitude = y
                    geometry = coordinateTransform.gpsPoint2MapPoint(gpsPoint)
                } else {
                    geometry = Point(x, y)
                }
            }
        }
    }

    private fun redContent(content: String): String {
        var content = content
        val searchStr = searchContent
        val len = searchStr.length
        for (i in 0 until len) {
            val c = searchStr[i]
            // Each query character is replaced in turn across the whole string, so the query "ab"
            // first wraps every "a" and then every "b".
            content = content.replace(c.toString(), "<font color='red'><strong>$c</strong></font>")
        }
        return content
    }

    override fun getGeometryAsync(success: (Geometry?) -> Unit, error: (Exception) -> Unit) {
        success(geometry)
    }

    override fun getGeometry(): Geometry? = geometry

    override fun getFeature(): Feature? = null

    override fun hasDetail(): Boolean {
        return false
    }

    override fun getFeatureAsync(success: (Feature?) -> Unit, error: (Exception) -> Unit) {
        success(null)
    }
}
