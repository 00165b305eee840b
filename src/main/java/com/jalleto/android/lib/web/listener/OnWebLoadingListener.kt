package com.jalleto.android.lib.web.listener

import android.graphics.Bitmap

/**
 * 加载监听
 */
interface OnWebLoadingListener {
    /**
     * 加载中
     */
    fun loading(url: String, progress: Int) {}

    /**
     * 加载开始
     */
    fun started(url: String, favicon: Bitmap?) {}

    /**
     * 加载结束
     */
    fun finished(url: String) {}
}
