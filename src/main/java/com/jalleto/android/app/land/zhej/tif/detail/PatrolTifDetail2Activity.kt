/*
 * Shows one patrol image-judgment task on a map, with its fields in a bottom sheet, and lets the
 * user record whether the parcel changed, add a remark, photos and videos, then save a draft or
 * upload. onCreate reads the task from the intent and fills the form. It then sets up the bottom
 * sheet, the map and the media uploaders, and 200 ms later restores any draft kept in the SQLite
 * cache under CACHE_KEY_DATA plus the recordId. When the map config loads, initTifLayer links the
 * before/after buttons to two layer-tree nodes and attaches two tif files, fetched on a worker
 * thread, as hidden layers. isTifLoaded is shared between those buttons and the fetch to decide
 * when a progress dialog shows. Submitting hands the upload to the media upload check, then clears
 * the draft and finishes.
 */
package com.jalleto.android.app.land.zhej.tif.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifDetail2Binding
import com.jalleto.android.app.land.zhej.tif.PatrolTifDao
import com.jalleto.android.app.land.zhej.tif.PatrolTifRequest
import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.app.land.zhej.tif.history.PatrolTifHistoryActivity
import com.jalleto.android.app.land.zhej.tif.popup.TaskDetailRemarkInfoPopup
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import java.text.DecimalFormat
import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONObject

/**
 * @title： 巡查上图判定（无图层列表）
 */
class PatrolTifDetail2Activity : AppActivity() {
    companion object {
        /**
         * Prefix of the draft cache key. The recordId is appended by string template, so for
         * recordId "R1" the key is this prefix plus "R1", and a null recordId appends the text
         * "null".
         */
        const val CACHE_KEY_DATA = "cache_key_data_tif_record"
    }

