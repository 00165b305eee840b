/*
 * Connects UploaderView widgets to photo capture, video recording or PDF selection, to uploads
 * through GeneralRequest, and to deletion after a confirmation dialog. It also draws numbered
 * angle markers for captured items on a map overlay. Each init method installs a capture callback
 * that builds a MultimediaAnnexInfo, parks it in tmpMap under its Uri and passes that Uri to the
 * widget. The getter registered afterwards removes the entry when asked.
 * checkUploadAndShowProgress works through several uploaders one at a time and calls its callback
 * only after every one reports all uploads over.
 */
package com.jalleto.android.app.land.base.multi

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.LayoutInflater

import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapAngleBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapAngleTextBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapTextMarkerBinding
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.overlay.Overlay
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.system.PageUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.gt.camera.CaptureVideoConfig
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.config.VideoConfig

import java.util.Date

/**
 * Singleton state: tmpMap is shared by every uploader configured through these methods, whatever
 * screen set it up.
 */
object MultimediaUtils {

    // 选择/拍摄后暂存的多媒体信息，由 setMultimediaGet 按 Uri 取出
    private val tmpMap = HashMap<Uri, MultimediaAnnexInfo>()

    /**
     * 校验多媒体，如果需要校验则显示进度条
     */
    fun checkUploadAndShowProgress(exe: IExecuteManager, callback: () -> Unit, vararg uploaderArr: UploaderView) {
        // The varargs are copied into a mutable list because checkAndDoNext removes each uploader
        // once it finishes. With no uploaders, the callback runs at once.
        val uploaderList = ArrayList(uploaderArr.toList())
        checkAndDoNext(exe, callback, uploaderList)
    }

    /**
     * 绘制角度和序号标注点
     */
    fun drawMapAngle(context: Context, overlay: Overlay, dataList: List<Multimedia>) {
        val count = dataList.size
        // Items that are not MultimediaAnnexInfo are skipped but still use up an index, so labels
        // follow position in dataList. For example, if index 1 is another Multimedia type, the
        // item at index 2 is still labelled "3".
        for (i in 0 until count) {
            val data = dataList[i]
            if (data is MultimediaAnnexInfo) {
                val point = data.getPoint()
                // 第一张：角度
                val angleMarker = PointMarker(point, getPicAngleStyle(null, data.angle))
                // Stores the item on the angle marker under the key "info"; the number marker
                // carries no attributes.
                angleMarker.attributes["info"] = data
                overlay.addMarker(angleMarker)
                // 第二张：序号
                val numberMarker = PointMarker(point, getPicAngleTextStyle("${i + 1}"))
                // Only the number marker gets zIndex 3; the angle marker at the same point keeps
                // its default.
                numberMarker.zIndex = 3
                overlay.addMarker(numberMarker)
            }
        }
    }

    /**
     * 获取图片信息
     */
    fun getMultimediaList(uploader: UploaderView): List<MultimediaAnnexInfo> {
        // Any other Multimedia subtype is dropped from the result.
        return uploader.getData().mapNotNull { if (it is MultimediaAnnexInfo) it else null }
    }

