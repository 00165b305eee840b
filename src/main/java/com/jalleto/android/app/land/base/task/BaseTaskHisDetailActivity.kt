/*
 * Shows one history record of a task on a map, with a bottom sheet for details; subclasses supply
 * the views and fill them with data. onCreate reads the task and record from the intent extras and
 * stops early if either is missing. Otherwise it sets up the bottom sheet and map, adds the
 * subclass views, and calls onTaskInfoInit after 200 ms. Once the map loads, it centers on the
 * region geometry, then draws the task polygons in the background and zooms to their combined
 * extent. refreshMapPicture draws numbered photo markers on a separate overlay.
 */
package com.jalleto.android.app.land.base.task

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskDetailBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskPicTextNumberBinding
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ImageUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 描述：任务历史记录详情Activity基类
 */
abstract class BaseTaskHisDetailActivity<T : TaskInfo, H : TaskHisInfo> : AppActivity() {
    private lateinit var binding: ActivityBaseTaskDetailBinding
    private lateinit var multimediaAddManager: MultimediaAddManager
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.10 formats as "3.1" and 2.0 as
     * "2".
     */
    val df2 = DecimalFormat("0.##")

    /**
     * Both are filled from the "info" and "history" intent extras in onCreate, and stay null when
     * an extra is missing.
     */
    var info: T? = null
    var history: H? = null

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Passes the bar height to navBarView so its layout can account for it.
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Created before the extras check, so it exists even when the rest of the setup is
        // skipped.
        multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(this)
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)

        info = (intent.getSerializableExtra("info") as? T)
        history = (intent.getSerializableExtra("history") as? H)
        // If either extra is missing, a toast is shown and the rest of the setup is skipped, but
        // the activity stays open.
        if (info == null || history == null) {
            ToastUtils.showShortToast(mContext, "无效的任务和记录信息")
            return
        }

        binding.navBarView.setOnLeftClickListener { goBack() }

        initBottomSheet()
        initMapView()

        val inflater = LayoutInflater.from(mContext)

        onCreateMapTopView(inflater)?.also { binding.layoutMapTop.addView(it) }
        val detailView = onCreateDetailView(inflater)
        binding.layoutReportContent.addView(detailView)

        // The delay puts subclass data loading after the views above are added; both values were
        // checked non-null earlier in this method.
        handler.postDelayed(
            { onTaskInfoInit(info!!, history!!) }, 200
        )
    }

    /**
     * The map view follows the activity lifecycle through resume, pause and destroy.
     */
    override fun onResume() {
        super.onResume()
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

    /**
     * Back is handled by goBack and the key event is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called once, after the 200 ms delay, with the non-null task and record.
     */
    abstract fun onTaskInfoInit(info: T, history: H)
    /**
     * The returned view is added to layoutReportContent inside the bottom sheet.
     */
    abstract fun onCreateDetailView(inflater: LayoutInflater): View
    /**
     * A non-null result is added to layoutMapTop; the default adds nothing.
     */
    open fun onCreateMapTopView(inflater: LayoutInflater): View? {
        return null
    }

    open fun onMapViewLoaded(mapView: MapView) {}

    /**
     * Overridable hook passed to setOnConfigLoaded in initMapView; it does nothing by default.
     */
    open fun onMapConfigLoaded(mapView: MapView) {}

    private fun goBack() {
        finish()
    }

    /**
     * The tvLayoutBottom title is shown only while the sheet is hidden. Tapping it collapses the
     * sheet again, and the sheet starts out collapsed.
     */
    private fun initBottomSheet() {
        binding.tvLayoutBottom.text = "记录详情"
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        binding.tvLayoutBottom.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.tvLayoutBottom.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.tvLayoutBottom.visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

        })
        binding.tvLayoutBottom.setOnClickListener { behavior.state = BottomSheetBehavior.STATE_COLLAPSED }
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Sets up map options before and after create(this) and registers the map load callbacks.
     */
    private fun initMapView() {
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeAllWidget()
        binding.mapView.setOnConfigLoaded { onMapConfigLoaded(binding.mapView) }
        binding.mapView.setOnMapLoaded { onMapViewLoaded(binding.mapView) }

        // 定位到行政区域后绘制任务要素
        binding.mapView.setOnMapLoaded {
            // Centers on the region geometry first, and its completion callback then draws the
            // task polygons.
            binding.mapView.tools?.centerAndZoomAt({ centerAndDrawFeature() }, AppApplication.getRegionGeometry())
        }
    }

    /**
     * 绘制任务图斑并定位到其范围
     */
    fun centerAndDrawFeature() {
        // The envelope is worked out off the main thread, and the result callback zooms to it.
        // Errors are shown as a toast.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Envelope?>() {
                override fun doInBackground(vararg params: Void?): Envelope? {
                    // Returns null when info is null, its polygon list is null, or the list is
                    // empty, so nothing is zoomed.
                    info?.getPolygonList()?.also { list ->
                        if (list.isEmpty()) return null
                        var envelope: Envelope? = null
                        // The overlay is cleared before drawing, so calling this again replaces
                        // the old polygons instead of adding to them.
                        binding.mapView.map?.createOverlay("overlay_name_task")
                            ?.also { overlay ->
                                overlay.clearMarker()
                                // Outline-only style: fill type NULL with a solid red 3.0-width
                                // border.
                                val style = SimplePolygonStyle(
                                    SimplePolygonStyle.Type.NULL, 0,
                                    SimplePolylineStyle(
                                        SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0
                                    )
                                )
                                list.forEach { polygon ->
                                    overlay.addMarker(PolygonMarker(polygon, style))
                                    val env = polygon.envelope
                                    // Builds the union of all polygon envelopes; for example,
                                    // (0,0,10,10) and (5,-2,20,8) combine into (0,-2,20,10).
                                    if (envelope == null) {
                                        envelope = env
                                    } else {
                                        envelope = envelope?.let {
                                            Envelope(
                                                min(it.minx, env.minx),
                                                min(it.miny, env.miny),
                                                max(it.maxx, env.maxx),
                                                max(it.maxy, env.maxy)
                                            )
                                        }
                                    }
                                }
                            }
                        // This is still null if createOverlay returned null.
                        return envelope
                    }
                    return null
                }
            },
            { envelope ->
                envelope?.also {
                    // Zooms to the envelope first, so the screen-to-map conversion below uses that
                    // scale, then zooms a second time.
                    binding.mapView.tools?.centerAndZoomAt({
                        val height = binding.mapView.measuredHeight
                        val p1 = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
                        val p2 = binding.mapView.screenToMapPoint(android.graphics.Point(0, height))
                        // dy is how many map units the view height covers at the current scale; a
                        // point that fails to convert counts as 0.
                        val dy = abs((p2?.y ?: 0.0) - (p1?.y ?: 0.0))
                        // Lowering miny by dy/2 moves the polygons toward the top of the view; for
                        // example, with dy = 400, miny drops by 200.
                        binding.mapView.tools?.centerAndZoomAt(
                            Envelope(it.minx, it.miny - dy / 2, it.maxx, it.maxy)
                        )
                    }, it)

                }
            },
            { e ->
                ToastUtils.showShortToast(mContext, e.message)
            }
        )
    }

    /**
     * 统一UploaderRecyclerView样式
     * @param recyclerView 多媒体列表RecyclerView
     */
    fun initUploaderRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null) {
            return
        }
        // A grid with UploaderGridLayoutManager.SPAN_COUNT columns that never scrolls vertically.
        // Nested scrolling is also off, so the list does not scroll itself inside its parent.
        recyclerView.layoutManager = object : GridLayoutManager(mContext, UploaderGridLayoutManager.SPAN_COUNT) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * 刷新地图上的拍摄点标记
     * [pictureList] 拍摄点
     */
    fun refreshMapPicture(pictureList: List<MultimediaAnnexInfo>) {
        // The "PHOTO_MARKER" overlay is cleared on the calling thread before the background task
        // adds new markers.
        binding.mapView.map?.also { baseMap ->
            (baseMap.createOverlay("PHOTO_MARKER"))?.also { taskPhotoOverlay ->
                taskPhotoOverlay.clearMarker()
                // 刷新图片标记
                ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                    @Synchronized
                    override fun doInBackground(vararg params: Void?): Void? {
                        // zIndex 2 sets this overlay's drawing order against the other map
                        // overlays.
                        taskPhotoOverlay.zIndex = 2
                        // One drawable is decoded per refresh and shared by the style of every
                        // picture marker.
                        val bitmap = BitmapDrawable(
                            resources, BitmapFactory.decodeResource(
                                resources, R.mipmap.ic_base_task_pic_map_point_angle2
                            )
                        )
                        for (i in 0 until pictureList.size) {
                            val d = pictureList[i]
                            val point = Point(d.x, d.y)
                            val pointStyle = PicturePointStyle(bitmap)
                            // Each photo icon is 40 by 64 and rotated by that picture's angle.
                            pointStyle.height = 64.0
                            pointStyle.width = 40.0
                            pointStyle.angle = d.angle
                            val pointMarker = PointMarker(point, pointStyle)
                            taskPhotoOverlay.addMarker(pointMarker)
                            //数字点标注
                            val textNumberBinding = ViewBaseTaskPicTextNumberBinding.inflate(
                                LayoutInflater.from(mContext)
                            )
                            // Labels count from 1, so the first picture is marked "1". The label
                            // gets a second marker at the same point as the icon.
                            textNumberBinding.tvShow.text = "${i + 1}"
                            // The inflated label view is measured and drawn into a bitmap so it
                            // can be used as a point style.
                            val measureTextNumberView = ImageUtils.viewMeasure2Bitmap(textNumberBinding.root)
                            val textNumberStyle = PicturePointStyle(BitmapDrawable(measureTextNumberView))
                            val textNumberMarker = PointMarker(point, textNumberStyle)
                            taskPhotoOverlay.addMarker(textNumberMarker)
                        }
                        return null
                    }
                })
            }
        }
    }
}
