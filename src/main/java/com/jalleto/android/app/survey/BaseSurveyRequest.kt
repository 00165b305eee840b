/*
 * Sends survey HTTP requests and resolves which server configuration they should use. The
 * companion object holds process-wide state shared by every instance: the module context, the
 * token header, the user supplier and the parsed server-config context. Server configurations come
 * from an assets XML file chosen by environment, and saved JSON in shared preferences overrides
 * entries with the same name. Each request method runs the same pipeline: an optional user check,
 * the HttpUtils call, rejection of markup bodies, Jackson parsing into ResponseInfo, and a success
 * check. Any failure is reported through CrashUtils and thrown as a RuntimeException. Call init
 * before the first config lookup so the environment file is used, and call initModel and
 * initUserGet before code that depends on them.
 */
package com.jalleto.android.app.survey

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ServerConfigInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.base.utils.GsonUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.SPUtils
import com.jalleto.android.core.easybean.EasyApplicationContext
import com.jalleto.android.core.gspring.ApplicationContext
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpFileEntity
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * @description: 基础请求类
 */
open class BaseSurveyRequest {

    /**
     * This state is static, so a token or user supplier set from one place applies to every
     * request instance.
     */
    companion object {
        //sp保存的服务器配置信息
        const val SP_KEY_SERVER_CONFIG = "sp_key_server_config"
        //默认服务器配置节点ID
        private const val ID_SERVER_CONFIG = "serverConfig"
        //默认服务器配置
        private const val SERVER_NAME_DEFAULT = "default"
        //assets默认服务器配置文件
        private const val ASSETS_FILE_SERVER_CONFIG = "jalleto/server_config.xml"
        //服务器配置文件名前缀
        private const val ASSETS_NAME_SERVER_CONFIG = "server_config"

        //普通接口配置名
        public const val SERVER_NAME_SURVEY = "survey"
        //地图接口配置名
        public const val SERVER_NAME_GMAP = "gmap"
        //mobile接口配置名
        public const val SERVER_NAME_MOBILE = "mobile"

        //模块上下文
        var model: ApplicationContext? = null
            private set
        fun initModel(model: ApplicationContext) {
            this.model = model
        }

        //Token
        var token: String? = null
            private set
        //获取用户信息回调
        var userGet: (() -> UserInfo?)? = null
        fun initUserGet(userGet: () -> UserInfo?) {
            this.userGet = userGet
        }
        @Synchronized
        fun initToken(token: String?) {
            this.token = token
            // A null token replaces the headers with an empty map. Any other token is sent as the
            // raw Authorization value, with no scheme prefix.
            HttpUtils.setHeaders(if (token == null) { mapOf() } else { mapOf("Authorization" to token)})
        }

        /**
         * 服务器配置
         */
        private var serverConfigContext: EasyApplicationContext? = null
        //初始化服务器配置信息
        fun init(application: AppApplication) {
            // Loads the environment-specific XML when it exists in assets. Otherwise the default
            // file is used.
            val configListPath = getServerConfigPath(application.settingEnvConfig)
            serverConfigContext = EasyApplicationContext.getAssetsApplicationContext(AppData.getContext(), configListPath)
        }
        //第一次链接时初始化 如果没有初始化情况下，默认初始化assets jalleto/server_config.xml
        private fun getServerConfigContext() : EasyApplicationContext? {
            //加线程锁
            if (serverConfigContext == null) {
                // This path runs only when init was never called. The second null check inside the
                // lock stops two threads that both saw null from each loading the XML.
                synchronized(BaseSurveyRequest::class.java) {
                    if (serverConfigContext == null) {
                        serverConfigContext = EasyApplicationContext.getAssetsApplicationContext(AppData.getContext(), ASSETS_FILE_SERVER_CONFIG)
                    }
                }
            }
            return serverConfigContext
        }

        /**
         * Returns null if initModel has not run. The bean id is the class's simple name, so class
         * Foo is looked up as "Foo".
         */
        fun <T> getModelObject(cls: Class<T>): T? {
            return model?.getBean(cls.simpleName, cls)
        }
        /**
         * 获取服务器配置文件路径
         */
        private fun getServerConfigPath(envConfig: String?): String {
            var envConfigFile: String? = null
            // A null or empty environment skips the asset search and falls through to the default
            // path.
            if (!TextUtils.isEmpty(envConfig)) {
                envConfigFile = "${ASSETS_NAME_SERVER_CONFIG}_$envConfig.xml"
                val assetsList = AppData.getContext().assets.list("jalleto")
                var isExist = false
                if (assetsList != null) {
                    for(assets in assetsList) {
                        // The candidate name must match an entry under the jalleto assets folder
                        // exactly; for env "test" that is "server_config_test.xml", otherwise the
                        // default file is used.
                        if (envConfigFile == assets) {
                            isExist = true
                            break
                        }
                    }
                }
                // No exact asset match means the environment name is ignored rather than treated
                // as an error.
                if (!isExist) {
                    envConfigFile = null
                }
            }
            // The returned path is relative to assets, for example "jalleto/server_config.xml".
            return if (envConfigFile != null) {"jalleto/$envConfigFile"} else ASSETS_FILE_SERVER_CONFIG
        }
        /**
         * 获取默认服务器信息
         */
        fun getServerConfig(): ServerConfigInfo {
            // If no entry is literally named "default", getServerConfig(name) returns the first
            // merged entry instead.
            return getServerConfig(SERVER_NAME_DEFAULT)
        }
        /**
         * 根据服务器配置名获取服务器信息
         */
        // Synchronized as BaseRequest's: the list screens read it from two threads at once, and the shared
        // config context (its parsed XML) is not safe for concurrent reads.
        @Synchronized
        fun getServerConfig(name: String): ServerConfigInfo {
            val resultList = mutableListOf<ServerConfigInfo>()
            val serverConfigList = getServerConfigContext()!!.getList(ID_SERVER_CONFIG, ServerConfigInfo::class.java)
            if (serverConfigList == null) {
                // A missing server-config list in the XML is fatal here, while getServerConfigList
                // treats it as empty.
                throw RuntimeException(AppData.getContext().getString(R.string.base_net_config_error))
            } else {
                //获取sp存放配置信息
                val spConfigList = SPUtils.getPrefString(AppData.getContext(), SP_KEY_SERVER_CONFIG, null)
                // With no saved overrides, the XML list is used unchanged.
                if (TextUtils.isEmpty(spConfigList)) {
                    resultList.addAll(serverConfigList)
                } else {
                    val listType: Type = object : TypeToken<List<ServerConfigInfo>>() {}.type
                    val spConfig = GsonUtils.listFormJson<ServerConfigInfo>(spConfigList, listType)
                    // The XML list decides both order and membership, and a saved entry replaces
                    // the XML entry with the same name. For example, XML [survey, gmap] with saved
                    // [gmap', extra] gives [survey, gmap'], and extra is dropped.
                    for(config in serverConfigList) {
                        var isExist = false
                        for (sc in spConfig) {
                            if (config.name == sc.name) {
                                isExist = true
                                resultList.add(sc)
                                break
                            }
                        }
                        if (!isExist) {
                            resultList.add(config)
                        }
                    }
                }
                // The first entry whose name matches wins, so duplicate names in the XML shadow
                // later ones.
                for (config in resultList) {
                    if (name == config.name) {
                        return config
                    }
                }
                // Only the "default" name has a fallback. An unknown name such as "mobile", when
                // it is absent, throws.
                if (SERVER_NAME_DEFAULT == name && resultList.isNotEmpty()) {
                    return resultList[0]
                } else {
                    throw RuntimeException(AppData.getContext().getString(R.string.base_net_config_error))
                }
            }
        }
        /**
         * 获取全部服务器配置
         */
        fun getServerConfigList(configJson: String?): MutableList<ServerConfigInfo> {
            val resultList = mutableListOf<ServerConfigInfo>()
            // Unlike getServerConfig, this tolerates a missing list and returns an empty result
            // instead of throwing.
            val serverConfigList = getServerConfigContext()!!.getList(ID_SERVER_CONFIG, ServerConfigInfo::class.java) ?: mutableListOf()
            //获取sp存放配置信息
            val json = configJson ?: SPUtils.getPrefString(AppData.getContext(), SP_KEY_SERVER_CONFIG, null)
            // A non-null configJson takes the place of the saved preferences, so callers can
            // preview a list before saving it. An empty string yields the plain XML list.
            if (TextUtils.isEmpty(json)) {
                resultList.addAll(serverConfigList)
            } else {
                val listType: Type = object : TypeToken<List<ServerConfigInfo>>() {}.type
                val spConfig = GsonUtils.listFormJson<ServerConfigInfo>(json, listType)
                for (config in serverConfigList) {
                    var isExist = false
                    for (sc in spConfig) {
                        if (config.name == sc.name) {
                            isExist = true
                            resultList.add(sc)
                            break
                        }
                    }
                    if (!isExist) {
                        resultList.add(config)
                    }
                }
            }
            return resultList
        }
        /**
         * sp存放服务器配置信息
         */
        fun saveServerConfigList(configList: MutableList<ServerConfigInfo>) {
            // Stores the whole list as JSON. Later merges only read back entries whose names also
            // exist in the XML.
            SPUtils.setPrefString(AppData.getContext(), SP_KEY_SERVER_CONFIG, GsonUtils.toJson(configList))
        }
    }

