/*
 * Hosts a task detail page: a map fills the screen and a bottom sheet holds the detail view that a
 * subclass supplies. onCreate reads the task id from the intent, builds the page, and 200 ms later
 * hands the id to the subclass and restores its draft from the SQLite cache. The draft is saved
 * again when the user goes back, under a key made from class, user and task. The other methods
 * support attachments: taking photos and videos, picking PDFs, confirming and deleting uploads,
 * and drawing task polygons and numbered photo markers on the map.
 */
package com.jalleto.android.app.land.base.task

import android.Manifest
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
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ImageUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.system.PageUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.config.VideoConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 根据任务Id 获取详情的一些共用的方法
 */
abstract class BaseTaskIdDetailActivity : AppActivity() {

    private lateinit var binding: ActivityBaseTaskDetailBinding
    /**
     * Controls the sheet around layoutBottomContent; initBottomSheet and centerAndDrawFeature both
     * set it to collapsed.
     */
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * Set only from the "taskId" intent extra; it is part of every cache key, so drafts never mix
     * between tasks.
     */
    var taskId: String? = null
    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 3.456 becomes "3.46" and 2.0
     * becomes "2".
     */
    val df2 = DecimalFormat("0.##")
    /**
     * Passes the status bar height to the nav bar view so its content sits below the bar.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    /**
     * Inflates and sets the layout and creates the attachment manager before the task id check. So
     * when the id is missing, only a toast is shown and no listeners, map or subclass views are
     * set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(this)

        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)

        taskId = intent.getStringExtra("taskId")
        if (taskId == null) {
            ToastUtils.showShortToast(mContext, "无效的任务信息")
            return
        }
        binding.navBarView.setOnLeftClickListener {
            goBack()
        }
        initBottomSheet()
        initMapView()

        val inflater = LayoutInflater.from(mContext)
        onCreateCustomNavBarView(inflater)?.let {
            binding.layoutCustomTop.addView(it)
        }
        onCreateMapTopView(inflater)?.let {
            binding.layoutMapTop.addView(it)
        }

        // The subclass detail view is required, unlike the optional nav bar and map top views
        // above.
        binding.layoutReportContent.addView(onCreateDetailView(inflater))
        // Subclass data and cached draft load 200 ms after creation, with onTaskInfoInit always
        // before initCacheData. The !! relies on the early return above.
        handler.postDelayed({
            onTaskInfoInit(taskId!!)
            initCacheData()
        }, 200)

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
     * Sends the hardware back key through goBack, so the draft is saved just as with the nav bar's
     * left button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The only path in this class that saves the draft; finishing the activity any other way skips
     * saveCacheData.
     */
    private fun goBack() {
        //退出页面前保存其余数据
        saveCacheData()
        finish()
    }

    abstract fun onCreateDetailView(inflater: LayoutInflater): View

    open fun onCreateCustomNavBarView(inflater: LayoutInflater): View? = null

    open fun onCreateMapTopView(inflater: LayoutInflater): View? = null

    /**
     * task id
     */
    abstract fun onTaskInfoInit(taskId: String)

    /**
     * 初始化缓存数据信息
     */
    abstract fun onCacheDataInit(cacheData: String?)

    /**
     * Activity 被销毁前 获取缓存数据
     */
    abstract fun onCacheDataGet(): String?

    protected fun initCacheData() {
        // The key joins simple class name, username, user level and task id, e.g.
        // "FooActivity_u1_2_t9"; with no user the middle parts become "null_null".
        DataCacheUtils.getSqliteCache().let {
            val key = "${this::class.java.simpleName}_${user?.username}_${user?.userLevel}_${taskId}"
            onCacheDataInit(it.readStr(key))
        }
    }

    /**
     * Writes only when the subclass returns a non-null string, so returning null leaves any
     * earlier draft in the cache.
     */
    protected fun saveCacheData() {
        onCacheDataGet()?.let { cache ->
            DataCacheUtils.getSqliteCache().let {
                val key = "${this::class.java.simpleName}_${user?.username}_${user?.userLevel}_${taskId}"
                it.writeStr(key, cache)
            }
        }
    }

