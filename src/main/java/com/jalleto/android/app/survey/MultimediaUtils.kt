/*
 * Connects an UploaderView to a survey photo workflow and builds bitmap styles for photo markers
 * on the map. initPictureUploader registers the uploader's callbacks. Its capture handler takes a
 * landscape photo only when GPS is on, wraps it with its angles and position in a
 * MultimediaSurveyInfo, and parks it in tmpMap under its uri. The uploader then pulls that record
 * back through the getter. Uploads go through multimediaUpload. Deletes need a confirmation, then
 * remove the remote file and the local record on a background thread. checkAndDoNext walks a list
 * of uploaders one by one and runs its callback after the last one finishes.
 */
package com.jalleto.android.app.survey

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.LayoutInflater

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapAngleBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapAngleTextBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseMediaMapTextMarkerBinding
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.lib.base.IExecuteManager

object MultimediaUtils {
    // Captured photos waiting to be handed to the uploader, keyed by their file uri
    private val tmpMap = HashMap<Uri, Multimedia>()
    /**
     * multimediaUploadCallback runs after each captured photo and after each confirmed delete, and
     * it receives the affected record.
     */
    fun initPictureUploader(
        exe: IExecuteManager,
        userInfo: UserInfo,
        modelInfo: ModelInfo,
        uploader: UploaderView,
        changingPolygonId: String,
        request: GeneralSurveyRequest,
        multimediaSurveyDao: MultimediaSurveyDao,
        geometry: Geometry? = null,
        config: CaptureImageConfig? = null,
        multimediaUploadCallback: (Multimedia) -> Unit
    ) {
        // A passed-in config only gets the geometry set on it. Without one, a default is built
        // with a max size of 800 * 1024, a watermark and a map config, and then given the
        // geometry.
        val config = config?.setGeometry(geometry) ?: CaptureImageConfig().setMaxSize(800 * 1024L)
            .setIsWatermark(true).setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
            .setGeometry(geometry)
        uploader.setCustomUploadOpeCallback { _, cb ->
            val isOpenGps = SystemUtils.isOpenGps(exe.applicationContext)
            if (!isOpenGps) {
                ToastUtils.showShortToast(exe.applicationContext, "未开启手机定位服务，不能拍照...")
            } else {
                // The azimuth is truncated to Int, so 123.9 is stored as 123. Pitch, longitude,
                // latitude and altitude are stored as given.
                CameraUtils.capturePhotoLandscape(exe, config) { file, capture_info ->
                    val multimedia = MultimediaSurveyInfo(
                        changingPolygonId,
                        userInfo,
                        file,
                        modelInfo.alias,
                        "photo",
                        capture_info.azimuth.toInt(),
                        capture_info.pitch,
                        null,
                        capture_info.longitude,
                        capture_info.latitude,
                        capture_info.altitude
                    )
                    val uri = FileUtils.file2Uri(exe.applicationContext, file)
                    // The record is stored before cb(uri) so the getter set below can find it when
                    // the uploader asks for this uri.
                    tmpMap[uri] = multimedia
                    cb(uri)
                    multimediaUploadCallback(multimedia)
                }
            }
            // The handler returns true in both branches, including when no photo is taken because
            // GPS is off.
            true
        }
        // Removing the entry hands each captured record over once. The !! throws if the uri was
        // never stored here or was already taken.
        uploader.setMultimediaGet { tmpMap.remove(it)!! }
        uploader.setActivityGet { exe }
        // The cast expects every record passed back to be a MultimediaSurveyInfo. Any other
        // Multimedia type throws ClassCastException here.
        uploader.setMultimediaUploadCallback { multimedia, cb1, cb2 ->
            multimediaUpload(
                request,
                multimedia as MultimediaSurveyInfo,
                cb1,
                cb2
            )
        }
        // Nothing is deleted until the user confirms the dialog. The uploader's cb and the outer
        // callback run only after the background delete succeeds.
        uploader.setOnBeforeDeleteListener { multimedia, cb ->
            DialogUtils.showTitleMessageDialog(
                exe.activity as Activity,
                exe.applicationContext.getString(R.string.base_dialog_message),
                exe.applicationContext.getString(R.string.base_dialog_message_multimedia_delete)
            ) { _, _ ->
                deleteMultimedia(
                    exe,
                    request,
                    multimediaSurveyDao,
                    multimedia as MultimediaSurveyInfo
                ) {
                    cb()
                    multimediaUploadCallback(multimedia)
                }
            }
        }
    }

    /**
     * An exception thrown while starting the upload is reported to resultCallback as false instead
     * of propagating to the uploader.
     */
    private fun multimediaUpload(
        request: GeneralSurveyRequest,
        info: MultimediaSurveyInfo,
        resultCallback: (Boolean) -> Unit,
        progressCallback: (Float) -> Unit
    ) {
        try {
            request.uploadFile(info) {
                resultCallback(it)
            }
        } catch (e: Exception) {
            resultCallback(false)
        }
    }

