/*
 * Wraps a map backend, created by reflection, in a RelativeLayout that adds a right-hand toolbar,
 * a compass, search, full-screen and bottom slots, and a load-failure hint. The companion keeps
 * process-wide state: a debug log file that rolls over at 1 MiB, reflective factories that try one
 * backend class and then a fallback, and the GPS status list. The constructor builds the backend,
 * reads XML attributes, and wires the scale and rotation listeners and the WidgetManager. A host
 * must then call create() to bind its activity or fragment, draw the toolbar and register the
 * touch listener. Nearly every CoreMapView member forwards to mapView and yields null or a default
 * when no backend class could be built.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapBinding
import com.jalleto.android.gt.base.databinding.ViewBaseMapRightItemBinding
import com.jalleto.android.gt.base.map.CoreMapView
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.map.query.Query
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.map.search.Search
import com.jalleto.android.gt.base.map.sketch.Sketch
import com.jalleto.android.gt.base.map.tools.Config
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.map.GlobalGpsLocationWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.base.fragment.FragmentManager
import java.io.File

/**
 * 基础地图的封装，核心为地图，主要提供右侧工具栏
 */
class MapView : RelativeLayout, CoreMapView {
    /**
     * Companion state is shared by every MapView in the process, so changing isDebug, the GPS
     * status list or the log settings affects all instances.
     */
    companion object {
        private const val MAP_AMAP = "com.jalleto.android.gt.gmap.amap.AMapMapView"
        private const val MAP_AMAP_CONFIG = "com.jalleto.android.gt.gmap.amap.tools.GMapEsriConfig"
        private const val MAP_AMAP_DICT = "com.jalleto.android.gt.gmap.amap.dict.GMapEsriDict"
        private const val MAP_AMAP_QUERY = "com.jalleto.android.gt.gmap.amap.query.GMapAMapQuery"
        private const val MAP_AMAP_SEARCH = "com.jalleto.android.gt.gmap.amap.search.GMapAMapSearch"

        private const val MAP_ESRI = "com.jalleto.android.gt.gmap.esri.EsriMapView"
        private const val MAP_ESRI_CONFIG = "com.jalleto.android.gt.gmap.esri.tools.GMapEsriConfig"
        private const val MAP_ESRI_DICT = "com.jalleto.android.gt.gmap.esri.dict.GMapEsriDict"
        private const val MAP_ESRI_QUERY = "com.jalleto.android.gt.gmap.esri.query.GMapEsriQuery"
        private const val MAP_ESRI_SEARCH = "com.jalleto.android.gt.gmap.esri.search.GMapEsriSearch"

        @Synchronized
        fun writeLog(message: String) {
            // Logging is a no-op unless isDebug has been set to true, and its default is false.
            if (!isDebug) {
                return
            }
            // Returns silently if the log file has no parent folder.
            val parentFile = getLogFile().parentFile ?: return
            // 所在文件夹不存在，则创建
            if (!parentFile.exists()) {
                FileUtils.createOrExistsDir(parentFile)
            }
            // 如果日志文件超过1M,则备份并删除旧日志
            if (getLogFile().length() > LOG_MAX_SIZE) {
                FileUtils.rename(
                    getLogFile(),
                    FILE_NAME_LOG_COPY
                )
                FileUtils.deleteFile(getLogFile())
            }
            // Each entry is the timestamp line, then the message, then a blank line that separates
            // it from the next entry.
            val time = DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss")
            val log = StringBuilder(time)
                .append("\n")
                .append(message)
                .append("\n\n").toString()
            // Append mode is true, so entries accumulate until the next rollover.
            FileUtils.writeFileFromString(getLogFile(), log, true)
        }

        /**
         * Uses the same folder creation and rollover steps as the overload above, but formats an
         * HTTP request with its URL, parameters and result.
         */
        fun writeLog(url: String, list: List<HttpTextEntity>, message: String) {
            if (!isDebug) {
                return
            }
            val parentFile = getLogFile().parentFile ?: return
            // 所在文件夹不存在，则创建
            if (!parentFile.exists()) {
                FileUtils.createOrExistsDir(parentFile)
            }
            // 如果日志文件超过1M,则备份并删除旧日志
            if (getLogFile().length() > LOG_MAX_SIZE) {
                FileUtils.rename(
                    getLogFile(),
                    FILE_NAME_LOG_COPY
                )
                FileUtils.deleteFile(getLogFile())
            }
            val time = DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss")
            var paramsText = ""
            // The parameter header is written only for a non-empty list, and each entity adds its
            // own "name=value" line.
            if (list.isNotEmpty()) {
                paramsText = "\n请求参数："
                for (entity in list) {
                    paramsText += "\n" + entity.name + "=" + entity.value
                }
            }
            // Example: with url "u", one entity a=1 and message "m", the entry is time, "请求地址：u",
            // "请求参数：", "a=1", "请求结果或异常：", "m", each on its own line and followed by a blank line.
            val log = time + "\n请求地址：" + url + paramsText + "\n请求结果或异常：\n" + message + "\n\n"
            FileUtils.writeFileFromString(getLogFile(), log, true)
        }

        /**
         * 获取日志文件
         */
        private fun getLogFile(): File {
            // The path is resolved on every call from the AppData context, so each writeLog call
            // evaluates it several times.
            return File(AppPath.getAppLogFolder(AppData.getContext()), FILE_NAME_LOG)
        }

        /**
         * 初始化Config
         */
        fun getConfig(config: String? = null): Config? {
            // The config string is passed unchanged to the backend's String constructor and may be
            // null. The result is null when neither class can be built.
            var lib = newInstanceConfig<Config>(
                MAP_ESRI_CONFIG,
                config
            )
            if (lib == null) {
                lib = newInstanceConfig(
                    MAP_AMAP_CONFIG,
                    config
                )
            }
            return lib
        }

        /**
         * 初始化Dict
         */
        fun getDict(config: String): Dict? {
            // Uses the same two-step lookup as getConfig, returning the first Dict that constructs
            // successfully, or null.
            var lib = newInstanceConfig<Dict>(
                MAP_ESRI_DICT,
                config
            )
            if (lib == null) {
                lib = newInstanceConfig(
                    MAP_AMAP_DICT,
                    config
                )
            }
            return lib
        }

        /**
         * 初始化Query
         */
        fun getQuery(config: String, gmapServer: String? = null): Query? {
            // Tries both backends like getConfig. gmapServer overrides the value the constructor
            // set only when it is non-null.
            var lib = newInstanceConfig<Query>(
                MAP_ESRI_QUERY,
                config
            )
            if (lib == null) {
                lib = newInstanceConfig(
                    MAP_AMAP_QUERY,
                    config
                )
            }
            // A null gmapServer leaves whatever server address the constructed Query already
            // holds.
            if (lib != null && gmapServer != null) {
                lib.gmapServer = gmapServer
            }
            return lib
        }

        /**
         * 初始化Search
         */
        fun getSearch(config: String, gmapServer: String? = null): Search? {
            // Uses the same fallback order as getQuery and applies gmapServer through
            // setGmapServer only when both the Search and the address are non-null.
            var lib = newInstanceConfig<Search>(
                MAP_ESRI_SEARCH,
                config
            )
            if (lib == null) {
                lib = newInstanceConfig(
                    MAP_AMAP_SEARCH,
                    config
                )
            }
            if (lib != null && gmapServer != null) {
                lib.setGmapServer(gmapServer)
            }
            return lib
        }

        /**
         * 创建地图
         */
        internal fun createCoreMapView(): CoreMapView? {
            // The backend is built with the context from AppData, not the context this view was
            // inflated with.
            var lib = newInstanceContext<CoreMapView>(
                MAP_ESRI
            )
            if (lib == null) {
                lib = newInstanceContext(
                    MAP_AMAP
                )
            }
            return lib
        }

        /**
         * 通过Context构造对象
         */
        private fun <T> newInstanceContext(name: String): T? {
            var obj: Any? = null
            // Any Exception from the lookup is caught and the result stays null: a missing class,
            // no constructor taking a Context, or a constructor that throws. This is what lets the
            // caller try the fallback class.
            try {
                obj = Class.forName(name).getConstructor(Context::class.java)
                    .newInstance(AppData.getContext())
            } catch (e: Exception) {
                // 不处理，默认返回null
            }
            // T is erased at runtime, so this cast does not check the object against T. The result
            // relies on the class names matching the interface the caller expects.
            return obj as? T?
        }

        /**
         * 通过Config构造对象
         */
        private fun <T> newInstanceConfig(name: String, config: String?): T? {
            var obj: Any? = null
            try {
                // The constructor must take exactly one String parameter. A null config is passed
                // through as a null argument.
                obj = Class.forName(name).getConstructor(String::class.java).newInstance(config)
            } catch (e: Exception) {
                // 不处理，默认返回null
            }
            return obj as? T?
        }

        private const val FILE_NAME_LOG = "log_map.txt"
        private const val FILE_NAME_LOG_COPY = "log_map_copy.txt"
        var isAsyncLoad = false // 是否异步加载
        /**
         * 1024 * 1024 = 1048576 bytes. writeLog compares the current file length against this
         * value.
         */
        private const val LOG_MAX_SIZE = 1024 * 1024//保存的日志内容，最大为1024 * 1024，为1M

        var isDebug = false //是否记录日志
        var zoomScale = 1500f
        /**
         * Read by other classes in the module. Only setGpsStatusList below rebuilds it.
         */
        internal var gpsStatusList = arrayListOf<GpsStatus>()

        /**
         * Clears the list, puts NONE first, then adds the input in order and skips duplicates. For
         * example, [AUTO, NONE, AUTO] becomes [NONE, AUTO], and an empty input leaves just [NONE].
         */
        fun setGpsStatusList(statusList: List<GpsStatus>) {
            gpsStatusList.clear()
            // 增加默认状态
            gpsStatusList.add(GpsStatus.NONE)
            for (t in statusList) {
                if (!gpsStatusList.contains(t)) {
                    gpsStatusList.add(t)
                }
            }
        }
    }

