/*
 * Wraps an ArcGIS MapView in one facade that owns the per-event listener lists, a set of feature
 * helpers (query, overlay, draw, measure, GPS, callout, viewpoint, scale, layer control) and the
 * map lifecycle. The constructor builds every helper with a reference back to this object, so
 * helpers reach the view, the context and each other through it. Callers are expected to
 * construct, call init() to link ArcMapHelper back, then create() to install the interactive touch
 * listener and build the map on a background thread. resume() and pause() follow the host's
 * lifecycle, and destroy() disposes the view and nulls the helpers and view, leaving the instance
 * unusable. The map's full extent is computed lazily from layer extents and cached.
 */
package com.jalleto.android.core.esri;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.esri.cache.CacheTiledUtils;
import com.jalleto.android.core.esri.callback.OnLayerStatusChangedListener;
import com.jalleto.android.core.esri.callback.OnMapCenterChangedListener;
import com.jalleto.android.core.esri.callback.OnMapDoubleTapListener;
import com.jalleto.android.core.esri.callback.OnMapLoadStatusChangedListener;
import com.jalleto.android.core.esri.callback.OnMapLoadedListener;
import com.jalleto.android.core.esri.callback.OnMapLongPressListener;
import com.jalleto.android.core.esri.callback.OnMapRotateListener;
import com.jalleto.android.core.esri.callback.OnMapSingleTapListener;
import com.jalleto.android.core.esri.callback.OnMapTouchListener;
import com.jalleto.android.core.esri.exception.CoreEsriException;
import com.jalleto.android.core.esri.utils.MapInfo;
import com.jalleto.android.core.esri.utils.MapInfoUtils;
import com.jalleto.android.core.esri.view.MapScaleView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description: 地图工具类
 */
public final class MapHelper {

    /**
     * 切片缓存天数
     */
    public static int MBTILES_TILED_CACHE_DAY = 10;

    /**
     * 视点默认比例尺
     */
    public static int VIEWPOINT_SCALE = 3000;

    /**
     * 视点边距
     */
    public static int VIEWPOINT_PADDING = 200;

    /**
     * 普通查询最大返回值数
     */
    public static int QUERY_NUMBER_MAX = 9999;

    /**
     * 单次普通查询返回值数
     */
    public static int QUERY_NUMBER_EACH_MAX = 2999;


    /**
     * Assigned last in the constructor, so the helpers constructed before it receive this object
     * while this field is still null; getArcMapHelper() throws in that state.
     */
    private final ArcMapHelper arcMapHelper;
    /**
     * Bound to the main looper; destroy() removes every pending callback and message posted to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    // 地图控件
    private MapView mapView;
    /**
     * Cached full extent; null means not yet known. Filled by setFullEnvelope() or lazily by
     * initFullExtent(), and once non-null getFullEnvelope() returns it without recomputing.
     */
    private Envelope fullEnvelope;

    /**************************************** Listener ******************************************/
    //地图触摸监听列表
    List<OnMapTouchListener> onMapTouchListenerList;
    //地图加载监听列表
    List<OnMapLoadedListener> onMapLoadedListenerList;
    //图层状态改变监听列表
    List<OnLayerStatusChangedListener> onLayerStatusChangedListenerList;
    //地图单击监听列表
    List<OnMapSingleTapListener> onMapSingleTapListenerList;
    //地图长按监听列表
    List<OnMapLongPressListener> onMapLongPressListenerList;
    //地图双击监听列表
    List<OnMapDoubleTapListener> onMapDoubleTapListenerList;
    //地图旋转监听列表
    List<OnMapRotateListener> onMapRotateListenerList;
    //地图中心变化监听列表
    List<OnMapCenterChangedListener> onMapCenterChangedListenerList;
    /**************************************** 控制类 ******************************************/
    // 地图辅助工具类
    private OverlayHelper overlayHelper;
    //地图绘制辅助工具类
    private DrawHelper drawHelper;
    //地图量测辅助工具类
    private MeasureHelper measureHelper;
    // 查询相关辅助类
    private QueryHelper queryHelper;
    //临时绘制辅助工具
    private TempDrawHelper tempDrawHelper;
    //定位辅助工具类
    private GpsLocationHelper gpsLocationHelper;
    //气泡辅助工具类
    private CalloutHelper calloutHelper;
    //视角辅助工具类
    private ViewpointHelper viewpointHelper;
    //比例尺辅助工具类
    private ScaleHelper scaleHelper;
    //图层控制辅助类
    private OverlayControllerHelper overlayControllerHelper;