    /**
     * The marker text doubles as the bitmap cache key. The style is about 24.6 by 36.9, and
     * offsetY is half the height, about 18.46.
     */
    fun getPicMarkerStyle(text: String): PointStyle {
        val binding = ViewBaseMediaMapTextMarkerBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.imgShow.setImageResource(R.mipmap.ic_base_map_pic_point_marker_blue)
        binding.tvShow.text = text
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap(text, binding.root)
        val picturePointStyle = PicturePointStyle(BitmapDrawable(bitmap))
        picturePointStyle.apply {
            width = 24.615384615384613
            height = 36.92307692307692
            offsetY = height / 2
        }
        return picturePointStyle
    }

    private fun getPicAngleStyle(text: String, angle: Double): PointStyle {
        val binding = ViewBaseMediaMapAngleBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.imgShow.setImageResource(R.mipmap.ic_base_map_pic_point_angle2)
        // The fixed key "angle" means every angle marker gets the same bitmap. They differ only in
        // the angle value set below.
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("angle", binding.root)
        val picturePointStyle = PicturePointStyle(BitmapDrawable(bitmap))
        picturePointStyle.apply {
            width = 48.0
            height = 64.0
            this.angle = angle
        }
        return picturePointStyle
    }

    private fun getPicAngleTextStyle(text: String): PointStyle {
        val binding =
            ViewBaseMediaMapAngleTextBinding.inflate(LayoutInflater.from(AppData.getContext()))
        binding.tvShow.text = text
        // The "angletext" suffix keeps this key apart from the plain marker key for the same text.
        // For "A" the key becomes "Aangletext".
        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap(text + "angletext", binding.root)
        val picturePointStyle = PicturePointStyle(BitmapDrawable(bitmap))
        picturePointStyle.apply {
            width = 48.0
            height = 64.0
        }
        return picturePointStyle
    }

    /**
     * A progress dialog stays up while the delete runs in the background. On success the dialog
     * closes and callback runs. On failure the dialog closes, the stack trace is printed and the
     * error message is toasted, without calling callback.
     */
    private fun deleteMultimedia(
        exe: IExecuteManager,
        request: GeneralSurveyRequest,
        multimediaSurveyDao: MultimediaSurveyDao,
        info: MultimediaSurveyInfo,
        callback: () -> Unit
    ) {
        DialogUtils.showProgressDialog(
            exe.activity as Activity,
            "正在删除文件..."
        )
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
                @Throws(JsonProcessingException::class)
                override fun doInBackground(vararg params: Void?): String {
                    // Null ids are passed as empty strings. The remote file is removed before the
                    // local record, so a failed remote delete keeps both.
                    request.deleteFile(info)
                    // Null ids are passed as empty strings.
                    multimediaSurveyDao.deleteInfo(info.changingPolygonId ?: "", info.id ?: "")
                    return ""
                }
            }, { res ->
                DialogUtils.cancelProgressDialog()
                callback()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                ToastUtils.showShortToast(exe.applicationContext, e?.message)
            }
        )
    }

    /**
     * Uploaders are handled one at a time and removed from uploaderList as each one finishes, so
     * the list is consumed. With two uploaders, the first finishes and is removed, the recursion
     * checks the second, and once the list is empty the callback runs. An empty list calls the
     * callback at once.
     */
    private fun checkAndDoNext(
        exe: IExecuteManager,
        callback: () -> Unit,
        uploaderList: ArrayList<UploaderView>
    ) {
        if (uploaderList.isEmpty()) {
            callback()
            return
        }
        val sourceView = uploaderList[0]
        val label = sourceView.getLabel()
        sourceView.checkAndShowUploadDialog(
            { leftCount: Int, multimedia: Multimedia?, finish: Boolean ->
                if (!finish) {
                    // The dialog shows the label and the number of items left. A null multimedia
                    // or null progress shows 0.
                    DialogUtils.showHorizontalProgressDialog(
                        exe.activity as Activity,
                        "正在上传${label}，剩余${leftCount}个",
                        multimedia?.progress?.toInt() ?: 0
                    )
                } else {
                    DialogUtils.cancelHorizontalProgressDialog()
                    uploaderList.remove(sourceView)
                    // The recursion continues only from the finish branch. An upload error stops
                    // the chain, so callback is never called and the remaining uploaders stay in
                    // the list.
                    checkAndDoNext(exe, callback, uploaderList)
                }
            },
            { e ->
                DialogUtils.cancelHorizontalProgressDialog()
                DialogUtils.showAlertDialog(exe.activity as Activity, "消息", "${label}上传失败，${e.message}", null)
            }
        )
    }
}
