/*
 * Keeps a map from each key to the array of Graphics drawn for it on one GraphicsOverlay supplied
 * by the subclass, so one key can own several graphics. Subclasses build graphics in
 * createGraphicByKey. Insert, update and batch calls check the map and then either rebuild the
 * key's graphics or create and add them, keeping the layer and the map in step. Looking up a key
 * from a Graphic scans every entry, while looking up graphics from a key is a direct map lookup.
 */
package com.jalleto.android.core.esri.graphic;

import android.graphics.Point;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.jalleto.android.core.esri.MapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public abstract class MultiOverlayController<T> implements IOverlayController.MultiGraphicController<T> {
    private MapHelper mapHelper;
    /**
     * Keys are matched by their own equals and hashCode, because isExist uses containsKey and does
     * not call isKeyEqual.
     */
    private Map<T, Graphic[]> overlayMap = new ConcurrentHashMap<>();
    /**
     * Reused buffer returned by getKeyList. Each call clears and refills it, so a list obtained
     * earlier changes on the next call.
     */
    private List<T> keyList = new ArrayList<>();

    public MultiOverlayController(MapHelper mapHelper) {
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
        // Known keys are rebuilt one at a time through updateOverlay. Graphics for new keys are
        // collected and added in a single addAll after the loop. For example, known key A plus new
        // keys B and C with two graphics each gives one update and one addAll of four graphics.
        for (T objkey : objkeyList) {
            if (isExist(objkey)) {
                updateOverlay(objkey);
            } else {
                Graphic[] graphicArr = createGraphicByKey(objkey);
                if (graphicArr != null) {
                    Collections.addAll(graphicList, graphicArr);
                }
                overlayMap.put(objkey, graphicArr);
            }
        }
        getGraphicsOverlay().getGraphics().addAll(graphicList);
    }

    @Override
    public void insertOverlay(T objkey) {
        // A key already in the map is rebuilt rather than added a second time.
        if (isExist(objkey)) {
            updateOverlay(objkey);
        } else {
            Graphic[] graphicArr = createGraphicByKey(objkey);
            if (graphicArr != null) {
                for (Graphic graphic : graphicArr) {
                    getGraphicsOverlay().getGraphics().add(graphic);
                }
            }
            overlayMap.put(objkey, graphicArr);
        }
    }

    @Override
    public void deleteOverlay(T objkey) {
        // Removes the map entry first, then each of the key's graphics from the layer. An unknown
        // key changes nothing.
        Graphic[] graphicArr = overlayMap.get(objkey);
        overlayMap.remove(objkey);
        if (graphicArr != null) {
            for (Graphic graphic : graphicArr) {
                getGraphicsOverlay().getGraphics().remove(graphic);
            }
        }
    }

    @Override
    public void updateOverlay(T objkey) {
        // Builds the new graphics before removing the old ones, then replaces the array in the map
        // so later lookups see only the new graphics.
        Graphic[] graphicNewArr = createGraphicByKey(objkey);
        Graphic[] graphicOldArr = overlayMap.get(objkey);
        if (graphicOldArr != null) {
            // 重新生成一个graphic，先删除原有 graphic
            for (Graphic graphic : graphicOldArr) {
                getGraphicsOverlay().getGraphics().remove(graphic);
            }
        }

        if (graphicNewArr != null) {
            for (Graphic graphic : graphicNewArr) {
                getGraphicsOverlay().getGraphics().add(graphic);
            }
        }
        overlayMap.put(objkey, graphicNewArr);
    }

    @Override
    public Graphic queryOverlay(T objkey) {
        Graphic[] graphics = queryOverlayArr(objkey);
        // Returns only the first graphic of the key's array; an empty or absent array gives null.
        return graphics != null && graphics.length > 0 ? graphics[0] : null;
    }

    @Override
    public Graphic[] queryOverlayArr(T objkey) {
        return overlayMap.get(objkey);
    }

    @Override
    public T queryKey(Graphic graphic) {
        return getKeyByGraphic(graphic);
    }

    @Override
    public List<T> getKeyList() {
        keyList.clear();
        keyList.addAll(overlayMap.keySet());
        return keyList;
    }

    @Override
    public List<T> queryKeyList(Point point, double radius) {
        // Asks the map view which of this layer's graphics lie within the radius of the screen
        // point, with false requesting graphics rather than popups only, and blocks on get(). A
        // hit on two graphics of the same key yields that key once, and a failed query yields an
        // empty list.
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
        // Every key from getKeyList already exists, so each one goes through updateOverlay.
        createOrUpdateOverlay(getKeyList());
    }

    private boolean isExist(T objKey) {
        return overlayMap.containsKey(objKey);
    }

    private T getKeyByGraphic(Graphic graphic) {
        // Compares with Graphic.equals across every entry's array, so the cost grows with the
        // total number of graphics held.
        Set<Map.Entry<T, Graphic[]>> entrySet = overlayMap.entrySet();
        Iterator<Map.Entry<T, Graphic[]>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<T, Graphic[]> entry = iterator.next();
            Graphic[] value = entry.getValue();
            if (value == null) {
                continue;
            }
            for (Graphic item : value) {
                if (item.equals(graphic)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * 创建 Graphic 覆盖物（必须，自定义）
     *
     * @return Graphic[]
     */
    protected abstract Graphic[] createGraphicByKey(T objKey);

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
