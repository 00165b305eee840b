/*
 * Wraps an ArcGIS map view behind the CoreMapView contract and turns raw gesture, scale, rotation
 * and layer-status events into plain callbacks. setConfig builds the helper objects, loads the map
 * configuration, registers the gesture listeners, and then binds the business layers on the
 * main-thread handler. Only after that does isConfigLoaded become true. Until then, work passed
 * through doAfterConfigLoaded is queued in doAfterConfigCallbackList, and the queue is drained
 * once binding finishes. When the map reports it has loaded, the full-coverage envelope is
 * computed and a white mask graphic is drawn on the bottom layer. create must run before destroy,
 * and destroy clears every helper and the loaded flag.
 */
package com.jalleto.android.gt.gmap.esri

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Polygon
import com.esri.arcgisruntime.geometry.PolygonBuilder
import com.esri.arcgisruntime.loadable.LoadStatus
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener
import com.esri.arcgisruntime.symbology.SimpleFillSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.jalleto.android.core.esri.MapHelper
import com.jalleto.android.core.esri.callback.OnLayerStatusChangedListener
import com.jalleto.android.core.esri.callback.OnMapDoubleTapListener
import com.jalleto.android.core.esri.callback.OnMapLoadedListener
import com.jalleto.android.core.esri.callback.OnMapLongPressListener
import com.jalleto.android.core.esri.callback.OnMapRotateListener
import com.jalleto.android.core.esri.callback.OnMapSingleTapListener
import com.jalleto.android.core.esri.callback.OnMapTouchListener
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.CoreMapView
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.map.query.Query
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.map.search.Search
import com.jalleto.android.gt.base.map.sketch.Sketch
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.GisMap
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.gmap.esri.databinding.ViewGmapEsriBinding
import com.jalleto.android.gt.gmap.esri.dict.GMapEsriDict
import com.jalleto.android.gt.gmap.esri.query.GMapEsriQuery
import com.jalleto.android.gt.gmap.esri.search.GMapEsriSearch
import com.jalleto.android.gt.gmap.esri.sketch.GMapEsriSketch
import com.jalleto.android.gt.gmap.esri.tools.GMapEsriTools
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.esri.IGMapQuery
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class EsriMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), CoreMapView, OnMapLoadedListener {

    /**
     * Held weakly so this view never keeps the host screen alive. destroy reads fragment to decide
     * what visibility to report.
     */
    private var activity: WeakReference<BaseActivity>? = null
    private var fragment: WeakReference<BaseFragment>? = null

    override var map: GisMap? = null
    override var dict: Dict? = null
    override var query: Query? = null
    override var search: Search? = null
    override var tools: Tools? = null
    override var sketch: Sketch? = null

    /**
     * Gate for every map operation: false from setConfig until business layers are bound, and
     * false again after destroy.
     */
    internal var isConfigLoaded: Boolean = false
    /**
     * Single slot: setOnConfigLoaded replaces it, and it fires on each completed config load.
     */
    internal var configLoaded: (() -> Unit)? = null
    /**
     * Layer status listeners. These are only called from inside doAfterConfigLoaded, so none fire
     * before the config has loaded.
     */
    internal var layerChangedListenerList = arrayListOf<(Layer, Boolean, Exception?) -> Unit>()

    private var singleClickListenerList = ArrayList<(Point) -> Unit>()
    private var doubleClickListenerList = ArrayList<(Point) -> Unit>()
    private var longClickListenerList = ArrayList<(Point) -> Unit>()
    private var rotateChangedListenerList = ArrayList<(Double) -> Unit>()
    private var scaleChangedListenerList = ArrayList<(Double) -> Unit>()
    private var touchListenerList = ArrayList<(Point, Int) -> Boolean>()

    /**
     * Single-slot listeners that run before every listener in the matching list for the same
     * event.
     */
    private var touchListener: ((Point) -> Unit)? = null
    private var singleClickListener: ((Point) -> Unit)? = null

    internal val binding: ViewGmapEsriBinding = ViewGmapEsriBinding.inflate(LayoutInflater.from(context))

    /**
     * Work deferred until config loads. It is a copy-on-write list, so the drain loop iterates
     * over a snapshot while new entries may be added.
     */
    internal val doAfterConfigCallbackList = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Bound to the main looper. destroy drops every pending post on it, including a business-layer
     * binding that has not run yet.
     */
    private var mapHandler = Handler(Looper.getMainLooper())

    private var mapFullEnvelope: Envelope? = null  //地图全应用范围
    /**
     * Stored as an Esri polygon. It is applied only once both the config and the map are loaded.
     */
    private var maskPolygon: Polygon? = null //蒙版区
    //触点事件监听
    private val coreMapTouchListener: OnMapTouchListener = OnMapTouchListener { motionEvent ->
        val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
        // Runs the single-slot listener first, and its result cannot consume the event.
        touchListener?.invoke(point)
        // Listeners run in the order they were added. The first one to return true consumes the
        // event and stops the rest, while one that throws is only logged and the loop goes on. If
        // none returns true, the result is false.
        for (listener in touchListenerList) {
            try {
                if (listener.invoke(point, motionEvent.action)) {
                    return@OnMapTouchListener true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        false
    }
    //长按监听
    private val coreMapLongPressListener: OnMapLongPressListener = OnMapLongPressListener { motionEvent ->
        val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
        // Each long-press listener receives the touch position as whole screen pixels, with the x
        // and y fractions truncated.
        for (listener in longClickListenerList) {
            listener.invoke(point)
        }
    }
    //图层变化监听
    private val coreLayerChangedListener = OnLayerStatusChangedListener { esriLayer, layerLoadStatus ->
        (map as? EsriGisMap)?.getLayerByEsriLayer(esriLayer)?.also { layer ->
            doAfterConfigLoaded {
                // Only layers that EsriGisMap can match to an Esri layer are reported, and only
                // after config load. LOADED maps to (layer, true, null) and FAILED_TO_LOAD to
                // (layer, false, loadError); every other load status is ignored.
                for (listener in layerChangedListenerList) {
                    when {
                        layerLoadStatus === LoadStatus.LOADED -> listener.invoke(layer, true, null)
                        layerLoadStatus === LoadStatus.FAILED_TO_LOAD -> listener.invoke(layer, false, esriLayer.loadError)
                    }
                }
            }
        }
    }
    //单击监听
    private val coreMapSingleTapListener: OnMapSingleTapListener = OnMapSingleTapListener { motionEvent ->
        val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
        // The single-slot click listener runs before the listeners added through
        // addOnSingleClickListener.
        singleClickListener?.invoke(point)
        for (listener in singleClickListenerList) {
            listener.invoke(point)
        }
    }
    //双击监听
    private val coreMapDoubleTapListener: OnMapDoubleTapListener = OnMapDoubleTapListener { motionEvent ->
        val point = Point(motionEvent.x.toInt(), motionEvent.y.toInt())
        // Each double-tap listener receives the same truncated screen point.
        for (listener in doubleClickListenerList) {
            listener.invoke(point)
        }
    }
    //旋转监听
    private val coreMapRotationChangedListener: OnMapRotateListener = OnMapRotateListener {
        // Forwards the rotation value supplied by the helper's rotate event unchanged to each
        // listener.
        for (listener in rotateChangedListenerList) {
            listener.invoke(it)
        }
    }
    //map缩放监听
    private val coreMapScaleChangedListener: MapScaleChangedListener = MapScaleChangedListener {
        // The scale is read fresh from the map view rather than taken from the event. Any
        // exception, including one thrown by a listener, is swallowed, which also stops the
        // remaining listeners.
        try {
            // Each listener receives the map view's current mapScale.
            binding.mapView.mapHelper.mapView.mapScale.also { scale ->
                for (listener in scaleChangedListenerList) {
                    listener.invoke(scale)
                }
            }
        } catch (ex: Exception) {
        }
    }


    init {
        // The inflated layout fills this RelativeLayout in both directions.
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        //刷新viewPoint时候使用的比例尺
        MapHelper.VIEWPOINT_SCALE = MapView.zoomScale.toInt()
    }


    /**
     * Clears the loaded flag first, so calls made during loading are queued instead of touching a
     * half-built map. Dict, tools and sketch exist right away. Map, query and search exist only
     * once the config callback runs.
     */
    override fun setConfig(config: String) {
        isConfigLoaded = false
        //清空全范围
        mapFullEnvelope = null

        // Resetting the full envelope makes initFullEnvelope recompute it from the new config's
        // layers.
        val gmapView = binding.mapView

        //初始化工具
        dict = GMapEsriDict(this)
        tools = GMapEsriTools(this)
        sketch = GMapEsriSketch(this)

        //加载地图配置
        gmapView.setConfig(config, MapView.isAsyncLoad) {
            //初始化gis对象
            map = EsriGisMap(gmapView.mapHelper, mapHandler, gmapView.mapConfig, gmapView.mapConfigManager)
            // Query and search both read from the same mobile SQLite DAO that the config load
            // prepared.
            query = GMapEsriQuery(gmapView.mobileSqliteDao)
            search = GMapEsriSearch(gmapView.mobileSqliteDao)

            //初始化蒙版区绘制范围
            val maskPolygon = GisEsriGeometryUtils.esriPolygon2GisPolygon(maskPolygon)
            //设置query和search蒙版范围
            query?.setMaskPolygon(maskPolygon)
            // The local maskPolygon is the stored Esri mask field converted back to a GIS polygon.
            // It is whatever setMaskPolygon last stored, possibly null.
            search?.setMaskPolygon(maskPolygon)

            //注册地图事件
            gmapView.mapHelper.addOnMapTouchListener(coreMapTouchListener)
            // Gesture listeners are registered inside the config callback, so no gesture reaches
            // this view's listeners before a config has loaded.
            gmapView.mapHelper.addOnMapLongPressListener(coreMapLongPressListener)
            gmapView.mapHelper.addOnMapSingleTapListener(coreMapSingleTapListener)
            gmapView.mapHelper.addOnMapDoubleTapListener(coreMapDoubleTapListener)
            gmapView.mapHelper.addOnMapRotateListener(coreMapRotationChangedListener)
            gmapView.mapHelper.mapView.addMapScaleChangedListener(coreMapScaleChangedListener)

            //绑定业务图层
            mapHandler.post {
                (map as? EsriGisMap)?.initBusinessLayerNode {
                    //init完成后允许外部调用
                    isConfigLoaded = true
                    // The flag is set before the queue drains. A queued callback that calls
                    // doAfterConfigLoaded again therefore runs immediately, instead of landing in
                    // the list that is about to be cleared.
                    configLoaded?.invoke()
                    // The callback list is cleared after running, so a second setConfig runs only
                    // callbacks queued since.
                    for (callBack in doAfterConfigCallbackList) {
                        callBack.invoke()
                    }
                    doAfterConfigCallbackList.clear()
                }
            }
        }
    }

    /**
     * Deferred until config load because gmapQuery belongs to the loaded map view. It sets the
     * online query config and then the query type to ALL.
     */
    override fun setGmapServer(gmapServer: String, serverType: ServerType?) {
        doAfterConfigLoaded {
            binding.mapView.gmapQuery.setOnlineQueryConfig(gmapServer)
            binding.mapView.gmapQuery.setQueryType(IGMapQuery.Type.ALL)
        }
    }

    override fun setMinScale(min: Float) {
        doAfterConfigLoaded {
            // The Float is widened to Double for the Esri map. The call is queued if the config
            // has not loaded yet.
            binding.mapView.mapHelper.mapView.map.minScale = min.toDouble()
        }
    }

    override fun setMaxScale(max: Float) {
        doAfterConfigLoaded {
            binding.mapView.mapHelper.mapView.map.maxScale = max.toDouble()
        }
    }

    /**
     * Registers the layer-status listener and this view as a map-loaded listener. Without that,
     * mapLoaded never runs and the full envelope and mask are never drawn.
     */
    override fun create(activity: BaseActivity) {
        this.activity = WeakReference(activity)

        //地图图层状态监听初始化
        binding.mapView.mapHelper.addOnLayerStatusChangedListener(coreLayerChangedListener)
        // This view registers for map loaded events, so the full envelope and mask are set up
        // from mapLoaded.
        binding.mapView.mapHelper.addOnMapLoadedListener(this)
    }

    /**
     * Same registration as the activity variant, but remembers a fragment so destroy can take the
     * fragment's visibility into account.
     */
    override fun create(fragment: BaseFragment) {
        this.fragment = WeakReference(fragment)
        //地图图层状态监听初始化
        binding.mapView.mapHelper.addOnLayerStatusChangedListener(coreLayerChangedListener)
        binding.mapView.mapHelper.addOnMapLoadedListener(this)
    }

    override fun resume() {
        binding.mapView.resume()
    }

    override fun pause() {
        binding.mapView.pause()
    }

    override fun destroy() {
        binding.mapView.mapHelper.removeLayerStatusChangedListener(coreLayerChangedListener)
        // With a fragment, the flag passed to destroy is true only when the fragment is visible
        // and this view is VISIBLE. Without one, only this view's visibility counts.
        binding.mapView.destroy(if (fragment != null) {
            fragment?.get()?.isVisible == true && visibility == VISIBLE
        } else {
            visibility == VISIBLE
        })
        // Drops pending posts so that a business-layer binding scheduled by setConfig cannot run
        // after teardown.
        mapHandler.removeCallbacksAndMessages(null)

        fragment = null
        activity = null

        map = null
        dict = null
        query = null
        search = null
        tools = null
        sketch = null

        isConfigLoaded = false
    }

    //region 操作
    override fun screenToMapPoint(screen: Point): com.jalleto.android.core.base.coord.geometry.Point? {
        // Returns null before config load. Otherwise a screen point the map cannot locate also
        // gives null.
        if (screen == null || !isConfigLoaded) {
            return null
        }
        return binding.mapView.mapHelper.mapView.screenToLocation(screen)?.let {
            GisEsriGeometryUtils.esriPoint2GisPoint(it)
        }
    }

    override fun mapToScreenPoint(point: com.jalleto.android.core.base.coord.geometry.Point): android.graphics.Point? {
        if (point == null || !isConfigLoaded) {
            return null
        }
        // The GIS point is converted into the map's spatial reference before it is projected to
        // the screen. A failed conversion returns null.
        return GisEsriGeometryUtils.gisPoint2EsriPoint(point, binding.mapView.mapHelper.spatialReference)?.let {
            binding.mapView.mapHelper.mapView.locationToScreen(it)
        }
    }

    override fun centerAt(vararg geometry: com.jalleto.android.core.base.coord.geometry.Geometry) {
        // An empty call returns without queuing anything.
        if (geometry.isEmpty()) {
            return
        }
        doAfterConfigLoaded {
            var extent: Envelope? = null
            geometry.forEach {
                // Geometries that cannot be converted are skipped. The rest are unioned, so points
                // (1,1) and (3,4) give an extent from (1,1) to (3,4). If no geometry converts, the
                // viewpoint stays as it is.
                GisEsriGeometryUtils.gisGeometry2EsriGeometry(it, binding.mapView.mapHelper.spatialReference)?.also { g ->
                    extent = extent?.let { e ->
                        GeometryEngine.combineExtents(e, g.extent)
                    } ?: run {
                        g.extent
                    }
                }
            }
            extent?.also { ext ->
                binding.mapView.mapHelper.viewpointHelper.setViewpointAsync(ext, false, null)
            }
        }
    }

    override fun getCenter(): com.jalleto.android.core.base.coord.geometry.Point? {
        if (!isConfigLoaded) {
            return null
        }
        // Uses the center of the visible area's extent, which differs from the viewpoint center
        // when the map is rotated.
        return binding.mapView.mapHelper.mapView.visibleArea.extent.center?.let {
            GisEsriGeometryUtils.esriPoint2GisPoint(it)
        }
    }

    override val envelope: com.jalleto.android.core.base.coord.geometry.Envelope? get() {
        if (!isConfigLoaded) {
            return null
        }
        // The bounding extent of the visible area, converted to the GIS envelope type. Before
        // config load it returns null.
        return binding.mapView.mapHelper.mapView.visibleArea.extent?.let {
            GisEsriGeometryUtils.esriEnvelope2GisEnvelope(it)
        }
    }

    override val scale: Double get() {
        // Reads targetScale from a center-and-scale viewpoint and does not check isConfigLoaded.
        return binding.mapView.mapHelper.mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).targetScale
    }

    override var mapAngle: Double
    get() {
        return binding.mapView.mapHelper.mapView.mapRotation
    }
    set(angle) {
        // The rotation is applied asynchronously, so reading mapAngle right after setting it may
        // still return the old angle.
        binding.mapView.mapHelper.mapView.setViewpointRotationAsync(angle)
    }

    override fun setMaskPolygon(polygon: com.jalleto.android.core.base.coord.geometry.Polygon?) {
        // Converted with a null spatial reference and stored at once. Drawing waits for both
        // config and map load, and mapLoaded repeats the same steps if the map is not loaded yet.
        maskPolygon = GisEsriGeometryUtils.gisPolygon2EsriPolygon(polygon, null)
        doAfterConfigLoaded {
            if (isLoaded) {
                initFullEnvelope()
                initMaskPolygon()
            }
        }
    }

    override val isLoaded: Boolean get() {
        // True only when both the business-layer binding and the Esri map load have completed.
        return isConfigLoaded && binding.mapView.mapHelper.isMapLoaded
    }

    override fun setOnConfigLoaded(configLoaded: () -> Unit) {
        // Replaces any earlier callback. If the config is already loaded, it also runs once
        // immediately.
        this.configLoaded = configLoaded
        if (isConfigLoaded) {
            configLoaded.invoke()
        }
    }

    override fun setOnMapLoaded(mapLoaded: () -> Unit) {
        // An exception while checking map load is treated as "not loaded", and the code falls
        // through to registering a listener.
        if (try { binding.mapView.mapHelper.isMapLoaded } catch (ex: Exception) { false }) {
            if (isConfigLoaded) {
                mapLoaded.invoke()
            } else {
                // Map loaded but config not loaded: the callback waits in the same queue as
                // doAfterConfigLoaded work.
                doAfterConfigCallbackList.add(mapLoaded)
            }
        } else {
            // Not loaded yet: a listener decides at map-load time. It runs the callback if the
            // config is ready; otherwise it queues the callback and unregisters itself.
            binding.mapView.mapHelper.addOnMapLoadedListener(object : OnMapLoadedListener {
                override fun mapLoaded() {
                    if (this@EsriMapView.isConfigLoaded) {
                        mapLoaded.invoke()
                    } else {
                        doAfterConfigCallbackList.add(mapLoaded)
                        binding.mapView.mapHelper.removeOnMapLoadedListener(this)
                    }
                }
            })
        }
    }
    //endregion

    override var onSingleClickListener: ((Point) -> Unit)?
        get() = singleClickListener
        set(value) {
            singleClickListener = value
        }

    override var onMapTouchListener: ((Point) -> Unit)?
        get() = touchListener
        set(value) {
            touchListener = value
        }

    override fun addOnLayerStatusChangedListener(listener: (Layer, Boolean, Exception?) -> Unit) {
        layerChangedListenerList.add(listener)
    }

    override fun removeOnLayerStatusChangedListener(listener: (Layer, Boolean, Exception?) -> Unit) {
        layerChangedListenerList.remove(listener)
    }

    override fun addOnSingleClickListener(clickListener: (Point) -> Unit) {
        singleClickListenerList.add(clickListener)
    }

    override fun removeOnSingleClickListener(clickListener: (Point) -> Unit) {
        singleClickListenerList.remove(clickListener)
    }

    override fun addOnDoubleClickListener(clickListener: (Point) -> Unit) {
        doubleClickListenerList.add(clickListener)
    }

    override fun removeOnDoubleClickListener(clickListener: (Point) -> Unit) {
        doubleClickListenerList.remove(clickListener)
    }

    override fun addOnLongClickListener(clickListener: (Point) -> Unit) {
        longClickListenerList.add(clickListener)
    }

    override fun removeOnLongClickListener(clickListener: (Point) -> Unit) {
        longClickListenerList.remove(clickListener)
    }

    override fun addOnMapTouchClickListener(touchListener: (Point, Int) -> Boolean) {
        touchListenerList.add(touchListener)
    }

    override fun removeOnMapTouchClickListener(touchListener: (Point, Int) -> Boolean) {
        touchListenerList.remove(touchListener)
    }

    override fun addOnMapRotateChangedListener(changedListener: (Double) -> Unit) {
        rotateChangedListenerList.add(changedListener)
    }

    override fun removeOnMapRotateChangedListener(changedListener: (Double) -> Unit) {
        rotateChangedListenerList.remove(changedListener)
    }

    override fun addOnMapScaleChangedListener(changedListener: (Double) -> Unit) {
        scaleChangedListenerList.add(changedListener)
    }

    override fun removeOnMapScaleChangedListener(changedListener: (Double) -> Unit) {
        scaleChangedListenerList.remove(changedListener)
    }

    /**
     * Called through the registration made in create. Work is deferred until config load, then the
     * isLoaded check confirms that the map itself is also ready.
     */
    override fun mapLoaded() {
        doAfterConfigLoaded {
            if (isLoaded) {
                initFullEnvelope()
                initMaskPolygon()
            }
        }
    }

    //region 处理
    internal val mapHelper: MapHelper get() {
        return binding.mapView.mapHelper
    }

    internal fun getMobileSqliteDao(): IGMobileSqliteDao {
        return binding.mapView.mobileSqliteDao
    }

    @Synchronized
    internal fun doAfterConfigLoaded(callback: () -> Unit) {
        // Synchronized so that checking the flag and queuing happen as one step for concurrent
        // callers. Callbacks run on the caller's thread when the config is already loaded.
        if (isConfigLoaded) {
            callback.invoke()
        } else {
            doAfterConfigCallbackList.add(callback)
        }
    }

    //初始化范围

    private fun initFullEnvelope() {
        // Computed only once per config. setConfig resets it to null so the next mapLoaded
        // recomputes it.
        if (mapFullEnvelope == null) {
            //第一次加载，如果全应用范围为空，先从底图中获取，如果没有则从operationalLayers中获取
            binding.mapView.mapHelper.mapView.map.basemap.baseLayers.forEach { layer ->
                if (mapFullEnvelope == null) {
                    mapFullEnvelope = layer.fullExtent?.let {
                        Envelope(it.xMin, it.getYMin(), it.getXMax(), it.getYMax(), binding.mapView.mapHelper.spatialReference)
                    }
                } else {
                    layer.fullExtent?.let {
                        mapFullEnvelope = GeometryEngine.combineExtents(
                                Envelope(it.xMin, it.getYMin(), it.getXMax(), it.getYMax(), binding.mapView.mapHelper.spatialReference),
                                mapFullEnvelope
                        )
                    }
                }
            }
            // Operational layers are consulted only when no base layer supplied an extent.
            if (mapFullEnvelope != null) {
                return
            }
            binding.mapView.mapHelper.mapView.map.operationalLayers.forEach { layer ->
                if (mapFullEnvelope == null) {
                    mapFullEnvelope = layer.fullExtent?.let {
                        Envelope(it.xMin, it.getYMin(), it.getXMax(), it.getYMax(), binding.mapView.mapHelper.spatialReference)
                    }
                } else {
                    layer.fullExtent?.let {
                        mapFullEnvelope = GeometryEngine.combineExtents(
                                Envelope(it.xMin, it.getYMin(), it.getXMax(), it.getYMax(), binding.mapView.mapHelper.spatialReference),
                                mapFullEnvelope
                        )
                    }
                }
            }
        }
    }

    //   画蒙版区
    private fun initMaskPolygon() {
        // With no mask, nothing is drawn, and any graphic left over from an earlier mask stays in
        // the overlay.
        if (maskPolygon == null) {
            return
        }
        //初始化蒙层
        val overlay = binding.mapView.mapHelper.overlayHelper.createOrFindOverlay(OVERLAY_NAME_MASK_POLYGON)
        // The overlay is looked up by a fixed name, so clearing it removes the previously drawn
        // mask before a new one is added.
        overlay?.graphics?.clear()

        val outExtent = maskPolygon?.extent
        if (outExtent == null) {
            return
        }
        // The mask's own extent becomes the helper's full envelope even if the mask graphic itself
        // cannot be drawn.
        binding.mapView.mapHelper.setFullEnvelope(outExtent)

        if (mapFullEnvelope == null) {
            return
        }
        //以全范围为外框，挖去蒙版区拼接成遮罩多边形
        val polygonBuilder = PolygonBuilder(binding.mapView.mapHelper.spatialReference)
        // The outer ring is the full-envelope rectangle, closed by repeating its first corner.
        polygonBuilder.addPoint(mapFullEnvelope!!.xMin, mapFullEnvelope!!.yMin)
        polygonBuilder.addPoint(mapFullEnvelope!!.xMax, mapFullEnvelope!!.yMin)
        polygonBuilder.addPoint(mapFullEnvelope!!.xMax, mapFullEnvelope!!.yMax)
        polygonBuilder.addPoint(mapFullEnvelope!!.xMin, mapFullEnvelope!!.yMax)
        polygonBuilder.addPoint(mapFullEnvelope!!.xMin, mapFullEnvelope!!.yMin)
        val hole = maskPolygon?.parts ?: return
        // Each part of the mask follows as its own part of the same polygon. This is the cut-out
        // that the existing comment describes.
        for (part in hole) {
            polygonBuilder.addPart()
            polygonBuilder.addPoints(part.points)
        }

        //设置显示样式
        val fillSymbol = SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.WHITE, SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 1f))
        //将遮罩多边形以白色显示在最底层
        overlay.graphics.add(Graphic(polygonBuilder.toGeometry(), fillSymbol).also {
            // The lowest possible z-index keeps the white mask beneath every other graphic in the
            // overlay.
            it.zIndex = Int.MIN_VALUE
        })
    }

    companion object {
        /**
         * Fixed overlay name, shared by every draw of the mask so that each draw finds and reuses
         * the same overlay.
         */
        const val OVERLAY_NAME_MASK_POLYGON: String = "overlay_name_gmap_esri_mask_polygon"  //蒙版区图层名
    }
    //endregion
}
