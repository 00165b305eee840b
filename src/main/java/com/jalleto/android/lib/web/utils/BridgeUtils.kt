/*
 * Injects JavaScript read from the app's assets into a WebView. This covers the JS-to-Java bridge,
 * the SQLite helper script, every .js file in the gweb folder wrapped in an initGWebJsBridge
 * callback, and the eruda debug console. Eruda is loaded from the network when a ping shows no
 * packet loss, and from a bundled asset otherwise. In both cases window.isEruda stops a second
 * init.
 */
package com.jalleto.android.lib.web.utils

import android.webkit.WebView

import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.PingUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

class BridgeUtils {
    companion object {
        private var TAG = "BridgeUtils"
        private var URL_ERUDA_HTTP = "http://cdn.jsdelivr.net/npm/eruda"
        private var URL_ERUDA_HTTPS = "https://cdn.jsdelivr.net/npm/eruda"
        private var ASSETS_ERUDA = "gweb/core/eruda.min.js"
        private var ASSETS_GWEB = "gweb"
        private var CORE_JS_ARR = arrayOf("gweb.js", "gmap.js")
        private var ASSETS_JS_BRIDGE = "gweb/core/GWebJsBridge.js"
        private var ASSETS_SQLITE = "gweb/core/GWebSqlite.js"

        /**
         * WebView加载js和Java交互工具
         */
        @JvmStatic
        fun webViewLoadJsBridge(view: WebView) {
            view.apply {
                val fileContent = AssetsUtils.read2String(context, ASSETS_JS_BRIDGE, "utf-8")
                // If the asset is missing or unreadable, the read gives null and nothing is
                // evaluated.
                if (null == fileContent) return
                evaluateJavascript(fileContent) {}
            }
        }

        /**
         * WebView加载js和sqlite交互工具
         */
        @JvmStatic
        fun webViewLoadSqlite(view: WebView) {
            view.apply {
                val fileContent = AssetsUtils.read2String(context, ASSETS_SQLITE, "utf-8")
                if (null == fileContent) return
                evaluateJavascript(fileContent) {}
            }
        }

        /**
         * WebView加载 eruda调试工具
         */
        @JvmStatic
        fun webViewLoadEruda(view: WebView, isHttps: Boolean) {
            val url = if (isHttps) URL_ERUDA_HTTPS else URL_ERUDA_HTTP
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
                override fun doInBackground(vararg params: Void?): Boolean {
                    // The URL is pinged twice. Only a loss of exactly 0 counts as online, so one
                    // lost packet out of two (0.5) falls back to the bundled copy.
                    return PingUtils.getPacketLossFloat(url, 2, 100) == 0f
                }
            }, {
                if (it) {
                    loadOnLineEruda(view, url)
                } else {
                    loadOfflineEruda(view)
                }
            }, {
                // The failure callback also falls back to the bundled copy.
                loadOfflineEruda(view)
            })
        }

        /**
         * WebView加载gweb目录下的js
         */
        @JvmStatic
        fun webViewLoadGWeb(view: WebView) {
            view.apply {
                // If the gweb folder cannot be listed, nothing loads. gweb.js and gmap.js load
                // first, then the rest of the listing, with those two skipped so they don't run
                // twice.
                val files = context.assets.list(ASSETS_GWEB) ?: return
                loadAssetsJsToJsBridge(view, ASSETS_GWEB, CORE_JS_ARR, true)
                loadAssetsJsToJsBridge(view, ASSETS_GWEB, files, false)
            }
        }

        /**
         * 加载js文件
         */
        private fun loadAssetsJsToJsBridge(view: WebView, parentAssets: String, fileArr: Array<String>, isCore: Boolean) {
            for (fileName in fileArr) {
                // Entries that don't end in .js are ignored, including subfolders such as core.
                if (!isCore && CORE_JS_ARR.contains(fileName)) continue
                if (fileName.endsWith(".js")) {
                    val fileContent = AssetsUtils.read2String(view.context, "$parentAssets/$fileName", "utf-8")
                    if (null != fileContent) {
                        // Each script body runs inside a function that receives gweb. This needs
                        // initGWebJsBridge to already be defined in the page.
                        view.evaluateJavascript("initGWebJsBridge(function (gweb){ \n" + fileContent + " \n})") {

                        }
                    }
                }
            }
        }

        /**
         * 加载线上eruda
         */
        private fun loadOnLineEruda(view: WebView, url: String) {
            // The script tag loads asynchronously. isEruda is set and eruda.init() is called only
            // in onload.
            view.evaluateJavascript("(function () { if(window.isEruda) return; var script = document.createElement('script'); script.src=\"$url\"; document.body.appendChild(script); script.onload = function () { window.isEruda = true; eruda.init(); } })();") {

            }
        }

        /**
         * 加载离线eruda
         */
        private fun loadOfflineEruda(view: WebView) {
            val fileContent = AssetsUtils.read2String(view.context, ASSETS_ERUDA, "utf-8") ?: return
            view.evaluateJavascript(fileContent) {
                // init runs in the callback of the first evaluation, so the bundled library has
                // been evaluated before eruda.init() is called.
                view.evaluateJavascript("(function () { if(window.isEruda) return; window.isEruda = true; eruda.init(); })();") {

                }
            }
        }
    }
}
