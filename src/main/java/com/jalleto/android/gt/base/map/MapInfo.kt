/*
 * Holds a map's tiling metadata: the wkid, an initial and a full Envelope, and a TileInfo with
 * format, dpi, row, col, origin and levels. fromJson and toJson share one key layout, so text that
 * toJson writes can be read back by fromJson. Parsing is lenient, and missing keys fall back to
 * org.json defaults instead of failing. getMaxScale and getMinScale scan the levels to find the
 * scale range.
 */
package com.jalleto.android.gt.base.map

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.esri.utils.TileLevel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All four properties are mutable, and toJson reads them when it is called, so changes made after
 * construction show up in its output.
 */
class MapInfo(var wkid: Int, var initEnvelope: Envelope, var fullEnvelope: Envelope, var tileInfo: TileInfo) {

    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: String): MapInfo {
            // Only this constructor can throw JSONException, which it does when the text is not a
            // JSON object. Every later read uses opt methods that return defaults.
            val jsonObject = JSONObject(json)
            // A wkid that is missing or not numeric becomes 0.
            val wkid = jsonObject.optInt("wkid")
            val initEnvelopeObject = jsonObject.optJSONObject("initEnvelope")
            // A missing envelope is replaced with an empty object, which yields an Envelope whose
            // four coordinates are NaN.
            val initEnvelope = jsonObject2Envelope(initEnvelopeObject ?: JSONObject())
            val fullEnvelopeObject = jsonObject.optJSONObject("fullEnvelope")
            val fullEnvelope = jsonObject2Envelope(fullEnvelopeObject ?: JSONObject())
            val tileInfoObject = jsonObject.optJSONObject("tileInfo") ?: JSONObject()
            val format = tileInfoObject.optString("format")
            val dpi = tileInfoObject.optInt("dpi")
            val row = tileInfoObject.optInt("row")
            val col = tileInfoObject.optInt("col")
            val originObject = tileInfoObject.optJSONObject("origin")
            val origin = jsonObject2Point(originObject ?: JSONObject())
            val lods = ArrayList<TileLevel>()
            // Without a lods array the level list is empty, and getMaxScale and getMinScale then
            // both return 0.0.
            val lodsArray = tileInfoObject.optJSONArray("lods") ?: JSONArray()
            for (i in 0 until lodsArray.length()) {
                val lodObject = lodsArray.optJSONObject(i)
                val level = lodObject.optInt("level")
                val resolution = lodObject.optDouble("resolution")
                val scale = lodObject.optDouble("scale")
                lods.add(TileLevel(level, resolution, scale))
            }
            val tileInfo = TileInfo(format, dpi, row, col, origin, lods)

            return MapInfo(wkid, initEnvelope, fullEnvelope, tileInfo)
        }

        /**
         * The keys are minx, miny, maxx and maxy in lowercase, the same keys toJson writes.
         */
        private fun jsonObject2Envelope(jsonObject: JSONObject): Envelope {
            val minX = jsonObject.optDouble("minx")
            val minY = jsonObject.optDouble("miny")
            val maxX = jsonObject.optDouble("maxx")
            val maxY = jsonObject.optDouble("maxy")
            return Envelope(minX, minY, maxX, maxY)
        }

        private fun jsonObject2Point(jsonObject: JSONObject): Point {
            val x = jsonObject.optDouble("x")
            val y = jsonObject.optDouble("y")
            return Point(x, y)
        }
    }

    /**
     * JSONObject.put with a double throws JSONException for NaN or infinite values. An instance
     * parsed from JSON that lacked an envelope, origin or level value therefore cannot be written
     * back.
     */
    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("wkid", wkid)
        val initEnvelopeObject = JSONObject()
        initEnvelopeObject.put("minx", initEnvelope.minx)
        initEnvelopeObject.put("miny", initEnvelope.miny)
        initEnvelopeObject.put("maxx", initEnvelope.maxx)
        initEnvelopeObject.put("maxy", initEnvelope.maxy)
        jsonObject.put("initEnvelope", initEnvelopeObject)
        val fullEnvelopeObject = JSONObject()
        fullEnvelopeObject.put("minx", fullEnvelope.minx)
        fullEnvelopeObject.put("miny", fullEnvelope.miny)
        fullEnvelopeObject.put("maxx", fullEnvelope.maxx)
        fullEnvelopeObject.put("maxy", fullEnvelope.maxy)
        jsonObject.put("fullEnvelope", fullEnvelopeObject)
        val tileInfoObject = JSONObject()
        tileInfoObject.put("format", tileInfo.format)
        tileInfoObject.put("dpi", tileInfo.dpi)
        tileInfoObject.put("row", tileInfo.row)
        tileInfoObject.put("col", tileInfo.col)
        val originObject = JSONObject()
        originObject.put("x", tileInfo.origin.x)
        originObject.put("y", tileInfo.origin.y)
        tileInfoObject.put("origin", originObject)
        val lodsArray = JSONArray()
        // Levels are written in list order, so a round trip keeps their order.
        for (lod in tileInfo.lods) {
            val lodObject = JSONObject()
            lodObject.put("level", lod.level)
            lodObject.put("resolution", lod.resolution)
            lodObject.put("scale", lod.scale)
            lodsArray.put(lodObject)
        }
        tileInfoObject.put("lods", lodsArray)
        jsonObject.put("tileInfo", tileInfoObject)

        return jsonObject.toString()
    }

    /**
     * 获取瓦片等级中的最大比例尺值
     */
    fun getMaxScale(): Double {
        // The value 0.0 marks "not yet set": the first level seeds the result and later levels
        // keep the larger scale. For example, scales 4000, 2000 and 1000 give 4000.
        var scale = 0.0
        for (lod in tileInfo.lods) {
            if (scale == 0.0) {
                scale = lod.scale
            } else {
                scale = Math.max(scale, lod.scale)
            }
        }
        return scale
    }

    /**
     * 获取瓦片等级中的最小比例尺值
     */
    fun getMinScale(): Double {
        // The same scan keeps the smaller scale instead: scales 4000, 2000 and 1000 give 1000.
        var scale = 0.0
        for (lod in tileInfo.lods) {
            if (scale == 0.0) {
                scale = lod.scale
            } else {
                scale = Math.min(scale, lod.scale)
            }
        }
        return scale
    }

}
