/*
 * Reuses the point-share dialog layout to launch a map app on its own, with no point or route.
 * showBottom wires the Amap and Baidu rows to the plain open calls and the cancel row to dismiss.
 */
package com.jalleto.android.app.land.base.popup

import android.app.Activity
import android.view.LayoutInflater

import com.jalleto.android.app.land.base.databinding.DialogBaseMapPointShareBinding
import com.jalleto.android.core.base.util.BaiduMapUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.GaodeMapUtils

/**
 * @Description:地物跳转地图BottomDialog
 */
class MapBottomToMapDialog(var context: Activity) {

    /**
     * Builds a new binding and dialog on every call, the same way MapBottomShareDialog does.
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
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Opens Amap with no destination.
     */
    private fun clickShareToAmap() {
        //高德地图
        GaodeMapUtils.openGaodeMap(context)
    }

    /**
     * Opens Baidu Maps with no destination.
     */
    private fun clickShareToBaidu() {
        //百度地图
        BaiduMapUtils.openBaiduMap(context)
    }

}
