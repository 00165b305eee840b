package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.layers.ArcGISMapImageLayer
import com.jalleto.android.gt.base.map.layer.Layer

/**
 * Wraps an ArcGIS map image layer for the given service URL.
 */
class EsriImageLayer(url: String) : Layer(), IEsriLayer {
    private val layer: ArcGISMapImageLayer

    init {
        layer = ArcGISMapImageLayer(url)
        // Seeds the base Layer's visible flag from the wrapped layer so both start in agreement.
        visible = layer.isVisible
    }

    override fun getCoreLayer(): Layer {
        return this
    }

    override fun getName(): String? {
        return layer.name
    }

    override fun setName(name: String?) {
        layer.name = name
    }

    override fun getLayerVisible(): Boolean {
        return layer.isVisible
    }

    override fun setLayerVisible(visible: Boolean) {
        layer.isVisible = visible
    }

    override fun getOpacity(): Double {
        return layer.opacity.toDouble()
    }

    override fun setOpacity(opacity: Double) {
        // The ArcGIS layer stores opacity as a float, so the double is narrowed here and widened
        // again on read.
        layer.opacity = opacity.toFloat()
    }

    override fun reload() {

    }

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

}
