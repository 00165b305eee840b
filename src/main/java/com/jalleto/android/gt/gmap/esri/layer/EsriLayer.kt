/*
 * Adapts an already built ArcGIS runtime layer to the app's Layer type, delegating name,
 * visibility and opacity to it. For feature layers, reload sets a 200 ms refresh interval and then
 * polls the map view's scale on the given Handler once a second. When the scale falls inside the
 * layer's range, refresh is switched off one second later and polling stops. While the scale stays
 * outside, polling goes on and refresh stays on.
 */
package com.jalleto.android.gt.gmap.esri.layer

import android.os.Handler
import com.esri.arcgisruntime.layers.FeatureLayer
import com.esri.arcgisruntime.mapping.view.MapView
import com.jalleto.android.gt.base.map.layer.Layer

class EsriLayer : Layer, IEsriLayer {
    /**
     * Public and mutable; reassigning it changes what every delegate acts on, but the base
     * isVisible is not resynced.
     */
    var layer: com.esri.arcgisruntime.layers.Layer
    private var mapView: MapView?
    private var hander: Handler

    constructor(layer: com.esri.arcgisruntime.layers.Layer, mapView: MapView?, hander: Handler) {
        this.layer = layer
        this.mapView = mapView
        this.hander = hander
        isVisible = layer.isVisible
    }

    override fun reload() {
        if (layer is FeatureLayer) {
            (layer as FeatureLayer).refreshInterval = 200
            doRefresh()
        }
    }

    /**
     * Polls the map scale every second; once the scale lies inside the layer's
     * visible range, the feature refresh is switched off.
     */
    private fun doRefresh() {
        if (layer is FeatureLayer) {
            // With no map view the poll ends here, leaving the 200 ms refresh on.
            val mapView = mapView ?: return
            val scale = try {
                mapView.mapScale
            } catch (e: Exception) {
                // If reading the scale throws, polling also ends with refresh still on.
                return
            }
            val layerMinScale = layer.minScale
            val layerMaxScale = layer.maxScale
            // Both bounds must hold at once; a bound of zero means no limit on that side.
            if ((layerMinScale == 0.0 || scale < layerMinScale) && (layerMaxScale == 0.0 || scale > layerMaxScale)) {
                hander.postDelayed({
                    // Type is checked again because layer is a var and may be replaced before the
                    // delayed callback runs.
                    if (layer is FeatureLayer) (layer as FeatureLayer).refreshInterval = 0
                }, 1000)
            } else {
                // Out of range: poll again one second later.
                hander.postDelayed({ doRefresh() }, 1000)
            }
        }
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

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }
}