    lateinit var binding: ActivityPatrolTifDetail2Binding
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * The task passed under the "info" extra. onCreate finishes when it is null, so code after
     * that point treats it as present.
     */
    var info: TifTaskInfo? = null
    private lateinit var multimediaAddManager: MultimediaAddManager
    /**
     * Formats with at most one decimal place, for example 12.34 becomes "12.3" and 12.0 becomes
     * "12".
     */
    private val df = DecimalFormat("0.#")
    /**
     * Groups the before and after phase buttons; their isSelected state is read right after each
     * select call to drive the layer nodes.
     */
    private val viewManager4Selector = ViewManager4Selector()
    /**
     * False while the tif query runs. The success, failure and missing-user paths all set it true,
     * and the phase buttons show a progress dialog only while it is false.
     */
    private var isTifLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifDetail2Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(this)
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)
        // The safe cast turns a missing or wrongly typed extra into null instead of throwing.
        info = intent.getSerializableExtra("info") as? TifTaskInfo
        // The return skips every later setup step, so no listener, map or draft restore exists for
        // an invalid task.
        if (info == null) {
            ToastUtils.showShortToast(mContext, "无效的任务数据")
            finish()
            return
        }

        binding.navBarView.setOnLeftClickListener { goBack() }
        binding.layoutHistory.setOnClickListener { clickShowHistory() }
        initTaskData()
        initBottomSheet()
        initMapView()
        initMultimedia()
        // The draft restore runs on the main-thread handler after a 200 ms delay instead of
        // inline.
        handler.postDelayed({
            initCacheData()
        }, 200)
        binding.imgRemarkInfo.setOnClickListener {
            val popup = TaskDetailRemarkInfoPopup(this)
            popup.showAtCenter(it)
        }
        // Saving only writes the local draft, and the toast is shown without checking the write.
        binding.btnViewSave.setOnClickListener {
            saveCacheData()
            ToastUtils.showShortToast(mContext, "保存成功")
        }
        binding.btnViewUpload.setOnClickListener {
            clickCommit()
        }
    }

    /**
     * Pushes the history button down by the status bar height so it sits below the bar.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
        val params = binding.layoutHistory.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = barHeight
        binding.layoutHistory.layoutParams = params
    }

    /**
     * The map view gets the activity's resume, pause and destroy calls so it follows the activity
     * lifecycle.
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
     * Back is routed to goBack, which only finishes. Returning true consumes the event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 提交按钮事件
     */
    private fun clickCommit() {
        // Without a logged-in user nothing is uploaded and the draft stays.
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        // The form values are read on the main thread and captured by the callback, so the upload
        // sends the values present at the tap.
        val isChange = binding.fieldCheck.getValue().toString()
        val remark = binding.fieldRemark.getValue().toString()

        // On success it sets RESULT_OK, removes the draft and finishes. On failure it only
        // dismisses the dialog and shows the message, leaving the form and draft intact.
        val callback: () -> Unit = {
            // 上传
            DialogUtils.showProgressDialog(this, "正在提交数据...")
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg params: Void?) {
                    val request = getModelObject(PatrolTifRequest::class.java)
                    request.uploadRecord(user, info?.recordId, remark, isChange, MultimediaUtils.getMultimediaList(binding.uploaderPic), MultimediaUtils.getMultimediaList(binding.uploaderVideo))
                }
            }, {
                DialogUtils.cancelProgressDialog()
                setResult(Activity.RESULT_OK)
                deleteCacheData()
                ToastUtils.showShortToast(mContext, "提交成功")
                finish()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(mContext, e?.message)
            })
        }
        // The callback is passed with both uploaders rather than called here; whether and when it
        // runs is decided by checkUploadAndShowProgress.
        MultimediaUtils.checkUploadAndShowProgress(executeIntent, callback, *arrayOf(binding.uploaderPic, binding.uploaderVideo))
    }

    /**
     * 查看上报记录
     */
    private fun clickShowHistory() {
        // History receives both the recordId and the whole task object.
        val intent = Intent(mContext, PatrolTifHistoryActivity::class.java)
        intent.putExtra("recordId", info?.recordId)
        intent.putExtra("task", info)
        executeIntent.startActivity(intent)
    }

    /**
     * 初始化数据缓存
     */
    private fun initCacheData() {
        // No stored string means no draft, and the form keeps its defaults. The keys read here
        // must match those written in saveCacheData.
        val jsonStr = DataCacheUtils.sqliteCache.readStr("$CACHE_KEY_DATA${info?.recordId}") ?: return
        val jsonObj = JSONObject(jsonStr)
        binding.fieldCheck.setValue(jsonObj.optString("isChange"))
        binding.fieldRemark.setValue(jsonObj.optString("remark"))

        // A missing array becomes an empty list, so setData receives an empty list rather than
        // being skipped.
        val picArray = jsonObj.optJSONArray("picture") ?: JSONArray()
        val pictureList = ArrayList<MultimediaAnnexInfo>()
        for (i in 0 until picArray.length()) {
            pictureList.add(MultimediaAnnexInfo.fromJson(picArray.optJSONObject(i)))
        }
        binding.uploaderPic.setData(pictureList)

        val videoArray = jsonObj.optJSONArray("video") ?: JSONArray()
        val videoList = ArrayList<MultimediaAnnexInfo>()
        for (i in 0 until videoArray.length()) {
            videoList.add(MultimediaAnnexInfo.fromJson(videoArray.optJSONObject(i)))
        }
        binding.uploaderVideo.setData(videoList)
    }

    /**
     * 保存数据缓存
     */
    private fun saveCacheData() {
        // Writes the same four keys that initCacheData reads. Each uploader item is cast to
        // MultimediaAnnexInfo, so any other item type throws ClassCastException.
        val isChange = binding.fieldCheck.getValue().toString()
        val remark = binding.fieldRemark.getValue().toString()
        val picArray = JSONArray()
        binding.uploaderPic.getData().forEach {
            picArray.put((it as MultimediaAnnexInfo).toJson())
        }
        val videoArray = JSONArray()
        binding.uploaderVideo.getData().forEach {
            videoArray.put((it as MultimediaAnnexInfo).toJson())
        }

        val jsonObj = JSONObject()
        jsonObj.put("isChange", isChange)
        jsonObj.put("remark", remark)
        jsonObj.put("picture", picArray)
        jsonObj.put("video", videoArray)
        // A later save replaces the earlier draft under the same key.
        DataCacheUtils.sqliteCache.writeStr("$CACHE_KEY_DATA${info?.recordId}", jsonObj.toString())
    }

    /**
     * Called only after a successful upload, so a failed submit keeps the draft.
     */
    private fun deleteCacheData() {
        DataCacheUtils.sqliteCache.removeKey("$CACHE_KEY_DATA${info?.recordId}")
    }

    /**
     * 返回
     */
    private fun goBack() {
        finish()
    }

    /**
     * 初始化底部表单
     */
    private fun initBottomSheet() {
        // 默认显示标题
        binding.tvLayoutBottom.text = "记录详情"
        // The title strip is visible only while the sheet is hidden, and tapping it brings the
        // sheet back to collapsed.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.tvLayoutBottom.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.tvLayoutBottom.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        binding.tvLayoutBottom.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        binding.tvLayoutBottom.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // The sheet starts collapsed.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun initMapView() {
        // The listener is registered before create, and initTifLayer runs only once the map config
        // has loaded.
        binding.mapView.setOnConfigLoaded {
            initTifLayer()
        }
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)

        // gps刷新按钮
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        //全局搜索框
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        //最大放大比例尺
        binding.mapView.setMaxScale(2200F)

        // 移除所有ui
        binding.mapView.uiManager.removeAllWidget()
        // 居中并缩放
        binding.mapView.tools?.centerAndZoomAt({
            centerAndDrawFeature()
        }, *arrayOf<Geometry>(AppApplication.getRegionGeometry().envelope))
    }

    /**
     * 定位到指定要素并绘制要素
     */
    private fun centerAndDrawFeature() {
        // On a worker thread it draws each task polygon as a red 3.0-width outline with no fill
        // into the "overlay_name_task_tif" overlay and builds their combined envelope. It returns
        // null when there is no task, no polygon or no overlay.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Envelope>() {
            override fun doInBackground(vararg params: Void?): Envelope? {
                var envelope: Envelope? = null
                if (info == null) return envelope
                if (info!!.getPolygonList().isNullOrEmpty()) return envelope
                val overlay = binding.mapView.map?.createOverlay("overlay_name_task_tif")
                if (overlay == null) return envelope
                // 清除图层数据
                overlay.clearMarker()
                // 绘制任务范围的地块
                val polygonStyle = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL, 0,
                    SimplePolylineStyle(
                        SimplePolylineStyle.Type.SOLID,
                        Color.parseColor("#ff0000"), 3.0
                    )
                )
                info?.getPolygonList()?.forEach { polygon ->
                    overlay.addMarker(PolygonMarker(polygon, polygonStyle))

                    // The first polygon seeds the envelope and each later one widens it. For
                    // example, (0,0,10,10) and (5,-2,12,8) give (0,-2,12,10).
                    envelope = envelope?.let {
                        val newEnvelope = polygon.envelope
                        Envelope(
                            it.minx.coerceAtMost(newEnvelope.minx),
                            it.miny.coerceAtMost(newEnvelope.miny),
                            it.maxx.coerceAtLeast(newEnvelope.maxx),
                            it.maxy.coerceAtLeast(newEnvelope.maxy)
                        )
                    } ?: polygon.envelope
                }
                return envelope
            }
        }, {
            // Stops if the activity is finishing, before the map is touched.
            if (isFinishing) return@doInThread
            it?.let {
                // Zooms to the polygons first, then measures how many map units the view height
                // covers at that zoom.
                binding.mapView.tools?.centerAndZoomAt({
                    if (isFinishing) return@centerAndZoomAt
                    // 将中心放到地图内容可视区域中点，默认屏幕中心上方
                    val viewHeight = binding.mapView.measuredHeight
                    val topPoint = binding.mapView.screenToMapPoint(Point(0, 0))
                    val bottomPoint = binding.mapView.screenToMapPoint(Point(0, viewHeight))
                    // A null screen-to-map conversion counts as 0.0.
                    val height = abs((bottomPoint?.y ?: 0.0) - (topPoint?.y ?: 0.0))
                    // Lowering miny by height/1.8 and zooming again moves the polygons into the
                    // upper part of the view. For example, if the view spans 1000 map units, miny
                    // drops by about 555.6.
                    val mapEnvelope = Envelope(it.minx, it.miny - height / 1.8, it.maxx, it.maxy)
                    binding.mapView.tools?.centerAndZoomAt(mapEnvelope)
                }, it)
            }
        }, {

        })
    }

    /**
     * 初始化tif图层
     */
    private fun initTifLayer() {
        // Registers both phase buttons with the selector before their state is restored.
        viewManager4Selector.addView(binding.tvBefore, binding.tvAfter)

        // 图层树中前后时相的影像节点
        val beforeNode = binding.mapView.map?.getBusinessLayerNode("前时相的影像")
        val afterNode = binding.mapView.map?.getBusinessLayerNode("当时相的影像")
        // The initial button state follows the layer-tree nodes. If both nodes are selected, the
        // after phase wins and the before node is deselected.
        if (beforeNode?.isSelected == true) {
            viewManager4Selector.selectView(binding.tvBefore)
        }
        if (afterNode?.isSelected == true) {
            viewManager4Selector.selectView(binding.tvAfter)
            beforeNode?.setSelect(false)
        }

        // Tapping toggles the button, and the node follows it. Selecting one phase deselects the
        // other phase's node, so at most one is left on by this handler.
        binding.tvBefore.setOnClickListener {
            if (!isTifLoaded) {
                DialogUtils.showProgressDialog(this, "正在查询tif数据...")
            }
            viewManager4Selector.selectOrCancel(binding.tvBefore)
            beforeNode?.setSelect(binding.tvBefore.isSelected)
            if (binding.tvBefore.isSelected) {
                afterNode?.setSelect(!binding.tvBefore.isSelected)
            }
        }
        binding.tvAfter.setOnClickListener {
            if (!isTifLoaded) {
                DialogUtils.showProgressDialog(this, "正在查询tif数据...")
            }
            viewManager4Selector.selectOrCancel(binding.tvAfter)
            afterNode?.setSelect(binding.tvAfter.isSelected)
            if (binding.tvAfter.isSelected) {
                beforeNode?.setSelect(!binding.tvAfter.isSelected)
            }
        }
        // 查询和复制tif文件
        queryAndCopyTifFile(info!!) { list ->
            if (list.size == 2) {
                binding.mapView.map?.createTifLayer(list[0])?.apply {
                    isVisible = false
                    beforeNode?.layerList?.add(this)
                    binding.mapView.map?.addBusinessLayer(this)
                }
                binding.mapView.map?.createTifLayer(list[1])?.apply {
                    isVisible = false
                    afterNode?.layerList?.add(this)
                    binding.mapView.map?.addBusinessLayer(this)
                }
            }
        }
    }

    /**
     * 加载任务数据
     */
    private fun initTaskData() {
        // Copies the task fields into the read-only form. A null area shows "0", and every area
        // value gets a trailing space.
        binding.fieldBsm.setValue(info?.bsm)
        binding.fieldXzqdm.setValue(info?.xzqdm)
        binding.fieldSqsmc.setValue(info?.sqsmc)
        binding.fieldXsqmc.setValue(info?.xsqmc)
        binding.fieldXzmc.setValue(info?.xzmc)
        binding.fieldType.setValue(info?.tblx)
        binding.fieldArea.setValue((df.format(info?.jcmj ?: 0.0).toString() + " "))
        binding.fieldBz.setValue(info?.bz)
        binding.fieldBefore.setValue(info?.qsx)
        binding.fieldAfter.setValue(info?.hsx)
        binding.fieldTypeBefore.setValue(info?.qlx)
        binding.fieldTypeAfter.setValue(info?.hlx)
    }

    /**
     * 初始化音像采集控件
     */
    private fun initMultimedia() {
        // 图片
        binding.uploaderPic.setMultimediaChangedCallback {
            // Each change to the picture list redraws the photo angle markers on the map.
            refreshMapPicture(it)
        }
        // Both uploaders use the same module id and the task geometry; their trailing callbacks do
        // nothing.
        MultimediaUtils.initPictureUploader(executeIntent, ModelInfo.YX_BHTB, binding.uploaderPic, getModelObject(GeneralRequest::class.java), info?.geometry) {
        }
        MultimediaUtils.initVideoUploader(executeIntent, ModelInfo.YX_BHTB, binding.uploaderVideo, getModelObject(GeneralRequest::class.java), info?.geometry) {
        }
    }

    /**
     * 绘制角度
     */
    private fun refreshMapPicture(dataList: List<Multimedia>) {
        // The photo overlay is cleared on the main thread, and the markers are redrawn on a worker
        // thread. Without an overlay nothing happens.
        val wxLayer = binding.mapView.map?.createOverlay("PHOTO_MARKER") ?: return
        wxLayer.clearMarker()

        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            @Synchronized
            override fun doInBackground(vararg params: Void?): Void? {
                MultimediaUtils.drawMapAngle(mContext, wxLayer, dataList)
                return null
            }
        })
    }

    /**
     * 查询并拷贝tif数据
     */
    private fun queryAndCopyTifFile(taskInfo: TifTaskInfo, callback: (List<File>) -> Unit) {
        // Without a user it marks loading done so later taps show no dialog. The callback is never
        // called, so no tif layers are added.
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            isTifLoaded = true
            return
        }
        // Reset before the worker starts, so a phase tap during the fetch shows the progress
        // dialog.
        isTifLoaded = false
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<File>>() {
            override fun doInBackground(vararg params: Void?): List<File> {
                // Fixed target files in the map folder are deleted first, so files from an earlier
                // task are not reused. Both are returned whether or not a matching entity was
                // written.
                val beforeFile = File(AppPath.getAppMapFolder(mContext), "QDOM.tif")
                val afterFile = File(AppPath.getAppMapFolder(mContext), "DDOM.tif")

                FileUtils.deleteFile(beforeFile)
                FileUtils.deleteFile(afterFile)

                // The local table is used first. Only when it has nothing are the tifs fetched
                // remotely and stored. A null recordId is sent as an empty string.
                var tifList = getModelObject(PatrolTifDao::class.java).queryTifByRecordId(taskInfo.recordId ?: "")
                if (tifList.isNullOrEmpty()) {
                    tifList = getModelObject(PatrolTifRequest::class.java).queryTifList(user, taskInfo.recordId ?: "")
                    getModelObject(PatrolTifDao::class.java).createOrUpdateTif(tifList)
                }
                tifList.forEach { tifEntity ->
                    val tifType = tifEntity.tifType ?: return@forEach
                    // The cache name combines type and file name, for example "QDOM" and "a.tif"
                    // give "QDOM_a.tif".
                    var fileName = tifEntity.tifType + "_" + tifEntity.fileName
                    if (fileName.isNullOrEmpty()) {
                        fileName = AppUtils.getUUid() + ".tif"
                    }
                    // Entities without a type or URL are skipped.
                    val url = tifEntity.fileUrl ?: return@forEach
                    val cacheTif = File(AppPath.getAppCacheFolder(mContext), fileName)
                    // A cached file is reused. Otherwise the tif is downloaded into the cache
                    // folder and renamed to the cache name. Types other than QDOM and DDOM are
                    // cached but not copied.
                    if (cacheTif.exists()) {
                        if (tifType == "QDOM") {
                            FileUtils.copyFile(cacheTif, beforeFile)
                        } else if (tifType == "DDOM") {
                            FileUtils.copyFile(cacheTif, afterFile)
                        }
                    } else {
                        // 下载
                        val downloadTif = DownloadUtils.downLoadFile(url, AppPath.getAppCacheFolder(mContext))
                        FileUtils.rename(downloadTif, cacheTif)
                        if (tifType == "QDOM") {
                            FileUtils.copyFile(cacheTif, beforeFile)
                        } else if (tifType == "DDOM") {
                            FileUtils.copyFile(cacheTif, afterFile)
                        }
                    }
                }
                return arrayListOf(beforeFile, afterFile)
            }
        }, {
            // On success it marks loading done, dismisses the dialog and passes the file list on.
            isTifLoaded = true
            if (it.isNullOrEmpty()) {
                ToastUtils.showShortToast(mContext, "未查询到tif数据")
            }
            DialogUtils.cancelProgressDialog()
            callback(it)
        }, {
            // On failure no layers are added, and the message is shown after the dialog is
            // dismissed.
            isTifLoaded = true
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

}
