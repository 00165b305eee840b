package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.layers.RasterLayer
import com.esri.arcgisruntime.raster.Raster
import com.jalleto.android.gt.base.map.layer.Layer
import java.io.File

/**
 * Wraps a raster layer read from a local file, such as a GeoTIFF, by its path.
 */
class EsriTifLayer(file: File) : Layer(), IEsriLayer {
    private val layer: RasterLayer

    init {
        layer = RasterLayer(Raster(file.path))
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

    override fun reload() {

    }

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

}
