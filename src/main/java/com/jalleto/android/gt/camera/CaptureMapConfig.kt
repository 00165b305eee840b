/*
 * Holds chained map settings, a config string and a scale defaulting to DEFAULT_SCALE, and
 * converts them to and from a two-key JSON object.
 */
package com.jalleto.android.gt.camera

import android.text.TextUtils
import org.json.JSONObject

/**
 * 地图配置
 */
class CaptureMapConfig {

    var config: String? = null
        private set
    var scale: Float = DEFAULT_SCALE
        private set


    fun setConfig(config: String?): CaptureMapConfig {
        this.config = config
        return this
    }

    fun setScale(scale: Float): CaptureMapConfig {
        this.scale = scale
        return this
    }

    fun toJson(): String {
        val obj = JSONObject()
        obj.put("config", config)
        obj.put("scale", scale)
        return obj.toString()
    }

    companion object {
        const val DEFAULT_SCALE = 4000f

        /**
         * Returns null for null or empty input. A missing scale falls back to DEFAULT_SCALE. A
         * null config is dropped by JSONObject.put in toJson, so optString reads it back as ""
         * rather than null.
         */
        fun fromJson(json: String?): CaptureMapConfig? {
            if (json == null || TextUtils.isEmpty(json)) {
                return null
            }
            val obj = JSONObject(json)
            val config = CaptureMapConfig()
            config.config = obj.optString("config")
            // The scale goes through Double because JSONObject offers no float getter, so 4000f is
            // read as 4000.0 and then 4000f.
            config.scale = obj.optDouble("scale", DEFAULT_SCALE.toDouble()).toFloat()
            return config
        }
    }


}
