/*
 * Keeps an estimate of server time by reading the Date header of an HTTP response from a
 * configurable URL and storing it with the local clock reading taken at the same moment. syncTime
 * fetches on a background thread and, on success, saves the pair in memory and in the sqlite cache
 * through setServerTime. getDate adds the local time elapsed since that pair to the server time,
 * and starts a new sync when nothing is stored or the pair is over an hour old. init syncs only in
 * the main process, and again on each system time change.
 */
package com.jalleto.android.gt.base.system

import android.content.Context
import android.os.Process
import com.jalleto.android.core.base.broadcast.listen.TimeSetBroadcast
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.ProcessUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import java.net.URL
import java.util.Date

/**
 * 时间同步工具类
 */
object TimeSyncUtils {
    /**
     * A null url means syncTime falls back to URL_DEFAULT; setUrl(null) only resets it and does
     * not trigger a sync.
     */
    private var url: String? = null
    private var serverTime: ServerTimeInfo? = null

    private const val URL_DEFAULT = "https://www.baidu.com"

    //最大刷新时间
    private const val MAX_REFRESH_TIME = 60 * 60 * 1000L

    //缓存key
    private const val CACHE_KEY_SERVER_TIME = "key_server_time"

    fun init(context: Context) {
        // The process name must equal the package name, so secondary processes neither sync nor
        // register the time-set listener.
        if (!isMainProcess(context)) return
        syncTime()
        TimeSetBroadcast(context) {
            syncTime()
        }.also {
            it.startWatch()
        }
    }

    fun setUrl(url: String?) {
        this.url = url
        if (url != null) {
            syncTime()
        }
    }

    fun syncTime(callback: ((Boolean) -> Unit)? = null) {
        // The URL is read on the calling thread, so a later setUrl does not affect a request
        // already started.
        val url = url ?: URL_DEFAULT
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean? {
                return getServerTime()?.also {
                    setServerTime(it)
                } != null
            }

            private fun getServerTime(): ServerTimeInfo? {
                return try {
                    val urlConnection = URL(url).openConnection()
                    urlConnection.connect()
                    // URLConnection.date is 0 when the response has no Date header, which counts
                    // as a failed sync and leaves the stored value unchanged.
                    if (urlConnection.date != 0L) {
                        ServerTimeInfo(urlConnection.date, System.currentTimeMillis())
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }, {
            callback?.invoke(it)
        }, {
            it.printStackTrace()
            callback?.invoke(false)
        })
    }

    fun getDate(): Date {
        // Falls back to the device clock while a sync runs in the background, so the first calls
        // may return local time.
        val serverTime = getServerTime()
        if (serverTime == null) {
            syncTime()
            return Date()
        }
        // Example: serverTime 1,000,000, localeTime 900,000, current clock 950,000 gives
        // 1,050,000; the difference from serverTime is 50,000 ms, under one hour, so no resync.
        val date = serverTime.serverTime + System.currentTimeMillis() - serverTime.localeTime
        if (Math.abs(date - serverTime.serverTime) > MAX_REFRESH_TIME) {
            syncTime()
        }
        return Date(date)
    }

    @Synchronized
    private fun getServerTime(): ServerTimeInfo? {
        // Loads lazily from the cache on first use; a cache value that fails to parse is ignored
        // and null is returned.
        if (serverTime == null) {
            DataCacheUtils.sqliteCache.readStr(CACHE_KEY_SERVER_TIME)?.also {
                try {
                    serverTime = ServerTimeInfo.fromJson(it)
                } catch (e: Exception) {
                }
            }
        }
        return serverTime
    }

    @Synchronized
    private fun setServerTime(serverTime: ServerTimeInfo) {
        this.serverTime = serverTime
        DataCacheUtils.sqliteCache.writeStr(CACHE_KEY_SERVER_TIME, serverTime.toJson())
    }

    private fun isMainProcess(context: Context): Boolean {
        val processName = ProcessUtils.getProcessName(context, Process.myPid())
        return AppUtils.getAppPackageName(context) == processName
    }
}
