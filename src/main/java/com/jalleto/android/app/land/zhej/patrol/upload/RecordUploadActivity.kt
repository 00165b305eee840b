/*
 * Runs the patrol report screen for one task: it loads the task and its land features, draws them
 * on a map, and collects photos, videos and three answer fields into a report it can submit. Data
 * is loaded first from the local DAO and then, if missing, from PatrolRequest. Features fetched
 * over the network are written back to the DAO. Each captured file becomes an Annex in annexList
 * and an item in the photo or video grid, and a background upload starts at once. A draft is kept
 * in the SQLite cache under a key built from the task id and the username, and it is restored in
 * initData. Background work runs through ThreadRunUtils.doInThread with separate success and error
 * callbacks, and initData must only run after syncData has filled info and featureList.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.FeatureInfo
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.PatrolSqliteDao
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.coord.GeometryJsonUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureInfo
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.gt.camera.CaptureVideoConfig
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.PageUtils

import java.io.File
import java.util.Date

import com.jalleto.android.gt.base.view.ButtonView
import android.widget.EditText
import com.jalleto.android.gt.base.view.FieldView
import android.widget.LinearLayout
import com.jalleto.android.gt.base.view.NavBarView
import android.widget.RadioGroup
import android.widget.TextView

import org.json.JSONArray
import org.json.JSONObject

// 界面控件（原kotlinx.android.synthetic.main.activity_record_upload.*）
private val RecordUploadActivity.btnViewSave get() = findViewById<ButtonView>(R.id.btnViewSave)!!
/**
 * Each accessor calls findViewById again on every read and asserts non-null with !!, so reading
 * one before setContentView in onCreate, or for an id absent from the inflated layout, throws.
 */
private val RecordUploadActivity.btnViewUpload get() = findViewById<ButtonView>(R.id.btnViewUpload)!!
private val RecordUploadActivity.etValue2 get() = findViewById<EditText>(R.id.etValue2)!!
private val RecordUploadActivity.fvAddress get() = findViewById<FieldView>(R.id.fvAddress)!!
private val RecordUploadActivity.fvName get() = findViewById<FieldView>(R.id.fvName)!!
private val RecordUploadActivity.imgMapVisible get() = findViewById<ImageView>(R.id.imgMapVisible)!!
private val RecordUploadActivity.layoutContent get() = findViewById<LinearLayout>(R.id.layoutContent)!!
private val RecordUploadActivity.llRight get() = findViewById<LinearLayout>(R.id.llRight)!!
private val RecordUploadActivity.mapView get() = findViewById<MapView>(R.id.mapView)!!
private val RecordUploadActivity.navBarView get() = findViewById<NavBarView>(R.id.navBarView)!!
private val RecordUploadActivity.rgHas get() = findViewById<RadioGroup>(R.id.rgHas)!!
private val RecordUploadActivity.rgRecover get() = findViewById<RadioGroup>(R.id.rgRecover)!!
private val RecordUploadActivity.rlPhoto get() = findViewById<RecyclerView>(R.id.rlPhoto)!!
private val RecordUploadActivity.rlVideo get() = findViewById<RecyclerView>(R.id.rlVideo)!!
private val RecordUploadActivity.tvValue1Start get() = findViewById<TextView>(R.id.tvValue1Start)!!
private val RecordUploadActivity.tvValue2End get() = findViewById<TextView>(R.id.tvValue2End)!!
private val RecordUploadActivity.tvValue2Start get() = findViewById<TextView>(R.id.tvValue2Start)!!
private val RecordUploadActivity.tvValue3 get() = findViewById<TextView>(R.id.tvValue3)!!

/**
 * @description ：巡查上报
 */
@Deprecated("废弃，请使用 RecordUpload2Activity")
class RecordUploadActivity : AppActivity() {
    /**
     * Holds the photo annexes (fileType "0") and the video annexes ("1") in one list, in capture
     * order. Both grid adapters, the map markers, the upload in clickCommit and the draft in
     * saveToLocalData all read this same list.
     */
    var annexList = arrayListOf<Annex>()//附件数据
    var info: TTask? = null//任务对象
    /**
     * Filled on the background thread in syncData, then read on the UI side by initData,
     * initLayerData and location.
     */
    private var featureList = arrayListOf<TaskFeature>()//任务地块

    /**
     * Photo items for rlPhoto. The adapter keeps this same list instance, so changes only appear
     * after notifyDataSetChanged.
     */
    private val mediaList = ArrayList<MultimediaInfo>()
    /**
     * Created lazily by initMediaList and reused afterwards; adapter2 and mediaList2 do the same
     * job for videos in rlVideo.
     */
    private var adapter: Adapter? = null
    private val mediaList2 = ArrayList<MultimediaInfo>()
    private var adapter2: Adapter? = null

    private var multimediaAddManager: MultimediaAddManager? = null//多媒体拍照录像

