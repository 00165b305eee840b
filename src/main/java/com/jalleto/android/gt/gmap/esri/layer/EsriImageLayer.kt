/*
 * Wraps a map image service URL in an ArcGISMapImageLayer and exposes its name, visibility and
 * opacity through the app's Layer type by delegating straight to it.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.layers.ArcGISMapImageLayer
import com.jalleto.android.gt.base.map.layer.Layer

class EsriImageLayer(url: String) : Layer(), IEsriLayer {
    private val layer: ArcGISMapImageLayer

    init {
        layer = ArcGISMapImageLayer(url)
        // Seeds the base isVisible from the runtime layer once, at construction.
        isVisible = layer.isVisible
    }

    override val coreLayer: Layer get() {
        return this
    }

    override var name: String? get() {
        return layer.name
    }

    set(name) {
        layer.name = name
    }

    override var layerVisible: Boolean get() {
        return layer.isVisible
    }

    set(visible) {
        layer.isVisible = visible
    }

    override var opacity: Double get() {
        return layer.opacity.toDouble()
    }

    set(opacity) {
        layer.opacity = opacity.toFloat()
    }

    /**
     * Does nothing for image layers.
     */
    override fun reload() {

    }

    /**
     * This is the same instance the properties act on, so direct changes to it show through them.
     */
    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

}
