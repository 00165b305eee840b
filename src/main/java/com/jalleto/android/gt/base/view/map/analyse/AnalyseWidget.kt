/*
 * Base class for burst analysis map widgets. It holds the service paths, a server URL, a blocking
 * GET helper and the location of the cache file. get turns any failure of HttpUtils.get into a
 * RuntimeException with the localized network error text, and wraps a successful response body in
 * GMobileResult.
 */
package com.jalleto.android.gt.base.view.map.analyse

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.jalleto.network.GMobileResult
import java.io.File

/**
 * 爆管分析控件基类
 * 管线缓存目录：AppPath.getAppCacheFolder(context) + /analyse_burst.tmp~
 */
abstract class AnalyseWidget(
    mapView: MapView,
    name: String,
    group: String,
    alias: String = "",
    description: String = "",
    resId: Int = 0,
    resBoxId: Int = 0
) : UiWidget(mapView, name, group, alias, description, resId, resBoxId) {
    companion object {
        //管线缓存文件
        const val FILE_ANALYSE_BURST = "analyse_burst.tmp~"
        //爆管分析服务
        const val ANALYSE_BURST_MULTI = "/analyse/multiPointBurst"
        const val ANALYSE_BURST_MULTI_LOW = "/analyse/lowPressure/multiPoint"
        const val ANALYSE_BURST_SINGLE = "/analyse/singlePointBurst"
        const val ANALYSE_BURST_SINGLE_LOW = "/analyse/lowPressure/singlePoint"
        const val ANALYSE_BURST_SINGLE_SECOND = "/analyse/singlePointBurst/second"
    }

    var serverUrl: String? = null
    private var clearCallback: (() -> Unit)? = null

    /**
     * Clearing the widget discards temporary operations on the map tools, and does nothing if
     * tools is null.
     */
    override fun onClear() {
        //清除工具中的临时操作
        mapView.tools?.clearTempOperation()
    }

    /**
     * 管线服务网络请求
     * @param url    请求地址
     * @param params 请求参数
     * @return 请求结果
     */
    @Throws(RuntimeException::class)
    protected fun get(url: String, params: List<HttpTextEntity>) : GMobileResult {
        // The original exception is dropped, so callers see only the localized message.
        val response: String = try {
            HttpUtils.get(url, params)
        } catch (e: Exception) {
            val msg = mapView.context.getString(R.string.base_request_server_net_error)
            throw RuntimeException(msg)
        }
        return GMobileResult(response)
    }

    /**
     * Recomputed on each read from the app cache folder of the current context.
     */
    internal val burstAnalyseFile: File
        get() = File(AppPath.getAppCacheFolder(mapView.context), "analyse_burst.tmp~")
}
