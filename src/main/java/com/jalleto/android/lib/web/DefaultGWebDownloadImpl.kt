/*
 * Handles WebView download requests. It shows a progress dialog and downloads the URL on a
 * background thread into the app download folder. On success it closes the dialog and opens the
 * file with an app that matches the mime type; on failure it closes the dialog and shows the error
 * as a toast.
 */
package com.jalleto.android.lib.web

import android.webkit.DownloadListener

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.lib.widget.PageUtils

import java.io.File

/**
 * 默认下载处理：把文件下载到应用下载目录，完成后用系统中能打开该类型的应用打开
 */
class DefaultGWebDownloadImpl(var webHelper: GWebHelper) : DownloadListener {
    private val context = webHelper.context

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?,
                                 mimetype: String?, contentLength: Long) {
        // A null or empty URL returns before the dialog is shown, so no dialog is left open.
        if (url.isNullOrEmpty()) return
        DialogUtils.showProgressDialog(webHelper.activity,
            context.getString(R.string.lib_web_dialog_download_title_ing))
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, File>() {
            override fun doInBackground(vararg params: Void?): File {
                return DownloadUtils.downLoadFile(url, AppPath.getAppDownloadFolder(context), true)
            }
        }, { file ->
            DialogUtils.cancelProgressDialog()
            // Falls back to the helper's context when no activity is available, and passes the
            // file as a Uri together with the page's mime type.
            PageUtils.startOpenFile(webHelper.activity ?: context, FileUtils.file2Uri(context, file), mimetype)
        }, { exception ->
            DialogUtils.cancelProgressDialog()
            // A null exception or message gives an empty toast instead of throwing.
            ToastUtils.showShortToast(context, exception?.message ?: "")
        })
    }
}
