/*
 * Base screen for one task's detail, with a map at the top and a bottom sheet that holds either
 * subclass fragments or a subclass detail view. onCreate inflates the layout and reads the
 * serialized "info" extra, stopping with a toast if it is not a TaskInfo. Otherwise it sets up the
 * bottom sheet, the map and the subclass views, and 200 ms later calls onTaskInfoInit and then
 * replays any cached draft through onCacheDataInit. Other helpers capture or pick photos and
 * videos as MultimediaAnnexInfo, delete or download annexes with a progress dialog, and draw task
 * geometry and photo markers on named map overlays off the main thread. Cached drafts sit in
 * DataCacheUtils.sqliteCache under cacheDataKey, and subclasses decide when to call saveCacheData
 * or deleteCacheData.
 */
package com.jalleto.android.app.land.base.task

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskDetailBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskPicTextNumberBinding
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.popup.MapBottomShareDialog
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ImageUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.lib.base.fragment.FragmentManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.PageUtils
import com.jalleto.android.lib.widget.config.ActionPickConfig
import com.jalleto.android.lib.widget.config.VideoConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import java.text.DecimalFormat
import java.util.Date

abstract class BaseTaskDetailActivity<T : TaskInfo> : AppActivity() {
    /**
     * Assigned first in onCreate, before the info check, so the lifecycle overrides below can
     * reach binding.mapView even when onCreate returns early.
     */
    internal lateinit var binding: ActivityBaseTaskDetailBinding
    /**
     * Stays null when the "info" extra is missing or is not a TaskInfo. In that case onCreate
     * stops after the toast and leaves the bare layout on screen without finishing.
     */
    var info: T? = null