    /**
     * Removes the draft under the same key used by initCacheData and saveCacheData.
     */
    protected fun deleteCacheData() {
        DataCacheUtils.getSqliteCache().let {
            val key = "${this::class.java.simpleName}_${user?.username}_${user?.userLevel}_${taskId}"
            it.removeKey(key)
        }
    }

    /**
     * The label shows only while the sheet is hidden. Tapping it brings the sheet back to
     * collapsed, and expanded or collapsed states hide it again.
     */
    private fun initBottomSheet() {
        binding.tvLayoutBottom.text = "记录详情"
        behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.tvLayoutBottom.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> {}

                    BottomSheetBehavior.STATE_COLLAPSED -> binding.tvLayoutBottom.visibility = View.GONE

                    BottomSheetBehavior.STATE_HIDDEN -> binding.tvLayoutBottom.visibility = View.VISIBLE
                }
            }
        })

        // Tapping the label is the way back from the hidden state.
        binding.tvLayoutBottom.setOnClickListener { behavior.state = STATE_COLLAPSED }
        behavior.state = STATE_COLLAPSED
    }

    private fun initMapView() {
        // Turns off locating the user when the map loads, so the map opens on the region or task
        // and not the device position.
        binding.mapView.tools?.isFirstLocation(false)  // 设置加载地图后不自动定位当前位置
        binding.mapView.create(this)

        //添加自定义组件
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)

        //加载地图工具栏，等相关配置
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)//显示搜索历史
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeAllWidget()

        binding.mapView.setOnConfigLoaded {
            this@BaseTaskIdDetailActivity.onMapConfigLoaded(binding.mapView)
        }
        binding.mapView.setOnMapLoaded {
            this@BaseTaskIdDetailActivity.onMapViewLoaded(binding.mapView)
        }

        // Zooms to the application region, then calls centerAndDrawFeature with its default empty
        // list. That only collapses the sheet, because the background step returns null for an
        // empty list.
        binding.mapView.setOnMapLoaded {
            binding.mapView.tools?.centerAndZoomAt({ centerAndDrawFeature() }, AppApplication.getRegionGeometry())
        }
    }

    open fun onMapViewLoaded(mapView: MapView) {}

    open fun onMapConfigLoaded(mapView: MapView) {}

    /**
     * Draws the task polygons on the "overlay_name_task" overlay off the main thread, clearing
     * earlier markers first. It then zooms to the union of their envelopes. Errors are shown as a
     * toast.
     */
    fun centerAndDrawFeature(polygonList: List<Polygon> = emptyList()) {
        behavior.state = STATE_COLLAPSED
        ThreadRunUtils.doInThread<Envelope?>(object : ThreadRunUtils.DoInBackground<Void, Void, Envelope?>() {
            override fun doInBackground(vararg params: Void): Envelope? {
                // An empty list draws nothing and returns null, so the map is not moved.
                if (polygonList.isEmpty()) return null
                var rect: Envelope? = null
                binding.mapView.map?.let {
                    it.createOverlay("overlay_name_task")?.let { taskOverlay ->
                        taskOverlay.clearMarker()
                        // No fill, with a solid red outline 3.0 wide.
                        val style = SimplePolygonStyle(SimplePolygonStyle.Type.NULL, 0, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0))
                        polygonList.forEach { polygon ->
                            taskOverlay.addMarker(PolygonMarker(polygon, style))
                            // Grows the box to cover each envelope, e.g. (0,0,10,10) and
                            // (5,-2,20,8) give (0,-2,20,10).
                            rect = if (rect == null) {
                                polygon.envelope
                            } else {
                                val envelope = polygon.envelope
                                Envelope(min(rect!!.minx, envelope.minx), min(rect!!.miny, envelope.miny), max(rect!!.maxx, envelope.maxx), max(rect!!.maxy, envelope.maxy))
                            }
                        }
                    }
                }
                return rect
            }
        }, { result ->
            if (result != null) {
                // The first zoom fits the box; the inner step then measures the view height in map
                // units and zooms again.
                binding.mapView.tools?.centerAndZoomAt({
                    val mapHeightTemp = binding.mapView.measuredHeight
                    val pStart = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
                    val pEnd = binding.mapView.screenToMapPoint(android.graphics.Point(0, mapHeightTemp))
                    // Map height is the y distance between the screen top and bottom edges; an
                    // unmapped point counts as 0.0.
                    val mapHeight = abs((pEnd?.y ?: 0.0) - (pStart?.y ?: 0.0))

                    // Lowers miny by half the map height, e.g. miny 100 with height 40 becomes 80.
                    // The features then sit in the upper part of the view, above the sheet.
                    val rectTemp = Envelope(result.minx, result.miny - mapHeight / 2, result.maxx, result.maxy)

                    binding.mapView.tools?.centerAndZoomAt(rectTemp)
                }, result)
            }
        }, { e ->
            ToastUtils.showShortToast(mContext, e.message)
        })
    }

    /**
     * 初始化上传附件的 RecyclerView
     */
    fun initUploaderRecyclerView(rc: RecyclerView?) {
        // A null view is ignored.
        if (rc == null) return

        // Without vertical scrolling and with nested scrolling off, the grid is laid out in full
        // inside its scrolling parent.
        rc.layoutManager = object : GridLayoutManager(mContext, UploaderGridLayoutManager.SPAN_COUNT) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rc.isNestedScrollingEnabled = false
    }

    /**
     * Asks for confirmation first. callback runs only when the attachment is local (isUpload()
     * returns false) or after the remote delete succeeds. A missing user or a failed delete leaves
     * it uncalled.
     */
    fun deleteMultimedia(info: MultimediaAnnexInfo, callback: () -> Unit) {
        DialogUtils.showTitleMessageDialog(this, "提示", "确定要删除吗？") { _, _ ->
            if (info.isUpload() == false) {
                callback()
            } else {//已经上传，需要远程删除一下文件
                // Reads the user once, so the background call uses the same one that was
                // null-checked.
                val user = user
                if (user == null) {
                    ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                } else {
                    DialogUtils.showProgressDialog(this@BaseTaskIdDetailActivity, "正在删除文件...")
                    ThreadRunUtils.doInThread<String?>(object : ThreadRunUtils.DoInBackground<Void, Void, String?>() {
                        override fun doInBackground(vararg params: Void?): String? {
                            // A null filePath is sent as an empty string; the returned value is
                            // not checked.
                            return getModelObject(GeneralRequest::class.java).deleteOosFile(mContext, user, info.filePath ?: "")
                        }
                    }, { result ->
                        DialogUtils.cancelProgressDialog()
                        callback()
                    }, { e ->
                        DialogUtils.cancelProgressDialog()
                        e.printStackTrace()
                        ToastUtils.showShortToast(mContext, e.message)
                    })
                }
            }
        }
    }

    /**
     * Created in onCreate; clickAddVideo needs it to record.
     */
    private lateinit var multimediaAddManager: MultimediaAddManager

    /**
     * Takes a landscape photo of at most 800 * 1024 = 819200 by the setMaxSize setting,
     * watermarked and with map config "GMobile.db" and the optional geometry. It builds a type "0"
     * attachment from the capture metadata, with the current time if none was recorded.
     */
    fun clickAddPicture(geometry: Geometry? = null, callback: (MultimediaAnnexInfo) -> Unit) {
        CameraUtils.capturePhotoLandscape(
            getExecuteIntent(),
            CaptureImageConfig().setMaxSize(800 * 1024L).setIsWatermark(true).setMapConfig(CaptureMapConfig().setConfig("GMobile.db")).setGeometry(geometry)
        ) { imageFile, metadata ->
            val info = MultimediaAnnexInfo(imageFile.path, imageFile.path, "0", "", metadata.azimuth, metadata.pitch, metadata.roll, metadata.shootAngle, metadata.longitude, metadata.latitude, metadata.shootTime ?: Date())
            callback(info)
        }
    }

    /**
     * Records a video only after all four permissions are granted and a GPS fix exists. Without a
     * fix it shows a toast and stops. Any exception is printed and swallowed, so callback is not
     * called.
     */
    fun clickAddVideo(callback: (MultimediaAnnexInfo) -> Unit) {
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                try {
                    val folder = AppPath.getAppVideoFolder(mContext)
                    // Creates the video folder if it does not exist.
                    if (folder.exists() == false) folder.mkdirs()
                    val gpsPoint = GpsLocation.getInstance(mContext).gpsPoint
                    if (gpsPoint == null) {
                        ToastUtils.showShortToast(mContext, "正在获取位置信息...")
                        return
                    }
                    // Quality 1 and time limit 60 by the VideoConfig settings; the first output
                    // URI becomes the attachment path.
                    multimediaAddManager.startVideo(VideoConfig().setQuality(1).setTime(60)) { outputFileResults ->
                        val path = FileUtils.uri2Path(mContext, outputFileResults.get(0))
                        // Type "1" and the fix read before recording; angles are zero.
                        callback(MultimediaAnnexInfo(path, path, "1", "", 0.0, 0.0, 0.0, 0.0, gpsPoint?.longitude ?: -1.0, gpsPoint?.latitude ?: -1.0, Date()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun permissionDenied() {
                ToastUtils.showShortToast(mContext, "缺少权限，请检查")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Each picked file is handled on its own, so one callback or toast fires per file; an empty
     * pick does nothing.
     */
    fun clickAddFile(accept: String, callback: (MultimediaAnnexInfo) -> Unit) {
        PageUtils.openFileSelect(getExecuteIntent(), { fileList ->
            if (fileList.isEmpty()) return@openFileSelect
            fileList.forEach { file ->
                val gpsPoint = GpsLocation.getInstance(mContext).gpsPoint
                var fileType: String? = null
                // The test is case-sensitive on the name's end, so "a.pdf" is accepted and "a.PDF"
                // is rejected with a toast.
                file.name.let { name ->
                    if (name.endsWith("pdf")) {
                        fileType = "2"
                    }
                    // PDFs become type "2" attachments, with -1.0 coordinates when there is no GPS
                    // fix.
                    fileType?.let { type ->
                        val info = MultimediaAnnexInfo(file.path, file.path, type, "", 0.0, 0.0, 0.0, 0.0, gpsPoint?.longitude ?: -1.0, gpsPoint?.latitude ?: -1.0, Date())
                        callback(info)
                    } ?: {
                        ToastUtils.showShortToast(mContext, "请选择pdf")
                    }()
                }
            }
        })
    }

    /**
     * Does nothing if the map or the "PHOTO_MARKER" overlay is missing. Markers are cleared on the
     * calling thread, and the new ones are added in the background with no result callback.
     */
    fun refreshMapPicture(pictureInfoList: List<MultimediaAnnexInfo>) {
        val map = binding.mapView.map ?: return
        val pictureOverlay = map.createOverlay("PHOTO_MARKER") ?: return
        pictureOverlay.clearMarker()
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                @Synchronized
                override fun doInBackground(vararg params: Void?): Void? {
                    pictureOverlay.zIndex = 2
                    // The arrow bitmap is decoded once and shared by every photo marker.
                    val drawable = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.mipmap.ic_base_task_pic_map_point_angle2))
                    pictureInfoList.forEachIndexed { index, info ->
                        val point = Point(info.x, info.y)
                        val pointStyle = PicturePointStyle(drawable)
                        // Each photo gets a 40 x 64 arrow rotated by its angle at (x, y).
                        pointStyle.height = 64.0
                        pointStyle.width = 40.0
                        pointStyle.angle = info.angle
                        pictureOverlay.addMarker(PointMarker(point, pointStyle))

                        val view = ViewBaseTaskPicTextNumberBinding.inflate(LayoutInflater.from(mContext))
                        // Labels count from 1, so the first photo shows "1".
                        view.tvShow.text = (index + 1).toString()
                        val bitMapTemp = ImageUtils.viewMeasure2Bitmap(view.root)

                        val textStyle = PicturePointStyle(BitmapDrawable(bitMapTemp))
                        // The number label is a separate marker at the same point as the arrow.
                        pictureOverlay.addMarker(PointMarker(point, textStyle))
                    }
                    return null
                }
            })
    }
}