    /**
     * Set by create(). getFragmentManager uses these references, and the fragment is preferred
     * when both are set.
     */
    internal var activity: BaseActivity? = null
    internal var fragment: BaseFragment? = null

    /**
     * Resource ids of child views declared in XML, or -1 when the attribute is absent. onMeasure
     * uses them to move those children into the base layout.
     */
    private val topLayoutId: Int
    private val fullLayoutId: Int
    private val bottomLayoutId: Int

    /**
     * Null when neither backend class could be built. Every delegating member then does nothing or
     * returns its fallback value.
     */
    private var mapView: CoreMapView? = null

    /**
     * Inflated in a property initializer, so it exists before the constructor body adds its root
     * as this layout's first child.
     */
    val binding = ViewBaseMapBinding.inflate(LayoutInflater.from(context))

    /**
     * Assigned at the end of the three-argument constructor. touchListener only reads it when a
     * touch arrives, by which time it is set.
     */
    private val widgetManager: WidgetManager

    constructor(context: Context) : this(
        context,
        null
    )

    /**
     * Both shorter constructors chain into the three-argument one, so the setup runs exactly once
     * per instance.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // 布局底图
        addView(
            binding.root,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // 布局底图
        mapView = createCoreMapView()
        // Inserted at index 0 of layoutBaseFull, so the map draws beneath every other child of
        // that container.
        mapView?.let {
            binding.layoutBaseFull.addView(
                it as View,
                0,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
        // The hint text is visible only when no backend could be created.
        binding.tvBaseHint.visibility = if (mapView == null) VISIBLE else GONE

        // Reads the MapView styleable. Absent resource attributes fall back to -1, and
        // showBottomHandle falls back to true.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MapView)
        // 地图服务的配置文件
        val config = typedArray.getString(R.styleable.MapView_config)
        // 添加搜索UI
        topLayoutId = typedArray.getResourceId(
            R.styleable.MapView_topLayout,
            -1
        )
        // 添加全屏UI
        fullLayoutId = typedArray.getResourceId(
            R.styleable.MapView_fullLayout,
            -1
        )
        // 添加底部UI
        bottomLayoutId = typedArray.getResourceId(
            R.styleable.MapView_bottomLayout,
            -1
        )
        val bottomContentBg =
            typedArray.getResourceId(
                R.styleable.MapView_bottomContentBg,
                -1
            )
        val showBottomHandle =
            typedArray.getBoolean(
                R.styleable.MapView_showBottomHandle,
                true
            )
        // Recycled only after every attribute has been read into a local or a field, since the
        // TypedArray must not be used afterwards.
        typedArray.recycle()

        // 如果直接传Config，则直接设置，这里的Config为地图相关配置
        config?.let {
            // Applied only when the XML supplied a config and a backend exists.
            mapView?.setConfig(it)
        }

        // 设置底部背景
        bottomContentBg.takeIf { it != -1 }?.let {
            // A custom background is set only when the attribute resolved to a real resource id.
            binding.layoutBaseBottomContentBg.setBackgroundResource(it)
        }
        // The bottom handle stays visible unless showBottomHandle is explicitly false.
        binding.viewBaseBottomHandle.visibility = if (showBottomHandle) VISIBLE else GONE

        // 监听地图比例尺，刷新业务图层按比例尺的显隐
        mapView?.addOnMapScaleChangedListener { scale ->
            mapView?.map?.businessLayerNode?.let { refreshLayerNodeScale(it, scale) }
        }

        // 监听地图角度，控制角度外层View的显隐与角度
        mapView?.addOnMapRotateChangedListener {
            // An angle of exactly 0.0 hides the compass. Any other value shows it rotated by that
            // angle, for example 45.0 gives a rotation of 45f.
            if (it == 0.0) {
                binding.imgBaseCompass.visibility = GONE
            } else {
                binding.imgBaseCompass.visibility = VISIBLE
                binding.imgBaseCompass.rotation = it.toFloat()
            }
        }

        // 创建右侧widget管理器
        widgetManager = WidgetManager(this, binding) {
            // 右侧工具栏发生变化时，刷新右侧列表
            refreshRightWidget(it)
        }
        // The drawer starts closed whenever a MapView is constructed.
        widgetManager.closeDrawer()

        // 点击指南针时取消自动定位并刷新定位状态的显示，1秒后隐藏指南针
        binding.imgBaseCompass.setOnClickListener {
            // Switching the GPS status to NONE stops automatic following. The location widget,
            // looked up by the key "global_gps_location", repaints only if it is registered and of
            // that type. The compass hides 1000 ms later.
            mapView?.tools?.gpsStatus = GpsStatus.NONE
            // 刷新定位状态的显示
            (widgetManager.getWidget("global_gps_location") as? GlobalGpsLocationWidget)?.refreshGpsImageStatus()
            handler.postDelayed({ binding.imgBaseCompass.visibility = GONE }, 1000)
        }
    }

    // 点击地图时，就取消自动定位
    private val touchListener = { _: Point, _: Int ->
        if (mapView?.tools?.gpsStatus == GpsStatus.AUTO) {
            // Only the AUTO status is reset, so any touch on the map leaves other statuses
            // unchanged. The lambda always returns false.
            mapView?.tools?.gpsStatus = GpsStatus.NONE
            // 刷新定位状态的显示
            (widgetManager.getWidget("global_gps_location") as? GlobalGpsLocationWidget)?.refreshGpsImageStatus()
        }
        false
    }

    /**
     * Exposes the same WidgetManager that the constructor created.
     */
    val uiManager: WidgetManager
        get() = widgetManager

