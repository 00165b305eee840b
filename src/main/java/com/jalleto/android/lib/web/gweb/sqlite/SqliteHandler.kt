/*
 * Exposes a SQLite connection to page script through JavascriptInterface methods. Script must call
 * init first to choose a database by name and version. That connection becomes the current one,
 * and every transaction, query and execute call goes to it until init is called again. Before
 * init, each call shows a not-initialised toast and returns null or -1. Queries come back as a
 * JSON array of row objects, and failures are logged and reported as null or -1 rather than thrown
 * to the page.
 */
package com.jalleto.android.lib.web.gweb.sqlite

import android.webkit.JavascriptInterface

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler

import java.io.File
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据库操作
 */
class SqliteHandler : BaseMultiHandler() {

    companion object {
        var TAG = SqliteHandler::class.java.simpleName
    }

    /** 当前连接 */
    private var currentDao: IGWebHandlerDao? = null

    /** 连接列表 */
    private val sqliteMap = HashMap<String, IGWebHandlerDao>()

    /**
     * Resolves the name against the canonical app SQLite folder. Any name whose result does not
     * lie inside that folder, such as "../x", throws IllegalArgumentException.
     */
    private fun checkDatabaseName(name: String) {
        val ctx = webHelper?.context ?: AppData.getContext()
        val base = File(AppPath.getAppSqliteFolder(ctx).toString()).canonicalFile
        val target = File(base, name).canonicalFile
        if (!target.path.startsWith(base.path + File.separator)) {
            throw IllegalArgumentException("invalid database name: $name")
        }
    }

    /**
     * Synchronized on this handler so concurrent calls build connections one at a time. The name
     * check runs before any connection is made.
     */
    @Synchronized
    private fun getDao(name: String, version: Int): IGWebHandlerDao {
        checkDatabaseName(name)
        // A cached entry for the name is reused. Otherwise a new GWebHandlerDao is built with this
        // handler as owner, so its open helper can run the create and upgrade scripts.
        return if (sqliteMap.containsKey(name)) {
            sqliteMap[name] ?: GWebHandlerDao(this, name, version)
        } else {
            GWebHandlerDao(this, name, version)
        }
    }

    /**
     * 初始化数据库连接
     */
    @JavascriptInterface
    fun init(name: String, version: Int) {
        // Replaces the current connection for all later calls. If getDao throws for a bad name,
        // the previous connection stays in place.
        currentDao = getDao(name, version)
        LogUtils.d(TAG, "version changed to ${currentDao?.version}")
    }

    /**
     * 开启事物
     */
    @JavascriptInterface
    fun beginTransaction() {
        if (currentDao == null) {
            ToastUtils.showShortToast(context, R.string.lib_web_toast_error_sqlite_not_init)
        } else {
            currentDao?.beginTransaction()
        }
    }

    /**
     * 关闭事物
     *
     * @param isSuccess 是否成功
     */
    @JavascriptInterface
    fun endTransaction(isSuccess: Boolean) {
        if (currentDao == null) {
            ToastUtils.showShortToast(context, R.string.lib_web_toast_error_sqlite_not_init)
        } else {
            currentDao?.endTransaction(isSuccess)
        }
    }

    /**
     * 查询数据
     *
     * @param sql 查询SQL
     * @param params 预留参数
     *
     * @return String 返回结果
     */
    @JavascriptInterface
    fun querySql(sql: String,  vararg params:String): String? {
        if (currentDao == null) {
            ToastUtils.showShortToast(context, R.string.lib_web_toast_error_sqlite_not_init)
            return null
        }
        return try {
            val data = currentDao?.executeQuery(sql,*params)
            val jArray = JSONArray()
            // Each row map becomes one JSON object with the same keys, so two rows give a
            // two-element array. A null result from the connection gives "[]".
            data?.forEach {
                val jObj = JSONObject()
                it.entries.forEach { itx ->
                    jObj.put(itx.key, itx.value)
                }
                jArray.put(jObj)
            }
            jArray.toString()
        } catch (e: Exception) {
            // Any failure while querying or building the JSON is logged and reported to script as
            // null, the same value as the not-initialised case.
            LogUtils.d(TAG, e.message, e)
            null
        }
    }

    /**
     * 执行语句
     *
     * @param sql 要执行的语句
     * @param params 预留参数
     *
     * @return 0-执行成功，其他-执行失败
     */
    @JavascriptInterface
    fun executeSql(sql: String,  vararg params:String): Int {
        // Returns -1 both when init has not run and when the statement throws, so script cannot
        // tell the two cases apart by the code alone.
        if (currentDao == null) {
            ToastUtils.showShortToast(context, R.string.lib_web_toast_error_sqlite_not_init)
            return -1
        } else {
            try {
                currentDao?.executeSql(sql,*params)
            } catch (e: Exception) {
                LogUtils.d(TAG, e.message, e)
                return -1
            }
        }
        // Reached only when the statement ran without throwing.
        return 0
    }


}