    /**
     * Null until onCreate runs, so showFragment does nothing if it is called earlier.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Bound to layoutBottomContent in onCreate before the info check, so setLayoutBottomVisible
     * can use it once onCreate has run.
     */
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    private lateinit var multimediaAddManager: MultimediaAddManager
    /**
     * Formats with at most two decimals and drops trailing zeros: 3.10 becomes "3.1", 2.0 becomes
     * "2" and 1.005 keeps only two places.
     */
    val df2 = DecimalFormat("0.##")

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Passes the bar height from the base activity to the nav bar so its padding matches the
        // status bar.
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.getRoot())
        fragmentManager = FragmentManager.createFragmentManager(executeIntent)
        multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(this)

        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)
        val obj = intent.getSerializableExtra("info")
        // The key "info" must hold a TaskInfo subtype. Any other value, or no value, leaves info
        // null.
        info = if (obj is TaskInfo) obj as T else null
        if (info == null) {
            // Shows a toast meaning "invalid task info" and skips all later setup, including the
            // delayed onTaskInfoInit.
            ToastUtils.showShortToast(mContext, "无效的任务信息")
            return
        }
        // The left nav button and the hardware back key (see onKeyDown) both route through goBack,
        // so one override in a subclass covers both.
        binding.navBarView.setOnLeftClickListener { this.goBack() }
        initBottomSheet()
        initMapView()
        val layoutInflater = LayoutInflater.from(mContext)
        val navTopShowView = onCreateCustomNavBarView(layoutInflater)
        if (navTopShowView != null) {
            binding.layoutCustomTop.addView(navTopShowView)
        }
        val mapTopView = onCreateMapTopView(layoutInflater)
        if (mapTopView != null) {
            binding.layoutMapTop.addView(mapTopView)
        }
        // Reads the open property once. A non-empty list means fragments fill layoutFrameLayout
        // and the report area is hidden.
        val detailFragmentList = detailFragmentList
        if (!detailFragmentList.isEmpty()) {
            binding.layoutFrameLayout.setVisibility(View.VISIBLE)
            binding.layoutReportContent.setVisibility(View.GONE)
            fragmentManager?.addList(detailFragmentList, R.id.layoutFrameLayout)
        } else {
            // This branch hands the result straight to addView, which needs a non-null view. A
            // subclass with no fragments must therefore override onCreateDetailView.
            val detailShowView = onCreateDetailView(layoutInflater)
            binding.layoutReportContent.addView(detailShowView)
        }
        // Runs 200 ms later on the base activity's handler, after the views and map have been set
        // up. onTaskInfoInit runs before initCacheData, so onCacheDataInit sees whatever
        // onTaskInfoInit has already filled in. info!! cannot fail here because the null case
        // returned above.
        handler.postDelayed({
            onTaskInfoInit(info!!)
            initCacheData()
        }, 200)
    }

    override fun onResume() {
        super.onResume()
        // The map's resume, pause and destroy calls follow the activity lifecycle one to one.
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key (returns true) and defers to goBack, so finishing can be vetoed or
        // replaced by overriding goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    open val detailFragmentList: List<Fragment>
        get() = emptyList()

    fun showFragment(clazz: Class<*>, bundle: Bundle?, obj: Any?) {
        // Delegates to the library fragment manager with the class to show, its arguments and an
        // extra object.
        fragmentManager?.showFragment(clazz, bundle, obj)
    }

    open fun isNotSaveCacheData(): Boolean {
        return true
    }

    open val cacheDataKey: String
        get() = javaClass.simpleName + "_" + user?.username + "_" + info?.getTaskId()

    open fun goBack() {
        finish()
    }

    /**
     * 初始化缓存数据
     */
    protected fun initCacheData() {
        // Reads whatever string was last written under the current key. That value can be null,
        // and it is passed through unchanged.
        val cacheDataJson = DataCacheUtils.sqliteCache.readStr(cacheDataKey)
        onCacheDataInit(cacheDataJson)
    }

    /**
     * 保存缓存数据
     */
    fun saveCacheData() {
        // A null result from onCacheDataGet skips the write, so an earlier cached value stays in
        // place.
        val cacheDataJson = onCacheDataGet() ?: return
        DataCacheUtils.sqliteCache.writeStr(cacheDataKey, cacheDataJson)
    }

    /**
     * 删除缓存数据
     */
    fun deleteCacheData() {
        // Removes only the entry for the current cacheDataKey, so it depends on info and the user
        // being the same as when it was saved.
        DataCacheUtils.sqliteCache.removeKey(cacheDataKey)
    }

    /**
     * Receives the raw cached string, which may be null, and parses it in the subclass.
     */
    abstract fun onCacheDataInit(data: String?)

    /**
     * 缓存业务数据的获取方法
     */
    abstract fun onCacheDataGet(): String?

    private fun initBottomSheet() {
        // The label (Chinese for "record details") acts as a handle that is shown only when the
        // sheet is hidden.
        binding.tvLayoutBottom.setText("记录详情")
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Expanded and collapsed hide the label and hidden shows it. Dragging, settling
                // and other states leave it as it was.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> binding.tvLayoutBottom.setVisibility(
                        View.GONE
                    )

                    BottomSheetBehavior.STATE_COLLAPSED -> binding.tvLayoutBottom.setVisibility(
                        View.GONE
                    )

                    BottomSheetBehavior.STATE_HIDDEN -> binding.tvLayoutBottom.setVisibility(
                        View.VISIBLE
                    )

                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Tapping the handle brings the sheet back to collapsed, and the callback above then hides
        // the handle.
        binding.tvLayoutBottom.setOnClickListener { v: View? ->
            behavior.setState(
                BottomSheetBehavior.STATE_COLLAPSED
            )
        }
        // Starts collapsed, so the handle label begins hidden through the callback.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * 生命周期会延长返回的控件，尽可以就页面生命周期控制使用
     */
    fun getMapView(): MapView {
        return binding.mapView
    }

    private fun initMapView() {
        // Configured before create(this).
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        //gps定位组件
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        //设置显示历史数据
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        //搜索组件
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        // Caps the map scale at 2200 before the widget list is cleared.
        binding.mapView.setMaxScale(2200f)
        binding.mapView.uiManager.removeAllWidget()
        // Forwards to the subclass hook once the map config is ready, before any map data has
        // loaded.
        binding.mapView.setOnConfigLoaded { onMapConfigLoaded(binding.mapView) }
        binding.mapView.setOnMapLoaded {
            // First centers and zooms on the application's region geometry, then lets the subclass
            // run onMapViewLoaded.
            binding.mapView.tools
                ?.centerAndZoomAt(InitMapViewAction(this), AppApplication.getRegionGeometry())
            onMapViewLoaded(binding.mapView)
        }
        // A tap on the map looks up markers on the "PHOTO_MARKER_ANGLE" overlay, the name
        // refreshMapPicture2 draws on. It keeps only markers whose "info" attribute is a
        // MultimediaAnnexInfo and opens those images in the viewer starting at the first one.
        // Markers without that attribute are skipped, and with none left the tap does nothing.
        binding.mapView.onSingleClickListener = setOnSingleClickListener@{ screenPoint: Point ->
            val gisMap = binding.mapView.map ?: return@setOnSingleClickListener
            val wxLayer = gisMap.createOverlay("PHOTO_MARKER_ANGLE")
                ?: return@setOnSingleClickListener
            val markerList: List<Marker> = wxLayer.queryByScreenPoint(screenPoint)
            val uriList = ArrayList<Uri>()
            for (marker in markerList) {
                val obj = marker.attributes["info"]
                val info =
                    if (obj is MultimediaAnnexInfo) obj else continue
                val uri = info.getFullUri()
                uriList.add(uri)
            }
            if (uriList.isEmpty()) {
                return@setOnSingleClickListener
            }
            PageUtils.startPictureDisplay(mContext, uriList, 0)
        }
    }

    /**
     * 绘制任务范围
     */
    fun centerAndDrawFeature(polygonsData: List<Polygon>? = emptyList<Polygon>()) {
        // A null polygon list is treated as empty. CenterAndDrawFeatureTask builds a geometry in
        // the background, and the second lambda receives it. A null result ends there, otherwise
        // the map centers on it. Errors end up as a toast with the exception message.
        ThreadRunUtils
            .doInThread(
                CenterAndDrawFeatureTask(polygonsData ?: emptyList(), this),
                { o ->
                    val geometry = o
                    if (geometry == null) return@doInThread
                    binding.mapView.tools
                        ?.centerAndZoomAt(CenterAndDrawFeatureAction(this, geometry),
                            geometry)
                }
            ) { e -> ToastUtils.showShortToast(mContext, e.message) }
    }

    /**
     * Draws each geometry on the "FARM_PLOT_MARKER" overlay as a red outline and zooms to them
     * all. When listStr is not empty it must have at least as many entries as list, because
     * listStr[i] is read for each drawn geometry. The success lambda is empty, so only failures
     * surface, as a toast.
     */
    fun initDrawAllFeature(list: List<Geometry> = emptyList(), listStr: List<String> = emptyList()) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // 定义图形样式
                val polylineStyle1 = SimplePolylineStyle(
                    SimplePolylineStyle.Type.SOLID,
                    Color.parseColor("#ff0000"),   // 红色
                    3.0
                )
                // Type NULL with fill 0 draws the outline only, using the 3.0-width red solid line
                // above.
                val polygonStyle1 = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL, 0,      // 图形面内部填充色，设置为0不填充
                    polylineStyle1
                )
                val gisMap = binding.mapView.map ?: return
                val wxLayer =
                    gisMap.createOverlay("FARM_PLOT_MARKER") ?: return
                // Clears the overlay first, so each call replaces the previous plots instead of
                // adding to them.
                wxLayer.clearMarker()
                for (i in list.indices) {
                    // A geometry with no computable center is skipped entirely, with no polygon
                    // and no picture marker.
                    val center = GeometryUtils.center(list[i]) ?: continue
                    val polygonMarker = PolygonMarker(list[i], polygonStyle1)
                    // Tags each plot with the current task, so code that queries this overlay can
                    // get back to info.
                    polygonMarker.attributes["data"] = info
                    wxLayer.addMarker(polygonMarker)
                    if (listStr.isEmpty()) {
                        continue
                    }
                    val pointMarker = PointMarker(
                        center, MultimediaUtils.getPicMarkerStyle(listStr[i])
                    )
                    // A zIndex of 2 keeps the picture marker above the polygon outline drawn at
                    // the same spot.
                    pointMarker.zIndex = 2 // 设置图层
                    wxLayer.addMarker(pointMarker)
                }
                val tools = binding.mapView.tools
                if (tools != null) {
                    // Zooms to every geometry in list, including any that were skipped for lacking
                    // a center.
                    tools.centerAndZoomAt(*list.toTypedArray())
                }
                return
            }
        }, {
        }) { e ->
            ToastUtils.showShortToast(
                mContext,
                e.message
            )
        }
    }

    fun initDrawAllFeature(list: List<Polygon> = emptyList<Polygon>()) {
        // InitDrawAllFeatureTask does the drawing. The success lambda is empty, so only failures
        // surface, as a toast.
        ThreadRunUtils.doInThread(InitDrawAllFeatureTask(list, this, mContext),
            {
            }
        ) { e ->
            ToastUtils.showShortToast(
                mContext,
                e.message
            )
        }
    }

    fun initUploaderRecyclerView(recyclerView: RecyclerView?) {
        // A null view is ignored. Otherwise the view gets the uploader grid layout and stops
        // scrolling on its own, so an enclosing scroll view moves it.
        if (recyclerView == null) {
            return
        }
        recyclerView.layoutManager = UploaderGridLayoutManager(mContext)
        recyclerView.isNestedScrollingEnabled = false
    }

    fun deleteMultimedia(info: MultimediaAnnexInfo, callback: () -> Unit) {
        // The user confirms first. An annex that is not yet uploaded skips the server call and
        // goes straight to callback. An uploaded one needs a logged-in user and runs
        // DeleteMultimediaTask under a progress dialog. callback runs only after a successful
        // delete, so on failure the caller's list is left as it was.
        DialogUtils.showTitleMessageDialog(
            this, "提示", "确定要删除吗？"
        ) { _: DialogInterface?, _: Int ->
            if (!info.isUpload()) {
                callback()
                return@showTitleMessageDialog
            }
            // The local copy lets Kotlin smart-cast the user property to non-null for the task
            // below.
            val user = user
            if (user == null) {
                // Toast saying the login has expired and asking the user to log in again. No
                // delete is attempted.
                ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                return@showTitleMessageDialog
            }
            DialogUtils.showProgressDialog(this, "正在删除文件...")
            ThreadRunUtils.doInThread(DeleteMultimediaTask(this, user, info, mContext),
                {
                    DialogUtils.cancelProgressDialog()
                    callback()
                }
            ) { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, e.message)
            }
        }
    }

    fun clickAddPicture(geometry: Geometry? = null, callback: (info: MultimediaAnnexInfo) -> Unit) {
        // 800 * 1024 gives a limit of 819200. Watermarking is on, the map config "GMobile.db" is
        // used and the optional geometry is attached to the capture.
        val config = CaptureImageConfig()
            .setMaxSize((800 * 1024).toLong())
            .setIsWatermark(true)
            .setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
            .setGeometry(geometry)
        // Captures in landscape, and ClickAddPictureCallback turns the result into the
        // MultimediaAnnexInfo passed to callback.
        CameraUtils.capturePhotoLandscape(executeIntent,
            config,
            ClickAddPictureCallback(callback))
    }

    fun clickAddPictureNonFram3(annexType:String? = null,geometry: Geometry? = null, callback: (info: MultimediaAnnexInfo) -> Unit) {
        // The same GpsLocation instance feeds the watermark address and is handed to the result
        // callback, so both read the same location source.
        var gpsLocation = GpsLocation.getInstance(mContext)
        // Same limits as clickAddPicture, plus a custom bottom-left watermark with six lines:
        // longitude, latitude, altitude in meters, compass direction from getAngleName, time as
        // yyyy-MM-dd HH:mm, and address, or nothing after the label when no address is known. The
        // lambda dereferences gpsPoint with !!, so it needs a fix to be present when the watermark
        // is built.
        val config = CaptureImageConfig()
            .setMaxSize((800 * 1024).toLong())
            .setIsWatermark(true)
            .setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
            .setGeometry(geometry)
            .setCustomWatermarkFun { gpsPoint, cameraAzimuth, _ ->
                WatermarkInfo()
                    .setPositionType(WatermarkInfo.PositionType.BOTTOM_START)
                    .setContentList(
                        arrayListOf(
                            "经度：" + gpsPoint!!.longitude,
                            "纬度：" + gpsPoint.latitude,
                            "海拔：" + gpsPoint.altitude + " 米",
                            "方位角：" + getAngleName(cameraAzimuth) + " ",
                            "时间：" + DateUtils.getStringByFormat("yyyy-MM-dd HH:mm"),
                            "地址：" + (gpsLocation.address?.address ?: "")
                        )
                    )
            }
        // annexType and the GpsLocation go to ClickAddPictureNonFram3Callback along with callback,
        // so the result can carry them.
        CameraUtils.capturePhotoLandscape(executeIntent,
            config,
            ClickAddPictureNonFram3Callback(annexType,gpsLocation,callback))
    }


    fun clickAddVideo(callback: (info: MultimediaAnnexInfo) -> Unit) {
        // Needs storage, camera and audio permissions. A denial only shows a "missing permission,
        // please check" toast.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                try {
                    // Makes sure the app's video folder exists before recording.
                    val videoDir = AppPath.getAppVideoFolder(mContext)
                    if (!videoDir.exists()) {
                        videoDir.mkdirs()
                    }
                    // The GPS fix is taken before recording starts, so the saved coordinates are
                    // those at the start, not the end. With no fix yet the user sees a "getting
                    // location" toast and nothing is recorded.
                    val gpsPoint =
                        GpsLocation.getInstance(mContext).gpsPoint
                    if (gpsPoint == null) {
                        ToastUtils.showShortToast(
                            mContext,
                            "正在获取位置信息..."
                        )
                        return
                    }
                    // Quality 1 with a 60-second limit.
                    val config = VideoConfig()
                        .setQuality(1)
                        .setTime(60)
                    multimediaAddManager.startVideo(
                        config
                    ) { uris ->
                        val path = FileUtils.uri2Path(mContext, uris[0])
                        // The path fills both of the first two fields. fileType "1" is what
                        // getVideoMultiList selects, the annex type is empty and the date is the
                        // moment the result came back.
                        val info = MultimediaAnnexInfo(
                            path,
                            path,
                            "1",
                            "",
                            0.0,
                            0.0,
                            0.0,
                            0.0,
                            gpsPoint?.longitude ?: -1.0,
                            gpsPoint?.latitude ?: -1.0,
                            Date()
                        )
                        callback(info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun permissionDenied() {
                ToastUtils.showShortToast(mContext, "缺少权限，请检查")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
    }

    fun clickAddVideo(
        annexType: String?=null,
        callback: (info: MultimediaAnnexInfo) -> Unit
    ) {
        // Adds both location permissions to those of the other clickAddVideo overload.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                try {
                    val videoDir = AppPath.getAppVideoFolder(mContext)
                    if (!videoDir.exists()) {
                        videoDir.mkdirs()
                    }
                    var gpsLocation =
                        GpsLocation.getInstance(mContext)
                    val gpsPoint = gpsLocation.gpsPoint
                    // Also waits until a resolved address exists, not only a GPS fix.
                    if (gpsPoint == null || gpsLocation.address == null) {
                        ToastUtils.showShortToast(
                            mContext,
                            "正在获取位置信息..."
                        )
                        return
                    }
                    val config = VideoConfig()
                        .setQuality(1)
                        .setTime(60)
                    multimediaAddManager.startVideo(
                        config
                    ) { uris ->
                        val path = FileUtils.uri2Path(mContext, uris[0])
                        // Like the other overload, but it carries annexType, the address (or empty
                        // text) and the altitude as a string. The altitude comes from
                        // getGpsPoint() when the result arrives, while longitude and latitude come
                        // from the fix captured before recording.
                        val info = MultimediaAnnexInfo(
                            path,
                            path,
                            "1",
                            annexType,
                            0.0,
                            0.0,
                            0.0,
                            0.0,
                            gpsPoint.longitude,
                            gpsPoint.latitude,
                            Date(),
                            gpsLocation.address?.address?:"",
                            gpsLocation.getGpsPoint().altitude.toString()
                        )
                        callback(info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun permissionDenied() {
                ToastUtils.showShortToast(mContext, "缺少权限，请检查")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun clickAddWsydFile(accept:String,callback: (info: MultimediaAnnexInfo) -> Unit){

    }

    fun clickAddFile(accept:String,callback: (info: MultimediaAnnexInfo) -> Unit){

    }
    fun clickAddFile(annexType:String?=null,accept:String,callback: (info: MultimediaAnnexInfo) -> Unit){

    }

    fun clickAddPicPick(annexType:String?=null,callback: (info: MultimediaAnnexInfo) -> Unit) {
        // Limits the picker to images.
        val actionPickConfig = ActionPickConfig()
        actionPickConfig.setAcceptType("image/*")
        val gpsPoint = GpsLocation.getInstance(
            mContext
        ).gpsPoint
        // Needs a GPS fix before opening the picker, and the picked image gets the coordinates of
        // this moment, not of where it was taken.
        if (gpsPoint == null) {
            ToastUtils.showShortToast(mContext,
                "正在获取位置信息...")
            return
        }
        multimediaAddManager.startActionPick(actionPickConfig
        ) { uris ->
            val path = FileUtils.uri2Path(mContext, uris[0])
            // Uses only the first picked URI. fileType "0" is what getPictureMultiList selects.
            val info = MultimediaAnnexInfo(
                path, path, "0", annexType,
                0.0,
                0.0,
                0.0,
                0.0, gpsPoint?.longitude ?: -1.0, gpsPoint?.latitude ?: -1.0,
                Date()
            )
            callback(info)
        }
    }

    fun downloadFile(info: MultimediaAnnexInfo, callback: (file: File) -> Unit) {
        // Without a download URL the call returns at once, with no dialog and no callback.
        val downloadUrl = info.downloadUrl ?: return
        DialogUtils.showProgressDialog(this, "正在下载文件...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void?, Void?, File>() {
                override fun doInBackground(vararg params: Void?): File {
                    val fileDir = AppPath.getAppDownloadFolder(mContext)
                    // Downloads into the app's download folder in the background. The resulting
                    // File is handed to callback on success after the dialog closes.
                    return DownloadUtils.downLoadFile(downloadUrl, fileDir)
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                callback(it)
            }
        ) { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, e.message)
        }
    }

    /**
     * Redraws the "PHOTO_MARKER" overlay. It clears old markers on the calling thread, then in the
     * background adds two markers per picture: an angled arrow and a numbered label. No error
     * handler is passed, so failures are not shown to the user.
     */
    fun refreshMapPicture(pictureList: List<MultimediaAnnexInfo>) {
        val gisMap = binding.mapView.map
        if (gisMap != null) {
            val wxLayer = gisMap.createOverlay("PHOTO_MARKER")
            if (wxLayer != null) {
                try {
                    // 清空上次的绘制
                    wxLayer.clearMarker()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ThreadRunUtils
                    .doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                        @Synchronized
                        override fun doInBackground(vararg params: Void?): Void? {
                            // Stops if the activity is finishing by the time the background work
                            // starts.
                            if (isFinishing()) {
                                return null
                            }
                            // 设置样式与图层
                            wxLayer.zIndex = 2 // 设置图层
                            // The arrow bitmap is decoded once and the drawable is shared by every
                            // arrow marker.
                            val drawable = BitmapDrawable(
                                resources,
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.mipmap.ic_base_task_pic_map_point_angle2
                                )
                            )
                            for (i in pictureList.indices) {
                                val info = pictureList[i]
                                // Fully qualified because android.graphics.Point is imported for
                                // screen taps.
                                val point =
                                    com.jalleto.android.core.base.coord.geometry.Point(info.x, info.y)
                                val pointStyle = PicturePointStyle(drawable)
                                // The arrow is drawn 40 wide and 64 high, rotated by the annex's
                                // stored angle.
                                pointStyle.height = 64.0
                                pointStyle.width = 40.0
                                pointStyle.angle = info.angle
                                val pointMarker = PointMarker(
                                    point, pointStyle
                                )
                                wxLayer.addMarker(pointMarker)
                                // 创建标记
                                val viewBaseTaskPicTextNumberBinding: ViewBaseTaskPicTextNumberBinding =
                                    ViewBaseTaskPicTextNumberBinding.inflate(
                                        LayoutInflater.from(
                                            mContext
                                        )
                                    )
                                // Labels are 1-based: the third picture in the list shows "3". The
                                // layout is measured into a bitmap so it can be used as a marker
                                // icon.
                                viewBaseTaskPicTextNumberBinding.tvShow.setText("" + (i + 1))
                                val bitmap: Bitmap = ImageUtils
                                    .viewMeasure2Bitmap(viewBaseTaskPicTextNumberBinding.root)
                                wxLayer.addMarker(
                                    PointMarker(
                                        point, PicturePointStyle(
                                            BitmapDrawable(bitmap)
                                        )
                                    )
                                )
                            }
                            return null
                        }
                    })
            }
        }
    }

    /**
     * Same clear-then-draw pattern as refreshMapPicture, on "PHOTO_MARKER_ANGLE", the overlay the
     * map tap handler queries. MultimediaUtils.drawMapAngle does the drawing.
     */
    fun refreshMapPicture2(pictureList: List<Multimedia>) {
        val gisMap = binding.mapView.map
        if (gisMap != null) {
            val wxLayer = gisMap.createOverlay("PHOTO_MARKER_ANGLE")
            if (wxLayer != null) {
                try {
                    // 清空上次的绘制
                    wxLayer.clearMarker()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ThreadRunUtils
                    .doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
                        @Synchronized
                        override fun doInBackground(vararg params: Void?): Void? {
                            if (isFinishing()) {
                                return null
                            }
                            MultimediaUtils.drawMapAngle(mContext, wxLayer, pictureList)
                            return null
                        }
                    })
            }
        }
    }

    fun getPictureMultiList(multiList: List<MultimediaAnnexInfo>): List<MultimediaAnnexInfo> {
        val pictureMultiList: MutableList<MultimediaAnnexInfo> = ArrayList()
        for (info in multiList) {
            // Keeps fileType "0", the code clickAddPicPick assigns. The constant is on the left,
            // so a null fileType just doesn't match. The result is a new list, empty when nothing
            // matches.
            if ("0" == info.fileType) {
                pictureMultiList.add(info)
            }
        }
        return pictureMultiList
    }

    fun getVideoMultiList(multiList: List<MultimediaAnnexInfo>): List<MultimediaAnnexInfo> {
        val videoMultiList: MutableList<MultimediaAnnexInfo> = ArrayList()
        for (info in multiList) {
            // Keeps fileType "1", the code both clickAddVideo overloads assign.
            if ("1" == info.fileType) {
                videoMultiList.add(info)
            }
        }
        return videoMultiList
    }

    fun getPdfMultiList(multiList: List<MultimediaAnnexInfo>): List<MultimediaAnnexInfo> {
        val pdfMultiList: MutableList<MultimediaAnnexInfo> = ArrayList()
        for (info in multiList) {
            // Keeps fileType "2".
            if ("2" == info.fileType) {
                pdfMultiList.add(info)
            }
        }
        return pdfMultiList
    }

    fun getAngleName(cameraAzimuth: Float): String {
        // Adding 720 before % 360 maps inputs from -720 upward into 0 to 360, so -30 becomes 330.
        // Below -720 the Kotlin remainder stays negative: -800 gives -80.
        val azimuth = (720 + cameraAzimuth) % 360
        var angleName = ""
        // The east/west part comes first and the south/north part is added after it, with every
        // bound exclusive. Examples: 45 gives east plus north, 330 gives west plus north, and
        // exactly 22.5 gives north only.
        if (azimuth > 22.5f && azimuth < 157.5f) {
            angleName += getString(R.string.lib_page_activity_compass_east)
        } else if (azimuth > 202.5f && azimuth < 337.5f) {
            angleName += getString(R.string.lib_page_activity_compass_west)
        }
        angleName += if (azimuth > 112.5f && azimuth < 247.5f) {
            getString(R.string.lib_page_activity_compass_south)
        } else if (azimuth < 67.5 || azimuth > 292.5f) {
            getString(R.string.lib_page_activity_compass_north)
        } else {
            ""
        }
        // toInt truncates, so 45.9 is shown as "45°".
        return angleName + " " + azimuth.toInt() + "°"
    }

    fun navigationTask(geometry: Geometry? = null) {
        var tools = binding.mapView.tools
        // An explicit geometry is centered with the map tools. Otherwise the task computes its own
        // center, and with no result the call does nothing.
        var centerPoint = if(geometry != null){
            tools?.center(geometry)
        }else{
            info?.getCenter(tools)
        }
        if(centerPoint == null)
        return
        // Opens the share sheet titled with the plot-location string at that center.
        MapBottomShareDialog(this,"图斑位置",centerPoint).showBottom()
    }

    fun getTVMapHint(): TextView {
        return binding.tvMapHint
    }
    fun setLayoutBottomVisible(visible: Int) {
        // VISIBLE collapses the sheet, and any other value hides it. The state callback then
        // updates the handle label.
        behavior.setState(if (visible == View.VISIBLE) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HIDDEN)
        // This runs 500 ms later and overrides the callback's label change, so the label ends up
        // matching the argument. Example: GONE hides the sheet, the callback shows the label, then
        // half a second later the label is set GONE.
        handler.postDelayed({ binding.tvLayoutBottom.setVisibility(visible) }, 500)
    }

    /**
     * 创建顶部导航的自定义样式
     */
    open fun onCreateCustomNavBarView(inflater: LayoutInflater): View? {
        // Returning null adds nothing to layoutCustomTop.
        return null
    }

    /**
     * 创建详情页面内容视图
     */
    open fun onCreateDetailView(inflater: LayoutInflater): View? {
        // Used only when detailFragmentList is empty, and then it must not return null.
        return null
    }

    /**
     * 创建地图顶部悬浮视图
     */
    open fun onCreateMapTopView(inflater: LayoutInflater): View? {
        // Returning null leaves layoutMapTop empty.
        return null
    }

    /**
     * 地图配置加载
     */
    open fun onMapConfigLoaded(mapView: MapView) {
    }

    /**
     * 地图数据等加载回调
     */
    open fun onMapViewLoaded(mapView: MapView) {
    }

    /**
     * 初始化任务信息
     */
    abstract fun onTaskInfoInit(info: T)

}
