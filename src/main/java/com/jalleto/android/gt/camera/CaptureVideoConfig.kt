/*
 * Holds mutable video capture settings whose setters each return the same instance, so calls can
 * be chained in any order.
 */
package com.jalleto.android.gt.camera

import com.jalleto.android.core.base.coord.geometry.Geometry

class CaptureVideoConfig {
    private var geometry: Geometry? = null
    private var mapConfig: CaptureMapConfig? = null
    /**
     * getDuration reports -1 until setDuration is called, and a geometry or map config that was
     * never set stays null.
     */
    private var duration = -1

    fun getMapConfig(): CaptureMapConfig? {
        return mapConfig
    }

    fun getGeometry(): Geometry? {
        return geometry
    }

    fun getDuration(): Int {
        return duration
    }

    fun setMapConfig(config: CaptureMapConfig?): CaptureVideoConfig {
        mapConfig = config
        return this
    }

    fun setGeometry(geometry: Geometry?): CaptureVideoConfig {
        this.geometry = geometry
        return this
    }

    fun setDuration(duration: Int): CaptureVideoConfig {
        this.duration = duration
        return this
    }
}
