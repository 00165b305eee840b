package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.data.ServiceFeatureTable
import com.esri.arcgisruntime.layers.FeatureLayer
import com.jalleto.android.gt.base.map.layer.Layer

/**
 * Wraps an ArcGIS feature layer backed by a service feature table at the given URL; the optional
 * definition expression filters which features the table returns.
 */
class EsriFeatureLayer(url: String, definitionExpression: String? = null) : Layer(), IEsriLayer {
    private val layer: FeatureLayer

    init {
        val serviceFeatureTable = ServiceFeatureTable(url)
        // A null expression leaves the table unfiltered, so no filter is set at all.
        if (definitionExpression != null) {
            serviceFeatureTable.definitionExpression = definitionExpression
        }
        layer = FeatureLayer(serviceFeatureTable)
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
        layer.opacity = opacity.toFloat()
    }

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

    override fun reload() {

    }

}