    /**
     * Child views declared inside MapView in XML are added after the constructor has run, so they
     * are moved here. childCount > 1 means views exist beyond the binding root added first. Each
     * configured view is removed from this layout and re-parented into its slot: search,
     * full-screen or bottom.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 布局搜索
        if (childCount > 1 && topLayoutId != -1) {
            val views = findViewById(topLayoutId) as? View
            views?.let {
                removeView(it)
                binding.layoutBaseSearch.addView(it)
            }
        }
        // 布局全屏控件
        if (childCount > 1 && fullLayoutId != -1) {
            val views = findViewById(fullLayoutId) as? View
            views?.let {
                removeView(it)
                binding.layoutBaseCustomFull.addView(it)
            }
        }
        // 布局底部
        if (childCount > 1 && bottomLayoutId != -1) {
            val views = findViewById(bottomLayoutId) as? View
            views?.let {
                // The bottom container is shown only once a bottom view has actually been supplied
                // and found.
                binding.layoutBaseCustomBottom.visibility = VISIBLE
                removeView(it)
                binding.layoutBaseCustomBottom.addView(it)
            }
        }

        // The parent measure runs after relocation, so the moved views are measured inside their
        // new containers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 设置沉浸高度
     */
    fun setImmersionHeight(immersionHeight: Int) {
        // 重新设置View高度
        (binding.viewBaseImmersion.layoutParams as LayoutParams).height = immersionHeight
        binding.viewBaseImmersion.layoutParams = binding.viewBaseImmersion.layoutParams
        (binding.viewBaseImmersionDrawer.layoutParams as LinearLayout.LayoutParams).height =
            immersionHeight
        binding.viewBaseImmersionDrawer.layoutParams = binding.viewBaseImmersionDrawer.layoutParams
    }

