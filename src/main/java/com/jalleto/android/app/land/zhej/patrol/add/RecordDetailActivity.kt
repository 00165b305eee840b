/*
 * Shows one patrol task record and, unless the onlyShow extra is true, lets the user attach photos
 * and videos, fill in a reply and submit it. onCreate reads the mode and wires the nav bar and
 * buttons. initData then loads the task and its features from the intent, sets up the map and both
 * media strips, offers to restore a cached draft and starts the server query for the record's own
 * files and other levels' records. annexList is the shared attachment list that is submitted,
 * mediaList and mediaList2 feed the photo and video strips, and photo markers are removed by annex
 * index. Drafts live in the SQLite cache under a key built from task id and username; they are
 * cleared after a successful submit or when the page opens in view-only mode.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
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
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.Annex
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TTaskFile
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.core.base.coord.GeometryJsonUtils
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.widget.PageUtils

import com.jalleto.android.gt.base.view.ButtonView
import android.widget.EditText
import com.jalleto.android.gt.base.view.FieldView
import android.widget.LinearLayout
import com.jalleto.android.gt.base.view.NavBarView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import java.io.File
import java.util.Collections
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

//待办任务-任务记录：详情页
// 界面控件（原kotlinx.android.synthetic.main.activity_record_detail.*, item_list_other.view.*, item_list_photo.view.*）
private val RecordDetailActivity.btnViewSave get() = findViewById<ButtonView>(R.id.btnViewSave)!!
/**
 * Each accessor runs findViewById on every read and throws NullPointerException when the id is
 * absent; Activity accessors resolve against the content view set in onCreate.
 */
private val RecordDetailActivity.btnViewUpload get() = findViewById<ButtonView>(R.id.btnViewUpload)!!
private val RecordDetailActivity.etValue2 get() = findViewById<EditText>(R.id.etValue2)!!
private val RecordDetailActivity.fvAddress get() = findViewById<FieldView>(R.id.fvAddress)!!
private val RecordDetailActivity.fvName get() = findViewById<FieldView>(R.id.fvName)!!
/**
 * View accessors resolve inside an inflated item view: the fvOther, rlOther and tvOther ones are
 * read from item_list_other rows, and img, imgDelete, rlUploadStatus and rlVideoStart from
 * item_list_photo rows.
 */
private val View.fvOtherAddress1 get() = findViewById<FieldView>(R.id.fvOtherAddress1)!!
private val View.fvOtherDesc1 get() = findViewById<TextView>(R.id.fvOtherDesc1)!!
private val View.fvOtherDirectorName get() = findViewById<FieldView>(R.id.fvOtherDirectorName)!!
private val View.fvOtherName1 get() = findViewById<FieldView>(R.id.fvOtherName1)!!
private val View.img get() = findViewById<ImageView>(R.id.img)!!
private val RecordDetailActivity.imgAddPhoto get() = findViewById<ImageView>(R.id.imgAddPhoto)!!
private val RecordDetailActivity.imgAddVideo get() = findViewById<ImageView>(R.id.imgAddVideo)!!
private val View.imgDelete get() = findViewById<ImageView>(R.id.imgDelete)!!
private val RecordDetailActivity.llEditDesc get() = findViewById<LinearLayout>(R.id.llEditDesc)!!
private val RecordDetailActivity.llNoEdit get() = findViewById<LinearLayout>(R.id.llNoEdit)!!
private val RecordDetailActivity.mapView get() = findViewById<MapView>(R.id.mapView)!!
private val RecordDetailActivity.navBarView get() = findViewById<NavBarView>(R.id.navBarView)!!
private val RecordDetailActivity.rbDryLand get() = findViewById<RadioButton>(R.id.rbDryLand)!!
private val RecordDetailActivity.rbHas get() = findViewById<RadioButton>(R.id.rbHas)!!
private val RecordDetailActivity.rbNotHas get() = findViewById<RadioButton>(R.id.rbNotHas)!!
private val RecordDetailActivity.rbPaddyField get() = findViewById<RadioButton>(R.id.rbPaddyField)!!
private val RecordDetailActivity.rgHas get() = findViewById<RadioGroup>(R.id.rgHas)!!
private val RecordDetailActivity.rgRecover get() = findViewById<RadioGroup>(R.id.rgRecover)!!
private val RecordDetailActivity.rlOther get() = findViewById<RecyclerView>(R.id.rlOther)!!
private val View.rlOtherPhoto1 get() = findViewById<RecyclerView>(R.id.rlOtherPhoto1)!!
private val View.rlOtherVideo1 get() = findViewById<RecyclerView>(R.id.rlOtherVideo1)!!
private val RecordDetailActivity.rlPhoto get() = findViewById<RecyclerView>(R.id.rlPhoto)!!
private val View.rlUploadStatus get() = findViewById<RelativeLayout>(R.id.rlUploadStatus)!!
private val RecordDetailActivity.rlVideo get() = findViewById<RecyclerView>(R.id.rlVideo)!!
private val View.rlVideoStart get() = findViewById<RelativeLayout>(R.id.rlVideoStart)!!
private val View.tvOtherDescTitle get() = findViewById<TextView>(R.id.tvOtherDescTitle)!!
private val View.tvOtherRecord1 get() = findViewById<TextView>(R.id.tvOtherRecord1)!!
private val RecordDetailActivity.tvValue1Start get() = findViewById<TextView>(R.id.tvValue1Start)!!
private val RecordDetailActivity.tvValue2End get() = findViewById<TextView>(R.id.tvValue2End)!!
private val RecordDetailActivity.tvValue2Start get() = findViewById<TextView>(R.id.tvValue2Start)!!
private val RecordDetailActivity.tvValue3 get() = findViewById<TextView>(R.id.tvValue3)!!
private val RecordDetailActivity.tvValueNoEdit get() = findViewById<TextView>(R.id.tvValueNoEdit)!!

