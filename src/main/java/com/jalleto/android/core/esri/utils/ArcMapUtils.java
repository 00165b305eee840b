/*
 * Builds ArcGIS Runtime layers from a type string plus a URL or a local file, for online services
 * and offline data. The public getOnLineLayer overloads fill in defaults and all call
 * getOnLineLayerPri. That method picks a branch by exact or prefix match on type, creates the
 * layer, may start loading, registers it with MapHelper and reports through ArcMapLoadCallback.
 * Types that need a service query first (WMS without ids and the cache and custom tile types)
 * return null and report later from a listener. getOfflineLayer does the same for files and starts
 * loading at once. Unknown types go to an OnCustomMapLoadCallback when one is given.
 */
package com.jalleto.android.core.esri.utils;

import android.text.TextUtils;

import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.data.ShapefileFeatureTable;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.ArcGISSublayer;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.RasterLayer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.layers.WmsLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.ogc.wms.WmsLayerInfo;
import com.esri.arcgisruntime.ogc.wms.WmsService;
import com.esri.arcgisruntime.raster.Raster;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.util.ListenableList;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.callback.OnCustomMapLoadCallback;
import com.jalleto.android.core.esri.layer.ThirdMapLayer;
import com.jalleto.android.core.esri.layer.amap.AmapLayerType;
import com.jalleto.android.core.esri.layer.baidu.BaiduLayerType;
import com.jalleto.android.core.esri.layer.google.GoogleLayerType;
import com.jalleto.android.core.esri.layer.tdt.TdtCoordType;
import com.jalleto.android.core.esri.layer.tdt.TdtLayerType;
import com.jalleto.android.core.esri.layer.tencent.TencentLayerType;
import com.jalleto.android.core.esri.layer.wmts.WmtsTdtMapLayer;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EsriMap工具类
 */
public final class ArcMapUtils {
    /**
     * Log tag for every LogUtils.e call below, so failures during layer creation are filed under
     * this class's simple name.
     */
    private static final String TAG = ArcMapUtils.class.getSimpleName();
    /** 地图类型 - 切片图层 */
    static final String LAYER_TYPE_TILED = "tiled";
    /** 地图类型 -矢量图层 */
    static final String LAYER_TYPE_VECTOR_TILED = "vector_tiled";
    /** 地图类型 - 地图（动态）图层 */
    static final String LAYER_TYPE_MAP_IMAGE = "map_image";
    /** 地图类型 - 要素图层 */
    static final String LAYER_TYPE_FEATURE = "feature";
    /** 地图类型 - 瓦片图层 */
    static final String LAYER_TYPE_WEB_TILED = "web_tiled";
    /** 地图类型 - WMS图层 */
    static final String LAYER_TYPE_WMS = "wms";
    /** 地图类型 - WMTS天地图图层 */
    static final String LAYER_TYPE_WMTS_TDT = "wmts_tdt";
    /** 地图类型 - SHP图层 */
    static final String LAYER_TYPE_FEATURE_SHP = "shp";
    /** 地图类型 - 离线地图包 */
    static final String LAYER_TYPE_OFFLINE_MAP_PACKAGE = "mobile_map_package";
    /** 地图类型 - 离线地理数据库 */
    static final String LAYER_TYPE_OFFLINE_GEODATABASE = "geodatabase";
    /** 地图类型 - 离线栅格图层 */
    static final String LAYER_TYPE_RASTER = "raster";
    /** 地图类型 - 天地图图层 */
    static final String LAYER_TYPE_TDT = "tdt_";
    /** 地图类型 - 高德图层 */
    static final String LAYER_TYPE_AMAP = "amap_";
    /** 地图类型 - 百度图层 */
    static final String LAYER_TYPE_BAIDU = "baidu_";
    /** 地图类型 - 腾讯图层 */
    static final String LAYER_TYPE_TENCENT = "tencent_";
    /** 地图类型 - Google图层 */
    static final String LAYER_TYPE_GOOGLE = "google_";
    /** 地图类型 - 基于ArcGIS Tiled服务建立的MBTiles缓存图层 */
    static final String LAYER_TYPE_MBTILES_CACHE_TILED = "tiled_mbtiles_cache";
    /** 地图类型 - 基于ArcGIS Tiled服务建立的ArcGIS缓存图层 */
    static final String LAYER_TYPE_CUSTOM_CACHE_TILED = "tiled_esri_cache";
    /** 地图类型 - 自定义GisInfo图层 */
    static final String LAYER_TYPE_CUSTOM_JALLETO_TILED = "tiled_jalleto_wpg";

