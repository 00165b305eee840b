/*
 * Shows the shared Marker model as graphics in one ArcGIS GraphicsOverlay, with a concurrent
 * Marker-to-Graphic map as the only link between them. Adding a marker converts its geometry into
 * the map view's spatial reference and its style through the shared symbol transform. It then
 * registers a refresh callback that reapplies both when the marker changes. Screen-point queries
 * identify graphics and map them back to markers through the same map. Visibility and opacity pass
 * straight through to the overlay.
 */
package com.jalleto.android.gt.gmap.esri.overlay

import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.jalleto.android.core.esri.MapHelper
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.Overlay
import com.jalleto.android.gt.gmap.esri.utils.EsriSymbolTransform
import java.util.concurrent.ConcurrentHashMap

class EsriOverlay(var mapHelper: MapHelper, var overlay: GraphicsOverlay, var overlayName: String?) : Overlay() {
    /**
     * Keyed by marker, so lookups from a graphic back to its marker must scan the entries.
     */
    private val map = ConcurrentHashMap<Marker, Graphic>()
    internal val transform = EsriSymbolTransform()

    override var name: String? get() = overlayName

    set(name) {
        this.overlayName = name
    }

    override val coreLayer: Layer get() = this

    /**
     * Returns a copy of the keys, so callers can iterate while markers are added or removed. The
     * order follows the hash map, not insertion order.
     */
    override val markerList: List<Marker> get() {
        val list = mutableListOf<Marker>()
        for (k in map.keys) {
            list.add(k)
        }
        return list
    }

    override fun addMarker(marker: Marker) {
        val graphic = Graphic(getEsriGeometry(marker.geometry), transform.getEsriSymbol(marker.style))
        // An overlay zIndex of 2 and a marker zIndex of 5 give 205. Markers stay grouped by
        // overlay while their own zIndex lies between 0 and 99.
        graphic.zIndex = zIndex * 100 + marker.zIndex
        overlay.graphics.add(graphic)
        map[marker] = graphic
        // The callback reads zIndex when it runs, so it also picks up later changes to the
        // overlay's zIndex.
        marker.setRefresh {
            graphic.geometry = getEsriGeometry(marker.geometry)
            graphic.symbol = transform.getEsriSymbol(marker.style)
            graphic.zIndex = zIndex * 100 + marker.zIndex
        }
    }

    override fun addMarker(markerList: List<Marker>) {
        val listGraphic = mutableListOf<Graphic>()
        for (marker in markerList) {
            val graphic = Graphic(getEsriGeometry(marker.geometry), transform.getEsriSymbol(marker.style))
            graphic.zIndex = zIndex * 100 + marker.zIndex
            map[marker] = graphic
            listGraphic.add(graphic)
            marker.setRefresh {
                graphic.geometry = getEsriGeometry(marker.geometry)
                graphic.symbol = transform.getEsriSymbol(marker.style)
                graphic.zIndex = zIndex * 100 + marker.zIndex
            }
        }
        // The graphics are added to the overlay in one batch, after all of them are built.
        overlay.graphics.addAll(listGraphic)
    }

    override fun removeMarker(marker: Marker) {
        if (map.containsKey(marker)) {
            val r = map.remove(marker)
            // This is null when another thread removed the marker between the check and the
            // removal.
            r ?: return
            overlay.graphics.remove(r)
        }
    }

    override fun clearMarker() {
        try {
            map.clear()
            // Also resets the symbol transform's stored data, together with the mapping and the
            // graphics.
            transform.clearData()
            overlay.graphics.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun queryByScreenPoint(screen: android.graphics.Point): List<Marker> {
        try {
            // 15 is the pixel tolerance, false asks for all graphics rather than only popups, and
            // at most 1000 results come back. get() blocks the calling thread until the identify
            // finishes, and any failure gives an empty list.
            val result = mapHelper.mapView.identifyGraphicsOverlayAsync(overlay, screen, 15.0, false, 1000).get()
            val graphics = result.graphics ?: return listOf()
            val list = mutableListOf<Marker>()
            for (graphic in graphics) {
                // Graphics with no entry in the map are skipped.
                val marker = getMarkerByGraphic(graphic) ?: continue
                list.add(marker)
            }
            return list
        } catch (e: Exception) {
        }
        return listOf()
    }

    private fun getMarkerByGraphic(graphic: Graphic): Marker? {
        for (item in map) {
            if (item.value == graphic) {
                return item.key
            }
        }
        return null
    }

    internal fun getEsriGeometry(geometry: com.jalleto.android.core.base.coord.geometry.Geometry?): Geometry? {
        // A null geometry gives a graphic without a geometry.
        geometry ?: return null
        return GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, mapHelper.spatialReference)
    }

    override var layerVisible: Boolean get() {
        return overlay.isVisible
    }

    set(layerVisible) {
        overlay.isVisible = layerVisible
    }

    override var opacity: Double get() {
        return overlay.opacity.toDouble()
    }

    set(opacity) {
        overlay.opacity = opacity.toFloat()
    }

    init {
        // Copies the overlay's current visibility into the inherited isVisible at construction.
        isVisible = overlay.isVisible
    }
}