    fun initPictureUploader(exe: IExecuteManager, modelInfo: ModelInfo, uploader: UploaderView, request: GeneralRequest,
                            geometry: Geometry? = null, config: CaptureImageConfig? = null, annexType: String? = null,
                            multimediaUploadCallback: (MultimediaAnnexInfo) -> Unit) {
        // A caller's config keeps all its settings except geometry, which is overwritten. Without
        // one, the default uses a max size of 819200 (800 × 1024), watermarking and the GMobile.db
        // map config.
        val configData = config?.setGeometry(geometry) ?: CaptureImageConfig().setMaxSize(819200L).setIsWatermark(true)
                .setMapConfig(CaptureMapConfig().setConfig("GMobile.db")).setGeometry(geometry)
        uploader.setCustomUploadOpeCallback { _, opeCallback ->
            if (SystemUtils.isOpenGps(exe.applicationContext)) {
                CameraUtils.capturePhotoLandscape(exe, configData) { file, info ->
                    val shootTime = info.shootTime
                    val addr = GpsLocation.getInstance(exe.applicationContext).address
                    val address = addr?.address ?: ""
                    val gpsPoint = GpsLocation.getInstance(exe.applicationContext).gpsPoint
                    // Type "0" marks a photo. A missing shoot time falls back to now, a missing
                    // address to "", and altitude stays null when there is no GPS point.
                    val multimedia = MultimediaAnnexInfo(file.path, file.path, "0", annexType, info.azimuth, info.pitch, info.roll,
                            info.shootAngle, info.longitude, info.latitude, shootTime ?: Date(), address, gpsPoint?.altitude?.toString())
                    val uri = FileUtils.file2Uri(exe.applicationContext, file)
                    tmpMap[uri] = multimedia
                    opeCallback(uri)
                    // 通知执行拍照
                    multimediaUploadCallback(multimedia)
                }
            } else {
                ToastUtils.showShortToast(exe.applicationContext, "未开启手机定位服务，不能拍照...")
            }
            true
        }
        // Each stored Uri can be fetched once; a missing or already-taken Uri makes `!!` throw.
        uploader.setMultimediaGet { tmpMap.remove(it)!! }
        uploader.activityGet = { exe }
        // multimediaUpload blocks until the upload returns, so the notification below sees the
        // filePath and wasteTime it wrote.
        uploader.setMultimediaUploadCallback { multimedia, resultCallback, procCallback ->
            multimediaUpload(request, multimedia, resultCallback, procCallback)
            // 通知执行保存
            multimediaUploadCallback(multimedia as MultimediaAnnexInfo)
        }
        // On confirmation, deleteMultimedia runs. The widget's deleteCallback and the notification
        // happen only when that finishes without an exception.
        uploader.setOnBeforeDeleteListener { multimedia, deleteCallback ->
            DialogUtils.showTitleMessageDialog(exe.activity as
                    Activity, exe.applicationContext.getString(R.string.base_dialog_message),
                    exe.applicationContext.getString(R.string.base_dialog_message_multimedia_delete)) { _, _ ->
                deleteMultimedia(exe, modelInfo, request, multimedia as MultimediaAnnexInfo) {
                    deleteCallback()
                    multimediaUploadCallback(multimedia)
                }
            }
        }
    }

    fun initVideoUploader(exe: IExecuteManager, modelInfo: ModelInfo, uploader: UploaderView, request: GeneralRequest,
                          geometry: Geometry? = null, config: CaptureVideoConfig? = null, annexType: String? = null,
                          multimediaUploadCallback: (MultimediaAnnexInfo) -> Unit) {
        // One manager is created per init call and reused for every recording from this uploader.
        val multimediaAddManager = MultimediaAddManager.createMultimediaAddManager(exe.activity)
        uploader.setCustomUploadOpeCallback { _, opeCallback ->
            val gps = GpsLocation.getInstance(exe.applicationContext)
            // This needs an existing GPS fix, not just location services on. Its coordinates
            // become the item's position, and angles are zero.
            if (gps.hasGpsPoint()) {
                val config = VideoConfig().setQuality(1).setTime(60)
                multimediaAddManager.startVideo(config) { uris ->
                    val file = FileUtils.uri2File(exe.applicationContext, uris[0])
                    val multimedia = MultimediaAnnexInfo(file.path, file.path, "1", annexType, 0.0, 0.0, 0.0,
                            0.0, gps.gpsPoint.longitude, gps.gpsPoint.latitude, Date())
                    tmpMap[uris[0]] = multimedia
                    opeCallback(uris[0])
                    multimediaUploadCallback(multimedia)
                }
            } else {
                ToastUtils.showShortToast(exe.applicationContext, "正在获取位置信息...")
            }
            true
        }
        uploader.setMultimediaGet { tmpMap.remove(it)!! }
        uploader.activityGet = { exe }
        uploader.setMultimediaUploadCallback { multimedia, resultCallback, procCallback ->
            multimediaUpload(request, multimedia, resultCallback, procCallback)
            // 通知执行保存
            multimediaUploadCallback(multimedia as MultimediaAnnexInfo)
        }
        uploader.setOnBeforeDeleteListener { multimedia, deleteCallback ->
            DialogUtils.showTitleMessageDialog(exe.activity as
                    Activity, exe.applicationContext.getString(R.string.base_dialog_message),
                    exe.applicationContext.getString(R.string.base_dialog_message_multimedia_delete)) { _, _ ->
                deleteMultimedia(exe, modelInfo, request, multimedia as MultimediaAnnexInfo) {
                    deleteCallback()
                    multimediaUploadCallback(multimedia)
                }
            }
        }
    }