    /**
     * mapScaleView may be null, as the shorter constructors pass it, and goes straight to
     * ScaleHelper; the loaded listener is added to its list as given.
     */
    public MapHelper(MapView mapView, MapScaleView mapScaleView, OnMapLoadedListener mapLoadedListener) {
        this.mapView = mapView;
        // Copy-on-write lists let a listener add or remove listeners while a dispatch loop is
        // iterating, because each loop walks a snapshot of the list.
        this.onMapTouchListenerList = new CopyOnWriteArrayList<>();
        this.onMapLoadedListenerList = new CopyOnWriteArrayList<>();
        this.onMapSingleTapListenerList = new CopyOnWriteArrayList<>();
        this.onMapCenterChangedListenerList = new CopyOnWriteArrayList<>();
        this.onMapLongPressListenerList = new CopyOnWriteArrayList<>();
        this.onMapDoubleTapListenerList = new CopyOnWriteArrayList<>();
        this.onMapRotateListenerList = new CopyOnWriteArrayList<>();
        this.onLayerStatusChangedListenerList = new CopyOnWriteArrayList<>();
        onMapLoadedListenerList.add(mapLoadedListener);

        // Every helper except OverlayHelper receives this object rather than the bare view.
        this.queryHelper = new QueryHelper(this);
        this.overlayHelper = new OverlayHelper(mapView);
        this.drawHelper = new DrawHelper(this);
        this.measureHelper = new MeasureHelper(this);
        this.tempDrawHelper = new TempDrawHelper(this);
        this.gpsLocationHelper = new GpsLocationHelper(this);
        this.calloutHelper = new CalloutHelper(this);
        this.viewpointHelper = new ViewpointHelper(this);
        this.scaleHelper = new ScaleHelper(this, mapScaleView);
        this.overlayControllerHelper = new OverlayControllerHelper(this);

        //初始化切片缓存位置
        CacheTiledUtils.initCacheFile(getContext());

        //添加地图旋转监听
        this.mapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                // Reads the current rotation from the view instead of the event, then hands the
                // same value to every registered rotation listener.
                double rotation = getMapView().getMapRotation();
                for (OnMapRotateListener rotateListener : onMapRotateListenerList) {
                    // Each listener runs in its own try, so one that throws is logged and the
                    // remaining listeners still receive the rotation.
                    try {
                        rotateListener.onRotate(rotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //设置默认触摸事件
        this.mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every event unconsumed; this placeholder stays until
                // create() installs a BaseMapOnTouchListener, and getOnTouchListener() throws
                // while it is in place.
                return false;
            }
        });
        arcMapHelper = new ArcMapHelper();
        // ArcMapHelper is given the same loaded-listener list built above.
        arcMapHelper.setOnMapLoadedListener(onMapLoadedListenerList);
    }

    /**
     * Same as the main constructor with no scale view and no loaded listener.
     */
    public MapHelper(MapView mapView) {
        this(mapView, null, null);
    }

    public MapHelper(MapView mapView, OnMapLoadStatusChangedListener mapLoadStatusChangedListener) {
        this(mapView, null, mapLoadStatusChangedListener);
    }

    public MapHelper(MapView mapView, OnMapLoadedListener mapLoadedListener) {
        this(mapView, null, mapLoadedListener);
    }

    /********************************* Listener *********************************/

    public void addOnMapLoadedListener(OnMapLoadedListener mapLoadedListener) {
        // The add methods below append without checking, so a listener added twice is notified
        // twice; each remove takes out only the first matching entry, following
        // List.remove(Object).
        this.onMapLoadedListenerList.add(mapLoadedListener);
    }

    public void removeOnMapLoadedListener(OnMapLoadedListener mapLoadedListener) {
        this.onMapLoadedListenerList.remove(mapLoadedListener);
    }

    public void addOnMapSingleTapListener(OnMapSingleTapListener mapSingleTapListener) {
        this.onMapSingleTapListenerList.add(mapSingleTapListener);
    }

