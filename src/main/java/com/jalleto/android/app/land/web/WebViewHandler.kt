package com.jalleto.android.app.land.web

import android.net.Uri
import android.text.TextUtils

import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback

import org.json.JSONObject

class WebViewHandler(var setTitle: (String) -> Unit, var getToken: () -> String?) : BaseMultiHandler() {

    /**
     * 设置标题
     */
    fun setTitle(data: String, function: HandlerCallback) {
        // A malformed JSON payload reports an error to the page and returns before the title is
        // touched; a missing "title" key yields an empty string, not an error.
        val title = try {
            //将参数转换成json对象，从中获取参数
            val arg = JSONObject(data)
            arg.optString("title")
        } catch (e: Exception) {
            callbackError(function, "参数有误！")
            return
        }
        setTitle(title)
        callbackSuccess(function, "")
    }

    /**
     * 关闭当前页
     */
    fun closePage(data: String, function: HandlerCallback) {
        webHelper?.activity?.finish()
        callbackSuccess(function, "")
    }

    /**
     * 获取用户token
     */
    fun getToken(data: String, function: HandlerCallback) {
        val token = getToken()
        val host = Uri.parse(webHelper?.webView?.url ?: "").host
        // An empty token is treated the same as a logged-out user, so the page never receives an
        // empty success value; so is a page whose host is none of the app's own servers.
        if (token == null || TextUtils.isEmpty(token) || host == null ||
            BaseRequest.getServerConfigList(null).none { Uri.parse(it.getUrl("") ?: "").host == host })
            callbackError(function, "用户已登出")
        else
            callbackSuccess(function, token)
    }

}
