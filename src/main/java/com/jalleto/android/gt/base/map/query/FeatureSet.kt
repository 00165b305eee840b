/*
 * Groups features and their field definitions under a name and alias, and converts the whole set
 * to and from JSON. Serialization writes the fields and then each feature without its
 * back-reference. Deserialization rebuilds every feature and points it at the new set, restoring
 * the link that Feature.featureSet relies on.
 */
package com.jalleto.android.gt.base.map.query

import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * 要素集
 *
 * @property name String
 * @property alias String
 * @property fieldList ArrayList<Field>
 * @property featureList ArrayList<Feature>
 * @property other Any?
 * @constructor
 */
open class FeatureSet(
    /**
     * 名称
     */
    open var name: String,
    /**
     * 别名
     */
    open var alias: String,
    /**
     * 字段集
     */
    open var fieldList: ArrayList<Field>,
    /**
     * 要素集
     */
    open var featureList: ArrayList<Feature>,
    /**
     * 其它不识别的数据
     */
    open var other: Any? = null,
) : Serializable {

    /**
     * Empty name and alias with new, empty field and feature lists.
     */
    constructor() : this("", "", arrayListOf(), arrayListOf())

    //<editor-fold desc="序列化/逆序列化">
    /**
     * 序列化
     * @return JSONObject
     */
    internal fun toJson(noFeature: Boolean): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("alias", alias)
            // other is written through toString, so it is read back as a String.
            put("other", other?.toString())
            put("fieldList", JSONArray().apply {
                fieldList.forEach { put(it.toJson()) }
            })
            // noFeature is true only when Feature.toJson embeds this set. Leaving the list out
            // there stops each feature from nesting the set inside itself again.
            if (noFeature.not()) {
                put("featureList", JSONArray().apply {
                    // toJson(true) drops each feature's featureSet key, so the set does not appear
                    // again inside its own features.
                    featureList.forEach { put(it.toJson(true)) }
                })
            }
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
         * 反序列化
         * @return FeatureSet
         */
        fun fromJson(json: JSONObject): FeatureSet {
            val featureSet = FeatureSet(
                json.optString("name", ""), json.optString("alias", ""),
                arrayListOf(),
                arrayListOf(),
                json.optString("other")
            )

            // If fieldList or featureList is missing, an empty array is used, so its loop runs
            // zero times.
            val fields = json.optJSONArray("fieldList") ?: JSONArray()
            (0 until fields.length()).forEach {
                featureSet.fieldList.add(
                    Field.fromJson(fields.optJSONObject(it))
                )
            }

            val features = json.optJSONArray("featureList") ?: JSONArray()
            (0 until features.length()).forEach {
                // These feature objects have no featureSet key, so Feature.fromJson leaves the
                // link null; the next two steps add the feature to this set and point it back
                // here.
                val feature = Feature.fromJson(features.optJSONObject(it))
                featureSet.featureList.add(feature)
                feature.featureSet = featureSet
            }

            return featureSet
        }

        /**
         * 字符串反序列化
         * @return FeatureSet
         */
        fun fromJsonString(json: String): FeatureSet {
            // JSONObject throws JSONException if the text is not a valid JSON object.
            return fromJson(JSONObject(json))
        }
    }
    //</editor-fold>
}
