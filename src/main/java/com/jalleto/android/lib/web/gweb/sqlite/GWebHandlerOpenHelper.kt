/*
 * Opens an SQLCipher database file in the app's SQLite folder and lets page script supply its
 * schema. When the database is created or upgraded, the helper posts to the web helper's handler
 * and calls a create or upgrade callback on the page's window.android_sqlite._callback object. It
 * then runs each SQL string from the returned JSON array through the owning SqliteHandler. The
 * script runs later on the posted thread, so these statements do not run inside onCreate or
 * onUpgrade themselves.
 */
package com.jalleto.android.lib.web.gweb.sqlite

import android.text.TextUtils

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.LogUtils

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SdSQLiteOpenHelper

import org.json.JSONArray

/**
 * Uses the web helper's context when one is attached and the application context otherwise, both
 * for the context and for locating the folder.
 */
class GWebHandlerOpenHelper(var handler: SqliteHandler,var fileName : String, var version: Int) : SdSQLiteOpenHelper(handler.webHelper?.context ?: AppData.getContext(), AppPath.getAppSqliteFolder(handler.webHelper?.context ?: AppData.getContext()), fileName, null, version) {

    companion object {
        var TAG = GWebHandlerOpenHelper::class.java.simpleName
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The callback key is the file name with dots turned into underscores, plus the version;
        // for example "app.db" at version 2 gives app_db_2.
        val key = fileName.replace(".","_") + "_" + version
        handler.webHelper?.handler?.post {
            handler.webHelper?.webView?.evaluateJavascript("window.android_sqlite._callback." + key + ".create()") {
                // evaluateJavascript hands back the result as a JSON string, so a missing or null
                // return arrives as "null" and means there are no statements to run.
                if (TextUtils.isEmpty(it) || it == "null") {
                    LogUtils.d(TAG, "database onCreate sql is empty!")
                    return@evaluateJavascript
                }
                val arr = JSONArray(it)
                val count = arr.length()
                for (index in 0 until count){
                    val sql = arr.optString(index)
                    // Each statement is tried on its own, so a failing one is logged and the rest
                    // still run.
                    try {
                        handler.executeSql(sql)
                    }catch (e:Exception){
                        LogUtils.e(TAG,e.message,e)
                    }
                }
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The key is built from this helper's version, not from the oldVersion or newVersion
        // arguments, which are passed to the script instead.
        val key = fileName.replace(".","_") + "_" + version
        handler.webHelper?.handler?.post {
            handler.webHelper?.webView?.evaluateJavascript("window.android_sqlite._callback." + key + ".upgrade($oldVersion, $newVersion)") {
                if (TextUtils.isEmpty(it) || it == "null") {
                    LogUtils.d(TAG, "database onUpgrade sql is empty!")
                    return@evaluateJavascript
                }
                val arr = JSONArray(it)
                val count = arr.length()
                for (index in 0 until count){
                    val sql = arr.optString(index)
                    try {
                        handler.executeSql(sql)
                    }catch (e:Exception){
                        LogUtils.e(TAG,e.message,e)
                    }
                }
            }
        }
    }


}
