/*
 * Wraps an ArcGIS feature service, addressed by URL, as an app map layer: the constructor builds a
 * ServiceFeatureTable, optionally filters it, and hands it to a FeatureLayer that the name,
 * visibility and opacity properties then read and write directly.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.data.ServiceFeatureTable
import com.esri.arcgisruntime.layers.FeatureLayer
import com.jalleto.android.gt.base.map.layer.Layer

class EsriFeatureLayer(url: String, definitionExpression: String? = null) : Layer(), IEsriLayer {
    private val layer: FeatureLayer

    init {
        val serviceFeatureTable = ServiceFeatureTable(url)
        // With a null expression the table's definition expression is never set.
        if (definitionExpression != null) {
            serviceFeatureTable.definitionExpression = definitionExpression
        }
        layer = FeatureLayer(serviceFeatureTable)
        // Copies the inner layer's visibility into the base isVisible once; later layerVisible
        // changes reach only the FeatureLayer.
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

    /**
     * The runtime keeps opacity as a Float, so a written 0.3 reads back as the nearest float,
     * about 0.30000001.
     */
    override var opacity: Double get() {
        return layer.opacity.toDouble()
    }

    set(opacity) {
        layer.opacity = opacity.toFloat()
    }

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

    /**
     * Does nothing; unlike EsriLayer, no refresh interval is set.
     */
    override fun reload() {

    }

}
