/*
 * Keeps named IOverlayController objects in a concurrent map and ties their overlays to whether
 * MapHelper reports the map loaded. addController and removeController change the registry at any
 * time but create or destroy an overlay at once only when the map is loaded; create and destroy
 * walk every registered controller to build or tear down all overlays together. Each name holds
 * one controller, and adding under an existing name destroys the old controller's overlay first.
 */
package com.jalleto.android.core.esri;

import com.jalleto.android.core.esri.graphic.IOverlayController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图层帮助类
 *
 */
public final class OverlayControllerHelper {
    /**
     * 地图管理类
     */
    private MapHelper mapHelper;
    /**
     * 存放自定义图层控制器列表
     */
    private Map<String, IOverlayController> controllerMap;

    OverlayControllerHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
        // ConcurrentHashMap rejects null keys and values, so a null name or controller throws
        // NullPointerException in lookups, puts and removes.
        this.controllerMap = new ConcurrentHashMap<>();
    }

    /**
     * 加载
     */
    void create() {
        // The map has no fixed iteration order, so controllers are created in no particular
        // sequence.
        for (Map.Entry<String, IOverlayController> entry : this.controllerMap
                .entrySet()) {
            IOverlayController controller = entry.getValue();
            controller.createOverlay();
        }
    }

    /**
     * 销毁
     */
    void destroy() {
        for (Map.Entry<String, IOverlayController> entry : this.controllerMap
                .entrySet()) {
            IOverlayController controller = entry.getValue();
            controller.destroyOverlay();
        }
    }

    /**
     * 获取所有控制器
     *
     * @return
     */
    Collection<IOverlayController> getAllController() {
        // Returns the map's live values view, so later adds and removes show through it;
        // getAllControllerList returns a separate copy instead.
        return this.controllerMap.values();
    }

    /**
     * 获取所有控制器列表
     *
     * @return List
     */
    public List<IOverlayController> getAllControllerList() {
        // Snapshot list: changing it does not touch the registry, and later registry changes do
        // not appear in it.
        List<IOverlayController> list = new ArrayList<IOverlayController>();
        for (Map.Entry<String, IOverlayController> entry : this.controllerMap
                .entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 是否存在控制器
     *
     * @param name
     * @return boolean
     */
    public boolean isControllerExist(String name) {
        return this.controllerMap.containsKey(name);
    }

    /**
     * 获取控制器
     *
     * @param name
     * @return IOverlayController
     */
    public IOverlayController getControllerByName(String name) {
        return this.controllerMap.get(name);
    }

    /**
     * 图层是否为可见状态
     *
     * @param name
     * @return boolean
     */
    public boolean isControllerVisible(String name) {
        IOverlayController controller = this.controllerMap.get(name);
        return controller != null && controller.isVisible();
    }

    /**
     * 添加自定义图层控制器
     *
     * @param name       自定义图层控制器参数
     * @param controller 自定图层控制器
     */
    public void addController(String name, IOverlayController controller) {
        if (this.isControllerExist(name)) {
            // The replaced controller's overlay is destroyed even when the map is not loaded,
            // unlike removeController, which skips destroyOverlay in that state.
            this.controllerMap.get(name).destroyOverlay();
        }
        this.controllerMap.put(name, controller);

        // Before the map loads the controller is only registered; its overlay is left for
        // create().
        if (!this.mapHelper.isMapLoaded()) {
            return;
        }
        controller.createOverlay();
    }

    /**
     * 删除自定义图层控制器
     *
     * @param name
     */
    public void removeController(String name) {
        // The entry leaves the registry in every case; destroyOverlay is called only when the map
        // is loaded and the name was present.
        IOverlayController controller = this.controllerMap.remove(name);

        if (!this.mapHelper.isMapLoaded()) {
            return;
        }

        if (controller != null) {
            controller.destroyOverlay();
        }
    }
}
