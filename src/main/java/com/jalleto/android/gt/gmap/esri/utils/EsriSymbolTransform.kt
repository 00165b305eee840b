/*
 * Converts the app's own style objects into ArcGIS Runtime symbols, choosing the symbol type from
 * the style's runtime class. Each enum constant is carried over by name, so the Esri enum must
 * have a constant of the same name or valueOf throws IllegalArgumentException. Picture symbols are
 * cached per style in a concurrent map and reused, and clearData empties that cache. A null style,
 * or any other kind of style, gives null.
 */
package com.jalleto.android.gt.gmap.esri.utils

import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleFillSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.Symbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.SimplePointStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.Style
import com.jalleto.android.gt.base.map.overlay.TextPointSymbol
import java.util.concurrent.ConcurrentHashMap

/**
 * 将通用样式转换为Esri符号
 */
class EsriSymbolTransform {

    // 图片符号缓存，同一样式只创建一次
    private val pictureSymbolMap = ConcurrentHashMap<PicturePointStyle, PictureMarkerSymbol>()

    /**
     * 获取样式对应的Esri符号，不支持的样式返回null
     */
    fun getEsriSymbol(style: Style?): Symbol? {
        return when (style) {
            is SimplePointStyle -> SimpleMarkerSymbol(SimpleMarkerSymbol.Style.valueOf(style.type.name), style.color, style.size.toFloat())
            is SimplePolylineStyle -> getEsriLineSymbol(style)
            is SimplePolygonStyle -> SimpleFillSymbol(
                SimpleFillSymbol.Style.valueOf(style.type.name),
                style.color,
                (style.line as? SimplePolylineStyle)?.let { getEsriLineSymbol(it) }
            )
            is PicturePointStyle -> pictureSymbolMap.getOrPut(style) {
                // The drawable is read only when a style has no cached symbol yet; later lookups
                // with an equal style return the same symbol object.
                PictureMarkerSymbol(style.drawable)
            }.also {
                // Size, offsets and angle are copied onto the cached symbol on every lookup, so
                // changes to these fields take effect without rebuilding the symbol.
                it.width = style.width.toFloat()
                it.height = style.height.toFloat()
                it.offsetX = style.offsetX.toFloat()
                it.offsetY = style.offsetY.toFloat()
                it.angle = style.angle.toFloat()
            }
            is TextPointSymbol -> TextSymbol(
                style.size.toFloat(),
                style.text,
                style.color,
                TextSymbol.HorizontalAlignment.valueOf(style.hAlign.name),
                TextSymbol.VerticalAlignment.valueOf(style.vAlign.name)
            )
            else -> null
        }
    }

    /**
     * 清除缓存的符号
     */
    fun clearData() {
        // After clearing, the next lookup builds a fresh symbol and reads the drawable again.
        pictureSymbolMap.clear()
    }

    private fun getEsriLineSymbol(style: SimplePolylineStyle): SimpleLineSymbol {
        // Shared by polylines and polygon outlines; a polygon whose line is not a
        // SimplePolylineStyle gets a null outline.
        return SimpleLineSymbol(SimpleLineSymbol.Style.valueOf(style.type.name), style.color, style.width.toFloat())
    }
}
