/*
 * Supplies daily-survey filter options and map overlay styles. Polygon styles differ only in
 * outline and fill colour, and there are point, text and picture styles as well. Picture styles
 * inflate a layout binding with the app context, set its text, and then turn the view into a
 * bitmap through BitmapCacheUtils under a string key. Their size and offsets are then set on a
 * PicturePointStyle.
 */
package com.jalleto.android.app.survey.daily

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.databinding.ViewDailyMapOverlayTextYellowBinding
import com.jalleto.android.app.survey.databinding.ViewDailyMapTextMarkerBinding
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
import java.util.ArrayList

object DailyChangeUtils {

    /**
     * Each Option pairs a label with a code string. The first entry's code is not numeric, unlike
     * the codes of all the others.
     */
    private val option: ArrayList<Option> = arrayListOf(Option("全部", "无"),
        Option("季度监测调查", "104"), Option("执法巡查", "105"), Option("督察发现", "106"), Option("区级上报", "107"), Option("其他监测数据", "108"),
        Option("工程建设", "201"), Option("临时用地", "202"), Option("设施农用项目", "203"), Option("国土空间综合整治项目", "204"), Option("造林项目", "205"),
        Option("中小河道项目", "206"), Option("农村道路项目", "207"), Option("农田建设项目", "208"), Option("园地种植备案", "209"), Option("开挖坑塘备案", "210"),
        Option("种植草坪备案", "211"), Option("执法验收项目", "212"), Option("其他验收项目", "213"), Option("年度变更调查", "401"),Option("林草水湿专项", "402"))

    /**
     * The shared list itself is returned, so a caller that changes it changes it for every later
     * caller.
     */
    fun getOption(): ArrayList<Option> {
        return option
    }

    /**
     * The outline is solid red, width 3.0, with a NULL fill type and transparent fill.
     */
    fun getPolygonStyle(): PolygonStyle {
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.TRANSPARENT, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.RED, 3.0))
    }

    /**
     * This matches getPolygonStyle except that the outline is yellow.
     */
    fun getPolygonSelectStyle(): PolygonStyle {
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.TRANSPARENT, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.YELLOW, 3.0))
    }

    /**
     * Built identically to getPolygonBatchStyle: a blue fill colour with the NULL fill type, and a
     * blue outline.
     */
    fun getSpotOpeSelectStyle(): PolygonStyle {
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0))
    }

    fun getPolygonBatchStyle(): PolygonStyle {
        return SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 3.0))
    }

    /**
     * A circle of size 8.0 in the fixed orange #FE940E.
     */
    fun getPointBatchStyle(): PointStyle {
        return SimplePointStyle(SimplePointStyle.Type.CIRCLE, Color.parseColor("#FE940E"), 8.0)
    }

    fun getTextBatchStyle(content: String): PointStyle {
        val binding = getMapTextViewBinding(content)
        // The key is prefixed so that it never matches getPicMarkerStyle keys, which are the raw
        // text. Without the prefix, the same text could return the other style's bitmap.
        val viewBitmap = BitmapCacheUtils.getInstance().getViewBitmap("text_batch_style_$content", binding.root)
        val xdImageSymbol = PicturePointStyle(BitmapDrawable(viewBitmap))
        xdImageSymbol.height = 18.0
        // The width keeps the bitmap's aspect ratio at a height of 18. For example, a 90×30 bitmap
        // gives 90/30×18 = 54.
        xdImageSymbol.width = viewBitmap.width * 1.0 / viewBitmap.height * xdImageSymbol.height
        // The offset is half the height plus 4, that is 9 + 4 = 13.
        xdImageSymbol.offsetY = xdImageSymbol.height / 2 + 4
        return xdImageSymbol
    }

    private fun getMapTextViewBinding(content: String): ViewDailyMapOverlayTextYellowBinding {
        // The view is inflated with no parent, using the application context from AppData.
        val binding = ViewDailyMapOverlayTextYellowBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.tvShow.text = content
        return binding
    }

    fun getPointTextStyle(text: String): PointStyle {
        return TextPointSymbol(text, Color.RED, 12.0, TextPointSymbol.HorizontalAlignment.CENTER, TextPointSymbol.VerticalAlignment.MIDDLE)
    }

    fun getPicMarkerStyle(text: String): PointStyle {
        val binding = ViewDailyMapTextMarkerBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.imgShow.setImageResource(R.mipmap.ic_base_task_pic_map_marker_yellow)
        binding.tvShow.text = text
        // The raw text is the cache key, so every marker with the same text gets the same key.
        val viewBitmap = BitmapCacheUtils.getInstance().getViewBitmap(text.toString(), binding.root)
        val drawable = BitmapDrawable(viewBitmap)
        val xdImageSymbol = PicturePointStyle(drawable)
        // The size is fixed, with a width-to-height ratio of 2:3.
        xdImageSymbol.width = 24.615384615384613
        xdImageSymbol.height = 36.92307692307692
        // The offset is half the height, about 18.46.
        xdImageSymbol.offsetY = xdImageSymbol.height / 2
        return xdImageSymbol
    }

    /**
     * Makes a 52×52 symbol rotated by angle. The drawable comes from the caller, and nothing here
     * caches it.
     */
    fun getPicAngleStyle(drawable: BitmapDrawable, angle: Double): PointStyle {
        val xdImageSymbol = PicturePointStyle(drawable)
        xdImageSymbol.height = 52.0
        xdImageSymbol.width = 52.0
        xdImageSymbol.angle = angle
        return xdImageSymbol
    }
}
