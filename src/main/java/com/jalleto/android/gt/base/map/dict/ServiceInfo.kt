/*
 * Describes one REST or GIS service: its id, name, type, URL and the login user, password and
 * token used to reach it. It converts to and from a JSONObject, using the property names as keys.
 */
package com.jalleto.android.gt.base.map.dict

import org.json.JSONObject
import java.io.Serializable

/**
 * @function    REST 及 GIS 服务
 */
class ServiceInfo(
    /**
     * 静态服务 ID
     */
    var serviceId: String?,
    /**
     * 服务名称
     */
    var serviceName: String?,
    /**
     * 服务登录用户名
     */
    var loginUser: String?,
    /**
     * 服务登录密码
     */
    var loginPassword: String?,
    /**
     * 服务访问 Token
     */
    var serviceToken: String?,
    /**
     * 服务类型
     */
    var serviceType: String?,
    /**
     * 服务地址
     */
    var restUrl: String?,
    /**
     * 描述信息
     */
    var description: String?
) : Serializable {
    /**
     * All eight fields are read with optString, so a missing key, including the login ones,
     * becomes an empty string.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("serviceId"),
        jsonObject.optString("serviceName"),
        jsonObject.optString("loginUser"),
        jsonObject.optString("loginPassword"),
        jsonObject.optString("serviceToken"),
        jsonObject.optString("serviceType"),
        jsonObject.optString("restUrl"),
        jsonObject.optString("description")
    )

    /**
     * Every field, the login password and token included, is written under its own name; a null
     * field produces no key at all.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("serviceId", serviceId)
        jsonObject.put("serviceName", serviceName)
        jsonObject.put("loginUser", loginUser)
        jsonObject.put("loginPassword", loginPassword)
        jsonObject.put("serviceToken", serviceToken)
        jsonObject.put("serviceType", serviceType)
        jsonObject.put("restUrl", restUrl)
        jsonObject.put("description", description)
        return jsonObject
    }
}
