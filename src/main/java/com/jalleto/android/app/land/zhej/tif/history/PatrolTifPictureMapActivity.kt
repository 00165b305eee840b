/*
 * Shows one patrol history record: a map with the task's polygons outlined and photo markers, plus
 * a bottom sheet with the record's check value, reply text and attached pictures and videos.
 * onCreate reads the task and record from intent extras and fills multimediaList. It then sets up
 * the sheet and the map. When the map config loads, photo markers are drawn and the map zooms to
 * the region. centerAndDrawFeature then builds the polygons on a background thread and zooms to
 * their combined envelope. The map view's resume, pause and destroy follow the activity lifecycle.
 */
package com.jalleto.android.app.land.zhej.tif.history

import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifHistoryMapBinding
import com.jalleto.android.app.land.zhej.tif.TifRecordHistoryInfo
import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalleto.android.lib.widget.PageUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PatrolTifPictureMapActivity : AppActivity() {
    private lateinit var binding: ActivityPatrolTifHistoryMapBinding
    private var task: TifTaskInfo? = null
    private var info: TifRecordHistoryInfo? = null
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * All attachments of the record, filled once in onCreate; getMultimediaList filters it by
     * type, and the picture viewer in fillAdapter builds its URI list from the whole list.
     */
    private val multimediaList = ArrayList<MultimediaAnnexInfo>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifHistoryMapBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)


        // The task may be null; then centerAndDrawFeature draws nothing and does not zoom.
        task = intent.getSerializableExtra("task") as? TifTaskInfo
        this.info = intent.getSerializableExtra("info") as? TifRecordHistoryInfo
        // Copied to a local val so the null check below smart-casts it, which the mutable property
        // would not allow.
        val info = this.info
        // Without a record there is nothing to show, so the screen closes; the return keeps the
        // views below from being filled.
        if (info == null) {
            ToastUtils.showShortToast(mContext, "无效的历史数据")
            finish()
            return
        }

        binding.navBarView.setOnLeftClickListener {
            finish()
        }

        binding.fieldCheck.setValue(info.change)
        binding.fieldRemark.setValue(info.taskReply)
        // orEmpty makes a null file list leave multimediaList empty; this must run before the
        // uploaders and the map read it.
        multimediaList.addAll(info.taskFiles.orEmpty())

        initBottomSheet()
        initMapView()
        // Both uploaders use the same model id and request object, with empty completion
        // callbacks.
        MultimediaUtils.initPictureUploader(getExecuteIntent(), ModelInfo.YX_BHTB, binding.uploaderPic, getModelObject(GeneralRequest::class.java), null) {

        }
        MultimediaUtils.initVideoUploader(getExecuteIntent(), ModelInfo.YX_BHTB, binding.uploaderVideo, getModelObject(GeneralRequest::class.java), null) {
        }
        // Pictures and videos go to separate uploaders, each fed a filtered copy of the shared
        // list.
        binding.uploaderPic.setData(getMultimediaList(true))
        binding.uploaderVideo.setData(getMultimediaList(false))
    }

    /**
     * Passes the status bar height to the nav bar so its content is not drawn under the bar.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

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
     * Returns a new list: isPic selects entries with isImage, otherwise entries with isVideo; an
     * entry that is neither goes into neither list.
     */
    private fun getMultimediaList(isPic: Boolean): List<MultimediaAnnexInfo> {
        val list = ArrayList<MultimediaAnnexInfo>()
        for (info in multimediaList) {
            if (isPic && info.isImage) {
                list.add(info)
            } else if (!isPic && info.isVideo) {
                list.add(info)
            }
        }
        return list
    }

    private fun fillAdapter(recyclerView: RecyclerView, multimedia: MutableList<MultimediaAnnexInfo>) {
        // Four columns with vertical scrolling turned off, so the grid lays out at full height
        // inside its parent.
        recyclerView.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = MultimediaAnnexAdapter(
            mContext,
            multimedia,
            { },
            { info, position ->
                if (info.isVideo) {
                    // A video opens the player directly with its full URI.
                    PageUtils.startVideoPlayer(mContext, "", info.getFullUri())
                } else {
                    // For a picture, URIs are taken from every attachment, skipping ones whose URI
                    // is null, and the viewer opens at the clicked adapter position.
                    val list = ArrayList<Uri>()
                    for (i in multimediaList.indices) {
                        multimediaList[i].getFullUri()?.let { list.add(it) }
                    }
                    PageUtils.startPictureDisplay(mContext, list, position)
                }
            }, { _ ->

            },
            true
        )
    }


    private fun initBottomSheet() {
        binding.tvLayoutBottom.text = "记录详情"
        // The title strip shows only while the sheet is hidden; expanded or collapsed sheets hide
        // it.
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

        // Tapping the title strip brings a hidden sheet back to collapsed.
        binding.tvLayoutBottom.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    /**
     * First-location is turned off before create, and the listed widgets are removed by their ids.
     */
    private fun initMapView() {
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeWidgets(
            "layer_control_business",
            "query_click_multi",
            "query_click_single",
            "query_drop_box",
            "query_nearby",
            "query_polygon",
            "browse_clear",
            "tools"
        )
        // Runs once the map config is ready: photo markers are drawn, the map zooms to the app
        // region, and only after that zoom finishes are the task polygons drawn.
        binding.mapView.setOnConfigLoaded {
            refreshMapPicture(getMultimediaList(true))
            binding.mapView.tools?.centerAndZoomAt(
                {
                    centerAndDrawFeature()
                },
                AppApplication.getRegionGeometry().envelope
            )
        }
    }

    /**
     * Runs in two phases: the background step adds polygon markers and merges their envelopes,
     * then the result step zooms on the UI thread.
     */
    fun centerAndDrawFeature(){
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Envelope?>() {
            override fun doInBackground(vararg params: Void?): Envelope? {
                // A missing task or empty polygon list returns null, and the result step then does
                // nothing.
                val dataList = task?.getPolygonList() ?: return null
                if (dataList.isEmpty()) return null
                var envelope: Envelope? = null
                val map = binding.mapView.map ?: return null
                // The named overlay is cleared before drawing, so repeated calls do not stack
                // duplicate outlines.
                val polygonOverlay = map.createOverlay("overlay_name_task_tif") ?: return null
                polygonOverlay.clearMarker()
                // No fill, with a solid red outline of width 3.
                val style = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL,
                    0, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0)
                )
                for (polygon in dataList) {
                    val polygonMarker = PolygonMarker(polygon, style)
                    polygonOverlay.addMarker(polygonMarker)
                    // Envelopes merge by min/max per side: (0,0,2,2) and (1,-1,3,1) give
                    // (0,-1,3,2).
                    envelope = if (envelope == null) {
                        polygon.envelope
                    } else {
                        val e = polygon.envelope
                        Envelope(
                            min(envelope.minx, e.minx),
                            min(envelope.miny, e.miny),
                            max(envelope.maxx, e.maxx),
                            max(envelope.maxy, e.maxy))
                    }
                }
                return envelope
            }
        }, { result ->
            if (isFinishing || result == null) return@doInThread
            // Zooms to the polygons first, so the screen-to-map conversion below measures the view
            // at that zoom.
            binding.mapView.tools?.centerAndZoomAt(
                {
                    if (isFinishing) return@centerAndZoomAt
                    // Stretch the envelope downward by part of the visible map height
                    val screenHeight = binding.mapView.measuredHeight
                    val startMapPoint = binding.mapView.screenToMapPoint(Point(0, 0))
                    val endMapPoint = binding.mapView.screenToMapPoint(Point(0, screenHeight))
                    // If either conversion returns null its y counts as 0.0.
                    val verticalHeight = abs((endMapPoint?.y ?: 0.0) - (startMapPoint?.y ?: 0.0))
                    // Example: if the view spans 900 map units vertically, miny drops by 500, and
                    // zooming to this taller envelope places the polygons in the upper part of the
                    // view.
                    val tempEnvelope =
                        Envelope(result.minx, result.miny - (verticalHeight / 1.8), result.maxx, result.maxy)
                    binding.mapView.tools?.centerAndZoomAt(tempEnvelope)
                },
                result
            )
        },
            {

            }
        )
    }

    /**
     * If the map is null nothing happens; otherwise the photo overlay is cleared on the calling
     * thread and the markers are drawn in the background.
     */
    private fun refreshMapPicture(dataList: List<Multimedia>) {
        binding.mapView.map?.createOverlay("PHOTO_MARKER")?.let { layer ->
            layer.clearMarker()
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                @Synchronized
                override fun doInBackground(vararg params: Void?): Void? {
                    // MultimediaAnnexInfo lists are passed here as List<Multimedia>, so markers
                    // come from the same attachments shown in the sheet.
                    MultimediaUtils.drawMapAngle(mContext, layer, dataList)
                    return null
                }
            })
        }
    }


}