/**
 * Both modes share one layout: view-only mode disables inputs and hides the map and capture
 * controls, while edit mode keeps them and saves the draft when the user leaves.
 */
class RecordDetailActivity : AppActivity() {

    private var dict: Dict? = null
    /**
     * Holds the map show/hide toggle, which is only added in edit mode.
     */
    private val rightMenuList = arrayListOf<MenuInfo>()
    private var userInfo: UserInfo? = null
    /**
     * Task read from the "task" extra; it stays null if the extra is missing or has another type,
     * and then the three local-cache methods return early.
     */
    private var info: TTask? = null
    /**
     * Parcel features from the intent; getTaskDetailOther appends more in the background. They
     * fill the name and address fields and the highlighted outline on the map.
     */
    private var featureList = arrayListOf<TaskFeature>()
    /**
     * Photo items for the rlPhoto strip. Restored drafts replace its contents, and server files of
     * type "0" are appended to it.
     */
    private val mediaList = arrayListOf<MultimediaInfo>()// 视频-拍照
    private val mediaList2 = arrayListOf<MultimediaInfo>()// 视频-录制
    /**
     * Photo (fileType "0") and video (fileType "1") attachments mixed in insertion order;
     * Adapter.changeFileUploadStatus expects the n-th annex of a type to match the n-th item of
     * that type's strip, and removeMapMarker is given the annex index.
     */
    internal var annexList = arrayListOf<Annex>()
    /**
     * Cached copy of the onlyShow extra; initData and onKeyDown read the extra directly instead.
     */
    private var onlyShow: Boolean = false//是否为查看模式

