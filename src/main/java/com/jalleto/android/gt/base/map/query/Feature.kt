/*
 * Represents a queried map feature: its ids, title, geometry, attribute map and a back-reference
 * to the FeatureSet that holds it. It converts to and from JSON, storing the geometry as WKT text.
 * When it serializes itself, it embeds its set without that set's features. When it deserializes,
 * it adds itself to the set it carried, so the two-way link survives a round trip.
 */
package com.jalleto.android.gt.base.map.query

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import java.io.Serializable
import org.json.JSONObject

/**
 * 要素数据
 *
 * @property featid String?
 * @property objectId String?
 * @property title String?
 * @property geometry Geometry?
 * @property attributes HashMap<String, Any?>
 * @property other Any?
 * @property center Point?
 * @constructor
 */
open class Feature(
    /**
     * 要素ID（唯一标识）
     */
    open var featid: String?,
    /**
     * 对象ID
     */
    open var objectId: String?,
    /**
     * 标题
     */
    open var title: String?,
    /**
     * 空间信息
     */
    open var geometry: Geometry?,
    /**
     * 属性信息
     */
    open var attributes: HashMap<String, Any?>,
    /**
     * 无法识别的数据
     */
    open var other: Any? = null,
) : Serializable {

    /**
     * Empty ids and title, no geometry, and an empty attribute map.
     */
    constructor() : this("", "", "", null, hashMapOf())

    /**
     * 关联的要素集
     */
    var featureSet: FeatureSet? = null

    /**
     * 获取字段对应值字符串
     * @param fieldName String
     */
    fun getValue(fieldName: String): String {
        // A missing key and a null value both give an empty string; any other value uses toString,
        // so 12 becomes "12".
        return attributes[fieldName]?.toString() ?: ""
    }

    //<editor-fold desc="进阶属性">
    /**
     * 中心点
     * * 缓存以提高性能
     */
    private var center: Point? = null

    /**
     * 中心点
     */
    fun center(): Point? {
        // Returns null without geometry; otherwise GeometryUtils.center is computed on the first
        // call and that cached point is returned on later calls.
        if (geometry == null) return null
        if (center == null) {
            center = GeometryUtils.center(geometry!!)
        }
        return center
    }
    //</editor-fold>

    //<editor-fold desc="序列化/逆序列化">
    internal fun toJson(noFeatureSet: Boolean): JSONObject =
        JSONObject().apply {
            put("featid", featid)
            put("objectId", objectId)
            put("title", title)
            // The geometry goes out as WKT text and comes back through Geometry.fromWKT in
            // fromJson.
            put("geometry", geometry?.toWKT())
            put(
                "attributes",
                JSONObject().apply {
                    attributes.forEach { (key, value) ->
                        put(key, value)
                    }
                })
            // other is stored as its toString, so after fromJson it is always a String, whatever
            // type it had before.
            put(
                "other",
                other?.toString()
            )

            // noFeatureSet is true when FeatureSet.toJson writes this feature. A public toJson
            // call embeds the set once through featureSet.toJson(true), which leaves out the set's
            // features, so the two classes never recurse into each other.
            if (noFeatureSet.not()) {
                put(
                    "featureSet",
                    featureSet?.toJson(true)
                )
            }
        }

    fun toJson(): JSONObject {
        return toJson(false)
    }

    fun toJsonString(): String {
        return toJson().toString()
    }

    companion object {
        /**
         * 获取属性信息
         * @param jsonObject JSONObject
         * @return HashMap<String, Any?>
         */
        private fun getAttributes(jsonObject: JSONObject): HashMap<String, Any?> {
            return hashMapOf<String, Any?>().apply {
                // Copies each top-level key into a new map; nested objects and arrays stay as
                // JSONObject or JSONArray values.
                jsonObject.keys().forEach { key ->
                    this[key] = jsonObject.opt(key) ?: return@forEach
                }
            }
        }

        /**
         * 反序列化，注意如果关联有要素集，也会被赋值
         * @param json JSONObject
         * @return Feature
         */
        fun fromJson(json: JSONObject): Feature {
            // Absent ids and title default to empty strings. A missing attributes object gives an
            // empty map.
            val feature = Feature(
                json.optString("featid", ""),
                json.optString("objectId", ""),
                json.optString("title", ""),
                Geometry.fromWKT(json.optString("geometry")),
                getAttributes(json.optJSONObject("attributes") ?: JSONObject()),
                json.optString("other")
            )
            // The nested set written by toJson has no feature list, so after this step the rebuilt
            // set's list holds just this feature.
            feature.featureSet = json.optJSONObject("featureSet")?.let { FeatureSet.fromJson(it) }
            feature.featureSet?.featureList?.add(feature)
            return feature
        }

        /**
         * 字符串反序列化，注意如果关联有要素集，也会被赋值
         * @param json String
         * @return Feature
         */
        fun fromJsonString(json: String): Feature {
            // JSONObject throws JSONException if the text is not a valid JSON object.
            return fromJson(JSONObject(json))
        }
    }
    //</editor-fold>
}
