/*
 * Holds one weather report together with the address it was requested for, and converts it to and
 * from JSON for caching. toJson writes camelCase keys plus a nested "address" object, and the
 * JSONObject constructor reads exactly those keys back. These keys differ from the API's lowercase
 * ones ("adCode" versus "adcode", "reportTime" versus "reporttime"), so the constructor fits
 * toJson output, not raw API responses.
 */
package com.jalleto.android.app.land.base.request

import com.jalleto.android.core.gps.bean.AddressInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 天气信息实体
 */
class AmapWeatherInfo(
    var address: AddressInfo,
    var province: String?,
    var city: String?,
    var adCode: String?,
    var weather: String?,
    var temperature: String?,
    var windDirection: String?,
    var windPower: String?,
    var humidity: String?,
    var reportTime: String?
) {

    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null; an empty reportTime then never matches today's date in queryWeather.
     */
    constructor(jsonObject: JSONObject) : this(
        parseAddress(jsonObject),
        jsonObject.optString("province"), jsonObject.optString("city"),
        jsonObject.optString("adCode"), jsonObject.optString("weather"),
        jsonObject.optString("temperature"), jsonObject.optString("windDirection"),
        jsonObject.optString("windPower"), jsonObject.optString("humidity"),
        jsonObject.optString("reportTime")
    )

    /**
     * JSONObject.put rejects NaN or infinite doubles with JSONException, which can come from lon
     * or lat here.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        // Address fields sit in their own object so they do not clash with the weather's top-level
        // province and city keys.
        val addressJo = JSONObject()
        addressJo.put("country", address.country)
        addressJo.put("countryCode", address.countryCode)
        addressJo.put("province", address.province)
        addressJo.put("city", address.city)
        addressJo.put("cityCode", address.cityCode)
        addressJo.put("district", address.district)
        addressJo.put("street", address.street)
        addressJo.put("streetNumber", address.streetNumber)
        addressJo.put("address", address.address)
        addressJo.put("adcode", address.adcode)
        addressJo.put("lon", address.lon)
        addressJo.put("lat", address.lat)
        json.put("address", addressJo)

        json.put("province", province)
        json.put("city", city)
        json.put("adCode", adCode)
        json.put("weather", weather)
        json.put("temperature", temperature)
        json.put("windDirection", windDirection)
        json.put("windPower", windPower)
        json.put("humidity", humidity)
        json.put("reportTime", reportTime)
        return json
    }

    companion object {

        /**
         * Rebuilds the address from the nested "address" object written by toJson; optDouble gives
         * NaN for a missing lon or lat.
         */
        private fun parseAddress(jsonObject: JSONObject): AddressInfo {
            val addressJo = jsonObject.optJSONObject("address")
            // 经纬度由 toJson 写在 address 对象内
            val coordJo = addressJo ?: jsonObject
            return AddressInfo
                .Builder(coordJo.optDouble("lon"), coordJo.optDouble("lat"))
                .country(addressJo?.optString("country"))
                .countryCode(addressJo?.optString("countryCode"))
                .province(addressJo?.optString("province"))
                .city(addressJo?.optString("city"))
                .cityCode(addressJo?.optString("cityCode"))
                .district(addressJo?.optString("district"))
                .street(addressJo?.optString("street"))
                .streetNumber(addressJo?.optString("streetNumber"))
                .address(addressJo?.optString("address"))
                .adcode(addressJo?.optString("adcode"))
                .build()
        }
    }
}
