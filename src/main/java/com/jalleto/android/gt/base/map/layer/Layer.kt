/*
 * Wraps a coreLayer: name and opacity are read from and written to it directly. isVisible, alias
 * and the scale limits are kept here and combined into coreLayer.layerVisible.
 */
package com.jalleto.android.gt.base.map.layer

/**
 * @function    扩充图层类
 */
abstract class Layer {

    abstract fun reload()
    abstract val coreLayer: Layer
    /**
     * Setting this recomputes the shown state at once.
     */
    var isVisible: Boolean = false
        set(value) {
            field = value
            refreshLayerShow()
        }
    open var name: String?
        get() = coreLayer.name
        set(value) {
            coreLayer.name = value
        }
    /**
     * An unset alias reads back as the current name.
     */
    var alias: String? = null
        get() = field ?: name
    open var opacity: Double
        get() = coreLayer.opacity
        set(value) {
            coreLayer.opacity = value
        }
    /**
     * -1.0 means no limit on that side; changing either limit takes effect only at the next
     * isVisible change or refreshScale call.
     */
    var minScale: Double = -1.0
    var maxScale: Double = -1.0
    /**
     * Stays -1.0 until refreshScale is first called; until then the scale limits are ignored.
     */
    private var currentScale: Double = -1.0

    /**
     * 刷新当前比例尺
     */
    internal fun refreshScale(scale: Double) {
        currentScale = scale
        refreshLayerShow()
    }

    /**
     * refreshLayerShow writes this on coreLayer, not on the wrapper.
     */
    protected open var layerVisible: Boolean = false

    /**
     * 刷新图层显示
     */
    private fun refreshLayerShow() {
        // With no scale known yet, only isVisible counts.
        if (currentScale == -1.0) {
            coreLayer.layerVisible = isVisible
        } else {
            if (!isVisible) {
                coreLayer.layerVisible = false
            } else if (minScale != -1.0 && maxScale != -1.0) {
                // The minimum is inclusive and the maximum exclusive: with min 1000 and max 5000,
                // a scale of 1000 shows the layer and 5000 hides it.
                coreLayer.layerVisible = currentScale >= minScale && currentScale < maxScale
            } else if (minScale != -1.0) {
                coreLayer.layerVisible = currentScale >= minScale
            } else if (maxScale != -1.0) {
                coreLayer.layerVisible = currentScale < maxScale
            } else {
                coreLayer.layerVisible = isVisible
            }
        }
    }
}