    private lateinit var dict: Dict
    private lateinit var userInfo: UserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_upload)
        multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(this)

        // Both values are asserted non-null, so opening the screen without a map dictionary or a
        // logged-in application user throws here.
        dict = MapView.getDict(mapConfig)!!
        userInfo = (application as AppApplication).userInfo!!
        val taskId = intent.getStringExtra("taskId")
        // Without a task id there is nothing to load, so the screen closes before any view or map
        // setup.
        if (taskId == null) {
            ToastUtils.showShortToast(mContext, "无效的任务编号")
            finish()
            return
        }
        setRlViewLayoutManager(rlPhoto)
        setRlViewLayoutManager(rlVideo)
        rlPhoto.setNestedScrollingEnabled(false);
        rlVideo.setNestedScrollingEnabled(false);
        initViews()
        // initData runs only after the background sync succeeds. On failure, syncData offers a
        // retry or closes the screen.
        syncData(taskId) {
            initData()
        }
    }

    private fun initViews() {
        // The nav-bar back button saves the draft with a toast, while the hardware back key in
        // onKeyDown saves it silently.
        navBarView.setOnLeftClickListener {

            saveToLocalData(true)
            finish()
        }
        // County-level users of the GD_FLH model never see the history entry.
        if (user?.isCountyUser(ModelInfo.GD_FLH) == true) {
            llRight.visibility = View.GONE
        }
        llRight.setOnClickListener {
            if (info == null) return@setOnClickListener
            // The history action runs only if syncAndCheckHistory finds a record the current
            // user's level is allowed to see.
            syncAndCheckHistory(OpenTaskHistoryAction(this))
        }
        fvAddress.setRightMenuClick(R.mipmap.ic_base_map_overlay_position) {
            location()
        }
        btnViewSave.setOnClickListener {
            saveToLocalData(true)
        }
        btnViewUpload.setOnClickListener {
            clickCommit()
        }
        // When the map is shown, the content panel is pushed down by dip_256 and both grids are
        // refreshed. When it is hidden, the top margin returns to 0.
        imgMapVisible.setOnClickListener {
            mapView.visibility = if (mapView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (mapView.visibility == View.VISIBLE) {
                var pam = layoutContent.layoutParams as RelativeLayout.LayoutParams
                pam.topMargin = resources.getDimension(R.dimen.dip_256).toInt()
                layoutContent.layoutParams = pam
                initMediaList()
                initMediaList2()
            } else {
                var pam = layoutContent.layoutParams as RelativeLayout.LayoutParams
                pam.topMargin = 0
                layoutContent.layoutParams = pam
            }


        }


    }


    /** 点击确认后同步并检查任务历史数据严重程度，并回调处理 */
    private fun syncAndCheckHistory(callback: () -> Unit) {
        // Queries history by the task's businessId in the background. The callback is invoked only
        // when a qualifying record exists; every other case ends in a toast.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在查询历史记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<TTask>>() {
            override fun doInBackground(vararg objects: Void?): List<TTask> {
                val info = getModelObject(PatrolRequest::class.java)
                    .getTaskRecordDetail2(user, this@RecordUploadActivity.info?.businessId)
                return info
            }
        }, object : ThreadRunUtils.OnResultOK<List<TTask>> {
            override fun onResultOK(data: List<TTask>) {
                DialogUtils.cancelProgressDialog()
                if (data.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                    return
                }
                // For each taskLevel of 0, 1 or 2, a later entry overwrites an earlier one, so
                // only the last record of each level is kept. Other levels are ignored.
                var task0: TTask? = null
                var task1: TTask? = null
                var task2: TTask? = null
                for (size: Int in data.indices) {
                    when (data[size].taskLevel) {
                        0 -> {
                            task0 = data[size]
                        }
                        1 -> {
                            task1 = data[size]
                        }
                        2 -> {
                            task2 = data[size]
                        }
                    }
                }
                // A level-0 record counts only for users who are neither city nor county users, a
                // level-1 record counts for anyone but county users, and a level-2 record counts
                // for everyone. Example: a county user whose history holds only levels 0 and 1
                // gets the "no history" toast.
                if (task0 == null && task1 == null && task2 == null) {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                } else if ((task0 != null && !user.isCityUser(ModelInfo.GD_FLH) && !user.isCountyUser(ModelInfo.GD_FLH))
                    || ((task1 != null && !user.isCountyUser(ModelInfo.GD_FLH)) || task2 != null)
                ) {
                    callback()
                } else {
                    ToastUtils.showShortToast(mContext, "无历史记录")
                }
            }
        }, object : ThreadRunUtils.OnResultError {
            override fun onResultError(throwable: Exception) {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, throwable.message)
                // Confirming re-enters syncAndCheckHistory with the same callback, so retries can
                // repeat as long as the user keeps confirming.
                DialogUtils.showTitleMessageDialog(this@RecordUploadActivity, "消息", throwable.message.toString() + "，是否重新查询？", arrayOf("确认", "取消"), arrayOf(
                    DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        syncAndCheckHistory(callback)
                    },
                    DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        ToastUtils.showShortToast(mContext, "未查询到任务数据，不能进行操作")
                    }
                ))
            }
        })
    }

    /**
     * The back key is consumed: the draft is saved without a toast and the activity finishes. All
     * other keys keep their default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveToLocalData(false)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Zooms to the buffered geometry_2 of every feature. Features without geometry_2 are skipped,
     * and if none are left the map is not moved.
     */
    private fun location() {
        val list = getSelectGeometryList(featureList)
        if (list.isNotEmpty()) {
            mapView.tools?.centerAndZoomAt(*list.toTypedArray())
        }
    }

    private fun getSelectGeometryList(featureList: List<TaskFeature>): List<Geometry> {
        val geometryList = arrayListOf<Geometry>()
        featureList.forEach {
            val geo = it.geometry_2 ?: return@forEach
            // Enlarging each shape by 0.001 makes the zoom frame slightly larger than the shape
            // itself.
            val geo2 = GeometryUtils.buffer(geo, 0.001)
            geometryList.add(geo2)
        }
        return geometryList
    }

    /** 同步数据 */
    private fun syncData(taskId: String, callback: () -> Unit) {
        // The task comes from the local DAO, falling back to the network. Features come from the
        // DAO first. If none are stored, track coordinates are fetched, saved to the DAO as
        // FeatureInfo and used directly, so later opens of the same task take the local branch.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
            override fun doInBackground(vararg objects: Void?) {
                // The network request is made only when the DAO has no task for this id or its
                // toTask() yields null.
                var info =
                    getModelObject(PatrolSqliteDao::class.java).queryTaskById(taskId)?.toTask()
                        ?: getModelObject(PatrolRequest::class.java).getTaskRecordDetail(
                            user,
                            taskId
                        )
                this@RecordUploadActivity.info = info
                // Clearing first keeps a retry from adding the same features twice.
                this@RecordUploadActivity.featureList.clear()

                val regionJson2List =
                    getModelObject(PatrolSqliteDao::class.java).queryFeatureList(taskId)
                if (regionJson2List.isNotEmpty()) {
                    for (info in regionJson2List) {
                        this@RecordUploadActivity.featureList.add(info.toFeature())
                    }
                } else {
                    // 获取坐标信息
                    val trackList = getModelObject(PatrolRequest::class.java).getTaskCoordinates(user, taskId)
                    val factorList = arrayListOf<FeatureInfo>()
                    trackList.forEach {
                        factorList.add(FeatureInfo.fromFeature(it))
                    }
                    getModelObject(PatrolSqliteDao::class.java).createOrUpdateFeature(factorList)
                    this@RecordUploadActivity.featureList.addAll(trackList)
                }
            }
        }, object : ThreadRunUtils.OnResultOK<Unit> {
            override fun onResultOK(data: Unit) {
                DialogUtils.cancelProgressDialog()
                callback()
            }
        }, object : ThreadRunUtils.OnResultError {
            override fun onResultError(throwable: Exception) {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, throwable.message)
                // "Confirm" retries with the same callback. "Cancel" closes the screen, since
                // initData would have no task to show.
                DialogUtils.showTitleMessageDialog(this@RecordUploadActivity, "消息", throwable.message.toString() + "，是否重新同步？", arrayOf("确认", "取消"), arrayOf(
                    DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        syncData(taskId, callback)
                    },
                    DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        ToastUtils.showShortToast(mContext, "未查询到任务数据，不能进行操作")
                        finish()
                    }
                ))
            }
        })
    }

    /**
     * isFinishing is checked because the user may have left while the sync was running. A missing
     * task or an empty feature list also closes the screen.
     */
    private fun initData() {
        if (isFinishing) return
        if (info == null) {
            ToastUtils.showShortToast(mContext, "未查询到任务信息")
            finish()
            return
        }
        if (featureList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "未查询到任务图斑信息")
            finish()
            return
        }
        // Each pass overwrites the two fields, so the last feature's name and address are the ones
        // shown.
        for (i in featureList.indices) {
            fvName.setValue(featureList[i].properties?.dkmc)
            fvAddress.setValue(featureList[i].getAddress())
        }
        initMap()

        // A saved draft restores the radio selections by their stored view ids, the text, the
        // three lists and one map marker per annex.
        val dataInfo = readFromLocalData()
        if (dataInfo != null) {
            rgRecover.check(dataInfo.value1Check)
            etValue2.setText(dataInfo.value2)
            rgHas.check(dataInfo.checked)

            annexList.clear()
            annexList.addAll(dataInfo.annexList)

            mediaList.clear()
            mediaList.addAll(dataInfo.mediaList)

            mediaList2.clear()
            mediaList2.addAll(dataInfo.mediaList2)
            initMediaList()
            initMediaList2()

            // Markers come from the stored x, y and angle strings converted by ConvertUtils, for
            // photos and videos alike.
            for (i in annexList.indices) {
                addMapMark(ConvertUtils.objectToDouble(annexList[i].x), ConvertUtils.objectToDouble(annexList[i].y), ConvertUtils.objectToDouble(annexList[i].angle))
            }
        }
        // Creates the grids when there is no draft, showing only the add cell. When a draft was
        // restored, this second pair only calls notifyDataSetChanged.
        initMediaList()
        initMediaList2()
    }


    /**
     * The map view receives each lifecycle step of the activity, matched here and in onPause and
     * onDestroy.
     */
    override fun onResume() {
        super.onResume()
        mapView.resume()
    }

    /**
     * 跳转到onDestroy之前
     */
    override fun onPause() {
        super.onPause()
        mapView.pause()
    }


    override fun onDestroy() {
        super.onDestroy()
        mapView.destroy()
    }



    /** 点击添加图片按钮 */
    private fun clickPicture() {
        // Photo capture starts only after storage and camera permissions are granted. A denial
        // shows a toast.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                startTakePhoto()
            }

            override fun permissionDenied() {
                ToastUtils.showShortToast(mContext, "缺少权限，请检查")
            }
        },
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Records a landscape video with duration set to 60 through CaptureVideoConfig. The file and
     * capture info go to initVideoData.
     */
    private fun clickVideo() {
        CameraUtils.captureVideoLandscape(
            executeIntent,
            CaptureVideoConfig().setDuration(60)
        ) { file, captureInfo ->
            initVideoData(file.path, captureInfo)
        }
    }


    private fun initMap() {
        // The load listener is registered before create, and initLayerData runs only if the
        // activity is not finishing when the map reports it has loaded.
        mapView?.setOnMapLoaded {
            if (isFinishing) return@setOnMapLoaded
            initLayerData()
        }
        mapView?.create(this)
        mapView.uiManager.addWidget(GpsRefreshWidget(mapView), true)
        mapView.uiManager?.getSearchWidget()?.setShowHistory(true)
        mapView.uiManager.getSearchWidget()?.setVisible(false)
        mapView.tools?.isFirstLocation(false)

        //修改地图最大比例尺
        mapView.setMaxScale(2_200.0f)
        mapView.uiManager?.removeAllWidget()
        (mapView.uiManager?.getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback(RegionEnvelopeProvider)
    }


    /**
     * Builds two geometry lists from each feature's GeoJSON. The view is framed on the buffered
     * shapes while the raw shapes are highlighted.
     */
    private fun initLayerData() {
        if (isFinishing) return

        val overlay1 = mapView?.map?.createOverlay("LAYER_RECORD")
        overlay1?.zIndex = 1

        val geometryList = arrayListOf<Geometry>()
        val geometryOneList = arrayListOf<Geometry>()
        var xzdm = ""
        for (i in featureList.indices) {
            val geometryOne: Geometry = GeometryJsonUtils.geoJson2Geometry(featureList[i].geometry)
            val geometryOneTemp = GeometryUtils.buffer(geometryOne, 0.001)//缓冲后的
            geometryList.add(geometryOneTemp)
            geometryOneList.add(geometryOne)
            val xzdms = featureList[i].properties?.smc+featureList[i].properties?.xmc+featureList[i].properties?.xzmc
            if (!xzdm.contains(xzdms)) {
                xzdm += xzdms
            } else {
                xzdm = xzdms
            }

        }
        // With no features, neither the zoom nor the highlight is applied.
        if (geometryList.size != 0) {
            mapView?.tools?.centerAndZoomAt(*geometryList.toTypedArray())
            mapView?.tools?.highlightGeometry(*geometryOneList.toTypedArray())
        }

    }

    /** 计算polygon中心点返回point */
    private fun getPolygonCenter(geoJson: String): Point {
        // The result of GeometryUtils.center is cast to Point, so any other geometry type throws
        // ClassCastException.
        val polygon = GeometryJsonUtils.geoJson2Geometry(geoJson)
        return GeometryUtils.center(polygon) as Point
    }


    private fun startTakePhoto() {
        // Photos are landscape, watermarked, capped by setMaxSize(819200L) and use the
        // "GMobile.db" map config.
        val captureImageConfig = CaptureImageConfig().setMaxSize(819200L).setIsWatermark(true).setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
        // The callback records the photo as an Annex of type "0". Its first and tenth arguments
        // are both the local path, filled from the capture's angles and coordinates and a shoot
        // time formatted as yyyy-MM-dd HH:mm:ss, or the current time if none is set. It then
        // starts the upload, adds a grid item and places a map marker.
        CameraUtils.capturePhotoLandscape(executeIntent, captureImageConfig) { file, captureInfo ->
            annexList.add(Annex(file.path, "0", captureInfo.azimuth.toString(), captureInfo.pitch.toString(), captureInfo.roll.toString(), captureInfo.shootAngle.toString(), captureInfo.longitude.toString(), captureInfo.latitude.toString(), DateUtils.getStringByFormat(captureInfo.shootTime ?: Date(), "yyyy-MM-dd HH:mm:ss"), file.path, ""))
            //上传照片
            preUploadFile(file.path)
            mediaList.add(MultimediaInfo(AppUtils.getUUid(), "测试", FileUtils.path2Uri(mContext, file.path), ""))


            addMapMark(captureInfo.longitude, captureInfo.latitude, captureInfo.shootAngle)
            initMediaList()
        }
    }

    /**
     * Marker icons are 40 by 64 and rotated by the given angle. They go on the "PHOTO_MARKER"
     * overlay at z-index 2, above the record layer at z-index 1.
     */
    private fun addMapMark(x: Double, y: Double, azimuthAngle: Double) {
        val overlay = mapView?.map?.createOverlay("PHOTO_MARKER")
        overlay?.zIndex = 2
        val drawable1 = BitmapDrawable(resources, BitmapFactory.decodeResource(this.resources, R.drawable.icon_pos))
        val point = Point(x, y)
        val style = PicturePointStyle(drawable1)
        style.height = 64.0
        style.width = 40.0
        style.angle = azimuthAngle

        val marker = PointMarker(point, style)
        overlay?.addMarker(marker)
    }

    private fun startTakeVideo() {
    }


    /**
     * Builds the same Annex as startTakePhoto, but with type "1" and without a map marker, then
     * refreshes the video grid.
     */
    private fun initVideoData(path: String, captureInfo: CaptureInfo) {
        annexList.add(Annex(path, "1", captureInfo.azimuth.toString(), captureInfo.pitch.toString(), captureInfo.roll.toString(), captureInfo.shootAngle.toString(), captureInfo.longitude.toString(), captureInfo.latitude.toString(), DateUtils.getStringByFormat(captureInfo.shootTime ?: Date(), "yyyy-MM-dd HH:mm:ss"), path, ""))
        //上传视频
        preUploadFile(path)
        mediaList2.add(MultimediaInfo(AppUtils.getUUid(), "测试", FileUtils.path2Uri(mContext, path), ""))
        initMediaList2()
    }


    /**
     * On the first call this creates the photo adapter. A tap opens the gallery at that item, the
     * delete icon asks for confirmation, and the trailing add cell starts photo capture. Later
     * calls only refresh it.
     */
    private fun initMediaList() {
        if (adapter == null) {
            adapter = Adapter(mContext, "0", mediaList, annexList,
                { pos, uploadInfo -> showMediaDetail(pos, uploadInfo) },
                {
                    preDeleteMedia(it, mediaList, adapter)
                }, {
                    clickPicture()
                })
            rlPhoto.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setRlViewLayoutManager(rlPhoto: RecyclerView) {
        // Applies the same RecordUploadGridLayoutManager to both grids through this method.
        rlPhoto.layoutManager = RecordUploadGridLayoutManager(mContext)
    }

    /**
     * Same as initMediaList for videos, except that a tap plays only the tapped item.
     */
    private fun initMediaList2() {
        if (adapter2 == null) {
            adapter2 = Adapter(mContext, "1", mediaList2, annexList,
                { pos, uploadInfo -> showMediaDetail2(uploadInfo) }, {
                    preDeleteMedia(it, mediaList2, adapter2)
                }, {
                    clickVideo()
                })
            rlVideo.adapter = adapter2
        } else {
            adapter2?.notifyDataSetChanged()
        }
    }

    private fun preDeleteMedia(it: MultimediaInfo, mediaList: ArrayList<MultimediaInfo>, adapter: Adapter?) {
        // Removal happens only through the dialog's confirm button.
        DialogUtils.showTitleMessageDialog(this, "提示", "确定要删除吗？", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            preDeleteFile(it, mediaList, adapter)
        })
    }

    /**
     * Builds a URI list for the whole photo grid so the viewer can page through it. Paths
     * containing "oss" are parsed as remote addresses, and any other item uses its stored uri.
     */
    private fun showMediaDetail(position: Int, it: MultimediaInfo) {
        val showList1 = ArrayList<Uri>()
        for (i in mediaList.indices) {
            if (mediaList[i].path!!.contains("oss")) {
                showList1.add(Uri.parse(mediaList[i].path))
            } else {
                showList1.add(mediaList[i].uri!!)
            }
        }
        PageUtils.startPictureDisplay(mContext, showList1, position)
    }

    private fun showMediaDetail2(it: MultimediaInfo) {
        // A path containing "oss" is played from its remote address; otherwise the stored local
        // uri is used.
        val uri: Uri
        if (it.path!!.contains("oss")) {
            uri = Uri.parse(it.path)
        } else {
            uri = it.uri!!
        }
        PageUtils.startVideoPlayer(mContext, "", uri)
    }


    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        navBarView.setImmersionHeight(barHeight)
        // Pushes llRight down by the status-bar height so it sits below an immersive status bar.
        val layoutParams = llRight.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = barHeight
        llRight.layoutParams = layoutParams
    }

    /** 点击上报按钮 */
    private fun clickCommit() {
        try {
            val user = this.user
            if (user == null) {
                ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                return
            }
            var imgNum = 0
            // Counts the annexes of type "0". With fewer than 3, the exception thrown below is
            // caught at the end of this method and its message is shown as a toast. Example: 2
            // photos plus 1 video gives 2, so nothing is submitted.
            for (i in annexList.indices) {
                if (annexList[i].fileType == "0") {
                    imgNum++
                }
            }
            if (imgNum < 3) {
                throw RuntimeException("照片张数不得少于3张,请继续拍照")
            }

            // The reply text joins three segments built from the screen labels, the two radio
            // choices and the typed text. Example: with rbPaddyField checked, value1 is the
            // tvValue1Start text, then "水田", then "；".
            val value1 = tvValue1Start?.text.toString() + (if (rgRecover.checkedRadioButtonId == R.id.rbPaddyField) "水田" else "旱地") + "；"
            val value2 = tvValue2Start?.text.toString() + etValue2.text.toString() + tvValue2End?.text.toString() + "；"
            val value3 = (if (rgHas.checkedRadioButtonId == R.id.rbHas) "有" else "无") + tvValue3.text.toString()
            val taskReply = value1 + value2 + value3
            DialogUtils.showProgressDialog(this, "正在上报")

            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Boolean>() {
                override fun doInBackground(vararg objects: Void?): Boolean? {
                    //先上传文件
                    for (i in annexList.indices) {
                        if (annexList[i].filePath.contains("storage/emulated/0")) {
                            annexList[i].filePath = getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, annexList[i].filePath)
                        }
                    }
                    // Submits against info.id, or against an empty id when info is null.
                    return getModelObject(PatrolRequest::class.java).submitTask(user, this@RecordUploadActivity.info?.id ?: "", taskReply, this@RecordUploadActivity.annexList)
                }
            }, object : ThreadRunUtils.OnResultOK<Boolean> {
                override fun onResultOK(data: Boolean) {
                    // The success path runs whenever the background step finishes without
                    // throwing. The draft is then removed and RESULT_OK is returned to the caller.
                    clearLocalData()
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "任务上报成功")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }, object : ThreadRunUtils.OnResultError {
                override fun onResultError(throwable: Exception) {
                    // On failure the draft is saved silently, so captured files and answers
                    // survive the error.
                    saveToLocalData(false)
                    DialogUtils.cancelProgressDialog()
                    throwable.printStackTrace()
                    ToastUtils.showShortToast(mContext, "任务上报失败，" + (throwable.message ?: ""))
                }
            })
        } catch (exception: Exception) {
            ToastUtils.showShortToast(mContext, "" + exception.message)
        }

    }

    /** 上传文件 */
    private fun preUploadFile(path: String) {
        // On success, the first annex whose filePath equals the local path gets the returned
        // address and the elapsed whole seconds. Example: an upload taking 4700 ms stores "4". A
        // null result leaves the annex local, so clickCommit uploads it later.
        val startTime = System.currentTimeMillis()
        uploadFile(path, {
            if (it != null) {
                for (i in annexList.indices) {
                    if (path == annexList[i].filePath) {
                        annexList[i].filePath = it
                        annexList[i].wasteTime = ((System.currentTimeMillis() - startTime) / 1000).toString()
                        break
                    }
                }
            }
            // Chooses which grid to refresh by whether the path contains "mp4".
            if (path.contains("mp4")) {
                initMediaList2()

            } else {
                initMediaList()
            }

        }, {
            ToastUtils.showShortToast(mContext, "文件上传失败," + (it.message ?: ""))
        })
    }

    private fun uploadFile(path: String, callback: (String?) -> Unit, error: (e: Exception) -> Unit) {
        // Without a user, the callback receives null, so preUploadFile only refreshes the grid.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(null)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String?>() {
            override fun doInBackground(vararg objects: Void?): String? {
                return getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, path)
            }
        }, object : ThreadRunUtils.OnResultOK<String?> {
            override fun onResultOK(data: String?) {
                callback(data)
            }
        }, object : ThreadRunUtils.OnResultError {
            override fun onResultError(throwable: Exception) {
                throwable.printStackTrace()
                error(throwable)
            }
        })
    }


    /**
     * Finds the annex whose fileOss equals the item's path. If its filePath is still that same
     * path, the file was never uploaded and is removed only locally. Otherwise the remote copy at
     * filePath is deleted first, and DeleteFileCallback handles the result.
     */
    private fun preDeleteFile(mediaInfo: MultimediaInfo, mediaList: ArrayList<MultimediaInfo>, adapter: Adapter?) {
        //先找出来，是否是本地文件
        var filePathIsLocal = false
        var filePath = ""
        for (i in annexList.indices) {
            if (annexList[i].fileOss == mediaInfo.path) {
                filePathIsLocal = annexList[i].filePath == mediaInfo.path
                filePath = annexList[i].filePath
                break
            }
        }
        if (filePathIsLocal) {
            // Every annex matching the path is removed, not only the first.
            annexList.removeAll { annex -> annex.fileOss == mediaInfo.path }
            mediaList.remove(mediaInfo)
            adapter?.notifyDataSetChanged()
            return
        }
        DialogUtils.showProgressDialog(this, "正在删除文件")
        deleteFile(filePath, DeleteFileCallback(mediaList, mediaInfo, this, adapter), {
            DialogUtils.cancelProgressDialog()
            // A failed remote delete offers a retry that repeats the whole lookup.
            DialogUtils.showTitleMessageDialog(this, "提示", "文件删除失败,是否重试？", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                preDeleteFile(mediaInfo, mediaList, adapter)
            })
        })
    }
    fun removeMapMarker(index: Int) {
        try {
            val overlay = mapView?.map?.createOverlay("PHOTO_MARKER")
            overlay?.clearMarker()
            for (i in annexList.indices) {
                if (!annexList[i].fileOss.contains(".mp4")) {
                    addMapMark(annexList[i].x.toDouble(),annexList[i].y.toDouble(),annexList[i].heading.toDouble())
                }
            }
        } catch (exception: Exception) {
           Log.e(TAG,""+exception.message)
        }
    }
    /** 删除文件 */
    private fun deleteFile(path: String, callback: (String?) -> Unit, error: (e: Exception) -> Unit) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            // With no user, callback(null) is passed straight to DeleteFileCallback.
            callback(null)
            return
        }
        // Runs the remote delete in the background. The returned string goes to the callback, and
        // exceptions go to the error handler.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String?>() {
            override fun doInBackground(vararg objects: Void?): String? {
                return getModelObject(GeneralRequest::class.java).deleteOosFile(mContext, user, path)
            }
        }, object : ThreadRunUtils.OnResultOK<String?> {
            override fun onResultOK(data: String?) {
                callback(data)
            }
        }, object : ThreadRunUtils.OnResultError {
            override fun onResultError(throwable: Exception) {
                throwable.printStackTrace()
                error(throwable)
            }
        })
    }

    /**
     * Shows the media items plus one trailing add cell. showList and annexList are the activity's
     * own lists, read live at bind time, so they must be changed only from the same thread that
     * binds.
     */
    class Adapter(var context: Context, var fileType: String, private var showList: List<MultimediaInfo>, var annexList: List<Annex>, var clickItem: ((Int, MultimediaInfo) -> Unit), var longClickItem: ((MultimediaInfo) -> Unit), var clickAddCallback: (() -> Unit)) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, parent, false)
            return Holder(itemView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Clearing the tag stops a pending remote-video thumbnail from landing on a recycled
            // view that has since been rebound.
            holder.itemView.findViewById<ImageView>(R.id.img).setTag(R.id.imgShow, null)
            val uploadInfo: MultimediaInfo
            // The position after the last item is the add cell: the content is hidden and the add
            // button is shown.
            if (position >= showList.size) {//添加
                holder.itemView.findViewById<RelativeLayout>(R.id.layoutContent).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.imgAddVideo).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgAddVideo).setOnClickListener { v: View? ->
                    clickAddCallback()
                }
                return
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.layoutContent).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imgAddVideo).visibility = View.GONE
            uploadInfo = showList[position]

            // Shows the play overlay for any path containing "mp4".
            holder.itemView.findViewById<RelativeLayout>(R.id.rlVideoStart).visibility = if (uploadInfo.path!!.contains("mp4")) View.VISIBLE else View.GONE
            // In the video grid a remote video gets its frame through LoadOnlineMp4Task, while
            // local files and all photos load through GlideUtils.
            if (fileType == "1") {
                if (uploadInfo.path!!.contains("oss")) {
                    loadOnlineMp4(holder.itemView.findViewById(R.id.img), uploadInfo.path)
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), File(uploadInfo.path!!))
                }
            } else {
                if (uploadInfo.path!!.contains("oss")) {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), uploadInfo.path!!)
                } else {
                    GlideUtils.loadImage(holder.itemView.findViewById(R.id.img), File(uploadInfo.path!!))
                }
            }
            changeFileUploadStatus(holder.itemView.findViewById(R.id.rlUploadStatus), fileType, annexList, position, uploadInfo.path!!)
            holder.itemView.findViewById<ImageView>(R.id.img).setOnClickListener { v: View? ->
                clickItem(position, uploadInfo)
            }
            holder.itemView.findViewById<ImageView>(R.id.imgDelete).setOnClickListener { v: View? ->
                longClickItem(uploadInfo)
            }

        }

        /**
         * Tags the view with the URI, then after the background task applies the result only if
         * the tag still matches. Glide exceptions are swallowed.
         */
        private fun loadOnlineMp4(imageView: ImageView, url: String?) {
            url ?: return
            val vUri = Uri.parse(url)
            imageView.setTag(R.id.imgShow, vUri)
            ThreadRunUtils.doInThread(LoadOnlineMp4Task(vUri), {
                if (imageView.getTag(R.id.imgShow) == vUri && it != null) {
                    try {
                        Glide.with(imageView.context).load(it).apply(RequestOptions.circleCropTransform().transform(RoundedCorners(6))).into(imageView)
                    } catch (e: Exception) {
                    }
                }
            }, {
                it.printStackTrace()
            })
        }

        /**
         * Takes the position-th annex of the same fileType, so annexes of one type must share the
         * order of the grid list, and the filtered list must be longer than position or the index
         * throws. Example: annexes [photo A, video V, photo B] at photo position 1 give B. The
         * badge is selected once filePath differs from the item's path and hidden when fileOss
         * contains "oss".
         */
        private fun changeFileUploadStatus(img: RelativeLayout?, fileType: String, annexList: List<Annex>, position: Int, mediaPath: String) {
            val fileList = ArrayList<Annex>()
            for (i in annexList.indices) {
                if (fileType == annexList[i].fileType) {
                    fileList.add(annexList[i])
                }
            }
            img?.isSelected = fileList[position].filePath != mediaPath
            img?.visibility = if (fileList[position].fileOss.contains("oss")) View.GONE else View.VISIBLE
        }

        /**
         * The extra 1 is the add cell bound when position equals showList.size.
         */
        override fun getItemCount(): Int {
            return showList.size + 1//后面添加一个
        }
    }


    companion object {
        /**
         * Used as the log tag in removeMapMarker.
         */
        private val TAG="RecordUploadActivity"
    }


    /**
     * Draft keys have the form record_<task id>_<username>; for example, task id 42 and user abc
     * give "record_42_abc". Nothing happens without a task or a user.
     */
    private fun clearLocalData() {
        if (info == null) return
        val user = this.user ?: return
        val key = "record_" + (info?.id ?: "") + "_" + user.username
        DataCacheUtils.getSqliteCache().removeKey(key)
    }

    /**
     * Overwrites the whole draft for this task and user. It stores radio view ids, the text, every
     * annex field as a string, and both media lists through toJson. Without a task or user nothing
     * is saved, and in that case the toast is skipped as well.
     */
    private fun saveToLocalData(isToast: Boolean) {
        if (info == null) return
        val user = this.user ?: return
        val key = "record_" + (info?.id ?: "") + "_" + user.username

        val jsonObject = JSONObject()
        jsonObject.put("id", info?.id ?: "")
        jsonObject.put("value1Check", rgRecover.checkedRadioButtonId)
        jsonObject.put("value2", etValue2.text?.toString() ?: "")
        jsonObject.put("checked", rgHas.checkedRadioButtonId)

        val annexArray = JSONArray()
        for (annex in annexList) {
            val annexJO = JSONObject()
            annexJO.put("fileOss", annex.fileOss)
            annexJO.put("fileType", annex.fileType)
            annexJO.put("heading", annex.heading)
            annexJO.put("tilt", annex.tilt)
            annexJO.put("roll", annex.roll)
            annexJO.put("angle", annex.angle)
            annexJO.put("x", annex.x)
            annexJO.put("y", annex.y)
            annexJO.put("shootingTime", annex.shootingTime)
            annexJO.put("filePath", annex.filePath)
            annexJO.put("wasteTime", annex.wasteTime)
            annexArray.put(annexJO)
        }
        jsonObject.put("annex", annexArray)

        val mediaArray = JSONArray()
        for (info in mediaList) {
            mediaArray.put(info.toJson())
        }
        jsonObject.put("media", mediaArray)
        val mediaArray2 = JSONArray()
        for (info in mediaList2) {
            mediaArray2.put(info.toJson())
        }
        jsonObject.put("media2", mediaArray2)

        DataCacheUtils.getSqliteCache().writeStr(key, jsonObject.toString())
        if (isToast) {
            ToastUtils.showShortToast(mContext, "记录已保存")
        }
    }

    /**
     * Returns null when there is no task, user or stored draft, or when the stored id differs from
     * the current task id. Missing fields fall back to optInt's 0 and optString's empty string.
     */
    private fun readFromLocalData(): DataInfo? {
        if (info == null) return null
        val user = this.user ?: return null
        val key = "record_" + (info?.id ?: "") + "_" + user.username
        val json = DataCacheUtils.getSqliteCache().readStr(key, null) ?: return null
        val jsonObject = JSONObject(json)

        val taskId = jsonObject.optString("id")
        if (taskId != info?.id) return null
        val value1Check = jsonObject.optInt("value1Check")
        val value2 = jsonObject.optString("value2")
        val checked = jsonObject.optInt("checked")

        val annexArray = jsonObject.optJSONArray("annex") ?: JSONArray()
        val annexList = arrayListOf<Annex>()
        for (i in 0 until annexArray.length()) {
            val annexJO = annexArray.getJSONObject(i)
            val fileOss = annexJO.optString("fileOss")
            val fileType = annexJO.optString("fileType")
            val heading = annexJO.optString("heading")
            val tilt = annexJO.optString("tilt")
            val roll = annexJO.optString("roll")
            val angle = annexJO.optString("angle")
            val x = annexJO.optString("x")
            val y = annexJO.optString("y")
            val shootingTime = annexJO.optString("shootingTime")
            val filePath = annexJO.optString("filePath")
            val wasteTime = annexJO.optString("wasteTime")
            // Arguments are passed in the same positional order used when annexes are created in
            // startTakePhoto and initVideoData.
            annexList.add(Annex(fileOss, fileType, heading, tilt, roll, angle, x, y, shootingTime, filePath, wasteTime))
        }

        val mediaArray = jsonObject.optJSONArray("media") ?: JSONArray()
        val mediaList = arrayListOf<MultimediaInfo>()
        for (i in 0 until mediaArray.length()) {
            val annexJO = mediaArray.getJSONObject(i)
            mediaList.add(MultimediaInfo.fromJson(annexJO))
        }
        val mediaArray2 = jsonObject.optJSONArray("media2") ?: JSONArray()
        val mediaList2 = arrayListOf<MultimediaInfo>()
        for (i in 0 until mediaArray2.length()) {
            val annexJO = mediaArray2.getJSONObject(i)
            mediaList2.add(MultimediaInfo.fromJson(annexJO))
        }

        return DataInfo(taskId, "", value1Check, value2, checked, annexList, mediaList,mediaList2)
    }
}
