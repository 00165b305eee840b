/*
 * Wraps the user-facing server calls: password login, SMS and image-code requests, phone login,
 * permission lookup and region bounds. Each method resolves a relative path from the companion
 * through getServer().getUrl and sends a GET with text parameters. On a failed result, the method
 * throws RuntimeException carrying the result message. Both login paths turn the parsed Jackson
 * node into a UserInfo and hand its token to initToken before returning.
 */
package com.jalleto.android.app.land.base.request

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.bean.UserModelInfo
import com.jalleto.android.app.land.base.utils.HuToolsUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.Date

class UserRequestImpl : BaseRequest(), UserRequest {

    @Throws(UnsupportedEncodingException::class, JSONException::class)
    override fun login(username: String, password: String): UserInfo {
        // Both credentials go through HuToolsUtils.encrypt before being sent. The trailing false
        // is passed to get here and in every other call except queryImgCode.
        val result = get(
            getServer().getUrl(URL_LOGIN),
            arrayListOf(
                HttpTextEntity("username", HuToolsUtils.encrypt(username)),
                HttpTextEntity("password", HuToolsUtils.encrypt(password))
            ), false
        )
        if (result.isSuccess) {
            return jsonObject2UserInfo(username, password, result.jackResult as JsonNode)
        } else {
            throw RuntimeException(result.message)
        }
    }

    /**
     * 转换用户信息类
     */
    @Throws(JSONException::class)
    private fun jsonObject2UserInfo(username: String, password: String?, jsonObject: JsonNode): UserInfo {
        // On this path the whole response body is read as a JSON string. Jackson's textValue gives
        // null for any non-text node, such as an object.
        val token = jsonObject.textValue()
        initToken(token)
        // The result has an empty name and level -1, and a null password becomes an empty string.
        return UserInfo(username, password ?: "", "", -1, token, Date())
    }

    override fun sendSms(phoneNumber: String): Boolean {
        val result = get(getServer().getUrl(URL_SEND_SMS), arrayListOf(HttpTextEntity("p", phoneNumber)), false)
        if (result.isSuccess) {
            return true
        } else {
            throw RuntimeException(result.message)
        }
    }

    @Throws(JSONException::class)
    override fun login2(phoneNumber: String, imgCode: String, code: String): UserInfo {
        val result = get(
            getServer().getUrl(URL_LOGIN2), arrayListOf(
                HttpTextEntity("p", phoneNumber),
                HttpTextEntity("imageCode", imgCode),
                HttpTextEntity("code", code)
            ), false
        )
        if (result.isSuccess) {
            return jsonObject2UserInfo2(phoneNumber, code, result.jackResult as JsonNode)
        } else {
            throw RuntimeException(result.message)
        }
    }

    /**
     * 转换用户信息类
     */
    @Throws(JSONException::class)
    private fun jsonObject2UserInfo2(phoneNumber: String, code: String?, jsonObject: JsonNode): UserInfo {
        // A missing or null token or relName falls back to an empty string through the Elvis
        // operator. userLevel is read with jsonNode2Int and has no such fallback here.
        val token = JacksonUtils.jsonNode2String(jsonObject["token"]) ?: ""
        val relName = JacksonUtils.jsonNode2String(jsonObject["relName"]) ?: ""
        val userLevel = JacksonUtils.jsonNode2Int(jsonObject["userLevel"])
        initToken(token)
        // The SMS code is stored in the password slot. The trailing 7 * 24 * 60 * 60 * 1000L
        // equals 604800000 ms, one week.
        return UserInfo(phoneNumber, code ?: "", relName, userLevel, token, Date(), 7 * 24 * 60 * 60 * 1000L)
    }

    override fun queryRegionInfo(): Geometry {
        val result = get(getServer().getUrl(URL_REGION_RINGS), arrayListOf(), false)
        // isSuccess is not checked here, so a non-object result or a missing rings field is caught
        // inside this try.
        try {
            // rings arrives as a JSON text string, for example "[[[0,0],[4,0],[4,3],[0,0]]]". It
            // is parsed into a JSONArray and wrapped as {"type":"Polygon","coordinates":...} so
            // Geometry.fromGeoJson can read it, and the polygon's envelope is returned.
            val ringsStr = (result.jackResult as JsonNode)["rings"]?.textValue()
                ?: throw RuntimeException("无效的区域坐标格式")
            val jsonObject = JSONObject()
            jsonObject.put("type", "Polygon")
            jsonObject.put("coordinates", JSONArray(ringsStr))
            return Geometry.fromGeoJson(jsonObject.toString()).envelope
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("无效的区域坐标格式")
        }
    }

    override fun queryPermission(): Map<String, UserModelInfo> {
        val result = get(getServer().getUrl(URL_QUERY_PERMISSION), arrayListOf(), false)
        if (result.isSuccess) {
            val jsonObject = result.jackResult as JsonNode
            val map = HashMap<String, UserModelInfo>()
            // Each top-level field becomes one map entry keyed by its name, with its value node
            // handed to UserModelInfo. Jackson yields no fields for a non-object node, so that
            // case returns an empty map.
            val fields = jsonObject.fields()
            for (field in fields) {
                map[field.key] = UserModelInfo(field.value)
            }
            return map
        } else {
            throw RuntimeException(result.message)
        }
    }

    override fun queryImgCode(phoneNumberTxt: String): String {
        // Only two arguments are given here, so get uses its default for the third.
        val result = get(getServer().getUrl(URL_SEND_IMAGE), arrayListOf(HttpTextEntity("phone", phoneNumberTxt)))
        if (result.isSuccess) {
            // The body must be a bare JSON string. Any other node type fails this cast with
            // ClassCastException rather than the RuntimeException below.
            val textNode = result.jackResult as TextNode
            return textNode.textValue()
        } else {
            throw RuntimeException(result.message)
        }
    }

    companion object {
        /**
         * 登陆
         */
        const val URL_LOGIN = "openplatform/ms/openapi/task/login"
        /**
         * These paths are relative and are resolved against the current server by
         * getServer().getUrl in each method.
         */
        const val URL_SEND_IMAGE = "openplatform/ms/openapi/send/verificationCode"
        const val URL_SEND_SMS = "openplatform/ms/openapi/login/sendSms"
        const val URL_LOGIN2 = "openplatform/ms/openapi/task/loginByP"
        const val URL_QUERY_PERMISSION = "openplatform/login/getUserInfoByToken"
        const val URL_REGION_RINGS = "openplatform/ms/openapi/feedback/task/geoRegionRings"
        const val URL_HEART = "mobile/login/heart"
        const val URL_LOGOUT = "mobile/login/logout"
    }
}
