/*
 * Wraps one ArcGISMap and manages its basemap and operational layer lists for a MapHelper, which
 * supplies the MapView and spatial reference. Layers arrive either ready-made or through
 * ArcMapUtils loaders, whose success callback names each layer, sets its visibility, attaches a
 * one-shot load logger, appends it and then notifies the caller. One load-status listener moves
 * across map instances: setOnMapLoadedListener must run before setMapHelper and clearMap, and the
 * map is shown only once createOrReset hands it to the MapView. Name lookups use equals, and a
 * null name matches nothing.
 */
package com.jalleto.android.core.esri;

import android.util.Log;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.jalleto.android.core.esri.callback.OnCustomMapLoadCallback;
import com.jalleto.android.core.esri.callback.OnMapLoadedListener;
import com.jalleto.android.core.esri.utils.ArcMapLoadCallback;
import com.jalleto.android.core.esri.utils.ArcMapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ArcMapHelper {

    private static String TAG = "ArcMapHelper";

    private MapHelper mapHelper;
    private OnCustomMapLoadCallback customMapLoadCallback;
    /**
     * Created in setOnMapLoadedListener; stored as the interface type, but setMapHelper casts it
     * back to LoadStatusChangedListenerImpl.
     */
    private LoadStatusChangedListener loadStatusChangedListener;// 地图加载的监听器
    /**
     * Never null after construction; clearMap swaps in a fresh instance, so a reference obtained
     * earlier from getArcMap keeps pointing at the old map.
     */
    private ArcGISMap arcMap;

    ArcMapHelper() {
        this(null);
    }

    ArcMapHelper(ArcGISMap arcGISMap) {
        // A null argument yields an empty ArcGISMap; no load listener is attached here, because
        // that happens in setOnMapLoadedListener.
        arcMap = arcGISMap == null ? new ArcGISMap() : arcGISMap;
    }

    /**
     * Also hands the helper to the existing load listener, so setOnMapLoadedListener must have run
     * first; otherwise the field is null and the call throws NullPointerException.
     */
    void setMapHelper(MapHelper helper) {
        mapHelper = helper;
        ((LoadStatusChangedListenerImpl) loadStatusChangedListener).setMapHelper(helper);
    }

    /**
     * Drops every layer by replacing the map with an empty one and attaches the stored listener to
     * it; the MapView keeps showing the previous map until createOrReset runs.
     */
    void clearMap() {
        arcMap = new ArcGISMap();
        // 重新添加地图加载完成监听
        arcMap.addLoadStatusChangedListener(loadStatusChangedListener);
    }

    /**
     * Needs setMapHelper to have run, since it dereferences mapHelper; it is the only synchronized
     * method in this class.
     */
    synchronized void createOrReset() {
        // 将此对象设置为渲染地图
        mapHelper.getMapView().setMap(arcMap);
    }

    /**
     * Builds the listener with whatever mapHelper holds at this point, possibly null, which
     * setMapHelper later replaces. Each call attaches another listener to arcMap, but only the
     * latest is kept in the field for clearMap and destroy.
     */
    void setOnMapLoadedListener(List<OnMapLoadedListener> listeners) {
        // 地图加载完成监听
        LoadStatusChangedListenerImpl loadStatusChangedListener = new LoadStatusChangedListenerImpl(mapHelper, listeners);
        // The local shadows the field; this assignment is what stores it for setMapHelper,
        // clearMap and destroy.
        this.loadStatusChangedListener = loadStatusChangedListener;
        arcMap.addLoadStatusChangedListener(loadStatusChangedListener);
    }

    public void setCustomMapLoadCallback(OnCustomMapLoadCallback customMapLoadCallback) {
        this.customMapLoadCallback = customMapLoadCallback;
    }

    /**
     * Delegates to MapHelper, as does getSpatialReference, so both need setMapHelper first.
     */
    public MapView getMapView() {
        return mapHelper.getMapView();
    }

    public ArcGISMap getArcMap() {
        return arcMap;
    }

    public SpatialReference getSpatialReference() {
        return mapHelper.getSpatialReference();
    }

    /**
     * Detaches only the stored listener and clears the callback, so loads started afterwards pass
     * a null custom callback to ArcMapUtils; arcMap and mapHelper stay referenced.
     */
    void destroy() {
        arcMap.removeLoadStatusChangedListener(loadStatusChangedListener);
        customMapLoadCallback = null;
        loadStatusChangedListener = null;
    }

    // ---------------------- 添加、删除图层 ----------------------

    public void addBaseMapLayer(Layer layer) {
        // Adds the layer as given, without the naming, visibility and load logging that the loader
        // overloads apply.
        arcMap.getBasemap().getBaseLayers().add(layer);
    }

    public void removeBaseMapLayer(Layer layer) {
        arcMap.getBasemap().getBaseLayers().remove(layer);
    }

    public void addBusinessLayer(Layer layer) {
        arcMap.getOperationalLayers().add(layer);
    }

    public void removeBusinessLayer(Layer layer) {
        arcMap.getOperationalLayers().remove(layer);
    }

    /**
     * The listener fires once loading ends, whether it succeeded or failed; if the layer has no
     * full extent, it logs the status name, load error and source path.
     */
    private void registerLayerLoadingListener(final Layer layer, final String path) {
        layer.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                LoadStatus loadStatus = layer.getLoadStatus();
                if (layer.getFullExtent() == null) {
                    ArcGISRuntimeException loadError = layer.getLoadError();
                    Log.e(TAG, layer.getName() + "，未获取到图层范围（" + loadStatus.name() + "），" + path, loadError);
                }
                // Here this is the anonymous Runnable, the same instance that was added, so the
                // check runs once per layer.
                layer.removeDoneLoadingListener(this);
            }
        });
    }

    /**
     * Online basemap load: passes false as the second argument where the business loaders pass
     * true, and null for titleX, titleY and the ninth argument. Every layer the loader yields gets
     * the same layerName, so name lookups can then match several.
     */
    public void addBaseMapLayer(
            final String layerName,
            final String layerType,
            final String url,
            final String urlKey,
            final String projection,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        // customMapLoadCallback is read now, so a later setCustomMapLoadCallback or destroy does
        // not change what this request uses.
        ArcMapUtils.getOnLineLayer(mapHelper, false, projection, layerType, url, urlKey, null, null, null, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                // Layers go into whichever map arcMap holds when the loader calls back, which is
                // the new one if clearMap ran meanwhile; they are appended before the caller's
                // callback runs.
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, url);
                    addBaseMapLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * Same as the overload above, but forwards titleX and titleY to the loader.
     */
    public void addBaseMapLayer(
            final String layerName,
            final String layerType,
            final String url,
            final String urlKey,
            final String projection,
            final String titleX,
            final String titleY,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        ArcMapUtils.getOnLineLayer(mapHelper, false, projection, layerType, url, urlKey, titleX, titleY, null, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, url);
                    addBaseMapLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * Offline variant: ArcMapUtils.getOfflineLayer receives the file, and the file's path is what
     * the load logger reports.
     */
    public void addBaseMapLayer(
            final String layerName,
            final String layerType,
            final File file,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        ArcMapUtils.getOfflineLayer(mapHelper, layerType, file, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, file.getPath());
                    addBaseMapLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * Collects the matches into a separate list first, so the LayerList is not modified while it
     * is being iterated; it removes all layers with that name, and none for a null name.
     */
    public void removeBaseMapLayer(String name) {
        List<Layer> layers = getBaseMapLayersByName(name);
        for (Layer layer : layers) {
            arcMap.getBasemap().getBaseLayers().remove(layer);
        }
    }

    /**
     * Business counterpart of the online basemap loader: passes true as the second argument and
     * appends to the operational layers.
     */
    public void addBusinessLayer(
            final String layerName,
            final String layerType,
            final String url,
            final String urlKey,
            final String projection,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        ArcMapUtils.getOnLineLayer(mapHelper, true, projection, layerType, url, urlKey, null, null, null, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, url);
                    addBusinessLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * As above, with titleX and titleY forwarded to the loader.
     */
    public void addBusinessLayer(
            final String layerName,
            final String layerType,
            final String url,
            final String urlKey,
            final String projection,
            final String titleX,
            final String titleY,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        ArcMapUtils.getOnLineLayer(mapHelper, true, projection, layerType, url, urlKey, titleX, titleY, null, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, url);
                    addBusinessLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * Offline business loader; mirrors the basemap file overload but adds to the operational
     * layers.
     */
    public void addBusinessLayer(
            final String layerName,
            final String layerType,
            final File file,
            final boolean isVisible,
            final ArcMapLoadCallback loadCallback
    ) {
        ArcMapUtils.getOfflineLayer(mapHelper, layerType, file, new ArcMapLoadCallback() {
            @Override
            public void loadSuccess(Layer... layers) {
                for (Layer layer : layers) {
                    layer.setName(layerName);
                    layer.setVisible(isVisible);
                    registerLayerLoadingListener(layer, file.getPath());
                    addBusinessLayer(layer);
                }
                // 回调
                if (loadCallback != null) {
                    loadCallback.loadSuccess(layers);
                }
            }
        }, customMapLoadCallback);
    }

    /**
     * Removes every operational layer with this name, using the same collect-then-remove order as
     * removeBaseMapLayer.
     */
    public void removeBusinessLayer(String name) {
        List<Layer> layers = getBusinessLayersByName(name);
        for (Layer layer : layers) {
            arcMap.getOperationalLayers().remove(layer);
        }
    }

    /**
     * Returns the first basemap layer whose name equals the argument, or null when none matches or
     * the name is null.
     */
    public Layer getBaseMapLayerByName(String name) {
        LayerList baseLayers = arcMap.getBasemap().getBaseLayers();
        return getLayerByName(baseLayers, name);
    }

    /**
     * Same first-match lookup, over the operational layers.
     */
    public Layer getBusinessLayerByName(String name) {
        LayerList baseLayers = arcMap.getOperationalLayers();
        return getLayerByName(baseLayers, name);
    }

    /**
     * All matches in list order, in a new list; it is empty rather than null when nothing matches.
     */
    public List<Layer> getBaseMapLayersByName(String name) {
        LayerList baseLayers = arcMap.getBasemap().getBaseLayers();
        return getLayersByName(baseLayers, name);
    }

    public List<Layer> getBusinessLayersByName(String name) {
        LayerList baseLayers = arcMap.getOperationalLayers();
        return getLayersByName(baseLayers, name);
    }

    /**
     * Changes every matching layer, not only the first; a null name leaves all layers unchanged.
     */
    public void setBaseMapLayersVisibleByName(String layerName, boolean isVisible) {
        LayerList baseLayers = arcMap.getBasemap().getBaseLayers();
        setLayersVisibleByName(baseLayers, layerName, isVisible);
    }

    public void setBusinessLayersVisibleByName(String layerName, boolean isVisible) {
        LayerList baseLayers = arcMap.getOperationalLayers();
        setLayersVisibleByName(baseLayers, layerName, isVisible);
    }

    /**
     * Only the first layer with this name is checked: with two layers named A, the first hidden
     * and the second shown, this returns false. An absent name also returns false.
     */
    public boolean isBaseMapLayerVisible(String oriLayerName) {
        LayerList baseLayers = arcMap.getBasemap().getBaseLayers();
        return isLayerVisible(baseLayers, oriLayerName);
    }

    public boolean isBusinessLayerVisible(String oriLayerName) {
        LayerList baseLayers = arcMap.getOperationalLayers();
        return isLayerVisible(baseLayers, oriLayerName);
    }

    // --------------- 私有工具 ---------------

    private void setLayersVisibleByName(LayerList layers, String name, boolean isVisible) {
        // The name is the receiver of equals, so layers whose own name is null are simply skipped
        // rather than throwing.
        if (name == null) return;
        for (Layer layer : layers) {
            if (name.equals(layer.getName())) {
                layer.setVisible(isVisible);
            }
        }
    }

    private Layer getLayerByName(LayerList layers, String name) {
        if (name == null) return null;
        for (Layer layer : layers) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }
        return null;
    }

    private List<Layer> getLayersByName(LayerList layers, String name) {
        List<Layer> list = new ArrayList<>();
        if (name == null) return list;
        for (Layer layer : layers) {
            if (name.equals(layer.getName())) {
                list.add(layer);
            }
        }
        return list;
    }

    private boolean isLayerVisible(LayerList layers, String name) {
        Layer layerByName = getLayerByName(layers, name);
        // Goes through getLayerByName, so it inherits the first-match rule and the null-name
        // result of false.
        return layerByName != null && layerByName.isVisible();
    }

}
