/*
 * Supplies the filter options and map drawing styles for annual-change tasks and spots. Polygon
 * and point styles come from getters that build a new object on every read. The picture styles
 * inflate a small layout with the app context and set its text. They then get a bitmap of it from
 * BitmapCacheUtils under a key built from the text, and wrap that bitmap in a PicturePointStyle
 * sized in map units.
 */
package com.jalleto.android.app.survey.year

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.databinding.ViewYearMapOverlayTextYellowBinding
import com.jalleto.android.app.survey.databinding.ViewYearMapTextMarkerBinding
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePointStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.TextPointSymbol
import com.jalleto.android.gt.base.system.entity.Option

object YearChangeUtils {
    /**
     * Each Option pairs a display label with a code. The first entry stands for "all", with "无" as
     * its code.
     */
    val option = arrayListOf(
            Option("全部", "无"),
            Option("季度监测调查", "104"),
            Option("执法巡查", "105"),
            Option("督察发现", "106"),
            Option("区级上报", "107"),
            Option("其他监测数据", "108"),
            Option("工程建设", "201"),
            Option("临时用地", "202"),
            Option("设施农用项目", "203"),
            Option("国土空间综合整治项目", "204"),
            Option("造林项目", "205"),
            Option("中小河道项目", "206"),
            Option("农村道路项目", "207"),
            Option("农田建设项目", "208"),
            Option("园地种植备案", "209"),
            Option("开挖坑塘备案", "210"),
            Option("种植草坪备案", "211"),
            Option("执法验收项目", "212"),
            Option("其他验收项目", "213"),
            Option("年度变更调查", "401"),
            Option("林草水湿专项", "402")
    )

    /**
     * The outline is red and the fill transparent. The selected style below differs only in its
     * yellow outline.
     */
    val polygonStyle: PolygonStyle
        get() = SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.TRANSPARENT, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.RED, 3.0))

    val polygonSelectStyle: PolygonStyle
        get() = SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.TRANSPARENT, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.YELLOW, 3.0))

    val spotOpeSelectStyle: PolygonStyle
        get() = SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0))

    val polygonBatchStyle: PolygonStyle
        get() = SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0))

    val pointBatchStyle: PointStyle
        get() = SimplePointStyle(SimplePointStyle.Type.CIRCLE, Color.parseColor("#FE940E"), 8.0)

    /**
     * The height is fixed at 18, and the width keeps the bitmap's aspect ratio. A 90×30 bitmap
     * gives a width of 3 × 18 = 54. The offset is 18 / 2 + 4 = 13.
     */
    fun getTextBatchStyle(content: String): PointStyle {
        val mImgScale = 1.0
        val mImgHeight = 18.0
        val binding = getMapTextViewBinding(content)
        // The cache key includes the label, so each distinct text gets its own key.
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("text_batch_style_$content", binding.root)
        val style = PicturePointStyle(BitmapDrawable(bitmap))
        style.height = mImgHeight
        style.width = bitmap.width * 1.0 / bitmap.height * mImgHeight
        style.offsetY = mImgHeight / 2 + 4 * mImgScale
        return style
    }

    /**
     * The layout is inflated without a parent. Its root is only rendered to a bitmap.
     */
    private fun getMapTextViewBinding(content: String): ViewYearMapOverlayTextYellowBinding {
        val binding = ViewYearMapOverlayTextYellowBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.tvShow.text = content
        return binding
    }

    fun getPointTextStyle(text: String): PointStyle {
        return TextPointSymbol(text, Color.RED, 12.0, TextPointSymbol.HorizontalAlignment.CENTER, TextPointSymbol.VerticalAlignment.MIDDLE)
    }

    /**
     * The marker keeps a 64:96 ratio scaled from a base of 52. With a height unit of 20, the width
     * is about 24.6 and the height about 36.9. The offset is half the height, about 18.5.
     */
    fun getPicMarkerStyle(type: String, text: String): PointStyle {
        val mImgScale = 1;
        val mImgHeight = 20.0 * mImgScale
        val binding = ViewYearMapTextMarkerBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.imgShow.setImageResource(R.mipmap.ic_base_task_pic_map_marker_yellow)
        binding.tvShow.text = text
        // The key combines type and text, so the same text under different types gets separate
        // keys.
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("${type}_${text}", binding.root)
        val style = PicturePointStyle(BitmapDrawable(bitmap))
        style.width = mImgHeight * 64 / 52
        style.height = mImgHeight * 96 / 52
        style.offsetY = style.height / 2
        return style
    }

    /**
     * The drawable is drawn at a fixed 52×52, turned by the given angle.
     */
    fun getPicAngleStyle(drawable: BitmapDrawable, angle: Double): PointStyle {
        val style = PicturePointStyle(drawable)
        style.height = 52.0
        style.width = 52.0
        style.angle = angle
        return style
    }
}
