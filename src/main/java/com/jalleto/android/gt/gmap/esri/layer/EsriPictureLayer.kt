/*
 * Covers a rectangular extent of the map with an image, drawn as a PictureFillSymbol graphic in
 * its own GraphicsOverlay. Each public constructor takes either a URL or a local file and chains
 * to a private one. That constructor names the layer with a random suffix, takes the map helper
 * from the EsriGisMap and stores the extent. loadOverlay checks the source, then builds the
 * graphic on a background thread and adds it to the overlay that getEsriOverlay returns.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.symbology.PictureFillSymbol
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.esri.MapHelper
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.view.GisMap
import com.jalleto.android.gt.gmap.esri.EsriGisMap
import java.io.File

/**
 * 使用图片覆盖一个范围
 *
 */
class EsriPictureLayer : Layer, IEsriOverlay {
    /**
     * 图片的url,和file二选一
     */
    private var url: String? = null

    /**
     * 图片的本地路径，和url二选一
     */
    private var file: File? = null
    var map: GisMap
    /**
     * Held in app coordinates and converted only inside loadOverlay, so a later change does not
     * move a graphic already added.
     */
    var envelope: Envelope

    private var layerName: String?
    private val overlay: GraphicsOverlay
    private var mapHelper: MapHelper

    constructor(map: GisMap,
                envelope: Envelope,
                url: String) : this(map, envelope) {
        this.url = url
    }

    constructor(map: GisMap,
                envelope: Envelope,
                file: File) : this(map, envelope) {
        this.file = file
    }

    private constructor(
            map: GisMap,
            envelope: Envelope) {
        // A UUID suffix gives each instance a distinct default name; the name setter can replace
        // it.
        layerName = "esri_pic_layer:" + AppUtils.getUUid()
        this.map = map
        overlay = GraphicsOverlay()
        // Any GisMap that is not an EsriGisMap throws ClassCastException here.
        mapHelper = (map as EsriGisMap).mapHelper
        isVisible = overlay.isVisible
        this.envelope = envelope
    }

    override val coreLayer: Layer get() {
        return this
    }

    /**
     * The name lives only in this object; the overlay itself is not named.
     */
    override var name: String? get() {
        return layerName
    }

    set(name) {
        layerName = name
    }

    override var layerVisible: Boolean get() {
        return overlay.isVisible
    }

    set(visible) {
        overlay.isVisible = visible
    }

    override var opacity: Double get() {
        return overlay.opacity.toDouble()
    }

    set(opacity) {
        overlay.opacity = opacity.toFloat()
    }

    override fun reload() {

    }

    override fun loadOverlay() {
        // A missing file is logged and no graphic is added.
        if (file != null && !file!!.exists()) {
            LogUtils.e("EsriPictureLayer", "文件不存在：" + file!!.path)
            return
        }
        // With neither source set, the call logs and adds nothing.
        if (file == null && url == null) {
            LogUtils.e("EsriPictureLayer", "url和file参数至少需要一个")
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // Uses the map helper's spatial reference as it is when the background task runs.
                val envelope = GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(envelope, mapHelper.spatialReference) as Geometry
                // The URL is used when set; otherwise the file path becomes the symbol's image
                // source.
                val symbol = PictureFillSymbol(url ?: file?.path)
                val graphic = Graphic(envelope, symbol)
                // Each call adds one more graphic, so calling loadOverlay twice stacks two
                // identical pictures.
                overlay.graphics.add(graphic)
                return null
            }
        }, { }, { it.printStackTrace() })
    }

    /**
     * The same overlay that loadOverlay fills and that the visibility and opacity properties act
     * on.
     */
    override fun getEsriOverlay(): GraphicsOverlay {
        return overlay
    }
}
