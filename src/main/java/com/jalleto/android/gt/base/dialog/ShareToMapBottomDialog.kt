/*
 * Shows a bottom dialog whose three buttons each open a route to the given point and title in a
 * different external map app through its helper, while cancel only dismisses. Tapping a map button
 * leaves the dialog open, since only cancel dismisses it.
 */
package com.jalleto.android.gt.base.dialog

import android.app.Activity
import android.view.LayoutInflater
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.latlng.LatLngInfo
import com.jalleto.android.core.base.util.BaiduMapUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.GaodeMapUtils
import com.jalleto.android.core.base.util.TencentMapUtils
import com.jalleto.android.gt.base.databinding.DialogBaseBottomMapPointShareBinding

/**分享到地图*/
class ShareToMapBottomDialog(
    /** dialog 依附的 [Activity] 由此获取 Context */
    var context: Activity,
    /** 位置点的标题 */
    val title: String,
    /** 位置点坐标 */
    var point: Point
) {

    fun showBottom() {
        val binding = DialogBaseBottomMapPointShareBinding.inflate(LayoutInflater.from(context))
        val dialog =
            DialogUtils.showTitleMessageBottomDialog(context, binding.root, null, null, null, null)
        binding.tvAmap.setOnClickListener { clickShareToAmap() }
        binding.tvBaidu.setOnClickListener { clickShareToBaidu() }
        binding.tvTencent.setOnClickListener { clickShareToTencent() }
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun clickShareToAmap() {
        // Builds the destination from point.y followed by point.x, while the other two helpers
        // receive the Point object unchanged.
        GaodeMapUtils.openGaodeMapRoute(
            context, null, null, null, null,
            LatLngInfo(point.y, point.x),
            title, 0
        )
    }

    private fun clickShareToBaidu() {
        // Travel mode is passed as the string "driving" here, unlike "drive" for the Tencent
        // helper.
        BaiduMapUtils.openBaiduMapDirection(
            context, null,
            BaiduMapUtils.PointInfo(point, title),
            "driving", null, null, null, null, null, null, emptyList()
        )
    }

    private fun clickShareToTencent() {
        // Only the mode and the destination are given; the parameter between them is left null.
        TencentMapUtils.openTencentRoutePlan(
            context, "drive", null,
            TencentMapUtils.PointInfo(point, title)
        )
    }
}
