/*
 * Tracks one Graphic per key on a GraphicsOverlay supplied by the subclass, storing the map in
 * reverse, from Graphic to key. Finding a Graphic from a key scans all entries with isKeyEqual, so
 * a subclass can redefine key identity by overriding it. Finding a key from a Graphic is a direct
 * map lookup, which suits identify results. Updates keep the existing Graphic object and copy the
 * new geometry and symbol into it, so the graphic's identity on the layer and in the map stays the
 * same.
 */
package com.jalleto.android.core.esri.graphic;

import android.graphics.Point;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.jalleto.android.core.esri.MapHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * 覆盖物控制器1:1单点控制器
 */
public abstract class OverlayController<T> implements IOverlayController<T> {
    private MapHelper mapHelper;
    /**
     * Keyed by Graphic so identify hits map straight back to keys. Key-based lookups go through
     * the scans in isExist and getGraphicByKey.
     */
    private Map<Graphic, T> overlayMap = new ConcurrentHashMap<>();
    /**
     * Reused buffer returned by getKeyList. Each call clears and refills it, so a list obtained
     * earlier changes on the next call.
     */
    private List<T> keyList = new ArrayList<>();

    public OverlayController(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    public MapHelper getMapHelper() {
        return mapHelper;
    }

    @Override
    public void createOverlay() {
        GraphicsOverlay overlay = getGraphicsOverlay();
        // Clears the layer before the subclass sets it up, so repeated calls do not stack old
        // graphics.
        overlay.getGraphics().clear();
        createOverlay(overlay);
    }

    @Override
    public void destroyOverlay() {
        GraphicsOverlay overlay = getGraphicsOverlay();
        overlay.getGraphics().clear();
        overlayMap.clear();
    }

    @Override
    public void setVisible(boolean isVisiable) {
        GraphicsOverlay overlay = getGraphicsOverlay();
        overlay.setVisible(isVisiable);
    }

    @Override
    public boolean isVisible() {
        GraphicsOverlay overlay = getGraphicsOverlay();
        return overlay.isVisible();
    }

    @Override
    public boolean isKeyEqual(T objkey1, T objkey2) {
        return objkey1.equals(objkey2);
    }

    @Override
    public void createOrUpdateOverlay(T objkey) {
        insertOverlay(objkey);
    }

    @Override
    public synchronized void createOrUpdateOverlay(List<T> objkeyList) {
        // 批量生成需要改变插入行为
        List<Graphic> graphicList = new ArrayList<>();
        // Known keys are updated in place one at a time. New keys with a non-null graphic are
        // mapped immediately, and their graphics are added to the layer in one addAll after the
        // loop. A key whose createGraphicByKey returns null is not recorded.
        for (T objkey : objkeyList) {
            if (isExist(objkey)) {
                updateOverlay(objkey);
            } else {
                Graphic graphic = createGraphicByKey(objkey);
                if (graphic != null) {
                    graphicList.add(graphic);
                    overlayMap.put(graphic, objkey);
                }
            }
        }
        getGraphicsOverlay().getGraphics().addAll(graphicList);
    }

    @Override
    public void insertOverlay(T objkey) {
        if (isExist(objkey)) {
            updateOverlay(objkey);
        } else {
            // A null graphic leaves the key unrecorded, so a later call tries to create it again.
            Graphic graphic = createGraphicByKey(objkey);
            if (graphic != null) {
                getGraphicsOverlay().getGraphics().add(graphic);
                overlayMap.put(graphic, objkey);
            }
        }
    }

    @Override
    public void deleteOverlay(T objkey) {
        // Finds the graphic by scanning with isKeyEqual; an unknown key changes nothing.
        Graphic graphic = getGraphicByKey(objkey);
        if (graphic != null) {
            getGraphicsOverlay().getGraphics().remove(graphic);
            overlayMap.remove(graphic);
        }
    }

    @Override
    public void updateOverlay(T objkey) {
        // When an old graphic exists, the fresh one only supplies geometry and symbol. Keeping the
        // old object keeps it both on the layer and as the map key. When no old graphic exists,
        // the new one is added and mapped, as in insertOverlay.
        Graphic graphicNew = createGraphicByKey(objkey);
        Graphic graphicOld = getGraphicByKey(objkey);
        if (graphicOld != null) {
            // 更新属性
            if (graphicNew != null) {
                graphicOld.setGeometry(graphicNew.getGeometry());
                graphicOld.setSymbol(graphicNew.getSymbol());
            }
            // Stores the passed key under the same Graphic, so a key that isKeyEqual matches
            // replaces the stored key object.
            overlayMap.put(graphicOld, objkey);
        } else {
            if (graphicNew != null) {
                getGraphicsOverlay().getGraphics().add(graphicNew);
                overlayMap.put(graphicNew, objkey);
            }
        }

    }

    @Override
    public Graphic queryOverlay(T objkey) {
        return getGraphicByKey(objkey);
    }

    @Override
    public T queryKey(Graphic graphic) {
        return getKeyByGraphic(graphic);
    }

    @Override
    public List<T> getKeyList() {
        keyList.clear();
        // One value per stored Graphic.
        keyList.addAll(overlayMap.values());
        return keyList;
    }

    @Override
    public List<T> queryKeyList(Point point, double radius) {
        // Asks the map view which of this layer's graphics lie within the radius of the screen
        // point, with false requesting graphics rather than popups only, and blocks on get().
        // Duplicate keys are dropped, and a failed query yields an empty list.
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphics = mapHelper.getMapView()
                .identifyGraphicsOverlayAsync(getGraphicsOverlay(), point, radius, false);
        try {
            List<Graphic> graphicList = identifyGraphics.get().getGraphics();
            List<T> objkeyList = new ArrayList<>();
            for (Graphic graphic : graphicList) {
                T objkey = getKeyByGraphic(graphic);
                if (objkey != null && !objkeyList.contains(objkey)) {
                    objkeyList.add(objkey);
                }
            }
            return objkeyList;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void refreshAll() {
        // Every key from getKeyList already exists, so each one is updated in place.
        createOrUpdateOverlay(getKeyList());
    }

    private boolean isExist(T objKey) {
        // Linear scan: with n graphics, each call makes up to n isKeyEqual calls, so a batch of m
        // keys costs about m times n.
        Set<Map.Entry<Graphic, T>> entrySet = overlayMap.entrySet();
        Iterator<Map.Entry<Graphic, T>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Graphic, T> entry = iterator.next();
            if (isKeyEqual(entry.getValue(), objKey)) {
                return true;
            }
        }
        return false;
    }

    private Graphic getGraphicByKey(T objKey) {
        Set<Map.Entry<Graphic, T>> entrySet = overlayMap.entrySet();
        Iterator<Map.Entry<Graphic, T>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Graphic, T> entry = iterator.next();
            if (isKeyEqual(entry.getValue(), objKey)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private T getKeyByGraphic(Graphic graphic) {
        // Direct lookup by Graphic equals and hashCode; a graphic this controller did not create
        // gives null.
        return overlayMap.get(graphic);
    }

    /**
     * 创建 Graphic 覆盖物（必须，自定义）
     */
    protected abstract Graphic createGraphicByKey(T objKey);

    /**
     * 获取创建的 GraphicsOverlay 层
     */
    protected abstract GraphicsOverlay getGraphicsOverlay();

    /**
     * 初始化 GraphicsOverlay 层
     */
    protected abstract void createOverlay(GraphicsOverlay graphicsOverlay);

    @Override
    public boolean isMapMoveRefresh() {
        return false;
    }
}
