/*
 * Serves web requests for URLs ending in js or css from files in the app cache folder, named by
 * each record's id, and downloads and writes the file when it is absent. Records are kept in an
 * in-memory list loaded from SQLite and shared by request threads and the main thread under this
 * instance's lock. Each cached load restarts a one-minute timer on the main thread. Once loads
 * stop for that long, the list is written back and outdated files are downloaded again in the
 * background.
 */
package com.jalleto.android.lib.web.client.view

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.lib.web.GWebHelper
import com.jalleto.android.lib.web.sqlite.GWebCacheUrlInfo
import com.jalleto.android.lib.web.sqlite.GWebSqliteDao
import java.io.File
import java.io.FileInputStream
import java.util.Date

class UrlCache(webHelper: GWebHelper) : IUrlCache {
    var webHelper: GWebHelper = webHelper
    private val context: Context = webHelper.context
    private val sqliteDao: GWebSqliteDao = this.webHelper.sqliteDao
    /**
     * Each load removes and reposts this message, so handleMessage runs only after 60000 ms with
     * no loads. It runs on the main looper, and reDownloadCacheFile moves the network work to
     * another thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            saveAllCache()
            reDownloadCacheFile()
        }
    }

    /**
     * Matched with a plain suffix test on the full URL, so "a.js?v=1" is not cached while "/ajs"
     * is.
     */
    private val cacheConfig = listOf("js", "css")  //需要缓存的格式
    private val cacheDataList = ArrayList<GWebCacheUrlInfo>()

    override fun isNeedCache(request: WebResourceRequest): Boolean {
        // A request without a URL is never cached.
        val url: Uri = request.url ?: return false
        cacheConfig.forEach {
            if (url.toString().endsWith(it)) {
                return true
            }
        }
        return false
    }

    override fun loadWithCache(request: WebResourceRequest): WebResourceResponse {
        // The first load fills the list from SQLite. Later loads skip this unless saveAllCache
        // left the list empty.
        initData()
        handler.removeMessages(MESSAGE_KEY_ID)
        handler.sendEmptyMessageDelayed(MESSAGE_KEY_ID, MESSAGE_TIME_OUT)
        val url: Uri = request.url
        // Looks in the list first, then asks SQLite.
        val cached = getCacheInfo(url.toString())
        cached?.apply {
            synchronized(this@UrlCache) {
                // Done under the lock because saveAllCache may be writing the list on the main
                // thread at the same moment.
                count += 1
                time = Date()
            }
            //获取该请求对应的缓存
            val file: File = File(AppPath.getAppCacheFolder(context), id!!)
            // If the record exists but its file is gone, control falls through to the download
            // below.
            if (file.exists()) {
                val inputStream = FileInputStream(file)
                // The MIME type comes from the URL's extension: "x.js" gives the type registered
                // for js. The encoding is always "UTF-8".
                val mimeType =
                    MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(url.toString())
                        )
                return WebResourceResponse(mimeType, "UTF-8", inputStream)
            }
        }
        // An old record found without its file is reused, so one URL keeps a single record.
        val info = cached ?: synchronized(this) {
            // A new record starts with count 1, and both dates set to now.
            GWebCacheUrlInfo(AppUtils.getUUid(), url.toString(), 1, Date(), Date()).apply {
                addCacheInfo(this)
            }
        }
        //获取该请求对应的缓存
        val file: File = File(AppPath.getAppCacheFolder(context), info.id!!)
        // The download runs on the calling thread and replaces the whole file (append false)
        // before the response is built.
        FileUtils.writeFileFromByteArr(file, HttpUtils.getBytes(url.toString()), false)
        //返回一个自定义的response
        val inputStream = FileInputStream(file)
        val mimeType =
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url.toString())
                )
        return WebResourceResponse(mimeType, "UTF-8", inputStream)
    }

    @Synchronized
    private fun initData() {
        // Reloads only when empty, so records added since the last save are kept.
        if (cacheDataList.isEmpty()) {
            cacheDataList.addAll(sqliteDao.queryUrlCacheList())
        }
    }

    @Synchronized
    private fun getCacheInfo(url: String): GWebCacheUrlInfo? {
        cacheDataList.forEach { info ->
            if (url == info.url) {
                return info
            }
        }
        return sqliteDao.queryUrlCache(url)
    }

    @Synchronized
    private fun addCacheInfo(info: GWebCacheUrlInfo) {
        cacheDataList.add(info)
    }

    @Synchronized
    private fun saveAllCache() {
        // Writes every record, then reloads from SQLite so the list matches the stored rows.
        sqliteDao.createOrUpdateUrlCache(cacheDataList)
        cacheDataList.clear()
        cacheDataList.addAll(sqliteDao.queryUrlCacheList())
    }

    private fun reDownloadCacheFile() {
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    val list = sqliteDao.queryOutdatedUrlCache()
                    for (info in list) {
                        // Stops refreshing once a new load has reposted the timer. Otherwise the
                        // record needs to be 24 hours old: one downloaded 25 hours ago gives
                        // 90000000 ≥ 86400000, so it is refreshed.
                        if (!handler.hasMessages(MESSAGE_KEY_ID) && System.currentTimeMillis().minus(info.downloadTime?.time!!) >= RE_DOWNLOAD_TIME) {
                            val file: File = File(AppPath.getAppCacheFolder(context), info.id!!)
                            // The download goes to "<id>~" and is renamed over the real file
                            // afterwards, so readers never see a half-written file.
                            val fileTemp: File =
                                File(AppPath.getAppCacheFolder(context), "${info.id}~")
                            FileUtils.writeFileFromByteArr(
                                fileTemp,
                                HttpUtils.getBytes(info.url),
                                false
                            )
                            FileUtils.rename(fileTemp, file)
                            info.downloadTime = Date()
                        }
                    }
                    // Saves every queried record, including the new downloadTime values of the
                    // refreshed ones.
                    sqliteDao.createOrUpdateUrlCache(list)
                    return null
                }

            })
    }

    companion object {
        const val MESSAGE_KEY_ID = 2313
        const val MESSAGE_TIME_OUT = 60000L
        /**
         * 86400000 ms fits in an Int.
         */
        const val RE_DOWNLOAD_TIME = 24 * 60 * 60 * 1000   //重新下载时间 24小时
    }

}
