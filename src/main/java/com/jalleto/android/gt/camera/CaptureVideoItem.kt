/*
 * One per-second pose sample of a recording: the elapsed second, the position and the lens angles,
 * readable from and writable to a JSONObject. The JSON constructor seeds every field, defaulting
 * to -1 or NaN when the object or a key is missing. The value constructor starts from those
 * defaults and then overwrites each field.
 */
package com.jalleto.android.gt.camera

import org.json.JSONObject

/**
 * 视频镜头方位：录像时每秒记录一次的位置与镜头角度
 * @param json 由 toJsonObj 写出的对象，为空时各数值为 NaN
 */
class CaptureVideoItem(json: JSONObject?) {
    //录制时长（秒）
    var position: Int = json?.optInt("position", -1) ?: -1
    //经度
    var longitude: Double = json?.optDouble("longitude") ?: Double.NaN
    //纬度
    var latitude: Double = json?.optDouble("latitude") ?: Double.NaN
    //高程
    var altitude: Double = json?.optDouble("altitude") ?: Double.NaN
    //拍摄角度
    var shootAngle: Double = json?.optDouble("shootAngle") ?: Double.NaN
    //镜头方位角
    var azimuth: Double = json?.optDouble("azimuth") ?: Double.NaN
    //镜头倾角
    var pitch: Double = json?.optDouble("pitch") ?: Double.NaN
    //镜头滚动角
    var roll: Double = json?.optDouble("roll") ?: Double.NaN

    /**
     * Delegating to this(null) runs the JSON initialisers with no object, so every field holds its
     * default until these assignments run.
     */
    constructor(
        position: Int,
        longitude: Double,
        latitude: Double,
        altitude: Double,
        shootAngle: Double,
        azimuth: Double,
        pitch: Double,
        roll: Double
    ) : this(null) {
        this.position = position
        this.longitude = longitude
        this.latitude = latitude
        this.altitude = altitude
        this.shootAngle = shootAngle
        this.azimuth = azimuth
        this.pitch = pitch
        this.roll = roll
    }

    /**
     * Keys here must stay in step with the JSONObject constructor.
     */
    fun toJsonObj(): JSONObject {
        val obj = JSONObject()
        obj.put("position", position)
        obj.put("longitude", longitude)
        obj.put("latitude", latitude)
        obj.put("altitude", altitude)
        obj.put("shootAngle", shootAngle)
        obj.put("azimuth", azimuth)
        obj.put("pitch", pitch)
        obj.put("roll", roll)
        return obj
    }
}
