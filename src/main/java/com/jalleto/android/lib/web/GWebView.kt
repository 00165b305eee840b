/*
 * A LinearLayout that inflates a bound layout holding a bridge-enabled WebView, a progress bar and
 * an error panel, and forwards page loading, JavaScript calls, lifecycle events and back
 * navigation to a GWebHelper. The helper exists only after one of the onCreate overloads runs, so
 * the forwarding methods that check it log and throw a RuntimeException while it is still null.
 * onCreate builds the helper from a fragment or an activity. It then registers a fixed set of
 * named native handlers, scans the app's dex files for classes in this package annotated with
 * GWebInterface, and registers each instance. The expected call order is: init (in secondary
 * processes, before any WebView exists), construction, onCreate, then loading and the lifecycle
 * calls.
 */
package com.jalleto.android.lib.web

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.VersionUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.web.bridge.BaseBridge
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.BridgeWebView
import com.jalleto.android.lib.web.bridge.HandlerCallback
import com.jalleto.android.lib.web.bridge.IBridgeHandler
import com.jalleto.android.lib.web.databinding.LibWebGWebviewBinding
import com.jalleto.android.lib.web.gmap.CoordinateHandler
import com.jalleto.android.lib.web.gmap.LocationHandler
import com.jalleto.android.lib.web.gweb.AppHandler
import com.jalleto.android.lib.web.gweb.AudioHandler
import com.jalleto.android.lib.web.gweb.DaemonHandler
import com.jalleto.android.lib.web.gweb.DeviceHandler
import com.jalleto.android.lib.web.gweb.FileHandler
import com.jalleto.android.lib.web.gweb.GpsHandler
import com.jalleto.android.lib.web.gweb.GyroHandler
import com.jalleto.android.lib.web.gweb.NfcHandler
import com.jalleto.android.lib.web.gweb.SecurityHandler
import com.jalleto.android.lib.web.gweb.TempDataHandler
import com.jalleto.android.lib.web.gweb.ZxingHandler
import com.jalleto.android.lib.web.gweb.sqlite.SqliteHandler
import com.jalleto.android.lib.web.listener.OnWebLoadingListener

import dalvik.system.BaseDexClassLoader
import dalvik.system.DexFile

import java.lang.reflect.Field

import org.json.JSONException
import org.json.JSONObject

/**
 * WebView控件
 *
 */
class GWebView : LinearLayout, IGoBackInterceptor {

