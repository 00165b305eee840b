/*
 * Keeps WebView visited-link history for each user in a SQLite store reached through GWebHelper.
 * Both methods first request storage read and write permissions. They do their work only in the
 * success callback and log the error otherwise. Reads return the URLs stored for the helper's
 * userId, and updates save the view's current URL under that userId.
 */
package com.jalleto.android.lib.web.client

import android.Manifest
import android.webkit.ValueCallback
import android.webkit.WebView
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.lib.web.GWebHelper
import com.jalleto.android.lib.web.sqlite.GWebVisitedHistoryInfo

class VisitedHistory(var webHelper: GWebHelper) : IVisitedHistory {
    companion object {
        @JvmField
        var TAG: String = VisitedHistory::class.java.simpleName
    }

    /**
     * Clears the WebView's back/forward list before querying. The callback receives only non-null
     * URLs, so no rows gives an empty array, and a null callback drops the result.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        webHelper.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            success = {
                webHelper.webView.clearHistory()
                val visitedHistories =
                    webHelper.sqliteDao.queryVisitedHistoryByUserId(webHelper.userId)
                val visitedStringHistories = mutableListOf<String>()
                visitedHistories.forEach {
                    if (it.url != null) {
                        visitedStringHistories.add(it.url!!)
                    }
                }
                callback?.onReceiveValue(visitedStringHistories.toTypedArray())
            },
            error = {
                LogUtils.e(TAG, it)
            })
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // Nothing is requested or stored unless the view, its URL and the url argument are all
        // non-null. The value saved is view.url.
        if (view != null && view.url != null && url != null) {
            webHelper.requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                success = {
                    webHelper.sqliteDao?.createOrUpdateVisitedHistory(
                        GWebVisitedHistoryInfo(
                            webHelper.userId,
                            view.url
                        )
                    )
                },
                error = {
                    LogUtils.e(TAG, it)
                })
        }
    }
}
