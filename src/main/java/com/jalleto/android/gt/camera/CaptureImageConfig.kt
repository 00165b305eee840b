/*
 * Holds chained options for a photo capture. Every property has a private setter, so it changes
 * only through the matching set method, which returns this for chaining.
 */
package com.jalleto.android.gt.camera

import android.location.Location
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.lib.widget.config.WatermarkInfo

class CaptureImageConfig {
    var mapConfig: CaptureMapConfig? = null
        private set
    var geometry: Geometry? = null
        private set
    /**
     * Both size bounds default to -1 until their setter is called.
     */
    var minSize: Long = -1
        private set
    var maxSize: Long = -1
        private set
    /**
     * Watermarking stays on unless setIsWatermark(false) is called.
     */
    var isWatermark = true
        private set
    /**
     * Null unless setCustomWatermarkFun is called. The function takes a nullable Location, a Float
     * and a FloatArray, and returns the WatermarkInfo to use.
     */
    var watermarkGet: ((Location?, Float, FloatArray) -> WatermarkInfo)? = null
        private set

    fun setMapConfig(config: CaptureMapConfig?): CaptureImageConfig {
        this.mapConfig = config
        return this
    }

    fun setGeometry(geometry: Geometry?): CaptureImageConfig {
        this.geometry = geometry
        return this
    }

    fun setMinSize(minSize: Long): CaptureImageConfig {
        this.minSize = minSize
        return this
    }

    fun setMaxSize(maxSize: Long): CaptureImageConfig {
        this.maxSize = maxSize
        return this
    }

    fun setIsWatermark(isWatermark: Boolean): CaptureImageConfig {
        this.isWatermark = isWatermark
        return this
    }

    fun setCustomWatermarkFun(watermarkGet: ((Location?, Float, FloatArray) -> WatermarkInfo)): CaptureImageConfig {
        this.watermarkGet = watermarkGet
        return this
    }
}
