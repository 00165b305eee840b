/*
 * Tracks GraphicsOverlay objects on a MapView by string id in two independent registries, one
 * ordinary and one temporary. The public create-or-find and delete methods for each registry share
 * two private helpers that take the map to act on: one returns the recorded overlay or creates,
 * attaches and records a new one, the other empties, detaches and forgets it. clearTmp and clear
 * only empty graphics, leaving every overlay attached and registered.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OverlayHelper {
    /**
     * 地图视图
     */
    private MapView mapView;
    /**
     * 图层存放列表
     */
    private Map<String, GraphicsOverlay> graphicsOverlayMap;
    /**
     * 临时图层存放列表
     */
    private Map<String, GraphicsOverlay> graphicsOverlayMapTmp;

    OverlayHelper(MapView mapView) {
        // The two maps are separate, so the same id can name one ordinary and one temporary
        // overlay at once; as ConcurrentHashMap, both also make a null id throw
        // NullPointerException.
        this.graphicsOverlayMap = new ConcurrentHashMap<String, GraphicsOverlay>();
        this.graphicsOverlayMapTmp = new ConcurrentHashMap<String, GraphicsOverlay>();
        this.mapView = mapView;
    }

    /**
     * 图层不存在则创建
     *
     * @param overlayId 图层ID
     * @return GraphicsOverlay
     */
    public GraphicsOverlay createOrFindOverlay(String overlayId) {
        return createOrFindOverlay(this.graphicsOverlayMap, overlayId);
    }

    /**
     * 图层存在则删除
     *
     * @param overlayId 图层ID
     */
    public void deleteIfExistsOverlay(String overlayId) {
        deleteIfExistsOverlay(this.graphicsOverlayMap, overlayId);
    }

    /////////////////////////////////////////////////////
    /**
     * 临时图层不存在则创建
     *
     * @param overlayId 图层ID
     * @return GraphicsOverlay
     */
    public GraphicsOverlay createOrFindTmpOverlay(String overlayId) {
        return createOrFindOverlay(this.graphicsOverlayMapTmp, overlayId);
    }

    /**
     * 临时图层存在则删除
     *
     * @param overlayId 图层ID
     */
    public void deleteIfExistsTmpOverlay(String overlayId) {
        deleteIfExistsOverlay(this.graphicsOverlayMapTmp, overlayId);
    }

    /**
     * 图层不存在则创建
     *
     * @param map       指定添加到的列表
     * @param overlayId 图层ID
     * @return GraphicsOverlay
     */
    private GraphicsOverlay createOrFindOverlay(Map<String, GraphicsOverlay> map, String overlayId) {
        // A repeated call with the same id returns the overlay made by the first call instead of
        // adding another to the map view.
        GraphicsOverlay overlay = map.get(overlayId);
        if (overlay != null) {
            return overlay;
        }
        overlay = new GraphicsOverlay();
        // The overlay is attached to the map view before it is recorded here.
        this.mapView.getGraphicsOverlays().add(overlay);
        map.put(overlayId, overlay);
        return overlay;
    }

    /**
     * 图层存在则删除
     *
     * @param map       指定添加到的列表
     * @param overlayId 图层ID
     */
    private void deleteIfExistsOverlay(Map<String, GraphicsOverlay> map, String overlayId) {
        // An id that is not recorded in this map is a no-op.
        GraphicsOverlay overlay = map.get(overlayId);
        if (overlay == null) {
            return;
        }
        // Graphics are cleared, the overlay is detached from the view, then the id is forgotten; a
        // later create-or-find with this id builds a new, empty overlay.
        overlay.getGraphics().clear();
        this.mapView.getGraphicsOverlays().remove(overlay);
        map.remove(overlayId);
    }

    /**
     * 清除图层
     */
    void clearTmp() {
        // Touches only the temporary registry; ordinary overlays keep their graphics.
        for (Map.Entry<String, GraphicsOverlay> entry : this.graphicsOverlayMapTmp
                .entrySet()) {
            entry.getValue().getGraphics().clear();
        }
    }

    /**
     * 清除图层
     */
    void clear() {
        // Empties the temporary overlays, then the ordinary ones; nothing is removed from the map
        // view or from either registry.
        clearTmp();
        for (Map.Entry<String, GraphicsOverlay> entry : this.graphicsOverlayMap
                .entrySet()) {
            entry.getValue().getGraphics().clear();
        }
    }
}
