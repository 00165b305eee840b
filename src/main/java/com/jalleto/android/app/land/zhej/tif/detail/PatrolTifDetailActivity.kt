/*
 * Shows one task, passed in as the serializable "info" extra, on a map that has two switchable
 * imagery layers, alongside photo and video grids. onCreate reads the task and closes the screen
 * if it is missing. It then sets up the map, links the two toggle buttons to business layer nodes
 * and lets a button hide the map while moving the content panel up. After two seconds it flashes
 * the task polygons, zooms to them and draws them in a named overlay. The lifecycle overrides pass
 * resume, pause and destroy on to the map view.
 */
package com.jalleto.android.app.land.zhej.tif.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifDetailBinding
import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle

/**
 * 巡查 详情
 *
 */
@Deprecated(message = "废弃")
class PatrolTifDetailActivity : AppActivity() {
    /**
     * Inflated before the task check, so it is already set when onDestroy runs after an early
     * finish.
     */
    private lateinit var binding: ActivityPatrolTifDetailBinding
    private val pictureList = ArrayList<MultimediaAnnexInfo>()
    private val videoList = ArrayList<MultimediaAnnexInfo>()
    private var info: TifTaskInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifDetailBinding.inflate(
            LayoutInflater.from(
                this
            )
        )
        setContentView(binding.root)
        // The safe cast gives null for a missing extra or one of another type, and both cases take
        // the toast-and-finish path.
        info = intent.getSerializableExtra("info") as? TifTaskInfo
        if (info == null) {
            ToastUtils.showShortToast(mContext, "无效的任务数据")
            finish()
            return
        }
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        binding.mapView.uiManager.addWidget(
            GpsRefreshWidget(binding.mapView), true
        )
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeAllWidget()
        // Centres on the application's region until the delayed block re-centres on the task
        // polygons.
        binding.mapView.tools?.centerAndZoomAt(AppApplication.getRegionGeometry())
        // Both grids have four columns and have vertical scrolling and nested scrolling turned
        // off, so they do not scroll by themselves.
        binding.rlPhoto.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.rlVideo.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.rlPhoto.isNestedScrollingEnabled = false
        binding.rlVideo.isNestedScrollingEnabled = false
        // Either node may be null when the map or the layer is absent; the click listeners then
        // only flip the button's selected state.
        val imgAfterLayer = binding.mapView.map?.getBusinessLayerNode("前时相的影像")
        val imgBeforeLayer = binding.mapView.map?.getBusinessLayerNode("当时相的影像")
        // Each button starts with the selected state of the layer it controls: tvBefore goes with
        // the first layer looked up, and tvAfter with the second.
        binding.tvBefore.isSelected = imgAfterLayer?.isSelected ?: false
        binding.tvAfter.isSelected = imgBeforeLayer?.isSelected ?: false
        binding.tvBefore.setOnClickListener {
            binding.tvBefore.isSelected =
                !binding.tvBefore.isSelected
            if (imgAfterLayer != null) {
                imgAfterLayer.setSelect(binding.tvBefore.isSelected)
            }
        }
        binding.tvAfter.setOnClickListener {
            binding.tvAfter.isSelected =
                !binding.tvAfter.isSelected
            if (imgBeforeLayer != null) {
                imgBeforeLayer.setSelect(binding.tvAfter.isSelected)
            }
        }
        fillPictureAdapter()
        fillVideoMediaList()
        binding.imgMapVisible.setOnClickListener {
            // Anything that is not VISIBLE, including INVISIBLE, turns into VISIBLE, so the branch
            // below sees the new state.
            binding.mapView.visibility = if (binding.mapView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (binding.mapView.visibility == View.VISIBLE) {
                // The cast needs a RelativeLayout parent. The margin is dip_480 while the map is
                // shown and 0 while it is hidden, so the panel moves up to cover the space the map
                // leaves.
                val params = binding.layoutContent.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = resources.getDimension(R.dimen.dip_480).toInt()
                binding.layoutContent.layoutParams = params
            } else {
                val params = binding.layoutContent.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = 0
                binding.layoutContent.layoutParams = params
            }
        }

        handler.postDelayed({
            val polygonList = info?.getPolygonList()
            // A null task or an empty polygon list leaves the map at the region view.
            if (polygonList.isNullOrEmpty()) return@postDelayed

            binding.mapView.tools?.flashGeometry(*polygonList.toTypedArray())
            binding.mapView.tools?.centerAndZoomAt(*polygonList.toTypedArray())

            // 任务
            val overlay = binding.mapView.map?.createOverlay("overlay_name_task_tif")
            overlay?.clearMarker()
            // #AARRGGBB: fill 0x3F alpha (63/255, about 25%) red, dashed red border at 0x9F alpha
            // with width 1.0.
            val style = SimplePolygonStyle(
                SimplePolygonStyle.Type.SOLID,
                Color.parseColor("#3Fff0000"),
                SimplePolylineStyle(
                    SimplePolylineStyle.Type.DASH,
                    Color.parseColor("#9Fff0000"),
                    1.0
                )
            )
            polygonList.forEach { polygon ->
                overlay?.addMarker(PolygonMarker(polygon, style))
            }
        }, 2000)
    }

    override fun immersionLayoutInit(immersionBarHeight: Int) {
        super.immersionLayoutInit(immersionBarHeight)
        // Sets the navigation bar's top height to the status bar height given by the base class.
        binding.navBarView.setImmersionHeight(immersionBarHeight)
    }

    override fun onResume() {
        super.onResume()
        // The map view follows the activity's resume and pause states.
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.destroy()
    }

    private fun fillPictureAdapter() {
    }

    private fun fillVideoMediaList() {
    }
}
