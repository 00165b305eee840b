/*
 * Shows the basic-info page of a spot report, taking all data from the hosting
 * DailySpotReportActivity. onViewCreated hides the four code and land-use fields when isFind() is
 * true, and onShow fills area and center coordinates and, for task reports, those codes from the
 * spot and task.
 */
package com.jalleto.android.app.survey.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.survey.databinding.FragmentDailySpotReport1Binding
import java.text.DecimalFormat

/**
 * 土地变更信息上报-基本信息
 */
class DailySpotReport1Fragment : AppFragment() {

    /**
     * 视图绑定
     */
    private var binding: FragmentDailySpotReport1Binding? = null

    /**
     * 面积数据格式化
     */
    private val df1 = DecimalFormat("0.#")

    /**
     * 坐标数据格式化（保留6位小数）
     */
    private val dfGps = DecimalFormat("0.######")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentDailySpotReport1Binding.inflate(inflater, container, false)
        // binding was assigned on the line above, so this assertion cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Under any other host activity the fields stay visible and nothing else happens.
        val activity = this.activity as? DailySpotReportActivity ?: return
        if (activity.isFind()) {
            binding?.fieldAreaPreCode?.visibility = View.GONE
            binding?.fieldRegionCode?.visibility = View.GONE
            binding?.fieldPreLandUse?.visibility = View.GONE
            binding?.fieldLandUseGb?.visibility = View.GONE
        }
    }

    override fun onShow(data: Bundle?, value: Any?, isFirst: Boolean) {
        super.onShow(data, value, isFirst)
        val activity = this.activity as? DailySpotReportActivity ?: return
        if (activity.isFinishing) {
            return
        }
        val center = activity.getSpotCenter()
        val area = activity.getSpotArea()
        // A null area clears the field; otherwise df1 keeps at most one decimal, e.g. 1234.56
        // shows as "1234.6".
        binding?.fieldPatchArea?.setValue(if (area == null) "" else df1.format(area))
        // Without a center the coordinate fields keep their earlier text; dfGps keeps up to six
        // decimals, e.g. 116.3971234 becomes 116.397123.
        if (center != null) {
            binding?.fieldCenterX?.setValue(dfGps.format(center.x))
            binding?.fieldCenterY?.setValue(dfGps.format(center.y))
        }
        if (activity.isTask()) {
            val info = activity.spotInfo
            val task = activity.task
            if (task != null && info != null) {
                binding?.fieldAreaPreCode?.setValue(info.areaPreCode)
                binding?.fieldRegionCode?.setValue(info.regionCode)
                // Previous land use comes from the task, the other three values from the spot.
                binding?.fieldPreLandUse?.setValue(task.preLandUse)
                binding?.fieldLandUseGb?.setValue(info.landUseGb)
            }
        }
    }

}