    /**
     * Throws so that even reflective construction fails; the class only offers static helpers.
     */
    private ArcMapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 读取无认证信息的在线图层，此方法只限于基本类型的图层，不适合其他自定义图层类型
     *
     * @param mapHelper 地图帮助类
     * @param isAsync   是否异步加载
     * @param type      图层类型
     * @param url       图层路径
     * @return
     */
    public static Layer getOnLineLayer(MapHelper mapHelper, boolean isAsync, String type, String url) {
        // Passes null for filter, credentials, token, callback and custom loader. Types whose
        // layer is only created later inside a listener, such as WMS without ids or the cache tile
        // types, therefore return null from this overload.
        return getOnLineLayerPri(mapHelper, isAsync, null, type, url, null, null, null, null, null, null);
    }

    /**
     * 读取有认证信息的在线图层，此方法只限于基本类型的图层，不适合其他自定义图层类型
     *
     * @param mapHelper 地图帮助类
     * @param isAsync   是否异步加载
     * @param type      图层类型
     * @param url       图层路径
     * @param filter    显示的子图层过滤条件
     * @param userName  用户名
     * @param password  密码
     * @return
     */
    public static Layer getOnLineLayer(MapHelper mapHelper, boolean isAsync, String type, String url, String filter, String userName, String password) {
        // Like the plain overload, but adds a sublayer filter, which only the map_image branch
        // reads, and a user name and password, which become a UserCredential only when both are
        // non-empty.
        return getOnLineLayerPri(mapHelper, isAsync, null, type, url, filter, userName, password, null, null, null);
    }

    /**
     * 读取无认证信息的在线图层
     *
     * @param mapHelper         地图帮助类
     * @param isAsync           是否异步加载
     * @param type              图层类型
     * @param url               图层路径
     * @param filter            显示的子图层过滤条件
     * @param callback          图层加载成功回调
     * @param customMapLoadListener 自定义类型加载图层回调
     */
    public static void getOnLineLayer(MapHelper mapHelper, boolean isAsync, String type, String url, String filter, ArcMapLoadCallback callback, OnCustomMapLoadCallback customMapLoadListener) {
        // The return value of getOnLineLayerPri is dropped here, so the layer reaches the caller
        // only through callback; that is the only way to receive layers built after an extra
        // service request.
        getOnLineLayerPri(mapHelper, isAsync, null, type, url, filter, null, null, null, callback, customMapLoadListener);
    }

    /**
     * 读取有认证信息的在线图层
     *
     * @param mapHelper         地图帮助类
     * @param isAsync           是否异步加载
     * @param type              图层类型
     * @param url               图层路径
     * @param filter            显示的子图层过滤条件
     * @param userName          用户名
     * @param password          密码
     * @param callback          图层加载成功回调
     * @param customMapLoadListener 自定义类型加载图层回调
     */
    public static void getOnLineLayer(MapHelper mapHelper, boolean isAsync, String type, String url, String filter, String userName, String password
            , ArcMapLoadCallback callback, OnCustomMapLoadCallback customMapLoadListener) {
        // Same as the callback overload above, with a user name and password passed through to
        // getCredential.
        getOnLineLayerPri(mapHelper, isAsync, null, type, url, filter, userName, password, null, callback, customMapLoadListener);
    }

    /**
     * 读取在线图层
     *
     * @param mapHelper         地图帮助类
     * @param isAsync           是否异步加载
     * @param layerIds          只加载显示的图层
     * @param type              图层类型
     * @param url               图层路径
     * @param filter            显示的子图层过滤条件
     * @param userName          用户名
     * @param password          密码
     * @param token             令牌
     * @param callback          图层加载成功回调
     * @param customMapLoadListener 自定义类型加载图层回调
     */
    public static void getOnLineLayer(MapHelper mapHelper, boolean isAsync, String layerIds, String type, String url, String filter, String userName, String password, String token
            , ArcMapLoadCallback callback, OnCustomMapLoadCallback customMapLoadListener) {
        // The only public entry that passes layerIds and token. layerIds selects WMS layer names
        // and is also handed to the custom loader; a token on its own produces no credential.
        getOnLineLayerPri(mapHelper, isAsync, layerIds, type, url, filter, userName, password, token, callback, customMapLoadListener);
    }

