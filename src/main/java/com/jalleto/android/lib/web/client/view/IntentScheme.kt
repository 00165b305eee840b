/*
 * Routes URLs that a web page tries to open to native apps instead of loading them in the view.
 * isIntentScheme checks whether a URL starts with any SchemeType prefix. loadIntentScheme then
 * sends phone, SMS and mail URLs to handlers by prefix, and all other URLs by their exact parsed
 * scheme. The gweb scheme is split further by host, either into a browser launch chosen by
 * BrowserType from the query, or into a download followed by opening the file in a fixed viewer
 * app. Every launch goes through the helper's activity, so when that activity is null nothing
 * starts and no error is shown.
 */
package com.jalleto.android.lib.web.client.view

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.content.Intent.ACTION_DIAL
import android.content.Intent.ACTION_SENDTO
import android.content.Intent.ACTION_VIEW
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.lib.web.GWebHelper
import com.jalleto.android.lib.web.R
import java.io.File

/**
 * 自定义协议相关拦截类
 */
class IntentScheme(var webHelper: GWebHelper) : IIntentScheme {
    /**
     * Read once at construction and used for strings and toasts, while launches go through
     * webHelper.activity.
     */
    private val context = webHelper.context

    /**
     * 是否是intent 协议url
     */
    override fun isIntentScheme(url: String): Boolean {
        // This is a prefix match only: "sms" also accepts "smsto:" URLs, and "intent" has no
        // colon, so any URL text beginning with these letters counts.
        for (value in SchemeType.values()) {
            if (url.startsWith(value.scheme)) {
                return true
            }
        }
        return false
    }

