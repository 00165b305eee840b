/*
 * Contract for giving a WebView stored visited URLs and recording new navigations.
 */
package com.jalleto.android.lib.web.client

import android.webkit.ValueCallback
import android.webkit.WebView

interface IVisitedHistory {
    fun getVisitedHistory(callback: ValueCallback<Array<String>>?)
    fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean)
}
