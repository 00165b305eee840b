/*
 * Holds a map marker's geometry, style, free-form attributes, tag and drawing order. Setting
 * geometry, style or zIndex calls the refresh callback that an overlay installs through
 * Overlay.setRefresh, so the map redraws the marker.
 */
package com.jalleto.android.gt.base.map.overlay

import com.jalleto.android.core.base.coord.geometry.Geometry

abstract class Marker() {
    /**
     * 空间信息
     */
    var geometry: Geometry? = null
        set(value) {
            field = value
            // refresh stays null until an overlay sets it, so changes made before then cause no
            // redraw.
            refresh?.invoke()
        }

    /**
     * 样式信息
     */
    var style: Style? = null
        set(value) {
            field = value
            refresh?.invoke()
        }

    /**
     * 属性信息
     */
    var attributes = hashMapOf<String, Any?>()

    /**
     * 可以存一些标识
     */
    var tag: Any? = null

    /**
     * zIndex
     */
    var zIndex: Int = 0
        set(value) {
            // Clamps the value to 0..99 before refreshing: 150 becomes 99, -5 becomes 0, and 42
            // stays 42.
            field = when (value) {
                in 100..Int.MAX_VALUE -> 99
                in Int.MIN_VALUE..-1 -> 0
                else -> value
            }
            refresh?.invoke()
        }

    //<editor-fold desc="无视">
    /**
     * 刷新地图回调
     */
    internal var refresh: (() -> Unit)? = null
    //</editor-fold>

    constructor(geometry: Geometry, style: Style) : this() {
        // Goes through the property setters, but refresh is still null here, so construction
        // triggers no redraw.
        this.geometry = geometry
        this.style = style
    }
}
