/*
 * Describes one captured photo or video: its location, shoot time and camera orientation, plus
 * per-item data for video. toJson writes every field, and fromJson reads the same keys back.
 * getCode and fromCode wrap that JSON in PBE encryption as a hex string, using the single KEY, so
 * a code decodes only with that same key. Both directions format shootTime as yyyy-MM-dd HH:mm:ss.
 */
package com.jalleto.android.gt.camera

import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.EncryptUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class CaptureInfo(
    //拍摄类型
    var type: CaptureFileType,
    //经度
    var longitude: Double,
    //纬度
    var latitude: Double,
    //高程
    var altitude: Double,
    //定位精度
    var accuracy: Double,
    //拍摄时间
    var shootTime: Date?,
    //拍摄角度
    var shootAngle: Double,
    //镜头方位角
    var azimuth: Double,
    //镜头倾角
    var pitch: Double,
    //镜头滚动角
    var roll: Double,
    //视频镜头方位
    var itemList: MutableList<CaptureVideoItem> = mutableListOf()
) {


    companion object {

        /**
         * getCode and fromCode share this key. Changing it makes every code issued under the
         * previous key fail to decrypt.
         */
        private const val KEY = "CAPTURE_KEY_PLACEHOLDER"

        fun fromCode(code: String): CaptureInfo {
            val decode = EncryptUtils.decryptHexStringPBE(
                code,
                KEY.toCharArray()
            )
            // The bytes become a String using Kotlin's UTF-8 default, the same default toByteArray
            // uses in getCode.
            return fromJson(String(decode))
        }

        fun fromJson(json: String): CaptureInfo {
            val obj = JSONObject(json)
            // A missing type key gives an empty string, which resolves to NONE.
            val type = CaptureFileType.getTypeByCode(obj.optString("type"))
            val itemList = mutableListOf<CaptureVideoItem>()
            // itemList is read only for VIDEO. For IMAGE or NONE, any itemList in the JSON is
            // ignored and the list stays empty.
            if (type == CaptureFileType.VIDEO) {
                val jsonArray = obj.optJSONArray("itemList") ?: JSONArray()
                for (i in 0 until jsonArray.length()) {
                    val jsItem = jsonArray.optJSONObject(i)
                    itemList.add(CaptureVideoItem(jsItem))
                }
            }
            // optDouble yields NaN for a missing or non-numeric key, so an absent latitude arrives
            // as NaN, not 0.
            return CaptureInfo(
                type,
                obj.optDouble("longitude"),
                obj.optDouble("latitude"),
                obj.optDouble("altitude"),
                obj.optDouble("accuracy"),
                DateUtils.getDateByFormat(obj.optString("shootTime"), "yyyy-MM-dd HH:mm:ss"),
                obj.optDouble("shootAngle"),
                obj.optDouble("azimuth"),
                obj.optDouble("pitch"),
                obj.optDouble("roll"),
                itemList
            )
        }
    }

    fun toJson(): String {
        val obj = JSONObject()
        obj.put("type", type.code)
        obj.put("longitude", longitude)
        obj.put("latitude", latitude)
        obj.put("altitude", altitude)
        obj.put("accuracy", accuracy)
        obj.put("shootTime", DateUtils.getStringByFormat(shootTime, "yyyy-MM-dd HH:mm:ss"))
        obj.put("shootAngle", shootAngle)
        obj.put("azimuth", azimuth)
        obj.put("pitch", pitch)
        obj.put("roll", roll)
        // Matches fromJson, which reads itemList only for VIDEO.
        if (type == CaptureFileType.VIDEO) {
            val jsonArray = JSONArray()
            itemList.forEach {
                jsonArray.put(it.toJsonObj())
            }
            obj.put("itemList", jsonArray)
        }
        return obj.toString()
    }

    /**
     * 使用PBE加密
     */
    fun getCode(): String {
        val encrypt = EncryptUtils.encryptPBE2HexString(
            toJson().toByteArray(),
            KEY.toCharArray()
        )
        return encrypt
    }
}
