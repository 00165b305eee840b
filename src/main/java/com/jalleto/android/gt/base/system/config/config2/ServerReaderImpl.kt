/*
 * Looks up named server entries in the server config asset. The file is server_<environment>.json
 * when ConfigReader.assetsList lists that name, and server.json otherwise. Each lookup rereads the
 * file through getJSONArray() and returns the first entry whose name matches. The no-argument
 * overloads look up "default", and the callback overloads run synchronously on the caller's
 * thread.
 */
package com.jalleto.android.gt.base.system.config.config2

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.system.config.ConfigReader
import com.jalleto.android.gt.base.system.config.ServerInfo
import com.jalleto.android.gt.base.system.config.ServerReader

/**
 * 读取服务配置文件的工具类
 */
class ServerReaderImpl (environment:String) :BaseAssetsReader(environment), ServerReader {

    companion object {
        /** 参数名称 */
        const val FILE_NAME = "server"
        /** 参数中代表默认配置参数的name */
        const val DEFAULT = "default"
    }

    override fun getName(): String {
        // E.g. environment "test" gives server_test.json; when that name is not listed,
        // getJSONArray() reads server.json under ConfigReader.assetsName.
        val fileName = "${FILE_NAME}_${environment}.json"
        return if (ConfigReader.assetsList.contains(fileName)) {
            fileName
        } else {
            "$FILE_NAME.json"
        }
    }

    /**
     * 读取默认的（default）配置参数
     * @return ServerInfo? 获取不到时为null
     */
    override fun getServer(): ServerInfo? {
        return getServer(DEFAULT)
    }

    /**
     * 读取指定的配置参数
     * @return ServerInfo? 获取不到时为null
     */
    override fun getServer(name: String): ServerInfo? {
        // A missing or non-array file throws instead of returning null, so a null result only
        // means that no entry matched.
        val jsonArray = getJSONArray() ?: throw RuntimeException(AppData.getContext().getString(R.string.base_config_no_cache_file))
        val size = jsonArray.length()
        var res: ServerInfo? = null
        for (i in 0 until size) {
            val jsonObject = jsonArray.optJSONObject(i)
            val serverInfo: ServerInfo = jsonObject2ServerInfo(jsonObject)
            // The scan stops at the first match, so when names repeat the earliest entry wins.
            if (name == serverInfo.name) {
                res = serverInfo
                break
            }
        }
        return res
    }

    /**
     * 读取默认的（default）配置参数
     */
    override fun getServer(callback: (ServerInfo?) -> Unit) {
        return getServer(DEFAULT, callback)
    }

    /**
     * 读取指定的配置参数
     */
    override fun getServer(name: String, callback: (ServerInfo?) -> Unit) {
        //因为只读取assets下的本地缓存文件，因此可直接直接调用，无需采用接口回调函数，简化调用
        if (getJSONArray() != null) {
            // The file is read twice: once for the check and again inside getServer(name).
            callback(getServer(name))
        } else {
            // In this branch the callback is never invoked, so callers get no signal through it
            // when the file cannot be read.
            ToastUtils.showShortToast(AppData.getContext(), R.string.base_config_no_cache_file)
        }
    }
}