    /**
     * Same wiring as the photo and video uploaders, except there is no notification callback and
     * annexType is "".
     */
    fun initPdfUploader(exe: IExecuteManager, modelInfo: ModelInfo, uploader: UploaderView, request: GeneralRequest) {
        uploader.setCustomUploadOpeCallback { _, opeCallback ->
            PageUtils.openFileSelect(exe, { files ->
                if (files.isNotEmpty()) {
                    val file = files[0]
                    val gps = GpsLocation.getInstance(exe.applicationContext).gpsPoint
                    val type = when {
                        // The match is case-sensitive with no dot check: "a.pdf" gives type "2",
                        // "A.PDF" falls through to the toast.
                        file.name.endsWith("pdf") -> "2"
                        else -> null
                    }
                    if (type != null) {
                        val multimedia = MultimediaAnnexInfo(file.path, file.path, type, "", 0.0, 0.0, 0.0,
                                0.0, gps?.longitude ?: -1.0, gps?.latitude ?: -1.0, Date())
                        val uri = FileUtils.file2Uri(exe.applicationContext, file)
                        tmpMap[uri] = multimedia
                        opeCallback(uri)
                    } else {
                        ToastUtils.showShortToast(exe.applicationContext, "请选择pdf")
                    }
                }
            })
            true
        }
        uploader.setMultimediaGet { tmpMap.remove(it)!! }
        uploader.activityGet = { exe }
        uploader.setMultimediaUploadCallback { multimedia, resultCallback, procCallback ->
            multimediaUpload(request, multimedia, resultCallback, procCallback)
        }
        uploader.setOnBeforeDeleteListener { multimedia, deleteCallback ->
            DialogUtils.showTitleMessageDialog(exe.activity as
                    Activity, exe.applicationContext.getString(R.string.base_dialog_message),
                    exe.applicationContext.getString(R.string.base_dialog_message_multimedia_delete)) { _, _ ->
                deleteMultimedia(exe, modelInfo, request, multimedia as MultimediaAnnexInfo) {
                    deleteCallback()
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. resultCallback is always given true, and any
     * exception from uploadOosFile2 propagates, so the callback is not reached.
     */
    fun multimediaUpload(request: GeneralRequest, info: Multimedia,
                         resultCallback: (Boolean) -> Unit, progressCallback: (Float) -> Unit) {
        val start = System.currentTimeMillis()
        // `info.file!!` throws if the item has no file.
        val filePath = request.uploadOosFile2(AppData.getContext(), info.file!!) { progressCallback(it) }
        // Elapsed time is truncated to whole seconds: 2999 ms gives 2.
        val time = ((System.currentTimeMillis() - start) / 1000).toInt()
        (info as? MultimediaAnnexInfo)?.filePath = filePath
        (info as? MultimediaAnnexInfo)?.wasteTime = time
        resultCallback(true)
    }

    fun getPicMarkerStyle(text: String): PointStyle {
        // The view is inflated off-screen and rendered to a bitmap through BitmapCacheUtils, with
        // the label text as the key.
        val infoWindowViewBinding = ViewBaseMediaMapTextMarkerBinding.inflate(LayoutInflater.from(AppData.getContext()))
        infoWindowViewBinding.imgShow.setImageResource(R.mipmap.ic_base_map_pic_point_marker_blue)
        infoWindowViewBinding.tvShow.text = text
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap(text, infoWindowViewBinding.root)
        return PicturePointStyle(BitmapDrawable(bitmap)).apply {
            // Width to height is exactly 2:3 (16/0.65 by 24/0.65), and offsetY is half the height,
            // about 18.46.
            width = 24.615384615384613
            height = 36.92307692307692
            offsetY = height / 2
        }
    }

    private fun getPicAngleStyle(text: String?, angle: Double): PointStyle {
        val infoWindowViewBinding = ViewBaseMediaMapAngleBinding.inflate(LayoutInflater.from(AppData.getContext()))
        infoWindowViewBinding.imgShow.setImageResource(R.mipmap.ic_base_map_pic_point_angle2)
        // The rendered view does not depend on the angle, which is applied through the style's
        // angle property, so one constant key serves every marker.
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("angle", infoWindowViewBinding.root)
        return PicturePointStyle(BitmapDrawable(bitmap)).apply {
            this.width = 48.0
            this.height = 64.0
            this.angle = angle
        }
    }

    private fun getPicAngleTextStyle(text: String): PointStyle {
        val infoWindowViewBinding = ViewBaseMediaMapAngleTextBinding.inflate(LayoutInflater.from(AppData.getContext()))
        infoWindowViewBinding.tvShow.text = text
        // The "angletext" suffix keeps these bitmaps apart from getPicMarkerStyle's, which use the
        // bare text as key.
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap(text + "angletext", infoWindowViewBinding.root)
        return PicturePointStyle(BitmapDrawable(bitmap)).apply {
            this.width = 48.0
            this.height = 64.0
        }
    }

    fun deleteMultimedia(exe: IExecuteManager, modelInfo: ModelInfo, request: GeneralRequest, info: MultimediaAnnexInfo, callback: () -> Unit) {
        // The progress dialog opens on the calling thread. The server calls run in doInBackground,
        // and both completion handlers close the dialog.
        DialogUtils.showProgressDialog(exe.activity as Activity, "正在删除文件...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
            override fun doInBackground(vararg params: Void?): String {
                val ret = when (modelInfo.code) {
                    // For GD_YNJC there is no server record to remove, so the storage file is
                    // deleted straight away.
                    ModelInfo.GD_YNJC.code -> true
                    ModelInfo.GD_HXGH.code -> {
                        if (info.fileId == null) {
                            // With no fileId or id, nothing remote is deleted. The success path
                            // still runs, so the widget drops the item locally.
                            return ""
                        }
                        request.deleteAppHXGHFile(info.fileId ?: "")
                    }
                    else -> {
                        if (info.id == null) {
                            return ""
                        }
                        request.deleteAppFile(info.id ?: "", modelInfo.code)
                    }
                }
                // The stored file at filePath is removed only if the record deletion returned
                // true; otherwise it stays.
                if (ret) {
                    request.deleteOosFile2(exe.applicationContext, info.filePath ?: "")
                }
                // The result string is always "" and the success handler ignores it.
                return ""
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            callback()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(exe.applicationContext, it.message)
        })
    }

    private fun checkAndDoNext(exe: IExecuteManager, callback: () -> Unit, uploaderList: ArrayList<UploaderView>) {
        // Each call handles the head of the list and recurses when it finishes, so uploaders are
        // checked strictly in order.
        if (uploaderList.isEmpty()) {
            callback()
        } else {
            val uploader = uploaderList[0]
            var label: CharSequence = uploader.getLabel()
            // A label such as "照片（至少1张）" is cut to its first two characters, "照片", for the dialog
            // text. This assumes the part before the bracket is two characters long.
            if (label.contains("（至少")) {
                label = label.subSequence(0, 2)
            }
            uploader.checkAndShowUploadDialog({ remainingQueue, multimedia, isAllOver ->
                if (!isAllOver) {
                    // Shown while uploads remain. The value is the current item's progress
                    // truncated to Int, or 0 when there is no item.
                    DialogUtils.showHorizontalProgressDialog(exe.activity as Activity, "正在上传$label，剩余${remainingQueue}个",
                            (multimedia?.progress ?: 0f).toInt())
                } else {
                    DialogUtils.cancelHorizontalProgressDialog()
                    // The finished uploader is removed before recursing, so the next call sees the
                    // next one or an empty list.
                    uploaderList.remove(uploader)
                    checkAndDoNext(exe, callback, uploaderList)
                }
            }, {
                // On failure the chain stops: the uploader stays in the list and callback never
                // runs.
                DialogUtils.cancelHorizontalProgressDialog()
                DialogUtils.showAlertDialog(exe.activity as Activity, "消息", "$label" + "上传失败，" + it.message, null)
            })
        }
    }

}
