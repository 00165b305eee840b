/*
 * Opens a local raster file by its path as a RasterLayer and delegates name, visibility and
 * opacity to it so it can act as one of the app's Layer objects.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.layers.RasterLayer
import com.esri.arcgisruntime.raster.Raster
import com.jalleto.android.gt.base.map.layer.Layer
import java.io.File

class EsriTifLayer(file: File) : Layer(), IEsriLayer {
    private val layer: RasterLayer

    init {
        // Only the path is passed; unlike EsriPictureLayer, no existence check is made first.
        layer = RasterLayer(Raster(file.path))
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
     * Does nothing for raster layers.
     */
    override fun reload() {

    }

    override fun getEsriLayer(): com.esri.arcgisruntime.layers.Layer {
        return layer
    }

}
