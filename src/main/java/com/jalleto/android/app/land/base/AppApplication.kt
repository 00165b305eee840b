/*
 * Serves as the shared Android application base: it reads the asset settings and module config at
 * startup, wires BaseRequest to them and to the cached user, and keeps a region geometry and a
 * region tree in companion fields shared by all callers. Region data is fetched on a background
 * thread through ThreadRunUtils, cached in the SQLite cache or a DAO, and then held in memory. The
 * user record is encrypted into the SQLite cache by the userInfo setter and lazily decoded by its
 * getter. Helper methods attach single-choice, multi-choice, date and multimedia pickers to
 * FieldView and UploaderView instances using the given activity.
 */
package com.jalleto.android.app.land.base

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.request.MobileRequest
import com.jalleto.android.app.land.base.request.UserRequest
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.TaskSqliteDao
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.land.base.utils.PgyerUtils
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.EncryptUtils
import com.jalleto.android.core.base.util.builder.PropertiesReader
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gspring.ApplicationContext
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import com.jalleto.android.lib.jalleto.GApplication
import com.jalleto.android.lib.jalleto.RegisterType
import com.jalleto.android.lib.widget.config.ActionPickConfig
import com.jalleto.android.lib.widget.config.PictureConfig
import com.jalleto.android.lib.widget.config.VideoConfig
import java.nio.charset.Charset
import java.util.Date
import org.json.JSONObject

/**
 * Description:应用的基类，通用
 */
abstract class AppApplication : GApplication() {

