/*
 * Sends time, log, heartbeat and statistics requests to the "mobile" server and turns their JSON
 * replies into results. Every public call goes through getRequest, which issues an HTTP GET,
 * reports failures through CrashUtils and wraps the reply in a MobileResult. Each caller throws a
 * RuntimeException carrying msg when success is false. logUse and beatUse first call timeOffset,
 * which is a request of its own, then encrypt a '#'-separated string before sending it, so a
 * failed time request also stops the log.
 */
package com.jalleto.android.app.land.base.request

import android.text.TextUtils
import com.fasterxml.jackson.databind.ObjectMapper
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.utils.CipherUtils
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity

/**
 * 功能描述：消息和日志系列接口实现类
 */
class MessageLogRequestImpl : BaseRequest(), MessageLogRequest {

    companion object {
        /** 查询系统时间和偏移量 */
        const val URL_QUERY_TIME = "/log/timing"

        /** 记录登陆日志 */
        const val URL_LOG_USE: String = "/log/recordLog"

        /** 心跳 */
        const val URL_LOG_BEAT: String = "/log/beat"

        /** 首页统计 */
        const val URL_LOG_STATISTICS: String = "/log/statistics"
    }

    /**
     * 查询系统时间偏移量
     * @return 服务器时间 - 手机时间差即时间偏移量，秒
     */
    override fun timeOffset(): Int {
        //url
        val urlStr = getServer("mobile").getUrl(URL_QUERY_TIME)
        //参数
        val params = ArrayList<HttpTextEntity>()
        // The device clock in whole seconds since the epoch; for example, 1234567 ms becomes
        // "1234".
        params.add(HttpTextEntity("time", (System.currentTimeMillis() / 1000).toString()))
        //请求结果
        val result = getRequest(urlStr, params)
        if (!result.success) {
            throw RuntimeException(result.msg)
        }
        // A missing data object or offset field gives 0, and Jackson's intValue() also yields 0
        // for a non-numeric node.
        return result.data?.get("offset")?.intValue() ?: 0
    }

    /**
     * 日志记录
     * @param user  登陆用户信息
     * @param model 操作模块
     */
    override fun logUse(user: UserInfo, model: String) {
        // timeOffset() runs before the log request, so if it throws, this log is never sent.
        // username goes into the userPhone slot and relName into userName.
        val logStr = getLogString(
            model,
            user.username,
            user.relName,
            ((System.currentTimeMillis()) / 1000).toString(),
            timeOffset().toString()
        )

        //url
        val urlStr = getServer("mobile").getUrl(URL_LOG_USE)
        //参数
        val params = ArrayList<HttpTextEntity>()
        params.add(HttpTextEntity("log", logStr))
        //请求结果
        val result = getRequest(urlStr, params)
        if (!result.success) {
            throw RuntimeException(result.msg)
        }
    }

    /**
     * 模板日志记录
     * @param user      登陆用户信息
     * @param modelCode 模块编号
     */
    override fun logUse4Model(user: UserInfo, modelCode: String) {
        // An empty code sends nothing; otherwise "A01" is logged as model "A01_MODEL".
        if (TextUtils.isEmpty(modelCode)) return
        logUse(user, modelCode + "_" + "MODEL")
    }

    /**
     * 心跳日志记录
     * @param user  登陆用户信息
     */
    override fun beatUse(user: UserInfo) {
        val logStr = getBeatString(
            user.username,
            ((System.currentTimeMillis()) / 1000).toString(),
            timeOffset().toString()
        )

        //url
        val urlStr = getServer("mobile").getUrl(URL_LOG_BEAT)
        //参数
        val params = ArrayList<HttpTextEntity>()
        params.add(HttpTextEntity("beat", logStr))
        //请求结果
        val result = getRequest(urlStr, params)
        if (!result.success) {
            throw RuntimeException(result.msg)
        }
    }

    /**
     * 获取首页统计数据
     */
    override fun queryStatistics(): HomeStatisticsInfo {
        //url
        val urlStr = getServer("mobile").getUrl(URL_LOG_STATISTICS)
        //请求结果
        val result = getRequest(urlStr, listOf())
        if (!result.success) {
            throw RuntimeException(result.msg)
        }
        // textValue() is null for a missing field or a non-text node, so in those cases
        // objectToInt gets null with 0 as its fallback.
        return HomeStatisticsInfo(
            ConvertUtils.objectToInt(result.data?.get("total_online")?.textValue(), 0),
            ConvertUtils.objectToInt(result.data?.get("total_today")?.textValue(), 0),
            ConvertUtils.objectToInt(result.data?.get("total_history")?.textValue(), 0)
        )
    }

    /**
     * 获取登录时记录的日志参数
     */
    private fun getLogString(
        model: String,
        userPhone: String?,
        userName: String?,
        time: String,
        offset: String
    ): String? {
        // Builds LOG#model#userPhone#userName#time#offset, for example LOG#home#u1#Li#100#-3;
        // StringBuilder appends a null name as the text "null".
        val logStr = StringBuilder()
        logStr.append("LOG")//前缀
        logStr.append("#")
        logStr.append(model)
        logStr.append("#")
        logStr.append(userPhone)
        logStr.append("#")
        logStr.append(userName)
        logStr.append("#")
        logStr.append(time)
        logStr.append("#")
        logStr.append(offset)
        return CipherUtils.encryptSm2(logStr.toString())
    }

    /**
     * 获取心跳日志参数
     */
    private fun getBeatString(userPhone: String?, time: String, offset: String): String? {
        // Builds BEAT#userPhone#time#offset, for example BEAT#u1#100#-3, and encrypts it the same
        // way as the login log.
        val logStr = StringBuilder()
        logStr.append("BEAT")//前缀
        logStr.append("#")
        logStr.append(userPhone)
        logStr.append("#")
        logStr.append(time)
        logStr.append("#")
        logStr.append(offset)
        return CipherUtils.encryptSm2(logStr.toString())
    }

    /**
     * 真正发起请求的地方，并且将结果转化
     */
    private fun getRequest(
        urlStr: String?,
        entityList: List<HttpTextEntity>
    ): MobileResult {
        // A null URL from getServer is reported with the same network error message as a failed
        // request.
        val url = urlStr ?: throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error))
        //请求结果
        val resultStr = try {
            // Any exception from the GET is passed to CrashUtils with the URL, then rethrown
            // wrapped with the original as its cause.
            HttpUtils.get(url, entityList)
        } catch (e: Exception) {
            CrashUtils.catchNetException(url, e.message ?: "")
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error), e)
        }

        try {
            val jackResult =
                ObjectMapper().readTree(resultStr) ?: throw Exception("json is empty")
            val result = MobileResult(jackResult)
            // A reply with success false is reported but still returned; each caller decides to
            // throw on it.
            if (!result.success) {
                CrashUtils.catchNetResultException(url, resultStr)
            }
            return result
        } catch (e: Exception) {
            // A parse failure reports the raw reply and rethrows with that reply formatted into
            // the message, without the original exception as cause.
            CrashUtils.catchNetException(url, resultStr)
            throw RuntimeException(
                AppData.getContext().getString(
                    R.string.lib_jalleto_network_result_json_error,
                    resultStr
                )
            )
        }
    }
}