    public void removeOnMapSingleTapListener(OnMapSingleTapListener mapSingleTapListener) {
        this.onMapSingleTapListenerList.remove(mapSingleTapListener);
    }

    public void addOnMapLongPressListener(OnMapLongPressListener mapLongPressListener) {
        this.onMapLongPressListenerList.add(mapLongPressListener);
    }

    public void removeOnMapLongPressListener(OnMapLongPressListener mapLongPressListener) {
        this.onMapLongPressListenerList.remove(mapLongPressListener);
    }

    public void addOnMapDoubleTapListener(OnMapDoubleTapListener mapDoubleTapListener) {
        this.onMapDoubleTapListenerList.add(mapDoubleTapListener);
    }

    public void removeOnMapDoubleTapListener(OnMapDoubleTapListener mapDoubleTapListener) {
        this.onMapDoubleTapListenerList.remove(mapDoubleTapListener);
    }

    public void addOnMapRotateListener(OnMapRotateListener rotateListener) {
        this.onMapRotateListenerList.add(rotateListener);
    }

    public void removeOnMapRotateListener(OnMapRotateListener rotateListener) {
        this.onMapRotateListenerList.remove(rotateListener);
    }

    public void addOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        onMapTouchListenerList.add(onMapTouchListener);
    }

    public void removeOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        onMapTouchListenerList.remove(onMapTouchListener);
    }

    public void addOnMapCenterChangedListener(OnMapCenterChangedListener mapCenterChangedListener) {
        this.onMapCenterChangedListenerList.add(mapCenterChangedListener);
    }

    public void removeOnMapCenterChangedListener(OnMapCenterChangedListener mapCenterChangedListener) {
        this.onMapCenterChangedListenerList.remove(mapCenterChangedListener);
    }

    public void addOnLayerStatusChangedListener(OnLayerStatusChangedListener statusChangedListener) {
        onLayerStatusChangedListenerList.add(statusChangedListener);
    }

    public void removeLayerStatusChangedListener(OnLayerStatusChangedListener statusChangedListener) {
        this.onLayerStatusChangedListenerList.remove(statusChangedListener);
    }

    /********************************* 方法 *********************************/

    /**
     * 提供视图交互接口
     */
    public void setOnTouchListener(BaseMapOnTouchListener mapOnTouchListener) {
        // Replaces whatever touch listener the view currently has, including the default set by
        // the constructor or by create().
        mapView.setOnTouchListener(mapOnTouchListener);
    }

    public BaseMapOnTouchListener getOnTouchListener() {
        View.OnTouchListener mapOnTouchListener = mapView.getOnTouchListener();
        // Any other listener type, such as the constructor's placeholder before create(), makes
        // this throw CoreEsriException with a localized message.
        if (!(mapOnTouchListener instanceof BaseMapOnTouchListener)) {
            throw new CoreEsriException(getContext().getResources().getString(R.string.core_esri_exception_not_base_touch_listener));
        }
        return (BaseMapOnTouchListener) mapOnTouchListener;
    }

    public Context getContext() {
        return mapView.getContext();
    }

    public MapView getMapView() {
        return mapView;
    }

    public ArcGISMap getArcGISMap() {
        // Goes through getArcMapHelper(), so it shares that method's exception when the helper is
        // absent.
        return getArcMapHelper().getArcMap();
    }

    public boolean isMapLoaded() {
        // True only for LoadStatus.LOADED; loading, failed and not-loaded states all give false.
        return getArcGISMap().getLoadStatus() == LoadStatus.LOADED;
    }

    /**
     * 清除地图
     */
    public void clearMap() {
        arcMapHelper.clearMap();
        // Resets the GPS helper's first-location flag together with clearing the map.
        gpsLocationHelper.isFirstLocation = true;
    }

    /**
     * 返回全局范围
     *
     * @return 地图全局范围，无可用范围时为 null
     */
    public Envelope getFullEnvelope() {
        // Computes and caches the extent on the first call; later calls return the cached value.
        initFullExtent();
        return fullEnvelope;
    }

    public ArcMapHelper getArcMapHelper() {
        if (arcMapHelper == null) {
            throw new CoreEsriException(getContext().getString(R.string.core_esri_exception_not_create));
        }
        return arcMapHelper;
    }

    public OverlayHelper getOverlayHelper() {
        return overlayHelper;
    }

    public DrawHelper getDrawHelper() {
        return drawHelper;
    }

    public MeasureHelper getMeasureHelper() {
        return measureHelper;
    }

    public QueryHelper getQueryHelper() {
        return queryHelper;
    }

    public TempDrawHelper getTempDrawHelper() {
        return tempDrawHelper;
    }

    public GpsLocationHelper getGpsLocationHelper() {
        return gpsLocationHelper;
    }

    public CalloutHelper getCalloutHelper() {
        return calloutHelper;
    }

    public ViewpointHelper getViewpointHelper() {
        return viewpointHelper;
    }

    public ScaleHelper getScaleHelper() {
        return scaleHelper;
    }

    public OverlayControllerHelper getOverlayControllerHelper() {
        return overlayControllerHelper;
    }

    /**
     * 返回MapView坐标系，MapView尚无坐标系时取第一个有效地图配置的坐标系
     */
    public SpatialReference getSpatialReference() {
        // The view's own reference wins; the configured map infos are consulted only while the
        // view has none.
        SpatialReference spatialReference = mapView.getSpatialReference();
        if (spatialReference == null) {
            Map<String, MapInfo> mapInfoMap = MapInfoUtils.getMapInfoMap();
            if (mapInfoMap.isEmpty()) {
                return null;
            }
            MapInfo mapInfo;
            // Takes the wkid of the first non-null MapInfo in the map's iteration order; if every
            // value is null the method still returns null.
            for (Map.Entry<String, MapInfo> entry : mapInfoMap.entrySet()) {
                mapInfo = entry.getValue();
                if (mapInfo != null) {
                    spatialReference = SpatialReference.create(mapInfo.getWkid());
                    break;
                }
            }
        }
        return spatialReference;
    }

    /**************************************** 生命周期 ******************************************/

    public void init() {
        // Links ArcMapHelper back to this object; create() and resetMap() delegate to it
        // afterwards.
        arcMapHelper.setMapHelper(this);
    }

    public void create() {
        // 设置默认的触摸事件
        setOnTouchListener(new BaseMapOnTouchListener(this));
        //创建地图
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) throws Exception {
                // Deletes cached tiles older than the cutoff before building the map; with the
                // default of 10 days, a call on the 20th of a month clears tiles cached before the
                // 10th.
                CacheTiledUtils.clearTiledBeforeDate(DateUtils.getDateByOffset(new Date(), Calendar.DAY_OF_YEAR, -MBTILES_TILED_CACHE_DAY));
                arcMapHelper.createOrReset();
                return null;
            }
        });
    }

    public void resetMap() {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) throws Exception {
                // Rebuilds the map in the background without pruning the tile cache.
                arcMapHelper.createOrReset();
                return null;
            }
        });
    }

    public void resume() {
        // resume() and pause() forward to both the view and the GPS helper, in the same order.
        this.mapView.resume();
        this.gpsLocationHelper.resume();
    }

    public void pause() {
        this.mapView.pause();
        this.gpsLocationHelper.pause();
    }

    public void destroy() {
        destroy(true);
    }

    public void destroy(boolean closeTask) {
        // Listener lists are emptied before the helpers are torn down, so events raised during
        // teardown reach no registered listener.
        this.onMapTouchListenerList.clear();
        this.onMapLoadedListenerList.clear();
        this.onMapSingleTapListenerList.clear();
        this.onMapCenterChangedListenerList.clear();
        this.onLayerStatusChangedListenerList.clear();
        this.onMapLongPressListenerList.clear();
        this.onMapDoubleTapListenerList.clear();
        this.onMapRotateListenerList.clear();
        this.onMapLoadedListenerList.clear();
        // Guards the ArcMapHelper teardown; the helper fields below are used without checks and
        // must still be set, so a second destroy() on the same instance fails.
        if (arcMapHelper != null) {
            arcMapHelper.destroy();
        }
        this.overlayControllerHelper.destroy();
        this.overlayHelper.clear();
        this.gpsLocationHelper.clear();
        this.scaleHelper.destroy();
        this.queryHelper.destroy();

        //清除临时制图
        clear();
        // The view is disposed before its child views are removed and the reference is dropped;
        // after this, any method reaching mapView or getContext() fails.
        this.mapView.dispose();
        this.overlayHelper = null;
        this.drawHelper = null;
        this.measureHelper = null;
        this.queryHelper = null;
        this.tempDrawHelper = null;
        this.gpsLocationHelper = null;
        this.calloutHelper = null;
        this.viewpointHelper = null;
        this.scaleHelper = null;
        this.overlayControllerHelper = null;
        this.handler.removeCallbacksAndMessages(null);
        this.mapView.removeAllViews();
        this.mapView = null;
    }

    /**
     * 清除临时制图
     */
    public void clear() {
        // The null checks let clear() run after destroy() without effect.
        if (this.overlayHelper != null) {
            this.overlayHelper.clearTmp();
        }
        if (this.tempDrawHelper != null) {
            this.tempDrawHelper.clear();
        }
    }

    /**
     * 图层加载监听
     */
    public void registerLayerStatusChanged(final Layer layer) {
        // 注册响应每个图层的加载事件
        layer.addLoadStatusChangedListener(new LoadStatusChangedListener() {
            @Override
            public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
                // Unlike the rotation dispatch, these calls are not wrapped, so an exception from
                // one listener stops the loop and propagates to the layer's load callback.
                for (OnLayerStatusChangedListener statusChangedListener : onLayerStatusChangedListenerList) {
                    statusChangedListener.statusChanged(layer, loadStatusChangedEvent.getNewLoadStatus());
                }
            }
        });
    }

    /**
     * 设置地图全局范围
     */
    public void setFullEnvelope(Envelope fullEnvelope) {
        // Setting a value skips layer-based computation entirely; setting null makes the next
        // getFullEnvelope() recompute from the layers.
        this.fullEnvelope = fullEnvelope;
    }

    private void initFullExtent() {
        if (fullEnvelope != null) {
            return;
        }
        // Base layers take priority. Their extents are merged, and operational layers are
        // consulted only when no base layer reports an extent. Each extent is projected into
        // getSpatialReference() before merging, so all parts carry the same reference. If nothing
        // reports an extent, fullEnvelope stays null.
        for (Layer layer : getMapView().getMap().getBasemap().getBaseLayers()) {
            // The first layer that reports an extent seeds the result, and layers with no extent
            // are skipped; for base extents A (0,0 to 10,10) and B (5,5 to 20,20), the result
            // becomes 0,0 to 20,20.
            if (fullEnvelope == null) {
                Envelope envelope = layer.getFullExtent();
                if (envelope == null) {
                    continue;
                }
                fullEnvelope = toMapEnvelope(envelope);
            } else {
                Envelope envelope = layer.getFullExtent();
                if (envelope == null) {
                    continue;
                }
                fullEnvelope = GeometryEngine.combineExtents(toMapEnvelope(envelope), fullEnvelope);
            }
        }
        // Reached with a non-null value only when at least one base layer reported an extent, so
        // operational layers are ignored in that case.
        if (fullEnvelope != null) {
            return;
        }
        //获取所有操作图层
        for (Layer layer : getMapView().getMap().getOperationalLayers()) {
            // Same seed-then-merge scheme as the base layers, using the operational layers'
            // extents.
            if (fullEnvelope == null) {
                Envelope envelope = layer.getFullExtent();
                if (envelope == null) {
                    continue;
                }
                fullEnvelope = toMapEnvelope(envelope);
            } else {
                Envelope envelope = layer.getFullExtent();
                if (envelope == null) {
                    continue;
                }
                fullEnvelope = GeometryEngine.combineExtents(toMapEnvelope(envelope), fullEnvelope);
            }
        }
    }

    private Envelope toMapEnvelope(Envelope envelope) {
        // The target reference comes from getSpatialReference(), so it may be the view's or one
        // taken from the map configuration, or null.
        SpatialReference spatialReference = getSpatialReference();
        SpatialReference layerReference = envelope.getSpatialReference();
        // Projection happens only when both references are known and differ; the projected
        // geometry's extent is used because projecting can change the envelope's shape.
        if (spatialReference != null && layerReference != null && !spatialReference.equals(layerReference)) {
            return GeometryEngine.project(envelope, spatialReference).getExtent();
        }
        // When either reference is missing or both match, the coordinates are copied unchanged and
        // labeled with the map reference, which may itself be null; an extent with no reference is
        // thus assumed to be in map units already.
        return new Envelope(envelope.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope.getYMax(), spatialReference);
    }
}