    companion object {
        /**
         * Set in onCreate from the debuggable flag of the running build, so it reads false until
         * onCreate has run.
         */
        var IS_DEBUG = false
        /**
         * True only when the env_config setting is exactly "dev"; a missing setting yields "" and
         * so false.
         */
        var isDev = false
            private set

        private val CACHE_KEY_REGION_INFO = "cache_key_region_info"//缓存范围信息


        const val SP_KEY_USER_INFO = "base_user_info"//缓存用户信息
        const val SETTING_KEY_REGISTERED_TYPE = "device.app.registered.type"//注册方式的配置
        const val SETTING_KEY_ENV_CONFIG = "env_config"//工程环境配置

        //应用配置文件
        const val ASSETS_FILE_SETTING = "jalleto/setting.properties"
        //项目配置文件
        const val ASSETS_FILE_MODEL_CONFIG = "jalleto/model_config.xml"

        /**
         * In-memory region geometry; set only by syncRegionInfo, so getRegionGeometry re-reads the
         * cache on every call until a sync succeeds.
         */
        private var regionGeometry: Geometry? = null
        //静态数据缓存
        private var regionTreeHelper: TreeNodeHelper<RegionInfo>? = null


        /**
         * Fallback extent returned when no region has been cached or the cached text cannot be
         * parsed.
         */
        val initEnvelope: Geometry = Envelope(118.02819799999999, 31.171412, 122.536447, 27.168632)

        /**
         * 获取当前范围，无缓存时返回默认范围
         */
        fun getRegionGeometry(): Geometry {
            // The cached value is read first, then the SQLite text, then the default; a cache miss
            // (null) returns initEnvelope at once.
            if (regionGeometry != null) return regionGeometry!!
            var envelopeStr = DataCacheUtils.getSqliteCache().readStr(CACHE_KEY_REGION_INFO, null)
                    ?: return initEnvelope
            // Two stored formats exist because syncRegionInfo writes envelopes as JSON and other
            // geometries as WKT; JSON parsing is tried first and any failure falls back to WKT.
            try {
                val json = JSONObject(envelopeStr)
                return Envelope(
                        json.optDouble("minx"),
                        json.optDouble("miny"),
                        json.optDouble("maxx"),
                        json.optDouble("maxy")
                )
            } catch (e: Exception) {
                // Non-JSON text such as a WKT polygon lands here; if fromWKT yields null the
                // default extent is used.
                return Geometry.fromWKT(envelopeStr) ?: initEnvelope
            }

        }

        /**
         * 更新当前范围Envelope
         */
        fun syncRegionInfo(userRequest: UserRequest) {
            // The network query runs off the main thread; the cache write and the field update
            // happen in the result callback, and only on success, so a failed query keeps the
            // previous region.
            ThreadRunUtils.doInThread<Geometry>(object : ThreadRunUtils.DoInBackground<Void, Void, Geometry>() {
                override fun doInBackground(vararg params: Void?): Geometry {
                    return userRequest.queryRegionInfo()
                }
            }, ThreadRunUtils.OnResultOK<Geometry> { regionInfo: Geometry ->
                val sqliteCache = DataCacheUtils.getSqliteCache()
                // Envelopes are stored as a JSON object with minx, miny, maxx, maxy so
                // getRegionGeometry can rebuild them without WKT parsing.
                if (regionInfo is Envelope) {
                    val map = JSONObject()
                    map.put("minx", regionInfo.minx)
                    map.put("miny", regionInfo.miny)
                    map.put("maxx", regionInfo.maxx)
                    map.put("maxy", regionInfo.maxy)
                    sqliteCache.writeStr(CACHE_KEY_REGION_INFO, map.toString())
                } else {
                    sqliteCache.writeStr(CACHE_KEY_REGION_INFO, regionInfo.toWKT())
                }
                // Setting the field last means getRegionGeometry returns this object from memory
                // afterwards instead of re-parsing the cache.
                AppApplication.regionGeometry = regionInfo
            }, ThreadRunUtils.OnResultError { it.printStackTrace() })
        }

        /**
         * 获取字典地区信息
         */
        fun syncDictRegionData(request: GeneralRequest, sqliteDao: TaskSqliteDao, callback: ((helper: TreeNodeHelper<RegionInfo>) -> Unit)? = null) {
            // With a cached tree and a callback, the callback fires immediately with the old tree
            // and then again after the refetch below finishes, so callers may see it twice.
            if (regionTreeHelper != null && callback != null) {
                callback(regionTreeHelper!!)
            }
            // The tree is always refetched, even when cached; unlike getRegionDataInThread, this
            // path keeps every region code regardless of length.
            ThreadRunUtils.doInThread<TreeNodeHelper<RegionInfo>>(object : ThreadRunUtils.DoInBackground<Void, Void, TreeNodeHelper<RegionInfo>>() {
                override fun doInBackground(vararg params: Void?): TreeNodeHelper<RegionInfo> {
                    val regionInfoList = request.queryRegionList()
                    sqliteDao.createOrUpdateRegion(regionInfoList)
                    // The shared field is assigned on the background thread before the result
                    // callback runs on the result side.
                    regionTreeHelper = TreeNodeHelper<RegionInfo>(regionInfoList)
                    return regionTreeHelper!!
                }
            }, ThreadRunUtils.OnResultOK { helper ->
                callback?.invoke(helper)
            }, ThreadRunUtils.OnResultError { e ->
                e.printStackTrace()
            })
        }

        /**
         * 请求地区数据并写入数据库，必须在线程中使用
         */
        fun getRegionDataInThread(request: GeneralRequest, sqliteDao: TaskSqliteDao): TreeNodeHelper<RegionInfo> {
            // A cached tree is returned without any query; clearing the user (userInfo = null)
            // resets it so the next call fetches again.
            if (regionTreeHelper != null) return regionTreeHelper!!
            // The cast assumes queryRegionList returns an ArrayList, because entries are removed
            // from it in place below.
            val regionInfoList = request.queryRegionList() as ArrayList<RegionInfo>
            // All regions, including long codes, are written to the DAO before filtering, so only
            // the in-memory tree is trimmed.
            sqliteDao.createOrUpdateRegion(regionInfoList)
            //过滤，去除掉大于6位的code
            val listIterator = regionInfoList.listIterator()
            while (listIterator.hasNext()) {
                val regionInfo = listIterator.next()
                val code = regionInfo.code
                // Null codes and codes of up to six characters are kept: "330100" stays, while a
                // nine-character code such as "330100001" is removed.
                if (code == null || code.length <= 6) continue
                listIterator.remove()
            }
            regionTreeHelper = TreeNodeHelper(regionInfoList)
            return regionTreeHelper!!
        }
    }


