/*
 * Sets up a map screen: it inflates the view binding, creates the map view with a GPS refresh
 * widget and a hidden search widget, removes a list of query and tool widgets, and makes the
 * full-screen widget use a fixed envelope. About a second after the view is created, it zooms to
 * that envelope unless the task overlay already has markers. The map view's resume and pause
 * follow the fragment lifecycle, and the binding is usable only after onCreateView.
 */
package com.jalleto.android.app.land.zhej.tif.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifMapBinding
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget

/**
 * 地图
 */
@Deprecated("废弃")
class PatrolTifMapFragment : AppFragment() {

    /**
     * 绑定视图
     */
    private lateinit var binding: FragmentPatrolTifMapBinding

    companion object {
        /**
         * Name of the overlay that the delayed zoom checks for markers.
         */
        const val OVERLAY_NAME_TASK = "overlay_name_task_tif"

        const val ATTR_KEY_DATA = "data"

        /**
         * 初始范围(浙江)
         */
        val initEnvelope = Envelope(118.028197999999992, 31.171412000000000, 122.536447000000006, 27.168632000000000)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, because the fragment attaches the returned
        // root itself.
        binding = FragmentPatrolTifMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //首次定位不放大
        binding.mapView.tools?.isFirstLocation(false)
        //创建
        binding.mapView.create(this@PatrolTifMapFragment)
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeWidgets("layer_control_business", "query_click_multi",
                "query_click_single", "query_drop_box", "query_nearby",
                "query_polygon", "browse_clear", "tools")
        (binding.mapView.uiManager.getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            return@setCustomFullEnvelopeCallback initEnvelope
        }
        //延迟缩放到初始位置
        (activity as? AppActivity)?.getHandler()?.postDelayed({
            // Returns early when this overlay already holds markers, leaving the view where it is.
            binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.apply {
                if (markerList.isNotEmpty()) return@postDelayed
                binding.mapView.tools?.centerAndZoomAt(initEnvelope)
            }
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // Lifecycle calls are forwarded so the map view resumes and pauses with the fragment.
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
