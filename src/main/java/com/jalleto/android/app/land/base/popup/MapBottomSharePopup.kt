/*
 * A popup that drops a labelled marker for one point in the Amap or Baidu map app. The point is
 * kept as a LatLngInfo, and the secondary constructor converts a Point into one. onCreateView
 * inflates the layout and gives its two rows click listeners. The other overrides set a
 * half-transparent background and a full-width popup, and onDestroy does nothing.
 */
package com.jalleto.android.app.land.base.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jalleto.android.app.land.base.R
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.latlng.LatLngInfo
import com.jalleto.android.core.base.util.BaiduMapUtils
import com.jalleto.android.core.base.util.GaodeMapUtils
import com.jalleto.android.gt.base.AppPopup

/**
 * @Description:地物分享BottomPopup
 */
class MapBottomSharePopup(context: Context, private val title: String, private var point: LatLngInfo) : AppPopup(context) {

    /**
     * y becomes the first LatLngInfo argument and x the second. clickShareToBaidu turns longitude
     * and latitude back into a Point, so the two conversions have to stay in step.
     */
    constructor(context: Context, title: String, point: Point) : this(context, title, LatLngInfo(point.y, point.x))

    override fun onCreateView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.pop_base_map_point_share, null, false)
        // The !! throws a NullPointerException if the inflated layout lacks this id, and the same
        // holds for layoutBaidu.
        view.findViewById<LinearLayout>(R.id.layoutGaode)!!.setOnClickListener {
            clickShareToAmap()
        }
        view.findViewById<LinearLayout>(R.id.layoutBaidu)!!.setOnClickListener {
            clickShareToBaidu()
        }
        return view
    }

    private fun clickShareToAmap() {
        //高德地图打标点
        GaodeMapUtils.openGaodeMapMaker(context, title, point)
    }

    private fun clickShareToBaidu() {
        //百度地图打标点
        BaiduMapUtils.openBaiduMapMarker(context, Point(point.longitude, point.latitude), title, "", false)
    }

    /**
     * Tells AppPopup to dim the background to 0.5 alpha while the popup shows.
     */
    override fun getBackgroundAlpha(): Float {
        return 0.5f
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    override fun onDestroy() {}
}
