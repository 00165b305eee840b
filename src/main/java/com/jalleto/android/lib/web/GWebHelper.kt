/*
 * Wraps one WebView with navigation, JavaScript calls, error-view switching, permission requests
 * and listener bookkeeping, and is built only through GWebBuilder, obtained from with(activity) or
 * with(fragment). GWebBuilder.into() creates the helper and assigns its pluggable parts, where the
 * setters swap any null for a default implementation. It then calls webLifeCycle.onCreate() once
 * everything else is assigned, creates the visited-history tracker and installs the long-press
 * handler. The internal listener lists and view fields are shared with the helper's collaborators,
 * and onDestroy() empties the lists and drops the host references.
 */
package com.jalleto.android.lib.web

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.web.client.IVisitedHistory
import com.jalleto.android.lib.web.client.VisitedHistory
import com.jalleto.android.lib.web.databinding.LibWebRecycleViewBinding
import com.jalleto.android.lib.web.listener.OnWebLoadingListener
import com.jalleto.android.lib.web.listener.OnWebTitleChangedListener
import com.jalleto.android.lib.web.sqlite.GWebSqliteDao
import org.json.JSONException
import org.json.JSONObject

/**
 * WebView 辅助类，使用方法可参照
 * @see [with]
 */
class GWebHelper private constructor(
    var context: Context, var webView: WebView
) : IGoBackInterceptor {
    /**
     * One DAO per helper, opened with the context the builder supplied, which is the application
     * context.
     */
    var sqliteDao: GWebSqliteDao = GWebSqliteDao(context)

    // 用户id
    var userId: String = USER_ID_DEFAULT
    /**
     * Loading listeners accumulate across loadUrl and addLoadingListener calls; the same listener
     * added twice stays in the list twice.
     */
    internal val loadingListenerList: ArrayList<OnWebLoadingListener> = ArrayList()
    internal val titleChangedListenerList: ArrayList<OnWebTitleChangedListener> = ArrayList()
    var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Last URL passed to loadUrl; reload() falls back to it when the WebView itself is showing the
     * blank page.
     */
    var url: String = ABOUT_BLANK
        private set

    /**
     * The custom setter means this is never null after into(): assigning null installs a
     * GWebLifeCycleImpl bound to this helper.
     */
    var webLifeCycle: IGWebLifeCycle? = null
        set(value) {
            field = value ?: GWebLifeCycleImpl(this@GWebHelper)
        }
    /**
     * Assigning null installs GWebSettingsImpl, so after into() this always holds a value.
     */
    var webSettings: IGWebSettings? = null
        set(value) {
            field = value ?: GWebSettingsImpl()
        }
    /**
     * Assigning null installs the default UI-pages implementation for this helper.
     */
    var webUiPages: IGWebUiPages? = null
        set(value) {
            field = value ?: DefaultGWebUiPagesImpl(this@GWebHelper)
        }
    /**
     * Assigning null installs the default download handler for this helper.
     */
    var downloadListener: DownloadListener? = null
        set(value) {
            field = value ?: DefaultGWebDownloadImpl(this@GWebHelper)
        }
    /**
     * Unlike the fields above, these two clients have no default setter and stay null if the
     * builder was given none.
     */
    var webViewClient: WebViewClient? = null
    var webChromeClient: WebChromeClient? = null

    var activity: BaseActivity? = null
    var fragment: BaseFragment? = null

    internal var progressBar: ProgressBar? = null
    internal var errorView: View? = null// 加载失败的页面

    internal var isLoadEruda: Boolean = false
    internal var isLocalFile: Boolean = false

    // 检测用户访问记录和增量维护
    internal var visitedHistory: IVisitedHistory? = null

    override fun canGoBackOrForward(steps: Int): Boolean {
        return webView.canGoBackOrForward(steps)
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    /**
     * Order matters: the lifecycle object may consume the back press first; only then is WebView
     * history used. Returns false so the caller runs its own back handling.
     */
    override fun goBack(): Boolean {
        webLifeCycle?.let {
            if (it.goBack()) return true
        }
        //点击返回按钮的时候判断有没有上一页,没有返回false，父类处理返回
        return if (webView.canGoBack()) {//true 才是存在历史记录
            webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * The callback argument means "let the host handle back": false when the lifecycle object or
     * WebView history consumed it, true only when the page's window.goBack reports so.
     */
    override fun goBack(callback: (goBack: Boolean) -> Unit) {
        webLifeCycle?.let {
            if (it.goBack()) {
                callback(false)
                return
            }
        }
        //点击返回按钮的时候判断有没有上一页,没有返回false，父类处理返回
        if (webView.canGoBack()) {//true 才是存在历史记录
            webView.goBack()
            callback(false)
        } else {
            // With no history left the page decides: evaluateJavascript yields the text "null"
            // when the function returns nothing, which counts as allowing back, as does any result
            // ConvertUtils reads as true (default false).
            callJs({
                if (it == "null" || ConvertUtils.objectToBoolean(it, false))
                    callback(true)
                else
                    callback(false)
            }, "window.goBack")
        }

    }

    /**
     * 是否打开eruda 调试
     * @param isLoadEruda
     */
    fun setLoadEruda(isLoadEruda: Boolean) {
        this.isLoadEruda = isLoadEruda
    }

    /**
     * 是否是本地文件,是的话，加载本地文件路径的资源文件
     * @param isLocalFile
     */
    fun setLocalFile(isLocalFile: Boolean) {
        this.isLocalFile = isLocalFile
    }

    /**
     * 加载url链接
     * @param url               页面链接
     */
    fun loadUrl(url: String): GWebHelper {
        // The cast picks the (url, listener) overload over the (url, headers) one, which a bare
        // null would make ambiguous.
        return loadUrl(url, null as OnWebLoadingListener?)
    }

    /**
     * 加载url链接
     * @param url               页面链接
     * @param additionalHttpHeaders      所要连接的UrL的附加HTTP标头（默认为null）
     * @param loadingListener   页面加载结果接口
     */
    fun loadUrl(
        url: String, additionalHttpHeaders: Map<String, String>?,
        loadingListener: OnWebLoadingListener?
    ): GWebHelper {
        // Stored before loading so reload() and showError() see the requested URL even if the load
        // fails.
        this.url = url
        if (additionalHttpHeaders != null) {
            webView.loadUrl(url, additionalHttpHeaders)
        } else {
            webView.loadUrl(url)
        }
        // The listener is appended, not replacing earlier ones, so every registered listener keeps
        // receiving events.
        if (loadingListener != null)
            loadingListenerList.add(loadingListener)
        return this
    }

    fun loadUrl(
        url: String, additionalHttpHeaders: Map<String, String>
    ): GWebHelper {
        return loadUrl(url, additionalHttpHeaders, null)
    }

    fun loadUrl(
        url: String, loadingListener: OnWebLoadingListener?
    ): GWebHelper {
        return loadUrl(url, null, loadingListener)
    }


    /**
     * Restores the WebView over the error view first, then chooses between re-requesting the
     * stored URL and a plain reload.
     */
    fun reload() {
        hideError()
        //url不一致，page 栈为空
        if (webView.url == ABOUT_BLANK
            && url != ABOUT_BLANK
        ) {
            // Reached when the WebView sits on about:blank, e.g. after showError() loaded it,
            // while a real URL was requested. Reloading would only refresh the blank page, so the
            // stored URL is loaded again after history is cleared or moved two steps back.
            if (webView.canGoBackOrForward(-1)) {
                //清除历史跳转页面（不能定位到成功，或者页面已经被删除的对象）
                webView.clearHistory()
            } else if (webView.canGoBackOrForward(-2)) {
                webView.goBackOrForward(-2)
            }
            webView.loadUrl(url)
        } else {
            //清除历史跳转页面（不能定位到成功，或者页面已经被删除的对象）
            webView.clearHistory()
            // Normal path: history is cleared and the current page reloads.
            webView.reload()
        }
    }

    fun callJs(method: String, vararg params: String) {
        callJs(null, method, *params)
    }

    /**
     * Builds a single call statement with each argument in single quotes, e.g. method "f" with
     * params "a","b" gives "f('a', 'b');\n" and no params gives "f();\n". The callback, if any,
     * receives evaluateJavascript's JSON-encoded result.
     */
    fun callJs(callback: ((String) -> Unit)?, method: String, vararg params: String) {
        var paramsStr = ""
        if (params.isEmpty()) {
            paramsStr = "$method();\n"
        } else {
            params.forEach { param ->
                paramsStr += if (TextUtils.isEmpty(paramsStr)) "'$param'" else ", '$param'"
            }
            paramsStr = "$method($paramsStr);\n"
        }
        webView.evaluateJavascript(paramsStr) { callback?.invoke(it) }
    }

    @Throws(JSONException::class)
    fun callJsEvent(eventName: String, data: String, callback: ((String) -> Unit)? = null) {
        // An empty name returns at once, so the callback is never invoked.
        if (eventName.isEmpty()) return
        val jsonDetail = JSONObject()
        // Empty data sends an empty init object {} rather than {"detail":""}.
        if (data.isNotEmpty()) {
            jsonDetail.put("detail", data)
        }
        callJsEvent(eventName, jsonDetail, callback)
    }

    /**
     * Dispatches a DOM CustomEvent on window, e.g. name "ready" and data {"detail":"x"} produce
     * "var myEvent = new CustomEvent('ready', {"detail":"x"});window.dispatchEvent(myEvent);". The
     * JSONObject's toString is the event init object.
     */
    fun callJsEvent(eventName: String, data: JSONObject, callback: ((String) -> Unit)? = null) {
        if (eventName.isEmpty()) return
        var jsStr = "var myEvent = new CustomEvent('$eventName', $data);"
        jsStr += "window.dispatchEvent(myEvent);"
        webView.evaluateJavascript(jsStr) { callback?.invoke(it) }
    }

    /**
     * 加载进度和结果
     * @param loadingListener   页面加载结果接口
     */
    fun addLoadingListener(loadingListener: OnWebLoadingListener) {
        loadingListenerList.add(loadingListener)
    }

    /**
     * 加载进度和结果
     * @param loadingListener   页面加载结果接口
     */
    fun removeLoadingListener(loadingListener: OnWebLoadingListener) {
        loadingListenerList.remove(loadingListener)
    }

    /**
     * 添加标题变化监听
     * @param listener   标题变化接口
     */
    fun addTitleChangedListener(listener: OnWebTitleChangedListener) {
        titleChangedListenerList.add(listener)
    }

    /**
     * 移除标题变化监听
     * @param listener   标题变化接口
     */
    fun removeTitleChangedListener(listener: OnWebTitleChangedListener) {
        titleChangedListenerList.remove(listener)
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        // Passing true also deletes disk-cached files, not just the in-memory cache.
        webView.clearCache(true)
        webView.clearHistory()
        webView.clearFormData()
    }

    /**
     * 获取页面标题
     */
    fun getTitle(): String? {
        return webView.title
    }

    /**
     * The activity is tried before the fragment; because the fragment constructor of the builder
     * also stores a BaseActivity host, the fragment path only runs when the host is not a
     * BaseActivity.
     */
    fun requestPermissions(
        permissions: Array<String>,
        success: () -> Unit,
        error: (error: String) -> Unit
    ) {
        if (activity != null) {
            activity?.checkPermission(object : OnCheckPermissionListener {
                override fun permissionDenied() {
                    error(context.getString(R.string.lib_web_permission_denied))
                }

                override fun permissionGranted() {
                    success()
                }

            }, *permissions)
        } else if (fragment != null) {
            fragment?.checkPermission(object : OnCheckPermissionListener {
                override fun permissionDenied() {
                    error(context.getString(R.string.lib_web_permission_denied))
                }

                override fun permissionGranted() {
                    success()
                }

            }, *permissions)
        } else {
            // Without any host no permission dialog can be shown, so the failure is logged and
            // reported through the error callback with the same kind of message.
            val errorStr = context.getString(R.string.lib_web_no_activity_or_fragment)
            LogUtils.e(TAG, errorStr)
            error(errorStr)
        }
    }

    /**
     * Returns null, after logging and a toast, when no host was given, and also returns null
     * without notice when the resolved activity is finishing, so callers must handle null before
     * showing UI.
     */
    fun getActivity(): Activity? {
        if (activity == null && fragment == null) {
            val errorStr = context.getString(R.string.lib_web_no_activity_or_fragment)
            LogUtils.e(TAG, errorStr)
            ToastUtils.showShortToast(context, errorStr)
            return null
        }

        var activityTemp = activity ?: fragment?.activity

        if (activityTemp?.isFinishing == true) {
            return null
        }
        return activityTemp
    }

    fun onResume() {
        webLifeCycle?.onResume()
    }

    fun onPause() {
        webLifeCycle?.onPause()
    }

    /**
     * Drops the host references so the helper no longer holds the activity or fragment after
     * destruction; the lifecycle object is told to destroy in between.
     */
    fun onDestroy() {
        loadingListenerList.clear()
        webLifeCycle?.onDestroy()
        activity = null
        fragment = null
        loadingListenerList.clear()
        titleChangedListenerList.clear()

    }

    /**
     * 错误视图
     */
    internal fun showError() {
        // Does nothing without an error view. Loading about:blank hides the failed page's content
        // and is the state reload() later detects.
        if (errorView != null) {
            if (webView.url != ABOUT_BLANK) {
                webView.loadUrl(ABOUT_BLANK)
            }
            webView.visibility = View.GONE
            errorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 错误视图
     */
    internal fun hideError() {
        // Acts only when showError() has hidden the WebView, so calling it in the normal state
        // changes nothing.
        if (errorView != null && webView.visibility == View.GONE) {
            webView.visibility = View.VISIBLE
            errorView!!.visibility = View.GONE
        }
    }

    companion object {
        private var TAG = GWebHelper::class.java.simpleName
        /**
         * Marker for "nothing loaded": initial url value and the page showError() loads.
         */
        const val ABOUT_BLANK: String = "about:blank"// 白色页面
        const val USER_ID_DEFAULT: String = "sys_admin"// 默认用户id

        /**
         * 根据[BaseActivity]获取
         * @param activity [BaseActivity]
         */
        @JvmStatic
        fun with(activity: BaseActivity): GWebBuilder {
            return GWebBuilder(activity)
        }

        /**
         * 根据[BaseFragment]获取
         * @param fragment [BaseFragment]
         */
        @JvmStatic
        fun with(fragment: BaseFragment): GWebBuilder {
            return GWebBuilder(fragment)
        }
    }

    /**
     * GWebHelper 构造器
     */
    class GWebBuilder {
        /**
         * Holds the application context from the activity or fragment, never the activity itself,
         * and is passed to the GWebHelper constructor.
         */
        var context: Context

        // --------------------- 私有属性 -----------------------------------
        private var activity: BaseActivity? = null
        private var fragment: BaseFragment? = null
        private var webLifeCycle: IGWebLifeCycle? = null
        private var webSettings: IGWebSettings? = null
        private var webChromeClient: WebChromeClient? = null
        private var downloadListener: DownloadListener? = null
        private var webViewClient: WebViewClient? = null
        private var webUiPages: IGWebUiPages? = null// 弹窗 ui
        /**
         * Always DefaultGWebLongClick here, as no setter replaces it.
         */
        private var longClick: IGWebLongClick = DefaultGWebLongClick()// 长按处理
        private var progressBar: ProgressBar? = null
        private var errorView: View? = null// 加载失败的页面

        constructor(activity: BaseActivity) : this(activity.applicationContext) {
            this.activity = activity
        }

        /**
         * requireActivity() throws if the fragment is not attached yet, so the builder must be
         * created after attachment. A BaseActivity host is stored too, which makes
         * requestPermissions prefer it.
         */
        constructor(fragment: BaseFragment) : this(fragment.requireActivity().applicationContext) {
            this.fragment = fragment
            if (fragment.activity is BaseActivity) {
                this.activity = fragment.activity as BaseActivity
            }
        }

        constructor(context: Context) {
            this.context = context
        }

        /**
         * 设置 WebViewClient
         *
         * @param webViewClient 自定义 WebViewClient
         */
        fun setWebViewClient(webViewClient: WebViewClient?): GWebBuilder {
            this.webViewClient = webViewClient
            return this
        }

        fun setWebChromeClient(webChromeClient: WebChromeClient?): GWebBuilder {
            this.webChromeClient = webChromeClient
            return this
        }

        /** 页面ui接口，对话框，拍照选择文件，拍照或者浏览本地图像等对应ui  */
        fun setWebUiPages(webUiPages: IGWebUiPages?): GWebBuilder {
            this.webUiPages = webUiPages
            return this
        }

        /**
         * 页面加载过程进度条
         * @param progressBar 进度条
         */
        fun setProgressBar(progressBar: ProgressBar?): GWebBuilder {
            this.progressBar = progressBar
            return this
        }

        /**
         * 出错视图，
         * @param errorView     出错视图
         */
        fun setErrorView(errorView: View?): GWebBuilder {
            this.errorView = errorView
            return this
        }

        fun setDownloadListener(downloadListener: DownloadListener?): GWebBuilder {
            this.downloadListener = downloadListener
            return this
        }

        /**
         * Assignments go through GWebHelper's setters, so any part left null in the builder
         * becomes that helper's default before onCreate() runs.
         */
        fun into(webView: WebView): GWebHelper {
            val webHelper = GWebHelper(context, webView)
            // 修改相关生命周期
            webHelper.webLifeCycle = webLifeCycle
            // 修改相关配置和对象
            webHelper.webSettings = webSettings
            webHelper.webChromeClient = webChromeClient
            webHelper.downloadListener = downloadListener
            webHelper.webViewClient = webViewClient
            webHelper.webUiPages = webUiPages
            webHelper.activity = activity
            webHelper.fragment = fragment
            // 修改进度条
            webHelper.progressBar = progressBar

            webHelper.errorView = errorView

            //创建其他管理类
            webHelper.webLifeCycle?.onCreate()
            //创建访问记录管理类
            webHelper.visitedHistory = VisitedHistory(webHelper)
            // 设置长按事件
            webView.setOnLongClickListener {
                 // Returning the handler's result decides whether the press is consumed; false
                 // lets the WebView's own long-press behaviour proceed.
                 longClick(webHelper,webView.hitTestResult);
            }
            return webHelper
        }

        private fun longClick(
            webHelper: GWebHelper,
            hitTestResult: WebView.HitTestResult
        ):Boolean {
            // Only image hits are handled: the dialog offers save and share, and for these types
            // HitTestResult.extra holds the image URL passed on to the long-click handler.
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                //弹出保存图片的对话框
                showBottomDialog(
                    webHelper, arrayListOf(LongClickType.IMAGE_SAVE, LongClickType.IMAGE_SHARE)
                ) { longClickType: LongClickType ->
                    longClick.longClickImage(
                        webHelper,
                        longClickType,
                        hitTestResult.extra
                    )
                }
                // Consumes the long press once the dialog is shown.
                return true
            }
            return false
        }

        private fun showBottomDialog(
            webHelper: GWebHelper,
            chooseList: List<LongClickType>,
            itemCLick: (chooseType: LongClickType) -> Unit
        ) {
            // The RecyclerView layout is inflated without a parent and used as the dialog body.
            val layout = LibWebRecycleViewBinding.inflate(LayoutInflater.from(webHelper.context), null, false)
            // The builder's own activity field is passed here, while the list below uses the
            // helper's activity.
            val dialog = DialogUtils.showTitleMessageBottomDialog(activity, layout.root, null, null, null, null)

            layout.recycleView.layoutManager = LinearLayoutManager(
                webHelper.activity!!.applicationContext
            );
            val adapter = GWebLongClickAdapter(
                webHelper.activity!!.applicationContext,
                chooseList,
                object : GWebLongClickAdapter.OnItemClickListener {
                    // The chosen action runs before the dialog is dismissed, and each tap closes
                    // the dialog.
                    override fun clickItem(chooseType: LongClickType) {
                        itemCLick(chooseType)
                        dialog.dismiss()
                    }
                }
            )

            layout.recycleView.adapter = adapter
        }
    }
}
