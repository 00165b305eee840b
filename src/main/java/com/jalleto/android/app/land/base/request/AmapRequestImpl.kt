/*
 * Returns the current weather for an address, reading a single cached report from the SQLite cache
 * and only calling the weather REST endpoint when that report is missing, unreadable, for another
 * adcode or not from today. On a miss it reads the web key from manifest metadata, sends a GET
 * with key and city set to the adcode, and builds an AmapWeatherInfo from the first element of
 * "lives". It stores that result with toJson, and the JSONObject constructor of AmapWeatherInfo
 * reads it back on the next call.
 */
package com.jalleto.android.app.land.base.request

import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.gps.bean.AddressInfo
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.core.network.exception.CoreNetworkException
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class AmapRequestImpl : BaseRequest(), AmapRequest {

    companion object {
        /**
         * One key holds only the latest report, so asking for another adcode misses the cache and
         * then overwrites the entry.
         */
        const val CACHE_KEY_WEATHER = "cache_key_weather"

        const val URL_WEATHER = "https://restapi.amap.com/v3/weather/weatherInfo"
    }

    @Throws(CoreNetworkException::class, IOException::class, JSONException::class)
    override fun queryWeather(address: AddressInfo): AmapWeatherInfo? {
        // 优先使用缓存的天气信息
        val cacheStr = DataCacheUtils.sqliteCache.readStr(CACHE_KEY_WEATHER)
        if (cacheStr != null) {
            // Any parse failure of the cached text is printed and ignored, so a corrupt entry
            // simply leads to a fresh network request.
            try {
                val info = AmapWeatherInfo(JSONObject(cacheStr))
                val todayStr = DateUtils.getStringByFormat("yyyy-MM-dd")
                // The adcode compared is the one stored from the caller's address at write time; a
                // report from yesterday or for a different adcode falls through to the network.
                if (info.address.adcode == address.adcode && info.reportTime?.contains(todayStr) == true) {
                    return info
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 获取当前地址adCode
        val adCode = address.adcode
        // Without this metadata entry the method returns null before any request, even though the
        // cache has already missed.
        val webKey =
            AppUtils.getMetaDataString(AppData.getContext(), "com.amap.api.web.server", null)
                ?: return null
        val bodyStr = HttpUtils.get(
            URL_WEATHER, arrayListOf(
                HttpTextEntity("key", webKey),
                HttpTextEntity("city", adCode)
            )
        )
        val bodyJO = JSONObject(bodyStr)
        // Any status other than "1" yields null, while a body that is not JSON makes the
        // JSONObject constructor above throw JSONException to the caller.
        if ("1" == bodyJO.optString("status")) {
            val livesJA = bodyJO.optJSONArray("lives") ?: return null
            if (livesJA.length() == 0) {
                return null
            }
            val liveJO = livesJA.optJSONObject(0)
            // The caller's address is stored rather than one built from the response, so the cache
            // check above matches against the adcode that was requested.
            val info = AmapWeatherInfo(
                address,
                liveJO.optString("province"), liveJO.optString("city"),
                liveJO.optString("adcode"), liveJO.optString("weather"),
                liveJO.optString("temperature"), liveJO.optString("winddirection"),
                liveJO.optString("windpower"), liveJO.optString("humidity"),
                liveJO.optString("reporttime")
            )
            // 缓存当日天气信息
            DataCacheUtils.sqliteCache.writeStr(CACHE_KEY_WEATHER, info.toJson().toString())
            return info
        }
        return null
    }
}
