/*
 * Pairs a server timestamp with a local one and converts the pair to and from a JSON object keyed
 * serverTime and localeTime.
 */
package com.jalleto.android.gt.base.system

import org.json.JSONException
import org.json.JSONObject

internal class ServerTimeInfo(var serverTime: Long, var localeTime: Long) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: String): ServerTimeInfo {
            val jsonObj = JSONObject(json)
            // optLong gives 0 for a missing key, while unparsable text throws JSONException.
            return ServerTimeInfo(jsonObj.optLong("serverTime"), jsonObj.optLong("localeTime"))
        }
    }

    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObj = JSONObject()
        jsonObj.put("serverTime", serverTime)
        jsonObj.put("localeTime", localeTime)
        return jsonObj.toString()
    }
}
