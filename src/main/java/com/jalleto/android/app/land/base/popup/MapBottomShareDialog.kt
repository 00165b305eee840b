/*
 * Shows a bottom dialog that opens route planning to one fixed point in Amap, Baidu or Tencent map
 * apps. showBottom inflates the shared share layout, wraps it in a dialog from DialogUtils, and
 * wires each map row to a private method that hands the stored point and title to that app's
 * utility class. The cancel row only dismisses the dialog.
 */
package com.jalleto.android.app.land.base.popup

import android.app.Activity
import android.view.LayoutInflater

import com.jalleto.android.app.land.base.databinding.DialogBaseMapPointShareBinding
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.latlng.LatLngInfo
import com.jalleto.android.core.base.util.BaiduMapUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.GaodeMapUtils
import com.jalleto.android.core.base.util.TencentMapUtils

/**
 * @Description:地物分享BottomDialog
 */
class MapBottomShareDialog(var context: Activity, val title: String, var point: Point) {

    /**
     * Each call inflates a new view and builds a new dialog, so calling it twice shows two
     * separate dialogs.
     */
    fun showBottom() {
        val binding = DialogBaseMapPointShareBinding.inflate(LayoutInflater.from(context))
        val dialog = DialogUtils.showTitleMessageBottomDialog(context, binding.root)

        binding.tvAmap.setOnClickListener {
            clickShareToAmap()
        }
        binding.tvBaidu.setOnClickListener {
            clickShareToBaidu()
        }
        binding.tvTencent.setOnClickListener {
            clickShareToTencent()
        }
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The point's y goes in as the first LatLngInfo argument and x as the second; the null
     * arguments leave every other route field unset.
     */
    private fun clickShareToAmap() {
        //高德地图规划路径
        GaodeMapUtils.openGaodeMapRoute(context, null, null, null, null, LatLngInfo(point.y, point.x), title, 0)
    }

    /**
     * The Baidu helper takes the raw Point wrapped with the title, asks for "driving" mode, and
     * gets null for every remaining option.
     */
    private fun clickShareToBaidu() {
        //百度地图规划路径
        BaiduMapUtils.openBaiduMapDirection(context, null, BaiduMapUtils.PointInfo(point, title), "driving", null, null, null, null, null, null, null)
    }

    /**
     * Only the destination is given; the two leading nulls leave the other route inputs empty.
     */
    private fun clickShareToTencent() {
        //腾讯地图规划路径
        TencentMapUtils.openTencentRoutePlan(context, null, null, TencentMapUtils.PointInfo(point, title))
    }

}
