package com.jalleto.android.lib.web.client.view

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * URL缓存接口
 */
interface IUrlCache {

    /**
     * 是否要做缓存
     */
    fun isNeedCache(request: WebResourceRequest): Boolean

    /**
     * 具体的缓存逻辑
     */
    fun loadWithCache(request: WebResourceRequest): WebResourceResponse?

}
