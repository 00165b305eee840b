/*
 * Sends HTTP requests for the app and picks the server to call from an XML asset, overlaid by
 * per-name overrides saved as JSON in shared preferences. The companion keeps process-wide state:
 * the asset context set by init, the bean context set by initModel, the user supplier, and the
 * token that initToken turns into a request header. init must run before any server-config lookup,
 * because those lookups dereference the asset context with !!. Each request method runs the same
 * steps: an optional user check, the HTTP call, rejection of HTML or XML bodies, parsing into
 * GMobileResult, and a RuntimeException when the result is not a success. getWithQueryCache adds
 * an MD5-keyed SQLite cache that is read when the device reports no connection.
 */
package com.jalleto.android.app.land.base

import android.accounts.NetworkErrorException
import android.text.TextUtils
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.app.land.base.bean.ServerConfigInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.base.utils.GsonUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.Md5Utils
import com.jalleto.android.core.base.util.NetworkUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.easybean.EasyApplicationContext
import com.jalleto.android.core.gspring.ApplicationContext
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpFileEntity
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.lib.jalleto.network.GMobileResult
import com.google.gson.reflect.TypeToken

open class BaseRequest {
    companion object {
        /**
         * Preference key of the JSON override list; getServerConfig and getServerConfigList read
         * it on every call and saveServerConfigList writes it, so saved overrides take effect
         * without calling init again.
         */
        const val SP_KEY_SERVER_CONFIG = "sp_key_server_config"
        private const val ASSETS_NAME_SERVER_CONFIG = "server_config"//配置信息名
        private const val ID_SERVER_CONFIG = "serverConfig"//配置信息文字名

        const val SERVER_NAME_MOBILE = "mobile"//mobile
        const val SERVER_NAME_GMAP = "gmap"//地图查询
        const val SERVER_NAME_SURVEY = "survey"//外勤
        private const val SERVER_NAME_DEFAULT = "default"//默认

        /**
         * Null until init runs, so getServerConfig and getServerConfigList throw
         * NullPointerException before that.
         */
        private var serverConfigContext: EasyApplicationContext? = null
        /**
         * Set by initModel and read with !! in getModelObject, so that call fails until this is
         * set.
         */
        private var model: ApplicationContext? = null
        fun initModel(model: ApplicationContext) {
            this.model = model
        }

        /**
         * When this is null or returns null, every request made with checkUser true throws the
         * no-token RuntimeException.
         */
        var userGet: (() -> UserInfo?)? = null
        fun initUserGet(userGet: (() -> UserInfo?)) {
            this.userGet = userGet
        }

        var token: String? = null
            private set

        /**
         * Synchronized so the field and the headers change together; an equal token returns early
         * and leaves the headers alone, and a null token installs an empty header map.
         */
        @Synchronized
        fun initToken(token: String?) {
            if (this.token == token) return
            this.token = token
            HttpUtils.setHeaders(if (token == null) mapOf() else mapOf("jalleto-jwt" to token))
        }

        fun init(application: AppApplication) {
            serverConfigContext =
                EasyApplicationContext.getAssetsApplicationContext(
                    AppData.getContext(),
                    getServerConfigPath(application.settingEnvConfig)
                )
        }

        /**
         * With envConfig "test" this looks for jalleto/server_config_test.xml and falls back to
         * jalleto/server_config.xml when that asset is missing or envConfig is empty.
         */
        private fun getServerConfigPath(envConfig: String?): String {
            if (!TextUtils.isEmpty(envConfig)) {
                val configName = "${ASSETS_NAME_SERVER_CONFIG}_${envConfig}.xml"
                // Only an exact file name directly in the jalleto asset folder matches; a null
                // listing or no match falls through to the default path.
                val fileList = AppData.getContext().assets.list("jalleto")
                fileList?.forEach { file ->
                    if (configName == file) {
                        return "jalleto/${configName}"
                    }
                }
            }
            return "jalleto/${ASSETS_NAME_SERVER_CONFIG}.xml"
        }

        /**
         * 获取服务的配置信息
         */
        fun getServerConfig(): ServerConfigInfo {
            // When no entry is literally named default, this returns the first merged entry,
            // through the fallback below.
            return getServerConfig(SERVER_NAME_DEFAULT)
        }

        @Synchronized
        fun getServerConfig(name: String): ServerConfigInfo {
            // The merged list keeps the asset order; each asset entry is replaced by the first
            // stored entry with the same name, and stored entries whose names are not in the
            // assets are dropped. Example: assets [mobile, gmap] and stored [gmap*, extra] give
            // [mobile, gmap*].
            val configList = mutableListOf<ServerConfigInfo>()
            val serverConfigList =
                serverConfigContext!!.getList(ID_SERVER_CONFIG, ServerConfigInfo::class.java)
                    ?: throw RuntimeException(
                        AppData.getContext().getString(R.string.base_net_config_error)
                    )
            val tempConfigJson = SPUtils.getPrefString(
                AppData.getContext(),
                SP_KEY_SERVER_CONFIG,
                null
            )
            if (TextUtils.isEmpty(tempConfigJson)) {
                configList.addAll(serverConfigList)
            } else {
                val type = object : TypeToken<List<ServerConfigInfo>>() {}.type
                val tempConfigList = GsonUtils.listFormJson<ServerConfigInfo>(tempConfigJson, type)
                serverConfigList.forEach { config ->
                    var existTemp = false
                    for (tempConfig in tempConfigList) {
                        if (config.name == tempConfig.name) {
                            configList.add(tempConfig)
                            existTemp = true
                            break
                        }
                    }
                    if (!existTemp) {
                        configList.add(config)
                    }
                }
            }
            // The first entry with an equal name wins; a name absent from the merged list throws
            // below, except default, which takes the first entry when the list is non-empty.
            configList.forEach { config ->
                if (name == config.name) {
                    return config
                }
            }
            if (SERVER_NAME_DEFAULT == name && configList.isNotEmpty()) {
                return configList[0]
            }
            throw RuntimeException(AppData.getContext().getString(R.string.base_net_config_error))
        }


        /**
         * Merges the same way as getServerConfig but returns the whole list, and a missing asset
         * list yields an empty result instead of the config error. A non-null configJson replaces
         * the stored JSON for this call only; an empty string skips all overrides and returns the
         * asset entries unchanged.
         */
        fun getServerConfigList(configJson: String?): MutableList<ServerConfigInfo> {
            val configList = mutableListOf<ServerConfigInfo>()
            val serverConfigList =
                serverConfigContext!!.getList(ID_SERVER_CONFIG, ServerConfigInfo::class.java)
                    ?: configList
            val tempConfigJson = if (configJson == null) SPUtils.getPrefString(
                AppData.getContext(),
                SP_KEY_SERVER_CONFIG,
                null
            ) else configJson
            if (TextUtils.isEmpty(tempConfigJson)) {
                configList.addAll(serverConfigList)
            } else {
                val type = object : TypeToken<List<ServerConfigInfo>>() {}.type
                val tempConfigList = GsonUtils.listFormJson<ServerConfigInfo>(tempConfigJson, type)
                serverConfigList.forEach { config ->
                    var existTemp = false
                    for (tempConfig in tempConfigList) {
                        if (config.name == tempConfig.name) {
                            configList.add(tempConfig)
                            existTemp = true
                            break
                        }
                    }
                    if (!existTemp) {
                        configList.add(config)
                    }
                }
            }
            return configList
        }

        /**
         * Overwrites the whole stored override list; stored entries whose names are not in the
         * asset config stay in storage but are ignored by the merge.
         */
        fun saveServerConfigList(configList: MutableList<ServerConfigInfo>) {
            SPUtils.setPrefString(
                AppData.getContext(),
                SP_KEY_SERVER_CONFIG,
                GsonUtils.toJson(configList)
            )
        }

    }

