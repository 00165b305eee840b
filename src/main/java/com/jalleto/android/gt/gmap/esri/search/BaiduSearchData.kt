/*
 * Wraps one Baidu place-search JSON object as a search result in the same way. Its uid, name and
 * optional address fill the SearchData fields, and characters that also occur in the search text
 * are wrapped in red bold HTML. Coordinates come from the numeric lng and lat fields of the
 * "location" object and go through the GCJ-02 to WGS-84 conversion. They then pass through the GPS
 * coordinate transform when one exists, and otherwise become a plain Point. There is no fallback:
 * a missing or non-numeric field makes the constructor throw.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.location.Location
import android.text.Html

import com.fasterxml.jackson.databind.node.NumericNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.MarsCoordinatesUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchData

/**
 * 百度搜索结果
 */
class BaiduSearchData(var searchContent: String, objectNode: ObjectNode) : SearchData(
    (objectNode.get("uid") as TextNode).textValue(),
    AppData.getContext().getString(R.string.base_map_search_category_baidu),
    (objectNode.get("name") as TextNode).textValue(),
    (objectNode.get("address") as? TextNode)?.textValue() ?: ""
) {
    private var geometry: Geometry? = null

    init {
        title = Html.fromHtml(redContent(title.toString()))
        content = Html.fromHtml(redContent(content.toString()))
        val location = objectNode.get("location") as ObjectNode
        val longitude = (location.get("lng") as NumericNode).doubleValue()
        val latitude = (location.get("lat") as NumericNode).doubleValue()
        val gps = MarsCoordinatesUtils.gcj02ToGps84(latitude, longitude)
        val transformer = GpsLocation.getInstance(AppData.getContext()).coordinateTransform

        // The transform is read once, here, so a result built before the map has one stays a raw
        // lon/lat Point.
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

    override fun getGeometry(): Geometry? {
        return geometry
    }

    /**
     * Calls success synchronously with the stored value; error is never invoked.
     */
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
     * Each search character is highlighted on its own; tags added for one character are not
     * wrapped again.
     */
    private fun redContent(content: String): String {
        val result = StringBuilder()
        for (ch in content) {
            if (searchContent.indexOf(ch) >= 0) result.append("<font color='red'><strong>$ch</strong></font>") else result.append(ch)
        }
        return result.toString()
    }
}