    /**
     * Created lazily by initMediaList and reused on later calls, which only refresh it.
     */
    private var adapter: Adapter? = null
    private var adapter2: Adapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_detail)
        dict = MapView.getDict(mapConfig)
        userInfo = (application as AppApplication).userInfo
        onlyShow = intent.getBooleanExtra("onlyShow", false)

        navBarView.setOnLeftClickListener {
            // Leaving through the nav bar saves the draft with a toast before closing; view-only
            // mode saves nothing.
            if (!onlyShow) saveToLocalData(true)
            finish()
        }
        if (!onlyShow) {
            rightMenuList.add(MenuInfo("地图隐藏", -1, {
                // The alias doubles as the toggle state. Starting from "地图隐藏", the first tap sets
                // the alias to "地图显示" and hides the map, and the next tap shows it again.
                it.alias = if (it.alias == "地图隐藏") "地图显示" else "地图隐藏"
                mapView.visibility = if (it.alias == "地图隐藏") View.VISIBLE else View.GONE
            }))
            navBarView.setRightMenu(rightMenuList)

            btnViewSave.setOnClickListener {
                saveToLocalData(true)
            }
        }

        initData()
        // Wired in both modes; in view-only mode initOnlyShowView hides the button.
        btnViewUpload.setOnClickListener {
            clickCommit()
        }
    }
    /**
     * Hardware back saves the draft without a toast, consumes the event and finishes; other keys
     * go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!intent.getBooleanExtra("onlyShow", false)) saveToLocalData(false)
            finish()
            return true
        } else return super.onKeyDown(keyCode, event)
    }
    /**
     * info must be read first, because clearLocalData, readFromLocalData and
     * preGetTaskRecordDetail all depend on it.
     */
    private fun initData() {
        try {
            info = intent.getSerializableExtra("task") as TTask
        } catch (e: Exception) {
            LogUtils.e("RecordDetailActivity-initData-getSerializableExtra-Exception" + e.message)
        }
        if (intent.getBooleanExtra("onlyShow", false)) {//查看
            // Opening a record in view-only mode discards any cached draft for this task and user.
            clearLocalData()
            initOnlyShowView()
            mapView.visibility = View.GONE
        } else {//上报
            try {
                featureList = intent.getSerializableExtra("featureList") as ArrayList<TaskFeature>
            } catch (e: Exception) {
                LogUtils.e("RecordDetailActivity-initData-getSerializableExtra-Exception" + e.message)
            }
            // With several features each pass overwrites the two fields, so the values of the last
            // feature remain shown.
            for (i in featureList.indices) {
                fvName.setValue(featureList[i].properties?.dkmc)
                fvAddress.setValue("${featureList[i].properties?.smc}${featureList[i].properties?.xmc}${featureList[i].properties?.xzmc}")
            }
            initMap()
            imgAddPhoto.setOnClickListener {
                // Photo capture requests storage and camera permissions, and video additionally
                // requests RECORD_AUDIO; what follows is handled by the listener objects.
                checkPermission(CameraPermissionListener(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }
            imgAddVideo.setOnClickListener {
                checkPermission(VideoPermissionListener(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            }
            // The draft is read once here. The confirm callback replaces the form state,
            // attachments and both media lists with the cached copy and draws one marker per
            // restored annex, in annex order.
            val localInfo = readFromLocalData()
            if (localInfo != null) {
                DialogUtils.showTitleMessageDialog(this, "消息", "有未上传成功的本地记录，是否恢复？", { _, _ ->
                    rgRecover.check(localInfo.value1Check)
                    etValue2.setText(localInfo.value2)
                    rgHas.check(localInfo.checked)

                    annexList.clear()
                    annexList.addAll(localInfo.annexList)

                    mediaList.clear()
                    mediaList.addAll(localInfo.mediaList)
                    mediaList2.clear()
                    mediaList2.addAll(localInfo.mediaList2)
                    initMediaList()
                    initMediaList2()

                    // Coordinates and azimuth are stored as strings in each annex and converted
                    // with ConvertUtils before a marker is drawn.
                    val num = annexList.size
                    for (i in 0 until num) {
                        addMapMark(
                            ConvertUtils.objectToDouble(annexList[i].x),
                            ConvertUtils.objectToDouble(annexList[i].y),
                            ConvertUtils.objectToDouble(annexList[i].angle)
                        )
                    }
                })
            }
        }

        // Runs in both modes so that the strips exist before the server query appends items to
        // them.
        initMediaList()//初始化列表
        initMediaList2()//初始化列表

        // info is passed as the child task, so when getTaskDetailOther assigns info.ttaskFiles,
        // the files that preGetTaskRecordDetail reads come from that same object.
        preGetTaskRecordDetail(info)//查询任务详情-拍照、录制、市级复查、区县镇复查
    }

    override fun onResume() {
        super.onResume()
        // Map lifecycle calls are forwarded so that the map view pauses, resumes and releases
        // together with the activity.
        mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        mapView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.destroy()
    }

    private fun initMap() {
        // The listener is registered before create(). Layer setup is skipped if the activity is
        // already finishing when the map reports it has loaded.
        mapView.setOnMapLoaded {//需要判断是否关闭了当前页面
            if (isFinishing) {
                return@setOnMapLoaded
            }
            initLayerData()
        }
        mapView.create(this)
        mapView.uiManager.addWidget(GpsRefreshWidget(mapView), true)
        mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        mapView.uiManager.getSearchWidget()?.setVisible(false)
        mapView.tools?.isFirstLocation(false)
        mapView.setMaxScale(2200f)
        // Widgets are removed after the GPS widget is added and the search widget is configured,
        // so this call decides which widgets remain at this point.
        mapView.uiManager.removeAllWidget()
        //不指定自定义的全图范围
        (mapView.uiManager.getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback { null }
    }

    /**
     * Each feature's GeoJSON becomes a geometry. A copy buffered by 0.0002 only serves to compute
     * the zoom extent, so the view leaves a margin around the parcels, and the unbuffered
     * geometries are highlighted.
     */
    private fun initLayerData() {
        if (isFinishing) {
            return
        }
        // The record layer sits at zIndex 1, below the photo markers that addMapMark places at
        // zIndex 2.
        mapView?.map?.createOverlay("LAYER_RECORD")?.apply {
            zIndex = 1
        }
        val bufferGeoList = arrayListOf<Geometry>()// 要缓冲的对象，用于获取最大外推矩形，不是最终高亮的对象
        val geoList = arrayListOf<Geometry>()// 最终高亮的对象

        var showName: String? = ""// 行政区名称
        for (i in featureList.indices) {// 最终高亮的对象
            val geoJSONObject = GeometryJsonUtils.geoJson2Geometry(featureList[i].geometry)
            val bufferGeoObject = GeometryUtils.buffer(geoJSONObject, 0.0002)
            bufferGeoList.add(bufferGeoObject)
            geoList.add(geoJSONObject)

            val name = "${featureList[i].properties?.smc}${featureList[i].properties?.xmc}${featureList[i].properties?.xzmc}"
            // A name is appended only if it is not already included. For the names "AB", "AB",
            // "CD" the value goes "", "AB", "AB", "ABCD".
            showName = if (showName != null && !showName.contains(name)) showName + name else name
        }
        // With no features nothing is centred or highlighted.
        if (bufferGeoList.size != 0) {//居中定位
            mapView?.tools?.centerAndZoomAt(*bufferGeoList.toTypedArray())
            mapView?.tools?.highlightGeometry(*geoList.toTypedArray())
        }
    }

    /**
     * Inputs are made unfocusable rather than disabled. Capture, save and upload controls are
     * hidden, and the editable reply area is swapped for the read-only text that
     * preGetTaskRecordDetail fills.
     */
    private fun initOnlyShowView() {
        fvName.setEditable(false)
        fvAddress.setEditable(false)
        rbPaddyField.isFocusable = false
        rbPaddyField.isFocusableInTouchMode = false
        rbDryLand.isFocusable = false
        rbDryLand.isFocusableInTouchMode = false
        etValue2.isFocusable = false
        etValue2.isFocusableInTouchMode = false
        rbHas.isFocusable = false
        rbHas.isFocusableInTouchMode = false
        rbNotHas.isFocusable = false
        rbNotHas.isFocusableInTouchMode = false
        imgAddPhoto.visibility = View.GONE
        imgAddVideo.visibility = View.GONE
        btnViewSave.visibility = View.GONE
        btnViewUpload.visibility = View.GONE
        llEditDesc.visibility = View.GONE
        llNoEdit.visibility = View.VISIBLE
    }

    private fun addMapMark(x: Double, y: Double, azimuthAngle: Double) {
        // Markers go on the PHOTO_MARKER overlay at zIndex 2. Each one is a 64 by 64 pin icon
        // rotated by the azimuth angle passed in.
        mapView?.map?.createOverlay("PHOTO_MARKER")?.apply {
            zIndex = 2
            val picDrawable = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.icon_pos))
            val point = Point(x, y)
            PicturePointStyle(picDrawable).apply {
                height = 64.0
                width = 64.0
                angle = azimuthAngle
            }.let {
                addMarker(PointMarker(point, it))
            }
        }
    }

    /**
     * 初始化-照片列表
     */
    private fun initMediaList() {
        // The first call builds the adapter over the live mediaList and annexList; later calls
        // only tell it that the data changed.
        if (adapter == null) {
            // Horizontal strip whose canScrollHorizontally is fixed to true.
            rlPhoto.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
            // fileType "0" makes the adapter treat the items as photos. A tap opens the gallery at
            // that position, and the delete icon asks for confirmation first.
            adapter = Adapter(mContext, "0", mediaList, annexList, { position: Int, info: MultimediaInfo ->
                showMediaDetail(position, info)//查看大图
            }) { info: MultimediaInfo ->
                preDeleteMedia(info, mediaList, adapter)
            }
            rlPhoto.adapter = adapter
        } else adapter?.notifyDataSetChanged()
    }

    /**
     * 初始化-视频列表
     */
    private fun initMediaList2() {
        if (adapter2 == null) {
            rlVideo.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
            // Same as the photo strip with fileType "1". A tap plays the tapped video, and
            // deletion goes through the same confirmation path against mediaList2.
            adapter2 = Adapter(mContext, "1", mediaList2, annexList, { position: Int, info: MultimediaInfo ->
                showMediaDetail2(info)//播放视频
            }) { info: MultimediaInfo ->
                preDeleteMedia(info, mediaList2, adapter2)
            }
            rlVideo.adapter = adapter2
        } else adapter2?.notifyDataSetChanged()
    }

    /**
     * 预删除多媒体
     */
    private fun preDeleteMedia(mediaInfo: MultimediaInfo, mediaList: ArrayList<MultimediaInfo>, adapter: Adapter?) {
        // Nothing is removed until the user confirms the dialog.
        DialogUtils.showTitleMessageDialog(this, "提示", "确定要删除吗？", { _, _ ->
            preDeleteFile(mediaInfo, mediaList, adapter)
        })
    }

    /**
     * 跳转至-图片详情
     */
    private fun showMediaDetail(position: Int, mediaInfo: MultimediaInfo) {
        // Builds a URI for every photo: a path containing "oss" is parsed as a URI, otherwise the
        // stored local uri is used. It throws if a path or a needed uri is null, and position
        // selects the first image shown.
        val uriList = arrayListOf<Uri>()
        for (i in mediaList.indices) {
            if (mediaList[i].path!!.contains("oss")) {
                uriList.add(Uri.parse(mediaList[i].path))
            } else uriList.add(mediaList[i].uri!!)
        }
        PageUtils.startPictureDisplay(mContext, uriList, position)
    }

    /**
     * 跳转至-视频详情
     */
    private fun showMediaDetail2(mediaInfo: MultimediaInfo) {
        // A path containing "oss" is played from its parsed URI, otherwise from the item's local
        // uri.
        PageUtils.startVideoPlayer(mContext, "", if (mediaInfo.path!!.contains("oss")) Uri.parse(mediaInfo.path) else mediaInfo.uri!!)
    }

    override fun immersionLayoutInit(statusHeight: Int) {
        super.immersionLayoutInit(statusHeight)
        navBarView.setImmersionHeight(statusHeight)
    }

    /**
     * Validates the form, composes the reply text and submits the task with its attachments on a
     * background thread.
     */
    private fun clickCommit() {
        try {
            val user = this.user
            if (user == null) {
                ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                return
            }
            // Counts only photo annexes; for example, attachments of types "0","1","0" give num =
            // 2, which is rejected below.
            var num = 0//拍照张数
            for (j in 0 until annexList.size) {
                if ("0" == annexList[j].fileType) num++
            }
            // The exception goes to the outer catch, which shows its message as a toast, so no
            // dialog or thread is started.
            if (num < 3) throw RuntimeException("照片张数不得少于3张,请继续拍照")
            val value1Start = tvValue1Start.text.toString()
            val value1 = if (rgRecover.checkedRadioButtonId == R.id.rbPaddyField) "水田" else "旱地"
            val value2Start = tvValue2Start.text.toString()
            val value2 = etValue2.text.toString()
            val value2End = tvValue2End.text.toString() + ";"
            val has = if (rgHas.checkedRadioButtonId == R.id.rbHas) "有" else "无"
            val value3 = tvValue3.text
            // The labels and values are joined into one string. With label texts A, B, C, D, paddy
            // field selected, value "5" and "有" chosen, the result is "A水田;B5C;有D".
            val taskReply = "$value1Start$value1;$value2Start$value2$value2End$has$value3"
            // The progress dialog stays up until the success or the failure callback closes it.
            DialogUtils.showProgressDialog(this, "正在上报")
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
                override fun doInBackground(vararg params: Void?): Boolean {
                    for (i in annexList.indices) {
                        // Annexes whose filePath contains "storage/emulated/0" are uploaded first,
                        // and the returned value replaces filePath in place before the whole list
                        // is submitted.
                        if (annexList[i].filePath.contains("storage/emulated/0")) {
                            //临时文件
                            annexList[i].filePath = getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, annexList[i].filePath)
                        }
                    }
                    // The task id becomes its string form, or "" when info or its id is null.
                    val taskId = if (info != null && info?.id != null) (info?.id ?: null).toString() else ""
                    return getModelObject(PatrolRequest::class.java).submitTask(user, taskId, taskReply, annexList)
                }
            }, { success: Boolean ->
                clearLocalData()
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "任务上报成功")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }, { e: Exception ->
                saveToLocalData(false)
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, "任务上报失败，${e.message ?: ""}")
            })
        } catch (e: Exception) {
            // Catches failures raised before the background work starts, such as the photo-count
            // check.
            ToastUtils.showShortToast(mContext, "" + e.message)
        }
    }

    /**
     * 预文件上传
     */
    private fun preUploadFile(path: String) {
        val startTime = System.currentTimeMillis()
        uploadFile(path, { filePath: String? ->
            if (filePath != null) {//上传成功
                for (i in annexList.indices) {
                    if (path == annexList[i].filePath) {
                        annexList[i].filePath = filePath
                        val wasteTime = System.currentTimeMillis() - startTime
                        annexList[i].wasteTime = (wasteTime / 1000).toString()
                        break
                    }
                }
            }
            if (path.contains("mp4")) initMediaList2() else initMediaList()
        }, { e: Exception ->
            ToastUtils.showShortToast(mContext, "文件上传失败," + (e.message ?: ""))

        })
    }

    /**
     * 文件上传
     */
    private fun uploadFile(path: String, callback: ((filePath: String?) -> Unit), onError: ((e: Exception) -> Unit)) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback.invoke(null)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                return getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, user, path)
            }
        }, { filePath: String? ->
            callback.invoke(filePath)
        }, { e: Exception ->
            e.printStackTrace()
            onError.invoke(e)
        })
    }

    /**
     * 预删除文件
     */
    private fun preDeleteFile(mediaInfo: MultimediaInfo, mediaList: ArrayList<MultimediaInfo>, adapter: Adapter?) {
        // Looks for the annex whose fileOss equals the shown path. isLocalFile is true when that
        // annex's filePath still equals the path as well, and deletePath takes the filePath to
        // delete on the server.
        var isLocalFile = false//是否为本地文件
        var deletePath = ""
        for (i in 0 until annexList.size) {
            if (annexList[i].fileOss == mediaInfo.path) {
                isLocalFile = annexList[i].filePath == mediaInfo.path
                deletePath = annexList[i].filePath
                break
            }
        }
        // When filePath still equals the shown path, the entry is dropped from the media list
        // together with its annex entry and map marker, without a server delete.
        if (isLocalFile) {//本地文件
            val localIndex = annexList.indexOfFirst { it.fileOss == mediaInfo.path }
            if (localIndex >= 0) annexList.removeAt(localIndex)
            mediaList.remove(mediaInfo)
            adapter?.notifyDataSetChanged()
            removeMapMarker(localIndex)
            return
        }

        // Server deletion: on success the annex, media item and marker are removed; on failure the
        // user can retry, which runs this whole method again.
        DialogUtils.showProgressDialog(this, "正在删除文件")
        deleteFile(deletePath, { _: String? ->
            DialogUtils.cancelProgressDialog()
            // The index is looked up again after the asynchronous call, and the same index is then
            // used for the marker.
            val index = annexList.indexOfFirst { it.fileOss == mediaInfo.path }
            if (index >= 0) annexList.removeAt(index)
            mediaList.remove(mediaInfo)
            adapter?.notifyDataSetChanged()
            removeMapMarker(index)
        }, { e: Exception ->
            DialogUtils.cancelProgressDialog()
            DialogUtils.showTitleMessageDialog(this, "提示", "文件删除失败,是否重试？", { dialog, which ->
                preDeleteFile(mediaInfo, mediaList, adapter)
            })
        })
    }

    /**
     * Gets the photo overlay through the same createOverlay call that addMapMark uses and removes
     * the marker at the annex's index. An index of -1 or past the end removes nothing, and any
     * exception, such as a null marker list, is only logged.
     */
    internal fun removeMapMarker(index: Int) {
        try {
            val layer = mapView?.map?.createOverlay("PHOTO_MARKER")
            val markerList = layer?.markerList
            val num = markerList!!.size
            if (index in 0 until num) {
                layer?.removeMarker(markerList[index])
            }
        } catch (e: Exception) {
            Log.e(TAG, "" + e.message)
        }
    }

    /**
     * 文件删除
     */
    private fun deleteFile(path: String, callback: ((filePath: String?) -> Unit), onError: ((e: Exception) -> Unit)) {
        // Without a logged-in user it shows a toast and calls callback with null, so the caller's
        // success branch runs.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback.invoke(null)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                // The network call runs on the background thread; the result or error is delivered
                // through the two callbacks.
                return getModelObject(GeneralRequest::class.java).deleteOosFile(mContext, user, path)
            }
        }, { filePath: String? ->
            callback.invoke(filePath)
        }, { e: Exception ->
            e.printStackTrace()
            onError.invoke(e)
        })
    }

    //查询任务详情-拍照、录制、市级复查、区县镇复查
    private fun preGetTaskRecordDetail(child: TTask?) {
        // The progress dialog is closed in both outcomes of getTaskDetailOther.
        DialogUtils.showProgressDialog(this, "正在查询任务详情")
        getTaskDetailOther(child, userInfo, { success: Boolean ->
            DialogUtils.cancelProgressDialog()
            // Refreshes the fields after featureList may have grown in the background; as in
            // initData the last feature wins.
            for (i in 0 until featureList.size) {//地块信息
                fvName.setValue(featureList[i].properties?.dkmc)
                fvAddress.setValue("${featureList[i].properties?.smc}${featureList[i].properties?.xmc}${featureList[i].properties?.xzmc}")
            }
            // Fills the read-only reply text that is shown in view-only mode.
            tvValueNoEdit.text = child?.taskReply

            //复查图片-视频
            val ttaskFiles = child?.ttaskFiles
            // These are the files of the user's own level, which getTaskDetailOther stored on
            // info; they are appended after any items already present.
            if (ttaskFiles != null) {
                for (i in ttaskFiles.indices) {
                    if ("0" == ttaskFiles[i].fileType) {
                        // Server items are built with fileOss as the media value, so it equals the
                        // annex's fileOss that preDeleteFile matches against a media item's path.
                        mediaList.add(MultimediaInfo(ttaskFiles[i].id, null, null, "t_task", null, null, ttaskFiles[i].fileOss, null, null, Date(), null, null, 0L, null))
                    } else if ("1" == ttaskFiles[i].fileType) {
                        mediaList2.add(MultimediaInfo(ttaskFiles[i].id, null, null, "t_task", null, null, ttaskFiles[i].fileOss, null, null, Date(), null, null, 0L, null))
                    }
                    // An annex is added for every server file whatever its type, and its shooting
                    // time is set to the current time in dateFormatYMDHMS.
                    annexList.add(Annex(
                        ttaskFiles[i].fileOss,
                        ttaskFiles[i].fileType,
                        ttaskFiles[i].heading,
                        ttaskFiles[i].tilt,
                        ttaskFiles[i].roll,
                        ttaskFiles[i].angle,
                        ttaskFiles[i].x,
                        ttaskFiles[i].y,
                        DateUtils.getStringByFormat(DateUtils.dateFormatYMDHMS),
                        ttaskFiles[i].filePath,
                        ttaskFiles[i].wasteTime
                    ))
                }
                // The strips are refreshed only when the task carries a file list.
                initMediaList()
                initMediaList2()
            }

        }, { e: Exception ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "获取任务详情失败," + (e.message ?: ""))
        })
    }

    private fun clearLocalData() {
        // The key is built from task id and username, for example task id 42 and user "u1" give
        // "record_42_u1"; with no task or user nothing is cleared.
        val task = info ?: return
        val user = this.user ?: return
        val key = "record_${task.id ?: ""}_${user.username}"
        DataCacheUtils.getSqliteCache().removeKey(key)
    }

    private fun saveToLocalData(toast: Boolean) {
        // Without a task or user nothing is saved and no toast is shown.
        val task = info ?: return
        val user = this.user ?: return
        val key = "record_${task.id ?: ""}_${user.username}"

        val obj = JSONObject()
        obj.put("id", task.id ?: "")
        // Radio states are stored as the checked view ids, which are -1 when nothing is checked,
        // so restoring calls check() with the same ids.
        obj.put("value1Check", rgRecover.checkedRadioButtonId)
        obj.put("value2", etValue2.text?.toString() ?: "")
        obj.put("checked", rgHas.checkedRadioButtonId)
        val annexJsonArray = JSONArray()
        // Every annex field is written under its own key, the same keys readFromLocalData reads
        // back with optString.
        for (annex in annexList) {
            val annexObj = JSONObject()
            annexObj.put("fileOss", annex.fileOss)
            annexObj.put("fileType", annex.fileType)
            annexObj.put("heading", annex.heading)
            annexObj.put("tilt", annex.tilt)
            annexObj.put("roll", annex.roll)
            annexObj.put("angle", annex.angle)
            annexObj.put("x", annex.x)
            annexObj.put("y", annex.y)
            annexObj.put("shootingTime", annex.shootingTime)
            annexObj.put("filePath", annex.filePath)
            annexObj.put("wasteTime", annex.wasteTime)
            annexJsonArray.put(annexObj)
        }
        obj.put("annex", annexJsonArray)
        val mediaJsonArray = JSONArray()
        for (media in mediaList) {
            // Media items round-trip through MultimediaInfo.toJson here and
            // MultimediaInfo.fromJson on reading.
            mediaJsonArray.put(media.toJson())
        }
        obj.put("media", mediaJsonArray)
        val mediaJsonArray2 = JSONArray()
        for (media in mediaList2) {
            mediaJsonArray2.put(media.toJson())
        }
        obj.put("media2", mediaJsonArray2)
        // Writing under the same key replaces any earlier draft for this task and user.
        DataCacheUtils.getSqliteCache().writeStr(key, obj.toString())
        if (toast) ToastUtils.showShortToast(mContext, "记录已保存")
    }

    private fun readFromLocalData(): DataInfo? {
        val task = info ?: return null
        val user = this.user ?: return null
        val key = "record_${task.id ?: ""}_${user.username}"

        // Returns null when there is no task, no user or no cached string; JSONObject throws if
        // the stored text is not valid JSON.
        val objStr = DataCacheUtils.getSqliteCache().readStr(key, null) ?: return null
        val obj = JSONObject(objStr)
        val id = obj.optString("id")
        // A draft whose stored id does not match the current task id is ignored.
        if (id != task.id) return null
        // optInt and optString give 0 and "" for missing keys, so a partial draft still loads.
        val value1Check = obj.optInt("value1Check")
        val value2 = obj.optString("value2")
        val checked = obj.optInt("checked")

        val annexJsonArray = obj.optJSONArray("annex") ?: JSONArray()
        val annexList = arrayListOf<Annex>()
        for (i in 0 until annexJsonArray.length()) {
            val annexObj = annexJsonArray.getJSONObject(i)
            val fileOss = annexObj.optString("fileOss")
            val fileType = annexObj.optString("fileType")
            val heading = annexObj.optString("heading")
            val tilt = annexObj.optString("tilt")
            val roll = annexObj.optString("roll")
            val angle = annexObj.optString("angle")
            val x = annexObj.optString("x")
            val y = annexObj.optString("y")
            val shootingTime = annexObj.optString("shootingTime")
            val filePath = annexObj.optString("filePath")
            val wasteTime = annexObj.optString("wasteTime")
            annexList.add(Annex(fileOss, fileType, heading, tilt, roll, angle, x, y, shootingTime, filePath, wasteTime))
        }
        val mediaJsonArray = obj.optJSONArray("media") ?: JSONArray()
        val mediaList = arrayListOf<MultimediaInfo>()
        for (i in 0 until mediaJsonArray.length()) {
            val mediaObj = mediaJsonArray.getJSONObject(i)
            mediaList.add(MultimediaInfo.fromJson(mediaObj))
        }
        val mediaJsonArray2 = obj.optJSONArray("media2") ?: JSONArray()
        val mediaList2 = arrayListOf<MultimediaInfo>()
        for (i in 0 until mediaJsonArray2.length()) {
            val mediaObj = mediaJsonArray2.getJSONObject(i)
            mediaList2.add(MultimediaInfo.fromJson(mediaObj))
        }
        // initData's restore dialog reads these values back as value1Check, value2, checked,
        // annexList, mediaList and mediaList2.
        return DataInfo(id, "", value1Check, value2, checked, annexList, mediaList, mediaList2)
    }

    /**
     * Binds one media strip. fileType "1" selects video thumbnails and "0" photos, and the same
     * value picks which annexes are matched for upload status; annexList is the activity's live
     * list.
     */
    class Adapter(var context: Context, var fileType: String,//视频：0照片，1录制；
                  private var showList: List<MultimediaInfo>, var annexList: List<Annex>, var clickItem: ((position: Int, info: MultimediaInfo) -> Unit),
                  var longClickItem: ((info: MultimediaInfo) -> Unit)) : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflaterView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, parent, false)
            return Holder(inflaterView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Clearing the tag first means a thumbnail still loading for this recycled view's
            // earlier item is dropped when it arrives.
            holder.itemView.img.setTag(R.id.imgShow, null)
            val info = showList[position]
            // The play overlay appears for any path containing "mp4", whatever the strip's type.
            holder.itemView.rlVideoStart.visibility = if (info.path!!.contains("mp4")) View.VISIBLE else View.GONE
            val img = holder.itemView.img

            // A remote video gets its first frame as the thumbnail; a local file is loaded by
            // Glide directly.
            if (fileType == "1") {
                if (info.path!!.contains("oss")) {
                    loadOnlineMp4(img, info.path)
                } else GlideUtils.loadImage(img, File(info.path!!))
            } else {
                if (info.path!!.contains("oss")) GlideUtils.loadImage(img, info.path!!) else GlideUtils.loadImage(img, File(info.path!!))
            }

            // Passes the strip's type and position so the status badge reflects the matching
            // annex.
            changeFileUploadStatus(holder.itemView.rlUploadStatus, fileType, annexList, position, info.path!!)

            holder.itemView.img.setOnClickListener {
                clickItem.invoke(position, info)
            }
            // The delete icon, not a long press, calls longClickItem.
            holder.itemView.imgDelete.setOnClickListener {
                longClickItem.invoke(info)
            }
        }

        /**
         * The URI is put in the view's tag before the background work starts; the bitmap is
         * applied only if the tag still holds that URI when it returns.
         */
        private fun loadOnlineMp4(imageView: ImageView, url: String?) {
            url ?: return
            val path = Uri.parse(url)
            imageView.setTag(R.id.imgShow, path)

            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Bitmap?>() {
                override fun doInBackground(vararg params: Void?): Bitmap? {
                    //取视频首帧作为缩略图
                    val retriever = MediaMetadataRetriever()
                    try {
                        // An empty header map is passed so the retriever reads from the remote
                        // URL; the retriever is released in every case.
                        retriever.setDataSource(path.toString(), HashMap<String, String>())
                        return retriever.frameAtTime
                    } finally {
                        retriever.release()
                    }
                }
            }, { bitmap: Bitmap? ->
                val viewUrl = imageView.getTag(R.id.imgShow)
                try {
                    if (viewUrl == path && bitmap != null) {
                        // Glide applies a circle crop followed by rounded corners of 6; exceptions
                        // while loading into the view are swallowed.
                        Glide.with(imageView.context)
                            .load(bitmap)
                            .apply(RequestOptions.circleCropTransform().transform(RoundedCorners(6)))
                            .into(imageView)
                    }
                } catch (e: Exception) {
                }
            }, { e: Exception ->
                e.printStackTrace()
            })
        }

        /**
         * 改变文件状态
         */
        private fun changeFileUploadStatus(img: RelativeLayout?, fileType: String, annexList: List<Annex>, position: Int, mediaPath: String) {
            // Picks the annex with the same type at the same position: for types "0","1","0",
            // photo position 1 is annex index 2. It throws IndexOutOfBoundsException when that
            // type has fewer annexes than items.
            val fileTypeList = arrayListOf<Annex>()
            for (j in annexList.indices) {
                if (fileType == annexList[j].fileType) fileTypeList.add(annexList[j])
            }
            Log.e(TAG, "isSelected=" + (fileTypeList[position].filePath == mediaPath))
            // Selected while the annex's filePath differs from the shown path; the badge is hidden
            // once fileOss contains "oss".
            img?.isSelected = fileTypeList[position].filePath != mediaPath
            img?.visibility = if (fileTypeList[position].fileOss.contains("oss")) View.GONE else View.VISIBLE
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Read-only strip for other levels' files, with the delete icon and upload badge hidden;
     * thumbnails follow the same remote or local rules as Adapter, keyed on fileOss.
     */
    class Adapter2(var context: Context, var showList: List<TTaskFile>, var clickItem: ((position: Int, info: TTaskFile) -> Unit)) : RecyclerView.Adapter<Adapter2.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflaterView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, parent, false)
            return Holder(inflaterView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.itemView.img.setTag(R.id.imgShow, null)
            val info = showList[position]
            holder.itemView.imgDelete.visibility = View.GONE
            // fileOss must be non-null for every item, otherwise binding throws.
            holder.itemView.rlVideoStart.visibility = if (info.fileOss!!.contains("mp4")) View.VISIBLE else View.GONE
            val img = holder.itemView.img

            if (info.fileType == "1") {
                if (info.fileOss!!.contains("oss")) {
                    loadOnlineMp4(img, info.fileOss)
                } else
                    GlideUtils.loadImage(img, File(info.fileOss!!))
            } else {
                if (info.fileOss!!.contains("oss")) {
                    GlideUtils.loadImage(img, info.fileOss!!)
                } else
                    GlideUtils.loadImage(img, File(info.fileOss!!))
            }

            holder.itemView.rlUploadStatus.visibility = View.GONE

            holder.itemView.img.setOnClickListener {
                clickItem.invoke(position, info)
            }
        }

        /**
         * Same tag check as Adapter.loadOnlineMp4, so a late frame never lands on a reused row.
         */
        private fun loadOnlineMp4(imageView: ImageView, url: String?) {
            url ?: return
            val path = Uri.parse(url)
            imageView.setTag(R.id.imgShow, path)

            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Bitmap?>() {
                override fun doInBackground(vararg params: Void?): Bitmap? {
                    //取视频首帧作为缩略图
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(path.toString(), HashMap<String, String>())
                        return retriever.frameAtTime
                    } finally {
                        retriever.release()
                    }
                }
            }, { bitmap: Bitmap? ->
                val viewUrl = imageView.getTag(R.id.imgShow)
                try {
                    if (viewUrl == path && bitmap != null) {
                        Glide.with(imageView.context)
                            .load(bitmap)
                            .apply(RequestOptions.circleCropTransform().transform(RoundedCorners(6)))
                            .into(imageView)
                    }
                } catch (e: Exception) {
                }
            }, { e: Exception ->
                e.printStackTrace()
            })
        }

        /**
         * 改变文件状态
         */
        private fun changeFileUploadStatus(img: RelativeLayout?, fileType: String, annexList: List<Annex>, position: Int) {
            val fileTypeList = arrayListOf<Annex>()
            for (j in annexList.indices) {
                if (fileType == annexList[j].fileType) fileTypeList.add(annexList[j])
            }
            Log.e(TAG, "isSelected=" + fileTypeList[position].fileOss.contains("oss"))
            img?.isSelected = fileTypeList[position].fileOss.contains("oss")
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * 查询任务详情-二级
     */
    private fun getTaskDetailOther(
        child: TTask?,
        userInfo: UserInfo?,
        callback: ((success: Boolean) -> Unit),
        onError: ((e: Exception) -> Unit)
    ) {
        // The background work fetches the parcel coordinates and every level's record for the
        // task's business id, then returns only the records of other levels that this user may
        // see.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
            override fun doInBackground(vararg params: Void?): List<TTask> {
                // Throws if userInfo or child is null, so no records are fetched.
                val taskFeatureList = getModelObject(PatrolRequest::class.java).getTaskCoordinates(userInfo!!, child!!.id)//地块坐标点信息
                // Appends to the activity's featureList from the background thread before the UI
                // callback runs.
                featureList.addAll(taskFeatureList)

                val taskMonitor = getModelObject(PatrolRequest::class.java).getTaskRecordDetail2(userInfo, child.businessId)//任务信息
                val mapList = arrayListOf<TTask>()
                for (i in taskMonitor.indices) {
                    // The record at the user's own level is not listed; its files are copied to
                    // info.ttaskFiles for preGetTaskRecordDetail to show.
                    if (taskMonitor[i].taskLevel == userInfo.getUserLevel(ModelInfo.GD_FLH)) {//当前用户自己的
                        info?.ttaskFiles = taskMonitor[i].ttaskFiles
                    } else {//其他用户要显示
                        // A user at level 1 sees only level 2 records, and a user at level 0 sees
                        // levels 1 and 2; other user levels add nothing here.
                        if (1 == userInfo.getUserLevel(ModelInfo.GD_FLH)) {//市级
                            if (2 == taskMonitor[i].taskLevel) mapList.add(taskMonitor[i])
                        } else if (userInfo.getUserLevel(ModelInfo.GD_FLH) == 0) {//镇街、区县
                            if (1 == taskMonitor[i].taskLevel || 2 == taskMonitor[i].taskLevel) mapList.add(taskMonitor[i])//区县、镇街
                        }
                    }
                }
                return mapList
            }
        }, { success: List<TTask> ->
            callback.invoke(true)
            rlOther.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
            //排序
            Collections.sort(success) { o1, o2 ->
                o1.taskLevel - o2.taskLevel
            }
            // The adapter gets the live featureList, which already holds the features fetched
            // above.
            rlOther.adapter = OtherAdapter(featureList, mContext, success)

        }, { e: Exception ->
            e.printStackTrace()
            onError.invoke(e)
        })
    }

    /**
     * Lists other levels' records; each row shows the parcel name and address, the director, the
     * reply, and separate photo and video strips.
     */
    class OtherAdapter(var featureList: List<TaskFeature>, var mContext: Context, private var showOtherList: List<TTask>) : RecyclerView.Adapter<OtherAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflaterView = LayoutInflater.from(mContext).inflate(R.layout.item_list_other, parent, false)
            return Holder(inflaterView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showOtherList[position]
            // Level 2 rows get the district or township patrol labels, and any other level the
            // city review labels; the same choice sets the reply heading.
            holder.itemView.tvOtherRecord1.text = if (2 == info.taskLevel) "区县(乡镇巡查)" else "市级复查"
            // As elsewhere, the last feature's name and address remain on each row.
            for (i in featureList.indices) {
                holder.itemView.fvOtherName1.setValue(featureList[i].properties?.dkmc)
                holder.itemView.fvOtherAddress1.setValue("${featureList[i].properties?.smc}${featureList[i].properties?.xmc}${featureList[i].properties?.xzmc}")
            }
            holder.itemView.fvOtherDirectorName.setValue(info.directorName ?: "")
            holder.itemView.tvOtherDescTitle.text = if (2 == info.taskLevel) "实地核查记录" else "巡查回复"
            holder.itemView.fvOtherDesc1.text = info.taskReply

            holder.itemView.rlOtherPhoto1.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
            val ttaskFiles = info.ttaskFiles
            val imgList = arrayListOf<TTaskFile>()
            val videoList = arrayListOf<TTaskFile>()
            // Files of type "1" go to the video strip, and files of any other type to the photo
            // strip.
            for (i in ttaskFiles.indices) {
                if ("1" == ttaskFiles[i].fileType) {
                    videoList.add(ttaskFiles[i])
                } else imgList.add(ttaskFiles[i])
            }
            // Tapping a photo opens a gallery of all this row's photos, parsed from fileOss,
            // starting at the tapped index.
            holder.itemView.rlOtherPhoto1.adapter = Adapter2(mContext, imgList) { position1, _ ->
                val uriList = arrayListOf<Uri>()
                for (file in imgList) {
                    uriList.add(Uri.parse(file.fileOss))
                }
                PageUtils.startPictureDisplay(mContext, uriList, position1)
            }
            holder.itemView.rlOtherVideo1.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
            // Tapping a video plays it from its fileOss URI.
            holder.itemView.rlOtherVideo1.adapter = Adapter2(mContext, videoList) { position1, info1 ->
                Log.e("adapter2", "video-click-$position1")
                PageUtils.startVideoPlayer(mContext, "", Uri.parse(info1.fileOss))
            }
        }

        override fun getItemCount(): Int {
            return showOtherList.size
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }

    internal fun startTakePhoto() {

    }
    internal fun startTakeVideo() {

    }

    companion object {
        /**
         * Log tag used by removeMapMarker and by both adapters' status logging.
         */
        private const val TAG = "RecordDetailActivity"
    }
}
