/*
 * Process-wide string store that H5 pages reach through the set, get and remove methods. The map
 * lives in the companion object, so every instance and every WebView shares it, and
 * ConcurrentHashMap keeps calls from different threads consistent. Each method parses its JSON,
 * checks the key through keyOf, and replies once.
 */
package com.jalleto.android.lib.web.gweb

import android.text.TextUtils

import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * 临时数据：在应用进程内按key保存字符串，供不同页面之间传递数据（进程结束即清空）
 */
class TempDataHandler : BaseMultiHandler() {
    companion object {
        const val JSON_KEY_KEY = "key"
        const val JSON_KEY_VALUE = "value"

        /** 所有页面共用的临时数据 */
        private val dataMap = ConcurrentHashMap<String, String>()
    }

    /**
     * 保存
     * @param data {"key":"xxx","value":"xxx"}
     */
    fun set(data: String, function: HandlerCallback) {
        // Malformed JSON throws JSONException, and when the call comes through callMethod it
        // becomes an error reply.
        val json = JSONObject(data)
        val key = keyOf(json, function) ?: return
        // optString stores an empty string when "value" is missing, and a later set with the same
        // key overwrites the earlier value.
        dataMap[key] = json.optString(JSON_KEY_VALUE)
        callbackSuccess(function, "true")
    }

    /**
     * 读取，不存在时返回空字符串
     * @param data {"key":"xxx"}
     */
    fun get(data: String, function: HandlerCallback) {
        val key = keyOf(JSONObject(data), function) ?: return
        // An absent key and a stored empty string both reply "", so the caller cannot tell them
        // apart.
        callbackSuccess(function, dataMap[key] ?: "")
    }

    /**
     * 删除
     * @param data {"key":"xxx"}
     */
    fun remove(data: String, function: HandlerCallback) {
        val key = keyOf(JSONObject(data), function) ?: return
        // Removing a key that is not present still replies "true".
        dataMap.remove(key)
        callbackSuccess(function, "true")
    }

    /**
     * 取出key，为空时以失败回调并返回null
     */
    private fun keyOf(json: JSONObject, function: HandlerCallback): String? {
        // optString returns "" for a missing key, so a missing key and an empty one both fail
        // here.
        val key = json.optString(JSON_KEY_KEY)
        if (TextUtils.isEmpty(key)) {
            callbackError(function, context.getString(R.string.lib_web_error_no_temp_data_key))
            return null
        }
        return key
    }
}
