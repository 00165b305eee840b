/*
 * Builds map overlay styles for spots: a red text label centred on its point, and polygon styles
 * with a solid 3.0 border whose colour changes by use. The plain style has a red border, the
 * selected style a yellow border, and the spot-operation style a blue border.
 */
package com.jalleto.android.app.land.tools.general

import android.graphics.Color
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.TextPointSymbol

/**
 * 通用业务组工具类
 *
 */
object ToolsGeneralUtils {
    /**
     * 获取文字标注的地图样式
     */
    fun getPointTextStyle(text: String): PointStyle {
        return TextPointSymbol(text, Color.RED, 12.0, TextPointSymbol.HorizontalAlignment.CENTER, TextPointSymbol.VerticalAlignment.MIDDLE)
    }

    /**
     * 获取多边形的地图样式
     */
    fun getPolygonStyle(): PolygonStyle {
        val lineStyle = SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.RED, 3.0)
        // Fill type NULL with colour 0; only the border carries a colour.
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, 0, lineStyle)
    }

    /**
     * 获取多边形的地图样式--选中的
     */
    fun getPolygonSelectStyle(): PolygonStyle {
        val lineStyle = SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.YELLOW, 3.0)
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, 0, lineStyle)
    }
    /**
     * 获取多边形的地图样式--选中的
     */
    fun getSpotOpeSelectStyle(): PolygonStyle {
        val lineStyle = SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0)
        // Unlike the other two polygon styles, this one passes Color.BLUE as the fill colour
        // instead of 0.
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE, lineStyle)
    }
}