    /**
     * 加载intent 协议URL
     */
    override fun loadIntentScheme(url: String) {
        // Branch order matters: tel, sms and mailto are tested by prefix first, and everything
        // else is compared by exact scheme. A URL that passed isIntentScheme by prefix but whose
        // scheme matches no entry falls through and is ignored.
        when {
            url.startsWith(SchemeType.TEL.scheme) -> {
                //打电话
                webHelper.requestPermissions(arrayOf(CALL_PHONE), {
                    // Runs after the permission request; if CALL_PHONE is still not granted the
                    // dial is skipped without a message, while the failure callback toasts the
                    // text it receives.
                    if (ActivityCompat.checkSelfPermission(
                            webHelper.context,
                            CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@requestPermissions
                    }
                    webHelper.activity?.startActivity(Intent(ACTION_DIAL, Uri.parse(url)))
                }, {
                    ToastUtils.showShortToast(webHelper.context, it)
                })
            }
            url.startsWith(SchemeType.SMS.scheme) -> {
                //发短信
                webHelper.activity?.startActivity(Intent(ACTION_SENDTO).apply {
                    data = Uri.parse(url)
                })
            }
            url.startsWith(SchemeType.MAIL_TO.scheme) -> {
                webHelper.activity?.startActivity(Intent(ACTION_VIEW).apply {
                    data = Uri.parse(url)
                })
            }
            else -> {
                //自定义协议
                val uri = Uri.parse(url)
                when (uri.scheme) {
                    SchemeType.AMAP_ANDROID.scheme, SchemeType.AMAP_URI.scheme -> {
                        //高德地图
                        handAmapUrl(url)
                    }
                    SchemeType.BAIDU_MAP.scheme -> {
                        //百度地图
                        handBaiduMapUrl(url)
                    }
                    SchemeType.TENCENT_MAP.scheme -> {
                        //腾讯地图
                        handTencentMapUrl(url)
                    }
                    SchemeType.GWEB.scheme -> {
                        //自定义gweb协议
                        handGwebUrl(uri)
                    }
                    SchemeType.INTENT.scheme -> {
                        //intent
                        handleIntentUrl(url)
                    }
                }
            }
        }
    }

    /**
     * 处理高德地图URL
     * @param url String
     */
    private fun handAmapUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // Pinned to one package, so when that app is missing startActivity throws and the
            // catch shows the map error toast.
            intent.setPackage("com.autonavi.minimap")
            webHelper.activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast(
                context,
                context.getString(R.string.lib_web_amap_url_error)
            )
        }
    }

    /**
     * 处理百度地图URL
     * @param url String
     */
    private fun handBaiduMapUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.setPackage("com.baidu.BaiduMap")
            webHelper.activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast(
                context,
                context.getString(R.string.lib_web_baidu_url_error)
            )
        }
    }

    /**
     * 处理腾讯地图URL
     * @param url String
     */
    private fun handTencentMapUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.setPackage("com.tencent.map")
            webHelper.activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast(
                context,
                context.getString(R.string.lib_web_tencent_url_error)
            )
        }
    }

    /**
     * 处理GwebURL
     * @param uri Uri
     */
    private fun handGwebUrl(uri: Uri) {
        // Hosts other than browser and wps are ignored.
        when (uri.host) {
            HostType.BROWSER.host -> {//跳转浏览器
                // Example: type=uc with a path selects UC. A missing or unrecognized type gives
                // NONE, so no package is set and the system picks any app for the path.
                val type = uri.getQueryParameter("type")
                val path = uri.getQueryParameter("path") ?: ""
                handBrowserUrl(path, BrowserType.getType(type))
            }
            HostType.WPS.host -> {//跳转wps预览
                // Without a path the WPS request is dropped silently, unlike the browser branch,
                // which passes an empty string.
                val path = uri.getQueryParameter("path") ?: return
                handWpsUrl(path)
            }
        }
    }

    /**
     * 处理浏览器URL
     * @param url String 具体的url
     * @param type BrowserType 浏览器类型
     */
    private fun handBrowserUrl(url: String, type: BrowserType) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // Only SYSTEM, UC and TENCENT pin a package; NONE leaves the intent implicit. Any
            // launch failure toasts that type's errorMessage.
            when (type) {
                BrowserType.SYSTEM -> {
                    intent.setPackage("com.android.browser")
                }
                BrowserType.UC -> {
                    intent.setPackage("com.UCMobile")
                }
                BrowserType.TENCENT -> {
                    intent.setPackage("com.tencent.mtt")
                }
                else -> {
                }
            }
            webHelper.activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast(context, type.errorMessage)
        }
    }

    /**
     * 处理WPSURL
     * @param url String
     */
    private fun handWpsUrl(url: String) {
        // The file is downloaded first, and the viewer starts only from the callback with the
        // local file Uri, never with the remote path.
        startDownload(url) {
            try {
                webHelper.activity?.startActivity(Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = ACTION_VIEW
                    setPackage("cn.wps.moffice_eng")// 这里包名以及下面的Class是打开wps预览模式特有的。如果是打开编辑模式则不用setPackage以及setClassName
                    data = it
                    // Targets one activity of that package, so a missing app throws into the catch
                    // below.
                    setClassName(
                        "cn.wps.moffice_eng",
                        "cn.wps.moffice.documentmanager.PreStartActivity2"
                    )
                })
            } catch (e: Exception) {
                e.printStackTrace()
                //手机可能没装wps
                ToastUtils.showShortToast(
                    context,
                    context.getString(R.string.lib_web_wps_url_error)
                )
            }
        }
    }

    /**
     * 处理Intent URL
     * @param url String
     */
    private fun handleIntentUrl(url: String) {
        try {
            // Parsing can throw for malformed text; the catch takes any Throwable and shows the
            // intent error toast.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // Adding BROWSABLE and clearing component and selector stop the page from naming an
            // explicit target, so only activities that accept browsable implicit intents can
            // match.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            // With no activity there is no package manager, so the method returns without a toast.
            val manager: PackageManager = webHelper.activity?.packageManager ?: return
            val info = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // When nothing resolves, the URL is dropped silently.
            if (info != null) {
                webHelper.activity?.startActivity(intent)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastUtils.showShortToast(
                context,
                context.getString(R.string.lib_web_intent_url_error)
            )
        }
    }

    /**
     * 将文件下载到指定目录，并且打开文件的处理
     */
    private fun startDownload(url: String, finishCallback: ((uri: Uri) -> Unit)) {
        // The dialog opens before the background work, and both the success and error callbacks
        // cancel it.
        DialogUtils.showProgressDialog(
            webHelper.activity,
            context.getString(R.string.lib_web_dialog_download_title_ing)
        )
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, File>() {
                override fun doInBackground(vararg params: Void?): File {
                    // The !! throws NullPointerException when the download folder is unavailable.
                    return DownloadUtils.downLoadFile(url, AppPath.getAppDownloadFolder(context)!!)
                }
            }, { result ->
                DialogUtils.cancelProgressDialog()
                // If the file cannot be turned into a Uri, the dialog is already closed and
                // finishCallback is skipped with no message.
                val uri = FileUtils.file2Uri(context, result) ?: return@doInThread
                finishCallback.invoke(uri)
            }, { exception ->
                DialogUtils.cancelProgressDialog()
                // A null exception or message shows an empty toast.
                ToastUtils.showShortToast(context, exception?.message ?: "")
            }
        )
    }
}
