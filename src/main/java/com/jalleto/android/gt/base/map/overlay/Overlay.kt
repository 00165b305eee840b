package com.jalleto.android.gt.base.map.overlay

import android.graphics.Point
import com.jalleto.android.gt.base.map.layer.Layer

/**
 * 覆盖图层
 */
abstract class Overlay : Layer() {
    /**
     * 层级
     */
    var zIndex: Int = 0
        set(value) {
            // Same value returns early, so no marker refresh is triggered needlessly.
            if (field == value) return
            field = value
            // Marker drawing depends on the overlay's zIndex, so every marker is asked to redraw
            // when it changes.
            for (marker in markerList) {
                marker.refresh?.invoke()
            }
        }

    /**
     * 标记物集
     */
    abstract val markerList: List<Marker>

    /**
     * 添加标记物
     * @param marker Marker
     */
    abstract fun addMarker(marker: Marker)

    /**
     * 添加标记物
     * @param markerList List<Marker>
     */
    abstract fun addMarker(markerList: List<Marker>)

    /**
     * 移除标记物
     * @param marker Marker
     */
    abstract fun removeMarker(marker: Marker)

    /**
     * 清除标记物
     */
    abstract fun clearMarker()

    /**
     * Final and empty: overlays draw through marker refresh callbacks, and subclasses cannot
     * override reload.
     */
    final override fun reload() {}

    /**
     * 根据一个屏幕点坐标获取碰撞上的Marker
     * @param screen Point
     */
    abstract fun queryByScreenPoint(screen: Point): List<Marker>

    /**
     * Marker刷新方法
     * @receiver Marker
     * @param refresh Function0<Unit>
     */
    protected fun Marker.setRefresh(refresh: () -> Unit) {
        // Lets subclasses attach the redraw callback, because Marker.refresh is internal and has
        // no public setter.
        this.refresh = refresh
    }
}
