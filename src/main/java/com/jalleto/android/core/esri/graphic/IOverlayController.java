/*
 * Contract for keeping map graphics in step with a set of keys on one overlay layer. It covers
 * layer setup and teardown, visibility, per-key create, update and delete, batch upsert, and
 * lookups between keys and graphics, including lookups by screen point.
 */
package com.jalleto.android.core.esri.graphic;

import android.graphics.Point;

import com.esri.arcgisruntime.mapping.view.Graphic;

import java.util.List;

public interface IOverlayController<T> {

    /**
     * Both controllers in this package return false here.
     */
    boolean isMapMoveRefresh();

    void createOverlay();

    void destroyOverlay();

    void setVisible(boolean visible);

    boolean isVisible();

    boolean isKeyEqual(T obj1, T obj2);

    void createOrUpdateOverlay(T obj);

    void createOrUpdateOverlay(List<T> objList);

    void insertOverlay(T obj);

    void deleteOverlay(T obj);

    void updateOverlay(T obj);

    Graphic queryOverlay(T obj);

    T queryKey(Graphic graphic);

    List<T> getKeyList();

    /**
     * 根据屏幕坐标查询
     *
     * @param point     中心点
     * @param tolerance 缓冲范围
     * @return 命中的 key 列表
     */
    List<T> queryKeyList(Point point, double tolerance);

    /**
     * 按当前所有 key 重新生成覆盖物
     */
    void refreshAll();

    /**
     * Variant for controllers that draw several graphics per key. queryOverlayArr returns all of
     * them.
     */
    interface MultiGraphicController<T> extends IOverlayController<T> {
        Graphic[] queryOverlayArr(T obj);
    }
}