    companion object {
        @JvmField
        var TAG = "GWebView"

        /**
         * 初始化,针对android9.0以上不同进程调用WebView抛错
         * @param context 上下文
         */
        fun init(context: Context) {
            // On API 28 and above, Android requires each process that uses WebView to have its own
            // data directory, and setDataDirectorySuffix must be called before the first WebView
            // is created in that process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageName = Application.getProcessName()
                val processName = AppUtils.getAppPackageName(context)
                // The name from Application.getProcessName is compared with the package name from
                // AppUtils. When they differ, the app is running in a secondary process, and that
                // process name becomes the suffix; in the main process nothing is changed.
                if (processName != packageName) {
                    WebView.setDataDirectorySuffix(packageName)
                }
            }
        }
    }

    //<editor-fold desc="属性 变量">
    /**
     * 绑定父视图
     */
    private lateinit var binding: LibWebGWebviewBinding

    /**
     * 定义webView
     */
    private lateinit var webView: BridgeWebView

    /**
     * 进度条
     */
    private lateinit var progressBar: ProgressBar

    /**
     * 加载错误布局
     */
    private lateinit var layoutError: RelativeLayout

    /**
     * 自定义WebView帮助类
     */
    private var helper: GWebHelper? = null
    //</editor-fold>

    constructor(context: Context) : super(context) {
        // Every constructor delegates to init, so the inner layout exists whether the view is
        // created from code or inflated from XML.
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        // If inflating with this view's own context throws, inflation is retried once with the
        // context returned by AppData.
        try {
            binding = LibWebGWebviewBinding.inflate(LayoutInflater.from(context), this,
                false)
        } catch (e: Exception) {
            binding = LibWebGWebviewBinding.inflate(LayoutInflater.from(AppData.getContext()),
                this, false)
        }
        // The binding is inflated without attaching and then added here with MATCH_PARENT in both
        // directions, so the inner layout fills this view.
        this.addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT))
        webView = binding.webView
        progressBar = binding.progressBar
        layoutError = binding.layoutError
        // Tapping the error panel retries the page through reload, which throws if onCreate has
        // not yet created the helper.
        layoutError.setOnClickListener {
            reload()
        }
    }

    /**
     * 设置是否加载Eruda
     * @param isLoadEruda 是否加载
     */
    fun setLoadEruda(isLoadEruda: Boolean) {
        // Unlike most forwarding methods, this one does nothing instead of throwing when the
        // helper is null, so a call made before onCreate has no effect.
        helper?.setLoadEruda(isLoadEruda)
    }

    /**
     * 设置是否需要显示进度条
     * @param isShowProgressBar 是否显示进度条
     */
    fun setShowProgressBar(isShowProgressBar: Boolean) {
        // Acts on the progress bar directly, so it works before onCreate as well.
        progressBar.visibility = if (isShowProgressBar) VISIBLE else GONE
    }

    /**
     * 加载web地址
     * @param url web地址
     */
    fun loadUrl(url: String) {
        // The cast to a nullable listener selects the listener overload instead of the headers
        // overload.
        loadUrl(url, null as OnWebLoadingListener?)
    }

    /**
     * 加载web地址
     * @param url web地址
     * @param additionalHttpHeaders http请求头部
     */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        loadUrl(url, additionalHttpHeaders, null)
    }

    /**
     * 加载web地址
     * @param url web地址
     * @param loadingListener 加载回调
     */
    fun loadUrl(url: String, loadingListener: OnWebLoadingListener?) {
        // This guard is repeated in each helper-backed method below: a call before onCreate logs
        // the error and throws, rather than failing silently through the safe call.
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.loadUrl(url, loadingListener)
    }

    /**
     * 加载web地址
     * @param url web地址
     * @param additionalHttpHeaders http请求头部
     * @param loadingListener 加载回调
     */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>,
                loadingListener: OnWebLoadingListener?) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.loadUrl(url, additionalHttpHeaders, loadingListener)
    }

    /**
     * 重新加载
     */
    fun reload() {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.reload()
    }

    /**
     * 执行Js函数,原生主动调用Web内H5方法
     * @param method 方法名称
     * @param params js方法入参
     */
    fun callJs(method: String, vararg params: String) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.callJs(method, *params)
    }

    /**
     * 执行Js函数,原生主动调用Web内H5方法
     * @param callback 回调
     * @param method 方法名称
     * @param params js方法入参
     */
    fun callJs(callback: ((String) -> Unit)?, method: String, vararg params: String) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.callJs(callback, method, *params)
    }

    /**
     * 调用事件
     * @param eventName 事件名称
     * @param data 事件返回的参数
     * @param callback 回调
     */
    @Throws(JSONException::class)
    fun callJsEvent(eventName: String, data: String, callback: ((String) -> Unit)? = null) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.callJsEvent(eventName, data, callback)
    }

    /**
     * 调用事件
     * @param eventName 事件名称
     * @param data 事件返回的参数
     * @param callback 回调
     */
    fun callJsEvent(eventName: String, data: JSONObject, callback: ((String) -> Unit)? = null) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.callJsEvent(eventName, data, callback)
    }

    /**
     * Returns the helper as a non-null value or throws. The register methods rely on this, which
     * makes every registration depend on onCreate having built the helper first.
     */
    fun getHelper(): GWebHelper {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        return helper!!
    }

    fun getWebView(): WebView {
        return webView
    }

    fun getTitle(): String? {
        // Prefers the helper's title and falls back to the WebView's own title when the helper is
        // null or returns null.
        return helper?.getTitle() ?: webView.title
    }

    /**
     * Builds the helper bound to the fragment, giving it this view's progress bar and error panel,
     * then registers all handlers. Calling onCreate again replaces the helper and registers every
     * handler again.
     */
    fun onCreate(fragment: BaseFragment) {
        helper = GWebHelper.with(fragment)
            .setProgressBar(progressBar)
            .setErrorView(layoutError)
            .into(webView)

        //注册接口
        initRegister()

        // android 7.0以上不能通过文件路径获取文件Uri
        if (VersionUtils.hasNougat()) {
            // Installs a VM policy built from a fresh builder, which replaces any VM policy set
            // earlier in the process on Nougat and above.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * Same sequence as the fragment overload, with the helper bound to an activity instead.
     */
    fun onCreate(activity: BaseActivity) {
        helper = GWebHelper.with(activity)
            .setProgressBar(progressBar)
            .setErrorView(layoutError)
            .into(webView)

        //注册接口
        initRegister()

        // android 7.0以上不能通过文件路径获取文件Uri
        if (VersionUtils.hasNougat()) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * onResume
     */
    fun onResume() {
        // The host screen must forward its lifecycle callbacks here after onCreate; each one
        // throws if the helper is missing.
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.onResume()
    }

    /**
     * onPause
     */
    fun onPause() {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.onPause()
    }

    /**
     * onDestroy
     */
    fun onDestroy() {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper?.onDestroy()
    }

    /**
     * These IGoBackInterceptor overrides let a host ask the web history before handling a back
     * press, and each delegates entirely to the helper.
     */
    override fun canGoBackOrForward(steps: Int): Boolean {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        return helper!!.canGoBackOrForward(steps)
    }

    override fun canGoBack(): Boolean {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        return helper!!.canGoBack()
    }

    override fun goBack(): Boolean {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        return helper!!.goBack()
    }

    /**
     * The callback variant reports its result asynchronously instead of returning it.
     */
    override fun goBack(callback: (Boolean) -> Unit) {
        if (helper == null) {
            LogUtils.e(TAG, context.getString(R.string.lib_web_error_not_create))
            throw RuntimeException(context.getString(R.string.lib_web_error_not_create))
        }
        helper!!.goBack(callback)
    }


    //<editor-fold desc="注册方法">
    fun send(data: String, function: HandlerCallback) {
        // send, callHandler and the register methods go straight to the BridgeWebView and do not
        // check for the helper.
        webView.send(data, function)
    }

    fun callHandler(name: String, data: String, function: HandlerCallback) {
        webView.callHandler(name, data, function)
    }

    /**
     * 注册默认方法
     * @param handler 接口
     */
    fun registerDefaultHandler(handler: IBridgeHandler) {
        webView.registerDefaultHandler(handler)
    }

    /**
     * Exposes obj to page scripts through addJavascriptInterface under the given name. BaseBridge
     * objects first receive the helper, and BaseMultiHandler objects also receive an execute
     * manager. Any other object is added as it is.
     */
    fun registerAndroid(name: String, obj: Any) {
        if (obj is BaseBridge) {
            obj.setWebHelper(getHelper())
        } else if (obj is BaseMultiHandler) {
            obj.setWebHelper(getHelper())
            // The activity's execute manager is used when the helper has an activity; otherwise
            // the fragment's is used, and the result is null if neither yields one.
            val manager = getHelper().activity?.getExecuteIntent()
                ?: getHelper().fragment?.getExecuteIntent()
            obj.setExecuteManager(manager)
        }
        // binding.webView is the same instance stored in webView during init.
        binding.webView.addJavascriptInterface(obj, name)
    }

    /**
     * 注册处理器
     * @param name 方法名称
     * @param handler 接口
     */
    fun registerHandler(name: String, handler: IBridgeHandler) {
        webView.registerHandler(name, handler)
    }

    /**
     * 注册执行器
     * @param name 方法名称
     * @param bridge 接口
     */
    fun register(name: String, bridge: BaseBridge) {
        // The bridge receives the helper and an execute manager before it is added to the WebView,
        // so it can use both from its first call.
        bridge.setWebHelper(getHelper())
        val manager = getHelper().activity?.getExecuteIntent()
            ?: getHelper().fragment?.getExecuteIntent()
        bridge.setExecuteManager(manager)
        webView.register(name, bridge)
    }

    /**
     * 注册多功能处理类
     * @param name 方法名称
     * @param handler 处理类
     */
    fun register(name: String, handler: BaseMultiHandler) {
        handler.setWebHelper(getHelper())
        val manager = getHelper().activity?.getExecuteIntent()
            ?: getHelper().fragment?.getExecuteIntent()
        handler.setExecuteManager(manager)
        // javaClass.methods returns public methods, including inherited ones. Each method taking
        // exactly (String, HandlerCallback), other than one named "handler", is registered as
        // "name-methodName". For example, register("gps", h) with a public start(String,
        // HandlerCallback) yields "gps-start", and all such names point to the same handler object
        // h.
        val methods = handler.javaClass.methods
        for (method in methods) {
            if ("handler" == method.name) continue
            val parameters = method.parameterTypes
            if (parameters.size == 2 && parameters[0] == String::class.java && parameters[1] == HandlerCallback::class.java) {
                method.isAccessible = true
                registerHandler("$name-" + method.name, handler)
            }
        }
    }

    /**
     * The built-in handlers are registered in a fixed order. SqliteHandler is the only one exposed
     * through addJavascriptInterface instead of the bridge. Annotated classes are discovered
     * afterwards.
     */
    private fun initRegister() {
        register("coord", CoordinateHandler())
        register("location", LocationHandler())
        register("audio", AudioHandler(binding))
        register("gps", GpsHandler())
        register("gyro", GyroHandler())
        register("zxing", ZxingHandler())
        register("app", AppHandler())
        register("device", DeviceHandler())
        register("tempData", TempDataHandler())
        register("file", FileHandler())
        register("daemon", DaemonHandler())
        registerAndroid("android_sqlite", SqliteHandler())
        register("nfc", NfcHandler())
        register("security", SecurityHandler())
        // Uses this class's package as the scan prefix, and skips the scan when the package is
        // unavailable.
        GWebView::class.java.`package`?.name?.let { registerAllInPackage(it) }
    }

    /**
     * Every dex entry whose class name starts with the prefix, including subpackages, is loaded
     * with Class.forName. Classes without GWebInterface are skipped. Annotated classes are created
     * with their no-argument constructor, and only BaseBridge or BaseMultiHandler instances are
     * registered under the annotation's name; other instances are created and then dropped.
     */
    private fun registerAllInPackage(packageName: String) {
        context.getDexFiles().forEach {
            val classNames = it.entries()
            for (className in classNames) {
                if (className.startsWith(packageName)) {
                    val clazz = Class.forName(className)
                    val anno = clazz.getAnnotation(GWebInterface::class.java) ?: continue
                    val item = clazz.newInstance()
                    if (item is BaseBridge) register(anno.name,
                        item) else if (item is BaseMultiHandler) register(anno.name, item)
                }
            }
        }
    }

    /**
     * Reads the class loader's private pathList field, then DexPathList.dexElements, then each
     * element's dexFile field, all through reflection. A loader that is not a BaseDexClassLoader
     * yields an empty sequence, so no classes are scanned.
     */
    private fun Context.getDexFiles(): Sequence<DexFile> {
        val classLoader = classLoader as? BaseDexClassLoader ?: return emptySequence()
        val pathList = field("dalvik.system.BaseDexClassLoader", "pathList").get(classLoader)
        val dexElements = field("dalvik.system.DexPathList", "dexElements").get(pathList)
        val dexFileField = field("dalvik.system.DexPathList\$Element", "dexFile")
        return (dexElements as Array<Any>).map {
            dexFileField.get(it) as DexFile
        }.asSequence()
    }

    /**
     * Looks up a field declared directly on the named class and makes it accessible. It throws
     * ClassNotFoundException or NoSuchFieldException when the class or field does not exist on the
     * running platform.
     */
    private fun field(className: String, flag: String): Field =
        Class.forName(className).getDeclaredField(flag).apply {
            isAccessible = true
        }

    //</editor-fold>
}