    /**
     * Persisted as PBE-encrypted hex JSON under SP_KEY_USER_INFO; the getter decodes it lazily and
     * the setter keeps the cache in step with the field.
     */
    public var userInfo: UserInfo? = null
        get() {
            if (field == null) {
                // A missing or undecryptable entry gives dec == null, leaving the field null so
                // the next read tries the cache again.
                var dec = EncryptUtils.decryptHexStringPBE(DataCacheUtils.getSqliteCache().readStr(SP_KEY_USER_INFO, null), "jalleto".toCharArray())
                if(dec!=null){
                    try {
                        val jsonStr = String(dec, Charset.forName("UTF-8"))
                        var json = JSONObject(jsonStr)
                        var username = json.optString("username")
                        var code = json.optString("code")
                        var relName = json.optString("relName")
                        var userLevel = json.optInt("userLevel")
                        var token = json.optString("token")
                        var tokenTime = json.optLong("tokenTime")
                        // Missing keys fall back to org.json defaults: "" for strings, 0 for ints
                        // and longs, so an absent tokenTime becomes Date(0).
                        var periodTimeMill = json.optLong("periodTimeMill", 0)
                        field = UserInfo(username, code, relName, userLevel, token, Date(tokenTime), periodTimeMill)
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }
            }
            return field
        }
        set(value) {
            // Logging out (null) also drops the region tree cached for the previous user and
            // deletes the stored record.
            if (value == null) {
                field = null
                //重置地区数据
                regionTreeHelper = null
                //清空缓存
                DataCacheUtils.getSqliteCache().removeKey(SP_KEY_USER_INFO)
            } else {
                // The field is set before encryption, so if persisting fails the user stays in
                // memory for this process but is not restored after restart.
                field = value
                try {
                    val json = JSONObject()
                    json.put("username", value.username)
                    json.put("code", value.code)
                    json.put("relName", value.relName)
                    json.put("userLevel", value.getUserLevel())
                    json.put("token", value.token)
                    json.put("tokenTime", value.tokenTime.time)
                    json.put("periodTimeMill", value.periodTimeMill)
                    val encrypt = EncryptUtils.encryptPBE2HexString(json.toString().toByteArray(charset("UTF-8")), "jalleto".toCharArray())
                    DataCacheUtils.getSqliteCache().writeStr(SP_KEY_USER_INFO, encrypt)
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            }
        }


    //子模块的配置对象
    private lateinit var modelConfigContext: ApplicationContext
    //应用配置Reader
    private lateinit var settingReader: PropertiesReader


    /**
     * Order matters: settingReader must be built before settingEnvConfig is read, and
     * modelConfigContext must exist before BaseRequest.initModel and any getModelObject call.
     */
    override fun onCreate() {
        super.onCreate()
        //是否为可调试的构建
        IS_DEBUG = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        //初始化配置文件
        modelConfigContext = ApplicationContext.getAssetsApplicationContext(mContext, ASSETS_FILE_MODEL_CONFIG)
        //初始化应用配置
        settingReader = PropertiesReader.Builder().setAssetsFile(ASSETS_FILE_SETTING).build()

        // Reads settingEnvConfig, which depends on settingReader built just above.
        AppApplication.isDev = settingEnvConfig.equals("dev")

        BaseRequest.initModel(modelConfigContext)
        // The lambda reads the userInfo property on each call, so BaseRequest sees later logins
        // and logouts without being re-initialised.
        BaseRequest.initUserGet { userInfo }
        BaseRequest.init(this)
        // The token is pushed only when a user is already stored, such as after a restart with a
        // saved login.
        if (userInfo != null) {
            BaseRequest.initToken(userInfo?.token)
        }
    }

    /**
     * Android calls this before onCreate, so PgyerUtils is initialised ahead of the settings and
     * request setup.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        PgyerUtils.init(this)
    }

    /**
     * 读取配置中的注册方式，未配置时为NONE
     */
    override fun getRegisterConfig(): RegisterType {
        // The default is NONE's name, so a missing key resolves to NONE; a name that matches no
        // type (null from getTypeByName) also gives NONE.
        val configRegisterName = settingReader.getValue(SETTING_KEY_REGISTERED_TYPE, RegisterType.NONE.name)
                ?: return RegisterType.NONE
        return RegisterType.getTypeByName(configRegisterName) ?: RegisterType.NONE
    }

    /**
     * 获取子Module的配置对象
     * 注意：所有module都可以通过此方法获取对方的对象
     */
    @Synchronized
    fun <T> getModelObject(cls: Class<T>): T {
        // Beans are looked up by simple class name, so MobileRequest::class.java resolves the bean
        // named "MobileRequest"; synchronized on this instance because background threads such as
        // deleteMultimedia also call it.
        return modelConfigContext.getBean(cls.simpleName, cls)
    }

    /**
     * 获取子Module的配置Reader
     */
    fun getModelReader(): ApplicationContext {
        return modelConfigContext
    }

    /*************************************************** 应用配置 ********************************************************/
    public fun getSettingValue(key: String): String? {
        return getSettingValue(key, null)
    }

    public fun getSettingValue(key: String, defaultValue: String?): String? {
        return settingReader.getValue(key, defaultValue)
    }

    public val settingEnvConfig: String
        get() {
            val envConfig = getSettingValue(SETTING_KEY_ENV_CONFIG)
                    ?: return ""
            return envConfig
        }


    /*************************************************** 数据缓存 ********************************************************/
    /**
     * 获取整个程序的地图配置
     */
    public val mapConfig: String
        get() = getString(R.string.base_map_config)

    /**
     * 退出应用程序到登录页面
     */
    abstract fun gotoLoginPage()


    /*************************************************** 公共函数 ********************************************************/

    /**
     * 初始化通用的选择框FieldView（单选）
     */
    fun initOptionSelector(activity: AppActivity, vararg fields: FieldView) {
        // Each field gets its own selector; the dialog's clicked index is passed straight back as
        // the chosen index.
        fields.forEach { fieldView ->
            fieldView.setSingleSelector { textList, checkIndex, callBack ->
                val checkText = if (checkIndex >= 0 && checkIndex <= textList.size - 1) textList[checkIndex] else ""
                // checkText is "" when checkIndex is out of range, for example -1 or 3 with three
                // options, so no item is pre-selected.
                DialogUtils.showTextSelectDialog(activity, textList.toTypedArray(), checkText,
                        DialogInterface.OnClickListener { dialog, which ->
                            callBack.invoke(which)
                        }
                )
            }
        }
    }

    /**
     * 初始化通用的选择框FieldView（多选）
     */
    public fun initOptionMultiSelector(activity: AppActivity, vararg fields: FieldView) {
        // Selected indices are turned into their texts for pre-checking, and the dialog's selected
        // texts are mapped back to indices.
        fields.forEach { fieldView ->
            fieldView.setMultiSelector { textList, checkIndex, callBack ->
                val checkText = ArrayList<String>()
                checkIndex.forEach { index ->
                    checkText.add(textList.get(index))
                }
                // With options ["A","B","C"] and a result of ["C","A"], the callback receives [2,
                // 0]; texts not found in the list are dropped.
                DialogUtils.showTextMultiSelectDialog(activity, textList.toTypedArray(), checkText.toTypedArray()) { dialog, which, isChecked, selectResult ->
                    val resultIndex = ArrayList<Int>()
                    for (value in selectResult) {
                        val index = getOptionIndex(textList, value)
                        if (index != -1)
                            resultIndex.add(index)
                    }
                    callBack.invoke(resultIndex)
                }
            }
        }
    }

    /**
     * 获取选项的Index
     */
    private fun getOptionIndex(options: List<CharSequence>, value: CharSequence): Int {
        // Linear search returning the first index equal to value, or -1 if none; with duplicate
        // option texts the earlier index always wins.
        val count = options.size
        for (i in 0 until count) {
            if (value == options[i]) {
                return i
            }
        }
        return -1
    }

    /**
     * 获取选项的Value值
     */
    private fun getUsernameByAlias(alias: String, options: List<Option>): String? {
        // Returns the value of the first option whose name equals alias, or null if none matches.
        for (option in options) {
            if (alias == option.getName()) {
                return option.getValue()
            }
        }
        return null
    }

    /**
     * 初始化通用的时间选择（yyyy-MM-dd）
     */
    fun initDateSelector(activity: AppActivity, vararg fields: FieldView) {
        // The current text is parsed as yyyy-MM-dd to seed the dialog, and the picked date is
        // formatted back into the same pattern.
        fields.forEach { fieldView ->
            fieldView.setClickSelector { curValue, callBack ->
                val curDate = DateUtils.getDateByFormat(curValue?.toString(), "yyyy-MM-dd")
                CustomDialogUtils.selectDate(activity, curDate, { selectDate ->
                    val time = DateUtils.getStringByFormat(selectDate, "yyyy-MM-dd")
                    callBack.invoke(time!!)
                })
            }
        }
    }

    /**
     * 初始化通用的时间选择（yyyy-MM-dd），可限定最小和最大日期
     */
    fun initDateSelector(activity: AppActivity, minDate: Date?, maxDate: Date?, vararg fields: FieldView) {
        // Same as the plain date selector, but the dialog is bounded by minDate and maxDate;
        // either may be null.
        fields.forEach { fieldView ->
            fieldView.setClickSelector { curValue, callBack ->
                val curDate = DateUtils.getDateByFormat(curValue?.toString(), "yyyy-MM-dd")
                CustomDialogUtils.selectDate(activity, curDate, minDate, maxDate, { selectDate ->
                    val time = DateUtils.getStringByFormat(selectDate, "yyyy-MM-dd")
                    callBack.invoke(time!!)
                })
            }
        }
    }

    /**
     * 初始化通用的时间选择（yyyy-MM-dd HH:mm）
     */
    fun initDateTimeSelector(activity: AppActivity, minDate: Date?, vararg fields: FieldView) {
        // Uses yyyy-MM-dd HH:mm both to seed the dialog and to format the result, bounded below by
        // minDate only.
        fields.forEach { fieldView ->
            fieldView.setClickSelector { curValue, callBack ->
                val curDate = DateUtils.getDateByFormat(curValue?.toString(), "yyyy-MM-dd HH:mm")
                CustomDialogUtils.selectDateTime(activity, curDate, minDate, { selectDate ->
                    val time = DateUtils.getStringByFormat(selectDate, "yyyy-MM-dd HH:mm")
                    callBack.invoke(time!!)
                })
            }
        }
    }

    /**
     * 初始化多媒体图片FieldView
     * forTable：业务表名
     */
    fun initMultimediaSelector(activity: AppActivity, forTable: String, vararg fields: UploaderView) {
        // Each uploader gets suppliers, not values, so configs are built fresh on each request and
        // the user name is read when a file is added.
        fields.forEach { uploaderView ->
            uploaderView.setActivityGet { activity.executeIntent }
            // The GPS check only opens the settings screen; the picture config is still returned
            // and capture goes ahead whether or not GPS gets enabled.
            uploaderView.setPictureConfigGet {
                //拍照前检查GPS是否开启
                if (!SystemUtils.isOpenGps(activity.applicationContext)) {
                    SystemUtils.openGpsSetting(activity.executeIntent)
                }
                pictureConfig
            }
            uploaderView.setVideoConfigGet { videoConfig }
            uploaderView.setPickConfigGet { pickConfig }
            // Deletion needs user confirmation; callBack is passed on and runs only after the
            // server-side delete succeeds.
            uploaderView.setOnBeforeDeleteListener { multimedia, callBack ->
                DialogUtils.showTitleMessageDialog(activity, mContext.getString(R.string.base_dialog_message), mContext.getString(R.string.base_dialog_message_multimedia_delete),
                        DialogInterface.OnClickListener { dialog, which ->
                            deleteMultimedia(activity, multimedia as MultimediaInfo, callBack)
                        }
                )
            }
            uploaderView.setMultimediaGet {
                // Each new item gets a fresh UUID and the business table name; without a logged-in
                // user the owner name is "".
                MultimediaInfo(AppUtils.getUUid(), forTable, it, userInfo?.username ?: "")
            }
        }
    }

    private val pictureConfig: PictureConfig
        get() {
            // Limit of 110 * 1024 = 112640.
            return PictureConfig().setMaxSize(110 * 1024L)
        }

    private val videoConfig: VideoConfig
        get() {
            // setName is called with a new UUID on each read of this property.
            return VideoConfig().setTime(20).setVideoCompress(true).setQuality(1).setName(AppUtils.getUUid())
        }

    private val pickConfig: ActionPickConfig
        get() {
            return ActionPickConfig().setAcceptType("image/*")
        }

    /**
     * The progress dialog is dismissed on both outcomes; on error the message dialog's button
     * calls this method again with the same arguments to retry.
     */
    private fun deleteMultimedia(activity: AppActivity, multimedia: MultimediaInfo, callBack: () -> Unit) {
        DialogUtils.showProgressDialog(activity, mContext.getString(R.string.base_dialog_delete_multimedia))
        ThreadRunUtils.doInThread<Unit>(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void?) {
                        // Runs on the background thread, which is why getModelObject is
                        // synchronized.
                        val request = getModelObject<MobileRequest>(MobileRequest::class.java)
                        request.deleteFile(multimedia)
                    }
                },
                ThreadRunUtils.OnResultOK { _ ->
                    DialogUtils.cancelProgressDialog()
                    callBack.invoke()
                },
                ThreadRunUtils.OnResultError { e ->
                    DialogUtils.cancelProgressDialog()
                    DialogUtils.showTitleMessageDialog(activity, getString(R.string.base_dialog_message), getString(R.string.base_dialog_delete_error, e.message),
                            DialogInterface.OnClickListener { dialog, which ->
                                deleteMultimedia(activity, multimedia, callBack)
                            }
                    )
                })
    }

}
