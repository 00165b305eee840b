/*
 * Fills one page of the spot report form with the spot's area and center coordinates and, for task
 * spots, the task's prior attributes, all read from the hosting PatternSpotReportActivity.
 * onCreateView inflates the binding. onViewCreated hides the four task-only fields when the
 * activity's isFind flag is set. onShow refreshes the values each time the page is shown. Each
 * lifecycle method returns early when the host is not that activity, so outside it the page stays
 * blank.
 */
package com.jalleto.android.app.survey.year

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.survey.databinding.FragmentPatternSpotReport1Binding
import com.jalleto.android.core.base.coord.geometry.Point
import java.text.DecimalFormat

class PatternSpotReport1Fragment : AppFragment() {
    private var binding: FragmentPatternSpotReport1Binding? = null
    /**
     * Gives the area at most one decimal with no trailing zero, so 12.34 shows as "12.3" and 12.0
     * as "12".
     */
    private val df1: DecimalFormat = DecimalFormat("0.#")
    /**
     * Keeps up to six decimals for coordinates, so 113.1234567 shows as "113.123457".
     */
    private val dfGps: DecimalFormat = DecimalFormat("0.######")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPatternSpotReport1Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? PatternSpotReportActivity ?: return
        if (activity.isFind) {
            // 发现图斑时隐藏任务图斑字段
            binding?.fieldAreaPreCode?.visibility = View.GONE
            binding?.fieldRegionCode?.visibility = View.GONE
            binding?.fieldPreLandUse?.visibility = View.GONE
            binding?.fieldLandUseGb?.visibility = View.GONE
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        val activity = activity as? PatternSpotReportActivity ?: return
        // Skips the refresh once the activity is closing.
        if (activity.isFinishing) return
        val spotCenter: Point? = activity.getSpotCenter()
        val spotArea: Double? = activity.getSpotArea()
        // An unknown area writes an empty string, so a value from an earlier show does not linger.
        binding?.fieldPatchArea?.setValue(if (spotArea != null) df1.format(spotArea) else "")
        // With no center, the coordinate fields keep whatever they held before.
        if (spotCenter != null) {
            binding?.fieldCenterX?.setValue(dfGps.format(spotCenter.x))
            binding?.fieldCenterY?.setValue(dfGps.format(spotCenter.y))
        }
        if (activity.isTask) {
            val spotInfo: YearSpotInfo? = activity.spotInfo
            val spotTask: YearChangeTask? = activity.task
            // Both the task and the spot info are needed. If either is null, the four task fields
            // are left unchanged.
            if (spotTask != null && spotInfo != null) {
                binding?.fieldAreaPreCode?.setValue(spotInfo.areaPreCode)
                binding?.fieldRegionCode?.setValue(spotInfo.regionCode)
                binding?.fieldPreLandUse?.setValue(spotTask.preLandUse)
                binding?.fieldLandUseGb?.setValue(spotInfo.landUseGb)
            }
        }
    }
}
