package com.jalleto.android.app.land.base.request

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.bean.UserModelInfo
import com.jalleto.android.core.base.coord.geometry.Geometry
import org.json.JSONException
import java.io.UnsupportedEncodingException

/**
 * 功能描述：用户系列接口的集合。
 */
interface UserRequest {
    /**
     * 登陆接口
     * @param username  用户名
     * @param password  密码
     * @return          用户信息
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun login(username: String, password: String): UserInfo

    /**
     * 发送登陆验证码
     * @param phoneNumber 手机号码
     */
    fun sendSms(phoneNumber: String): Boolean

    /**
     * 通过手机号获取图形验证码
     * @param phoneNumberTxt 手机号码
     */
    fun queryImgCode(phoneNumberTxt: String): String

    /**
     * 登陆接口二
     * @param code        验证码
     * @param imgCode     图形验证码
     * @param phoneNumber 手机号
     */
    @Throws(JSONException::class)
    fun login2(phoneNumber: String, imgCode: String, code: String): UserInfo

    /**
     * 获取用户权限下所有模块信息，以编号为主键
     */
    fun queryPermission(): Map<String, UserModelInfo>

    /**
     * 获取区域坐标
     */
    fun queryRegionInfo(): Geometry
}