    /**
     * Requires initModel first; the bean is looked up under the class's simple name.
     */
    fun <T> getModelObject(cls: Class<T>): T {
        return model!!.getBean(cls.simpleName, cls)
    }

    /**
     * Re-reads preferences on each access; the JvmName keeps this getter from clashing on the JVM
     * with getServer().
     */
    val server: ServerConfigInfo @JvmName("serverConfig") get() = getServerConfig()

    fun getServer(): ServerConfigInfo {
        return getServerConfig()
    }

    fun getServer(name: String): ServerConfigInfo {
        return getServerConfig(name)
    }

    /**
     * Posts a raw string body; with checkUser true it only checks that a user is present and,
     * unlike get, does not refresh the token header.
     */
    @Throws(RuntimeException::class)
    fun postBody(
        url: String?,
        body: String,
        checkUser: Boolean = false
    ): GMobileResult {
        if (checkUser) {
            userGet?.invoke() ?: throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_service_login_no_token)
            )
        }
        val result: String
        try {
            result = HttpUtils.postData(url, body)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "",e.message ?: "")
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error),
                e
            )
        }
        // A body starting with an XML declaration or an HTML tag or doctype is not a result
        // envelope, so it is reported with its text and turned into the same network-error
        // exception.
        if (result.startsWith("<?xml version=") || result.startsWith("<html>") ||
            result.startsWith("<!doctype") || result.startsWith("<!DOCTYPE")
        ) {
            CrashUtils.catchNetException(url ?: "",result)
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error)
            )
        }
        // A parsed result that is not a success is logged with URL, message and raw body,
        // reported, and thrown with the server message, or an empty message when there is none.
        val jalletoResult = GMobileResult(result)
        if (!jalletoResult.isSuccess) {
            LogUtils.e("post", "${url}\n${jalletoResult.message ?: ""}\n${result}")
            CrashUtils.catchNetResultException(url ?: "",result)
            throw RuntimeException(jalletoResult.message ?: "")
        }
        return jalletoResult
    }

    @Throws(RuntimeException::class)
    fun get(
        url: String?,
        param: List<HttpTextEntity>,
        checkUser: Boolean = false
    ): GMobileResult {
        if (checkUser) {
            val userInfo = userGet?.invoke() ?: throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_service_login_no_token)
            )
            // Pushes the current user's token into the shared headers before the call, so the
            // request carries it; initToken skips the update when it is unchanged.
            initToken(userInfo.token)
        }
        val result: String
        try {
            result = HttpUtils.get(url, param)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "",e.message ?: "")
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error),
                e
            )
        }
        if (result.startsWith("<?xml version=") || result.startsWith("<html>") ||
            result.startsWith("<!doctype") || result.startsWith("<!DOCTYPE")
        ) {
            CrashUtils.catchNetException(url ?: "",result)
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error)
            )
        }
        val jalletoResult = GMobileResult(result)
        if (!jalletoResult.isSuccess) {
            LogUtils.e("post", "${url}\n${jalletoResult.message ?: ""}\n${result}")
            CrashUtils.catchNetResultException(url ?: "",result)
            throw RuntimeException(jalletoResult.message ?: "")
        }
        return jalletoResult
    }

    @Throws(RuntimeException::class)
    fun getWithQueryCache(
        url: String?,
        param: List<HttpTextEntity>,
        checkUser: Boolean = true
    ): GMobileResult {
        val jalletoResult: GMobileResult
        // Only NetworkErrorException reaches the cache: it is raised here when the device reports
        // no connection, while failures inside get arrive as RuntimeException and propagate.
        try {
            if (!NetworkUtils.isConnected(AppData.getContext())) {
                throw NetworkErrorException("未连接网络")
            }
            jalletoResult = get(url, param, checkUser)
        } catch (e: NetworkErrorException) {
            // A cache miss rethrows the original offline exception; a hit is wrapped in a new
            // envelope marked successful with code 0 and an empty message, with the cached JSON as
            // result.
            val cacheStr = DataCacheUtils.getSqliteCache().readStr(getKeyByUrlAndParams("get", url, param))
                ?: throw e
            val jackMapper = ObjectMapper()
            val node: ObjectNode = jackMapper.createObjectNode()
            node.put("result", jackMapper.readTree(cacheStr))
            node.put("success", true)
            node.put("message", "")
            node.put("code", "0")
            return GMobileResult(node.toString())
        }
        //只缓存JackResult不为null的结果
        if (jalletoResult.isSuccess) {
            // Results whose jackResult is null are returned without being cached, so an older
            // entry under the same key is not overwritten.
            val jackResult = jalletoResult.jackResult ?: return jalletoResult
            DataCacheUtils.getSqliteCache().writeStr(
                getKeyByUrlAndParams("get", url, param),
                jackResult.toString()
            )
        }
        return jalletoResult
    }

    @Throws(RuntimeException::class)
    fun post(
        url: String?,
        param: List<HttpTextEntity>,
        checkUser: Boolean = false
    ): GMobileResult {
        if (checkUser) {
            userGet?.invoke() ?: throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_service_login_no_token)
            )
        }
        var result: String
        try {
            result = HttpUtils.post(url, param)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "",e.message ?: "")
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error),
                e
            )
        }

        if (result.startsWith("<?xml version=") || result.startsWith("<html>") ||
            result.startsWith("<!doctype") || result.startsWith("<!DOCTYPE")
        ) {
            CrashUtils.catchNetException(url ?: "",result)
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error)
            )
        }
        val jalletoResult = GMobileResult(result)
        if (!jalletoResult.isSuccess) {
            LogUtils.e("post", "${url}\n${jalletoResult.message ?: ""}\n${result}")
            CrashUtils.catchNetResultException(url ?: "",result)
            throw RuntimeException(jalletoResult.message ?: "")
        }
        return jalletoResult
    }

    /**
     * Multipart variant that sends the file parts along with the text fields, with the same checks
     * and errors as the form post.
     */
    @Throws(RuntimeException::class)
    fun post(
        url: String?,
        param: List<HttpTextEntity>,
        file: List<HttpFileEntity>,
        checkUser: Boolean = false
    ): GMobileResult {
        if (checkUser) {
            userGet?.invoke() ?: throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_service_login_no_token)
            )
        }
        val result: String
        try {
            result = HttpUtils.post(url, param, file)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "",e.message ?: "")
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error),
                e
            )
        }
        if (result.startsWith("<?xml version=") || result.startsWith("<html>") ||
            result.startsWith("<!doctype") || result.startsWith("<!DOCTYPE")
        ) {
            CrashUtils.catchNetException(url ?: "",result)
            throw RuntimeException(
                AppData.getContext().getString(R.string.base_request_server_net_error)
            )
        }
        val jalletoResult = GMobileResult(result)
        if (!jalletoResult.isSuccess) {
            LogUtils.e("post", "${url}\n${jalletoResult.message ?: ""}\n${result}")
            CrashUtils.catchNetResultException(url ?: "",result)
            throw RuntimeException(jalletoResult.message ?: "")
        }
        return jalletoResult
    }

    /**
     * The key is type_url followed by ,name=value for each parameter in list order, then
     * MD5-hashed, so reordering parameters changes the key. Example: get, /a and [x=1, y=2] hash
     * the string get_/a,x=1,y=2; a null URL appears as null.
     */
    private fun getKeyByUrlAndParams(type: String, url: String?, params: List<HttpTextEntity>): String {
        var str = "${type}_${url}"
        params.forEach { param ->
            str = "${str},${param.name}=${param.value}"
        }
        return Md5Utils.MD5(str)
    }

}