    /**
     * Saves the query's server address and server type before the backend reloads its config, then
     * writes them back. query reads mapView.query on every access, so values set through
     * setGmapServer survive the reconfiguration.
     */
    override fun setConfig(config: String) {
        val gmapServer = query?.gmapServer
        val serverType = query?.getServerType()
        mapView?.setConfig(config)
        query?.gmapServer = gmapServer
        query?.setServerType(serverType)
    }

    /**
     * Pushes the same server to the backend, the query and the search, keeping all three
     * consistent.
     */
    override fun setGmapServer(gmapServer: String, serverType: ServerType?) {
        mapView?.setGmapServer(gmapServer, serverType)
        query?.gmapServer = gmapServer
        query?.setServerType(serverType)
        search?.setGmapServer(gmapServer)
    }

    /**
     * Binds the activity, draws the toolbar from the widgets registered so far and registers
     * touchListener. Widgets added before this point appear only after this call or a later change
     * notification.
     */
    override fun create(activity: BaseActivity) {
        this.activity = activity
        mapView?.create(activity)
        refreshRightWidget(widgetManager.getWidgetList())
        addOnMapTouchClickListener(touchListener)
    }

    override fun create(fragment: BaseFragment) {
        this.fragment = fragment
        // The activity is derived from the fragment's host and is null if that host is not a
        // BaseActivity.
        activity = (fragment.activity as? BaseActivity)
        mapView?.create(fragment)
        refreshRightWidget(widgetManager.getWidgetList())
        addOnMapTouchClickListener(touchListener)
    }