    /**
     * Walks the sublayer tree depth first, showing each sublayer whose id is in param and hiding
     * every other at all levels. A parent's visibility depends only on its own id, so with param
     * [3] a group 1 containing sublayer 3 ends hidden while 3 is marked visible. getId's long is
     * boxed to Long for contains, matching the Long values built from the filter.
     */
    private static void checkLayerAndSetVisible(ListenableList<ArcGISSublayer> sublayers, List<Long> param) {
        for (ArcGISSublayer layer : sublayers) {
            layer.setVisible(param.contains(layer.getId()));
            ListenableList<ArcGISSublayer> subSublayers = layer.getSublayers();
            // Recursion stops at sublayers whose child list is null or empty.
            if (subSublayers != null && !subSublayers.isEmpty()) {
                checkLayerAndSetVisible(subSublayers, param);
            }
        }
    }

    /**
     * Central dispatcher. Fixed type names are compared with equals; the tdt_, amap_, baidu_,
     * tencent_, google_ and wmts_tdt families use startsWith. Branches are tried in the written
     * order, so the first match wins. Direct branches call loadAsync only when isAsync, register
     * with mapHelper, then call callback.loadSuccess(layer), so the callback signals creation, not
     * finished loading. Query branches return null at once and deliver a layer, or a no-argument
     * loadSuccess(), from their listener.
     */
    private static Layer getOnLineLayerPri(MapHelper mapHelper, boolean isAsync, String layerIds, String type, String url, String filter
            , String userName, String password, final String token
            , ArcMapLoadCallback callback, OnCustomMapLoadCallback customMapLoadListener) {
        // Declared final so the anonymous done-loading listener in the map_image branch can read
        // it.
        final Layer layer;
        // Exact match, so tiled_mbtiles_cache and tiled_esri_cache do not enter this branch.
        if (LAYER_TYPE_TILED.equals(type)) {
            // UPSAMPLE draws a missing tile by enlarging one from a coarser level instead of
            // leaving a gap; the same setting is used for every tiled source in this method.
            layer = new ArcGISTiledLayer(url);
            ((ArcGISTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
            // The credential is set before loadAsync in this branch, so loading uses it; no
            // credential is set when getCredential returns null.
            Credential credential = getCredential(userName, password, token);
            if (credential != null) {
                ((ArcGISTiledLayer) layer).setCredential(credential);
            }
            if (isAsync) {
                layer.loadAsync();
            }
            // Registration does not depend on isAsync; with isAsync false the layer is left
            // unloaded here and is still registered.
            mapHelper.registerLayerStatusChanged(layer);
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (LAYER_TYPE_VECTOR_TILED.equals(type)) {
            layer = new ArcGISVectorTiledLayer(url);
            Credential credential = getCredential(userName, password, token);
            if (credential != null) {
                ((ArcGISVectorTiledLayer) layer).setCredential(credential);
            }
            if (isAsync) {
                layer.loadAsync();
            }
            mapHelper.registerLayerStatusChanged(layer);
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (LAYER_TYPE_MAP_IMAGE.equals(type)) {
            layer = new ArcGISMapImageLayer(url);
            if (isAsync) {
                layer.loadAsync();
            }
            mapHelper.registerLayerStatusChanged(layer);
            // The filter is a JSON array of objects with a layerId field. It is applied in a
            // done-loading listener because the sublayer list exists only after the layer loads.
            // For [{"layerId":0},{"layerId":4}], param becomes [0, 4]; sublayers 0 and 4 are shown
            // and all others are hidden.
            if (!TextUtils.isEmpty(filter)) {
                layer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        List<Long> param = new ArrayList<>();
                        try {
                            JSONArray paramArray = new JSONArray(filter);
                            for (int i = 0; i < paramArray.length(); i++) {
                                JSONObject item = paramArray.optJSONObject(i);
                                // Entries that are not objects, such as bare numbers, are skipped;
                                // an object without layerId contributes -1.
                                if (item == null) {
                                    continue;
                                }
                                long sublayerId = item.optLong("layerId", -1);
                                param.add(sublayerId);
                            }
                        } catch (JSONException e) {
                            // Any parse error is thrown by the JSONArray constructor before an id
                            // is added, so param stays empty and every sublayer is hidden below.
                            e.printStackTrace();
                        }
                        // A failed load leaves nothing to filter, so visibility changes only after
                        // a successful load.
                        if (((ArcGISMapImageLayer) layer).getLoadStatus() == LoadStatus.LOADED) {
                            checkLayerAndSetVisible(((ArcGISMapImageLayer) layer).getSublayers(), param);
                        }
                    }
                });
            }
            Credential credential = getCredential(userName, password, token);
            if (credential != null) {
                ((ArcGISMapImageLayer) layer).setCredential(credential);
            }
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (LAYER_TYPE_FEATURE.equals(type)) {
            // For feature services the credential goes on the ServiceFeatureTable that the
            // FeatureLayer wraps, before the layer is created.
            final ServiceFeatureTable serviceFeatureTable = new ServiceFeatureTable(url);
            Credential credential = getCredential(userName, password, token);
            if (credential != null) {
                serviceFeatureTable.setCredential(credential);
            }
            layer = new FeatureLayer(serviceFeatureTable);
            if (isAsync) {
                layer.loadAsync();
            }
            mapHelper.registerLayerStatusChanged(layer);
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (LAYER_TYPE_WEB_TILED.equals(type)) { //瓦片服务
            // url is used directly as the WebTiledLayer template; this branch applies no
            // credential.
            layer = new WebTiledLayer(url);
            ((WebTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
            if (isAsync) {
                layer.loadAsync();
            }
            mapHelper.registerLayerStatusChanged(layer);
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_TDT)) { //天地图服务
            // replace strips every occurrence of tdt_, not only the prefix. For tdt_x_y, subType
            // is x_y and the split gives [x, y]: the first part goes to TdtLayerType.getType, the
            // second to TdtCoordType.getType. tdt_x gives one part and is rejected.
            String subType = type.replace(LAYER_TYPE_TDT, "");
            String[] subTypes = subType.split("_");
            // A rejected type gives no layer, and the callback is called with none.
            if (subTypes.length != 2) {
                layer = null;
                LogUtils.e(TAG, "无效的天地图子类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            } else {
                // Caching is switched on for every third-party tile source here; a null from
                // create() is treated as an invalid subtype.
                layer = ThirdMapLayer.creatorOfTdt()
                        .setLayerType(TdtLayerType.getType(subTypes[0]))
                        .setCoordType(TdtCoordType.getType(subTypes[1]))
                        .setCache(true)
                        .create();
                if (layer == null) {
                    LogUtils.e(TAG, "无效的天地图子类型：" + type);
                    if (callback != null) {
                        callback.loadSuccess();
                    }
                } else {
                    ((ThirdMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                    if (isAsync) {
                        layer.loadAsync();
                    }
                    mapHelper.registerLayerStatusChanged(layer);
                    if (callback != null) {
                        callback.loadSuccess(layer);
                    }
                }
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_AMAP)) { //高德地图服务
            // Everything after removing amap_ is the subtype, so amap_x looks up x. The Baidu,
            // Tencent and Google branches below follow the same pattern with their own prefix and
            // type enum.
            String subType = type.replace(LAYER_TYPE_AMAP, "");
            layer = ThirdMapLayer.creatorOfAmap()
                    .setLayerType(AmapLayerType.getType(subType))
                    .setCache(true)
                    .create();
            // A null layer is logged and reported through the no-argument loadSuccess, and the
            // method returns null.
            if (layer == null) {
                LogUtils.e(TAG, "无效的高德地图子类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            } else {
                ((ThirdMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                if (isAsync) {
                    layer.loadAsync();
                }
                mapHelper.registerLayerStatusChanged(layer);
                if (callback != null) {
                    callback.loadSuccess(layer);
                }
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_BAIDU)) { //百度地图服务
            String subType = type.replace(LAYER_TYPE_BAIDU, "");
            layer = ThirdMapLayer.creatorOfBaidu()
                    .setLayerType(BaiduLayerType.getType(subType))
                    .setCache(true)
                    .create();
            if (layer == null) {
                LogUtils.e(TAG, "无效的百度地图子类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            } else {
                ((ThirdMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                if (isAsync) {
                    layer.loadAsync();
                }
                mapHelper.registerLayerStatusChanged(layer);
                if (callback != null) {
                    callback.loadSuccess(layer);
                }
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_TENCENT)) { //腾讯地图服务
            String subType = type.replace(LAYER_TYPE_TENCENT, "");
            layer = ThirdMapLayer.creatorOfTencent()
                    .setLayerType(TencentLayerType.getType(subType))
                    .setCache(true)
                    .create();
            if (layer == null) {
                LogUtils.e(TAG, "无效的腾讯地图子类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            } else {
                ((ThirdMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                if (isAsync) {
                    layer.loadAsync();
                }
                mapHelper.registerLayerStatusChanged(layer);
                if (callback != null) {
                    callback.loadSuccess(layer);
                }
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_GOOGLE)) { //谷歌地图服务
            String subType = type.replace(LAYER_TYPE_GOOGLE, "");
            layer = ThirdMapLayer.creatorOfGoogle()
                    .setLayerType(GoogleLayerType.getType(subType))
                    .setCache(true)
                    .create();
            if (layer == null) {
                LogUtils.e(TAG, "无效的谷歌地图子类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            } else {
                ((ThirdMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                if (isAsync) {
                    layer.loadAsync();
                }
                mapHelper.registerLayerStatusChanged(layer);
                if (callback != null) {
                    callback.loadSuccess(layer);
                }
            }
        } else if (LAYER_TYPE_WMS.equals(type)) { //wms服务
            // Without layerIds, the service capabilities are fetched first and every named leaf
            // layer is shown; with layerIds, only those names are requested.
            if (TextUtils.isEmpty(layerIds)) {
                WmsService wmsService = new WmsService(url);
                wmsService.loadAsync();
                wmsService.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the layer tree is flattened by initWmsLayerInfo. A root
                        // group holding named leaves a and b plus an unnamed leaf yields [a, b].
                        if (wmsService.getLoadStatus() == LoadStatus.LOADED) {
                            List<WmsLayerInfo> wmsLayerInfos = new ArrayList<>();
                            List<WmsLayerInfo> allLayerInfos = wmsService.getServiceInfo().getLayerInfos();
                            for (WmsLayerInfo layerInfo : allLayerInfos) {
                                initWmsLayerInfo(layerInfo, wmsLayerInfos);
                            }
                            // This local layer shadows the outer variable; by the time the
                            // listener runs, the outer method has already returned null.
                            Layer layer = new WmsLayer(wmsLayerInfos);
                            if (isAsync) {
                                layer.loadAsync();
                            }
                            mapHelper.registerLayerStatusChanged(layer);
                            if (callback != null) {
                                callback.loadSuccess(layer);
                            }
                        } else {
                            // A failed capabilities request is logged with its load status and
                            // reported through loadSuccess() with no layer.
                            LogUtils.e(TAG, "wms服务（" + url + "）加载失败：" + wmsService.getLoadStatus());
                            if (callback != null) {
                                callback.loadSuccess();
                            }
                        }
                    }
                });
                // Returns before the service loads; the WMS layer reaches the caller only through
                // callback.
                return null;
            } else {
                // layerIds is split on commas without trimming: "a,b" gives names a and b, while
                // "a, b" keeps the leading space in " b".
                List<String> ids = Arrays.asList(layerIds.split(","));
                layer = new WmsLayer(url, new ArrayList<>(ids));
                if (isAsync) {
                    layer.loadAsync();
                }
                mapHelper.registerLayerStatusChanged(layer);
                if (callback != null) {
                    callback.loadSuccess(layer);
                }
            }
        } else if (type != null && type.startsWith(LAYER_TYPE_WMTS_TDT)) {
            // Prefix match, so any type beginning with wmts_tdt builds a WmtsTdtMapLayer from url.
            layer = new WmtsTdtMapLayer(url);
            ((WmtsTdtMapLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
            if (isAsync) {
                layer.loadAsync();
            }
            mapHelper.registerLayerStatusChanged(layer);
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else if (LAYER_TYPE_CUSTOM_CACHE_TILED.equals(type)) {
            // Requests the service's JSON description at url plus ?f=json; for a url ending in
            // /MapServer, that is /MapServer?f=json. With a MapInfo, a CacheArcGISTiledLayer is
            // built from it. A null MapInfo falls back to a plain ArcGISTiledLayer, so the caller
            // still gets a layer.
            MapInfoUtils.queryMapInfoByUrl(url + "?f=json", new MapInfoUtils.OnMapInfoCallback() {
                @Override
                public void callback(MapInfo mapInfo) {
                    Layer layer;
                    if (mapInfo != null) {
                        layer = new CacheArcGISTiledLayer(url, mapInfo);
                        ((CacheArcGISTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                    } else {
                        layer = new ArcGISTiledLayer(url);
                        ((ArcGISTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                    }
                    if (isAsync) {
                        layer.loadAsync();
                    }
                    mapHelper.registerLayerStatusChanged(layer);
                    if (callback != null) {
                        callback.loadSuccess(layer);
                    }
                }
            });
            return null;
        } else if (LAYER_TYPE_MBTILES_CACHE_TILED.equals(type)) {
            // Same flow as the esri cache branch, but a CacheMbtilesArcGISTiledLayer is built when
            // the description is available.
            MapInfoUtils.queryMapInfoByUrl(url + "?f=json", new MapInfoUtils.OnMapInfoCallback() {
                @Override
                public void callback(MapInfo mapInfo) {
                    Layer layer;
                    if (mapInfo != null) {
                        layer = new CacheMbtilesArcGISTiledLayer(url, mapInfo);
                        ((CacheMbtilesArcGISTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                    } else {
                        layer = new ArcGISTiledLayer(url);
                        ((ArcGISTiledLayer) layer).setNoDataTileBehavior(ImageTiledLayer.NoDataTileBehavior.UPSAMPLE);
                    }
                    if (isAsync) {
                        layer.loadAsync();
                    }
                    mapHelper.registerLayerStatusChanged(layer);
                    if (callback != null) {
                        callback.loadSuccess(layer);
                    }
                }
            });
            return null;
        } else if (LAYER_TYPE_CUSTOM_JALLETO_TILED.equals(type)) {
            // No fallback here, unlike the two cache branches: without a MapInfo the callback gets
            // no layer, because getCustomJalletoLayer takes its tiling scheme, extents and scales
            // from MapInfo.
            MapInfoUtils.queryMapInfoByUrl(url + "?f=json", new MapInfoUtils.OnMapInfoCallback() {
                @Override
                public void callback(MapInfo mapInfo) {
                    if (mapInfo == null) {
                        if (callback != null) {
                            callback.loadSuccess();
                        }
                    } else {
                        Layer layer = getCustomJalletoLayer(url, mapInfo);
                        if (isAsync) {
                            layer.loadAsync();
                        }
                        mapHelper.registerLayerStatusChanged(layer);
                        if (callback != null) {
                            callback.loadSuccess(layer);
                        }
                    }
                }
            });
            return null;
        } else {
            // Any other type goes to the custom loader, which receives layerIds, url and the raw
            // credentials but not filter. A layer it returns gets the same loadAsync, registration
            // and callback handling as built-in ones.
            if (customMapLoadListener != null) {
                layer = customMapLoadListener.loadOnlineLayer(type, layerIds, url, userName, password, token);
                if (layer != null) {
                    if (isAsync) {
                        layer.loadAsync();
                    }
                    mapHelper.registerLayerStatusChanged(layer);
                }
                if (callback != null) {
                    if (layer != null) {
                        callback.loadSuccess(layer);
                    } else {
                        callback.loadSuccess();
                    }
                }
                // A non-null custom layer returns here; a null one falls through to the final
                // return, which is also null.
                if (layer != null) {
                    return layer;
                }
            } else {
                // Without a custom loader, an unknown or null type is logged and reported with no
                // layer.
                layer = null;
                LogUtils.e(TAG, "未知的图层类型：" + type);
                if (callback != null) {
                    callback.loadSuccess();
                }
            }
        }
        return layer;
    }

    /**
     * 创建自定义的瓦片图层
     *
     * @param url
     * @param mapInfo
     * @return
     */
    private static Layer getCustomJalletoLayer(final String url, final MapInfo mapInfo) {
        // Every spatial value is built from MapInfo's wkid, so the tile info and both envelopes
        // share one spatial reference.
        final SpatialReference spatialReference = SpatialReference.create(mapInfo.getWkid());
        final com.esri.arcgisruntime.arcgisservices.TileInfo tileInfo = CacheArcGISTiledLayer.getTileInfo(mapInfo);
        final Envelope initEnvelope = getInitEnvelope(mapInfo);
        final Envelope fullEnvelope = GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(mapInfo.getFullEnvelope(), spatialReference);
        // Tiles are requested from url + /tile/{level}/{row}/{col}, so level 3, row 5, column 7
        // becomes url/tile/3/5/7. The anonymous subclass overrides the getters to return values
        // taken from MapInfo instead of what WebTiledLayer would report itself.
        return new WebTiledLayer(url + "/tile/{level}/{row}/{col}", tileInfo, initEnvelope) {
            @Override
            public com.esri.arcgisruntime.arcgisservices.TileInfo getTileInfo() {
                return tileInfo;
            }

            @Override
            public Envelope getFullExtent() {
                return fullEnvelope;
            }

            @Override
            public double getMaxScale() {
                // Scale limits are read from MapInfo on every call rather than stored at creation.
                return mapInfo.getMaxScale();
            }

            @Override
            public double getMinScale() {
                return mapInfo.getMinScale();
            }
        };
    }

    private static Envelope getInitEnvelope(MapInfo mapInfo) {
        // mergeEnvelope is called on the envelope returned by getInitEnvelope, with the full
        // envelope, before it is converted using the MapInfo wkid.
        com.jalleto.android.core.base.coord.geometry.Envelope envelope = mapInfo.getInitEnvelope();
        envelope.mergeEnvelope(mapInfo.getFullEnvelope());
        return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(envelope, SpatialReference.create(mapInfo.getWkid()));
    }

    /**
     * Depth-first flattening that appends only leaf layers with a non-empty name, in document
     * order. Group layers are never added themselves, only their named descendants.
     */
    private static void initWmsLayerInfo(WmsLayerInfo layerInfo, List<WmsLayerInfo> wmsLayerInfos) {
        List<WmsLayerInfo> subLayerInfos = layerInfo.getSublayerInfos();
        if (subLayerInfos.isEmpty()) {
            if (!TextUtils.isEmpty(layerInfo.getName())) { //名称不为空的叶子图层
                wmsLayerInfos.add(layerInfo);
            }
        } else {
            for (WmsLayerInfo subLayerInfo : subLayerInfos) {
                initWmsLayerInfo(subLayerInfo, wmsLayerInfos);
            }
        }
    }

    /**
     * Both user name and password must be non-empty to produce a UserCredential; one without the
     * other gives null. A token is only checked when they are missing, and then it is just logged,
     * so it never yields a credential.
     */
    private static Credential getCredential(String userName, String password, String token) {
        Credential credential = null;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            credential = new UserCredential(userName, password);
        } else if (!TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "暂不支持token验证");
        }
        return credential;
    }

    /**
     * 读取离线图层
     *
     * @param mapHelper 地图帮助类
     * @param type      图层类型
     * @param file      离线文件
     */
    public static void getOfflineLayer(MapHelper mapHelper, @LayerType String type, File file, ArcMapLoadCallback callback) {
        // Passes no custom loader, so any type other than the built-in offline ones reports no
        // layer.
        getOfflineLayer(mapHelper, type, file, callback, null);
    }

    /**
     * 读取离线图层
     *
     * @param mapHelper         地图帮助类
     * @param type              图层类型
     * @param file              离线文件
     * @param callback          图层加载成功回调
     * @param customMapLoadListener 自定义类型加载图层回调
     */
    public static void getOfflineLayer(MapHelper mapHelper, @LayerType String type, File file, ArcMapLoadCallback callback, OnCustomMapLoadCallback customMapLoadListener) {
        // The layer is built synchronously, and the callback runs on the calling thread before
        // this method returns; loadSuccess again means created, not loaded.
        Layer layer = getOfflineLayer(mapHelper, type, file, customMapLoadListener);
        if (layer != null) {
            if (callback != null) {
                callback.loadSuccess(layer);
            }
        } else {
            if (callback != null) {
                callback.loadSuccess();
            }
        }
    }

    /**
     * 读取离线图层
     *
     * @param mapHelper         地图帮助类
     * @param type              图层类型
     * @param file              离线文件
     * @param customMapLoadListener 自定义类型加载图层回调
     * @return
     * @deprecated 请使用{@link #getOfflineLayer(MapHelper, String, File, ArcMapLoadCallback)}方法
     */
    @Deprecated
    public static Layer getOfflineLayer(MapHelper mapHelper, @LayerType String type, File file, OnCustomMapLoadCallback customMapLoadListener) {
        // A null or missing file returns null before type is examined.
        if (file == null || !file.exists()) {
            LogUtils.e(TAG, "离线文件File不存在：" + file);
            return null;
        }
        final Layer layer;
        if (LAYER_TYPE_TILED.equals(type)) {
            // Each built-in offline branch starts loading immediately, with no isAsync choice;
            // here the file path is opened as a TileCache.
            layer = new ArcGISTiledLayer(new TileCache(file.getPath()));
            layer.loadAsync();
            mapHelper.registerLayerStatusChanged(layer);
        } else if (LAYER_TYPE_VECTOR_TILED.equals(type)) {
            layer = new ArcGISVectorTiledLayer(file.getPath());
            layer.loadAsync();
            mapHelper.registerLayerStatusChanged(layer);
        } else if (LAYER_TYPE_RASTER.equals(type)) {
            layer = new RasterLayer(new Raster(file.getPath()));
            layer.loadAsync();
            mapHelper.registerLayerStatusChanged(layer);
        } else if (LAYER_TYPE_FEATURE_SHP.equals(type)) {
            ShapefileFeatureTable shapefileFeatureTable = new ShapefileFeatureTable(file.getPath());
            // The shapefile table is loaded as well as the FeatureLayer that wraps it.
            shapefileFeatureTable.loadAsync();
            layer = new FeatureLayer(shapefileFeatureTable);
            layer.loadAsync();
            mapHelper.registerLayerStatusChanged(layer);
        } else if (LAYER_TYPE_OFFLINE_GEODATABASE.equals(type)) {
            Geodatabase geodatabase = new Geodatabase(file.getPath());
            // Only the first feature table of the geodatabase becomes a layer; the rest are
            // ignored, and an empty list returns null.
            List<GeodatabaseFeatureTable> geodatabaseFeatureTables = geodatabase.getGeodatabaseFeatureTables();
            if (geodatabaseFeatureTables.isEmpty()) {
                return null;
            }
            GeodatabaseFeatureTable geodatabaseFeatureTable = geodatabaseFeatureTables.get(0);
            layer = new FeatureLayer(geodatabaseFeatureTable);
            layer.loadAsync();
            mapHelper.registerLayerStatusChanged(layer);
        } else {
            if (customMapLoadListener != null) {
                // Other types go to the custom loader; a null result is logged as an unknown type
                // and returns null.
                layer = customMapLoadListener.loadOfflineLayer(type, file);
                if (layer != null) {
                    layer.loadAsync();
                    mapHelper.registerLayerStatusChanged(layer);
                } else {
                    LogUtils.e(TAG, "未知的图层类型：" + type);
                    return null;
                }
            } else {
                LogUtils.e(TAG, "未知的图层类型：" + type);
                return null;
            }
        }
        return layer;
    }

    /**
     * Runs layerLoad.getLayer() through ThreadRunUtils.doInThread and passes the result to
     * mapLoadCallback, choosing loadSuccess(layer) or loadSuccess() by whether it is null. A null
     * layerLoad reports no layer at once. If getLayer throws, the exception is only printed and
     * the callback is not called. No loadAsync or MapHelper registration is done here.
     */
    private static void doInThreadOnline(final OnLayerLoad layerLoad, final ArcMapLoadCallback mapLoadCallback) {
        if (layerLoad == null) {
            if (mapLoadCallback != null) {
                mapLoadCallback.loadSuccess();
            }
            return;
        }
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Layer>() {
            @Override
            public Layer doInBackground(Void... voids) throws Exception {
                return layerLoad.getLayer();
            }
        }, new ThreadRunUtils.OnResultOK<Layer>() {
            @Override
            public void onResultOK(Layer layer) {
                if (mapLoadCallback != null) {
                    if (layer == null) {
                        mapLoadCallback.loadSuccess();
                    } else {
                        mapLoadCallback.loadSuccess(layer);
                    }
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Supplies the layer for doInThreadOnline; returning null makes the callback report no layer.
     */
    interface OnLayerLoad {
        Layer getLayer();
    }

    /**
     * Declares no elements and has source retention, so it marks the type parameters of
     * getOfflineLayer only in source and is not present at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerType {

    }
}