    /**
     * 根据类型获取模块对象
     */
    fun <T> getModelObject(cls: Class<T>): T {
        // Unlike the companion version, this throws a NullPointerException when initModel has not
        // been called.
        return model!!.getBean(cls.simpleName, cls)
    }
    fun getServer(): ServerConfigInfo  {
        return getServerConfig()
    }
    fun getServer(name: String) : ServerConfigInfo  {
        return getServerConfig(name)
    }

    /**
     * 请求网络
     */
    fun postBody(url: String?, body: String, checkUser: Boolean = false): ResponseInfo {
        // This only verifies that the supplier yields a user. Unlike get, it does not refresh the
        // token header.
        if (checkUser) {
            val user = userGet?.invoke()
            if (user == null) {
                throw RuntimeException(AppData.getContext().getString(R.string.base_service_login_no_token))
            }
        }
        // Transport exceptions are logged and rethrown with a localized message, and the original
        // is kept as the cause.
        val resultStr = try {
            HttpUtils.postData(url, body)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "", e.message ?: "")
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error), e)
        }
        // A body that starts like XML or HTML means a non-JSON page, such as a server error page,
        // and is treated as a network error.
        if (resultStr.startsWith("<?xml version=") || resultStr.startsWith("<html>") || resultStr.startsWith("<!doctype") || resultStr.startsWith("<!DOCTYPE")) {
            CrashUtils.catchNetException(url ?: "", resultStr)
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error))
        }
        // A body that is neither markup nor valid JSON makes readTree throw Jackson's own parsing
        // exception, which is not wrapped.
        val resultJsonNode: JsonNode = ObjectMapper().readTree(resultStr)
        val result = ResponseInfo(resultJsonNode)
        // The server's own message becomes the exception text, or an empty string if it has none.
        if (!result.isSuccess) {
            LogUtils.e("post", "${url}\n${result.msg ?: ""}\n${resultStr}")
            CrashUtils.catchNetResultException(url ?: "", resultStr)
            throw RuntimeException(result.msg ?: "")
        }
        return result
    }
    /**
     * 请求网络
     */
    fun get(url: String?, list: List<HttpTextEntity>, checkUser: Boolean = false): ResponseInfo {
        if (checkUser) {
            val user = userGet?.invoke()
            if (user == null) {
                throw RuntimeException(AppData.getContext().getString(R.string.base_service_login_no_token))
            } else {
                // Only get resets the Authorization header from the current user before sending.
                initToken(user.token)
            }
        }
        val resultStr = try {
            HttpUtils.get(url, list)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "", e.message ?: "")
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error), e)
        }
        if (resultStr.startsWith("<?xml version=") || resultStr.startsWith("<html>") || resultStr.startsWith("<!doctype") || resultStr.startsWith("<!DOCTYPE")) {
            CrashUtils.catchNetException(url ?: "", resultStr)
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error))
        }
        val resultJsonNode: JsonNode = ObjectMapper().readTree(resultStr)
        val result = ResponseInfo(resultJsonNode)
        if (!result.isSuccess) {
            LogUtils.e("post", "${url}\n${result.msg ?: ""}\n${resultStr}")
            CrashUtils.catchNetResultException(url ?: "", resultStr)
            throw RuntimeException(result.msg ?: "")
        }
        return result
    }
    /**
     * 请求网络
     */
    fun post(url: String?, list: List<HttpTextEntity>, checkUser: Boolean = false): ResponseInfo {
        if (checkUser) {
            val user = userGet?.invoke()
            if (user == null) {
                throw RuntimeException(AppData.getContext().getString(R.string.base_service_login_no_token))
            }
        }
        val resultStr = try {
            HttpUtils.post(url, list)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "", e.message ?: "")
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error), e)
        }
        if (resultStr.startsWith("<?xml version=") || resultStr.startsWith("<html>") || resultStr.startsWith("<!doctype") || resultStr.startsWith("<!DOCTYPE")) {
            CrashUtils.catchNetException(url ?: "", resultStr)
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error))
        }
        val resultJsonNode: JsonNode = ObjectMapper().readTree(resultStr)
        val result = ResponseInfo(resultJsonNode)
        if (!result.isSuccess) {
            LogUtils.e("post", "${url}\n${result.msg ?: ""}\n${resultStr}")
            CrashUtils.catchNetResultException(url ?: "", resultStr)
            throw RuntimeException(result.msg ?: "")
        }
        return result
    }
    /**
     * This is the multipart variant: text fields and files go in one HttpUtils.post call. The user
     * check and response handling match the other post.
     */
    fun post(url: String?, list: List<HttpTextEntity>, file: List<HttpFileEntity>, checkUser: Boolean = false): ResponseInfo {
        if (checkUser) {
            val user = userGet?.invoke()
            if (user == null) {
                throw RuntimeException(AppData.getContext().getString(R.string.base_service_login_no_token))
            }
        }
        val resultStr = try {
            HttpUtils.post(url, list, file)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashUtils.catchNetException(url ?: "", e.message ?: "")
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error), e)
        }
        if (resultStr.startsWith("<?xml version=") || resultStr.startsWith("<html>") || resultStr.startsWith("<!doctype") || resultStr.startsWith("<!DOCTYPE")) {
            CrashUtils.catchNetException(url ?: "", resultStr)
            throw RuntimeException(AppData.getContext().getString(R.string.base_request_server_net_error))
        }
        val resultJsonNode: JsonNode = ObjectMapper().readTree(resultStr)
        val result = ResponseInfo(resultJsonNode)
        if (!result.isSuccess) {
            LogUtils.e("post", "${url}\n${result.msg ?: ""}\n${resultStr}")
            CrashUtils.catchNetResultException(url ?: "", resultStr)
            throw RuntimeException(result.msg ?: "")
        }
        return result
    }
}