    override fun resume() {
        try {
            mapView?.resume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {
        try {
            mapView?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The backend is destroyed only once its isLoaded flag is true. An unloaded map is left alone.
     */
    override fun destroy() {
        mapView?.takeIf { it.isLoaded }?.let {
            try {
                mapView?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取与当前地图绑定的FragmentManager
     */
    fun getFragmentManager(): FragmentManager? {
        // A bound fragment takes precedence over the activity. The result is null until create()
        // has been called.
        return if (fragment != null) {
            FragmentManager.createFragmentManager(fragment!!.executeIntent)
        } else if (activity != null) {
            FragmentManager.createFragmentManager(activity!!.executeIntent)
        } else {
            null
        }
    }

    /**
     * The mask polygon, or null, goes to the map, the query and the search together.
     */
    override fun setMaskPolygon(mask: Polygon?) {
        mapView?.setMaskPolygon(mask)
        query?.setMaskPolygon(mask)
        search?.setMaskPolygon(mask)
    }

    override fun setMinScale(min: Float) {
        mapView?.setMinScale(min)
    }

    override fun setMaxScale(max: Float) {
        mapView?.setMaxScale(max)
    }

    override val map: GisMap?
        get() = mapView?.map

    override val dict: Dict?
        get() = mapView?.dict

    override val query: Query?
        get() = mapView?.query

    override val search: Search?
        get() = mapView?.search

    override val tools: Tools?
        get() = mapView?.tools

    override val sketch: Sketch?
        get() = mapView?.sketch

    override fun screenToMapPoint(screen: Point): com.jalleto.android.core.base.coord.geometry.Point? {
        return mapView?.screenToMapPoint(screen)
    }

    override fun mapToScreenPoint(point: com.jalleto.android.core.base.coord.geometry.Point): Point? {
        return mapView?.mapToScreenPoint(point)
    }

    override fun centerAt(vararg geometry: Geometry) {
        mapView?.centerAt(*geometry)
    }

    override fun getCenter(): com.jalleto.android.core.base.coord.geometry.Point? {
        return mapView?.getCenter()
    }

    override val envelope: Envelope?
        get() = mapView?.envelope

    /**
     * Returns -1.0 when no backend exists.
     */
    override val scale: Double
        get() = mapView?.scale ?: -1.0

    /**
     * Reads 0.0 without a backend, and the setter then does nothing.
     */
    override var mapAngle: Double
        get() = mapView?.mapAngle ?: 0.0
        set(angle) {
            mapView?.mapAngle = angle
        }

    override val isLoaded: Boolean
        get() = mapView?.isLoaded ?: false

    override fun setOnConfigLoaded(configLoaded: () -> Unit) {
        mapView?.setOnConfigLoaded(configLoaded)
    }

    override fun setOnMapLoaded(mapLoaded: () -> Unit) {
        mapView?.setOnMapLoaded(mapLoaded)
    }

    override var onSingleClickListener: ((point: Point) -> Unit)?
        get() = mapView?.onSingleClickListener
        set(value) {
            mapView?.onSingleClickListener = value
        }

    override var onMapTouchListener: ((point: Point) -> Unit)?
        get() = mapView?.onMapTouchListener
        set(value) {
            mapView?.onMapTouchListener = value
        }

    override fun addOnLayerStatusChangedListener(listener: (layer: Layer, visible: Boolean, e: Exception?) -> Unit) {
        mapView?.addOnLayerStatusChangedListener(listener)
    }

    override fun removeOnLayerStatusChangedListener(listener: (layer: Layer, visible: Boolean, e: Exception?) -> Unit) {
        mapView?.removeOnLayerStatusChangedListener(listener)
    }

    override fun addOnSingleClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.addOnSingleClickListener(clickListener)
    }

    override fun removeOnSingleClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.removeOnSingleClickListener(clickListener)
    }

    override fun addOnDoubleClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.addOnDoubleClickListener(clickListener)
    }

    override fun removeOnDoubleClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.removeOnDoubleClickListener(clickListener)
    }

    override fun addOnLongClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.addOnLongClickListener(clickListener)
    }

    override fun removeOnLongClickListener(clickListener: (screenPoint: Point) -> Unit) {
        mapView?.removeOnLongClickListener(clickListener)
    }

    override fun addOnMapTouchClickListener(touchListener: (screenPoint: Point, motionEvent: Int) -> Boolean) {
        mapView?.addOnMapTouchClickListener(touchListener)
    }

    override fun removeOnMapTouchClickListener(touchListener: (screenPoint: Point, motionEvent: Int) -> Boolean) {
        mapView?.removeOnMapTouchClickListener(touchListener)
    }

    override fun addOnMapRotateChangedListener(changedListener: (angle: Double) -> Unit) {
        mapView?.addOnMapRotateChangedListener(changedListener)
    }

    override fun removeOnMapRotateChangedListener(changedListener: (angle: Double) -> Unit) {
        mapView?.removeOnMapRotateChangedListener(changedListener)
    }

    override fun addOnMapScaleChangedListener(changedListener: (scale: Double) -> Unit) {
        mapView?.addOnMapScaleChangedListener(changedListener)
    }

    override fun removeOnMapScaleChangedListener(changedListener: (scale: Double) -> Unit) {
        mapView?.removeOnMapScaleChangedListener(changedListener)
    }

    /**
     * 地图右侧插件列表显示
     */
    private fun refreshRightWidget(widgetList: List<UiWidget>) {
        // The toolbar is rebuilt from scratch on every change, and each widget gets a freshly
        // inflated item. An empty list leaves the column empty.
        binding.layoutBaseRight.removeAllViews()
        for (i in 0 until widgetList.size) {
            val widget = widgetList[i]
            val widgetBinding = ViewBaseMapRightItemBinding.inflate(LayoutInflater.from(context))
            widgetBinding.imgShow.setImageResource(widget.resId)
            widgetBinding.tvShow.text = widget.alias
            binding.layoutBaseRight.addView(widgetBinding.root)
            // 设定背景样式
            if (widgetList.size == 1) {
                widgetBinding.layoutShow.setBackgroundResource(R.drawable.selector_base_map_right_bg)
                widgetBinding.viewShow.visibility = GONE
            } else {
                if (i == 0) {
                    widgetBinding.layoutShow.setBackgroundResource(R.drawable.selector_base_map_right_bg_top)
                } else if (i == widgetList.size - 1) {
                    widgetBinding.layoutShow.setBackgroundResource(R.drawable.selector_base_map_right_bg_bottom)
                    widgetBinding.viewShow.visibility = GONE
                } else {
                    widgetBinding.layoutShow.setBackgroundResource(R.drawable.selector_base_map_right_bg_mid)
                }
            }
            // 每个UI对应一个View
            widget.view = widgetBinding.root
            // 设置点击事件，已选中则关闭UI或移除结果，未选中则启动UI
            widgetBinding.root.setOnClickListener { view ->
                // 关闭互斥的widget
                widget.closeMutexWidget()
                // 点击事件
                if (view.isSelected) {
                    // 隐藏当前的
                    if (widget.isCacheResult()) {
                        // 移除结果
                        widget.widgetManager?.resultManger?.remove(widget)
                    } else {
                        // The click first closes mutually exclusive widgets. If the item is
                        // selected, a widget that caches results has its result removed through
                        // resultManger and any other widget is finished. If it is not selected,
                        // the widget is started.
                        widget.finish()
                    }
                } else {
                    // 显示当前的
                    widget.start()
                }
            }
        }
    }

    /**
     * 按比例尺刷新图层的显隐状态
     */
    private fun refreshLayerNodeScale(nodeList: List<LayerNode>, scale: Double) {
        // Walks the tree depth first, handling each node's children before the node's own layers.
        // An empty list returns at once.
        for (node in nodeList) {
            // 刷新子节点
            refreshLayerNodeScale(node.children, scale)
            // 刷新自身图层
            val layerList = node.layerList
            // Each layer's refreshScale receives the current scale supplied by the scale-change
            // listener.
            if (layerList.isNotEmpty()) {
                for (layer in layerList) {
                    layer.refreshScale(scale)
                }
            }
        }
    }

}
