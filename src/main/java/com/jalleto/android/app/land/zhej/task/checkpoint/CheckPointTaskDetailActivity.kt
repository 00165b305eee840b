/*
 * Shows a check-point task's details, reloads them from the server, and lets a user submit a new
 * photo with the remark. Loading runs onCacheDataInit, then syncDetailData, then onTaskInfoInit,
 * which fills the fields and the picture uploader. Submitting runs clickCommit and
 * takePictureCallback to capture a landscape photo, and deleteMultimedia removes the first
 * existing picture before submit runs. submit uploads the photo and calls submitProject in the
 * background, then reloads the details the same way. detailBinding is assigned in
 * onCreateDetailView and must exist before onTaskInfoInit or clickCommit touch it.
 */
package com.jalleto.android.app.land.zhej.task.checkpoint

import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.lib.tillage.databinding.ViewCheckPointTaskDetailBinding
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import org.json.JSONException
import java.util.Date

/**
 * 项目 检查点任务 任务详情Activity
 */
class CheckPointTaskDetailActivity : BaseTaskDetailActivity<CheckPointTaskInfo>() {
    /**
     * 布局ViewBinding
     */
    lateinit var detailBinding: ViewCheckPointTaskDetailBinding

    /**
     * 是否上传过图片
     */
    private var isUploaden: Boolean = false

    /**
     * Binding is inflated first because initMultimedia and the click listener both read
     * detailBinding, and its root becomes the detail view.
     */
    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewCheckPointTaskDetailBinding.inflate(inflater)
        initMultimedia()
        detailBinding.btnViewUpload.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View?) {
                clickCommit()
            }
        })
        return detailBinding.root
    }

    /**
     * 初始化多媒体上传控件
     */
    private fun initMultimedia() {
        // Each change to the uploader's list is passed on to refreshMapPicture2 with the new list.
        detailBinding.uploaderPic.setMultimediaChangedCallback { datas ->
            refreshMapPicture2(
                datas
            )
        }
        // The watermark lambda reads the address when each photo is taken, so it shows the address
        // known at that moment, or an empty string when none is known; a null gpsPoint makes the
        // !! throw.
        val gpsLocation = GpsLocation.getInstance(mContext)

        // The uploader is tied to module GD_DWHC and given a do-nothing trailing callback.
        MultimediaUtils.initPictureUploader(executeIntent, ModelInfo.GD_DWHC, detailBinding.uploaderPic,
            getModelObject(GeneralRequest::class.java), null,
            CaptureImageConfig().setCustomWatermarkFun { gpsPoint, azimuth, _ ->
                WatermarkInfo().setPositionType(WatermarkInfo.PositionType.TOP_END).setContentList(
                    arrayListOf(
                        "经度：" + gpsPoint!!.longitude,
                        "纬度：" + gpsPoint.latitude,
                        "方位角：" + getAngleName(azimuth) + " ",
                        "地址：" + (gpsLocation.address?.address ?: "")
                    )
                )
            }
        ) {
        }
    }


    /**
     * lastupdate is reduced to its date part, so only the day shows, for example 2020-05-01, with
     * no time.
     */
    override fun onTaskInfoInit(info: CheckPointTaskInfo) {
        detailBinding.fieldXmmc.setValue(info.xmmc)
        detailBinding.fieldXmdz.setValue(info.xmdz)
        detailBinding.fieldRemark.setValue(info.bz)

        detailBinding.fieldtbr.setValue(info.tbr)
        detailBinding.fieldtbsj.setValue(DateUtils.getStringByFormat(info.lastupdate, "yyyy-MM-dd"))
        detailBinding.fieldtbphone.setValue(info.tbrPhone)

        detailBinding.uploaderPic.setData(info.files)

        //省用户进来不能提交
        val user = this.user
        // Province users of GD_DWHC get the button bar hidden, so the submit path in clickCommit
        // cannot be reached by them.
        if (user != null && user.isProvinceUser(ModelInfo.GD_DWHC)) {
            detailBinding.layoutButton.visibility = View.GONE
        }
    }

    /**
     * The cached string is ignored, and details are always fetched again from the server;
     * onCacheDataGet stores only an empty string.
     */
    override fun onCacheDataInit(data: String?) {
        syncDetailData { onTaskInfoInit(it) }
    }

    override fun onCacheDataGet(): String {
        return ""
    }

    /**
     * 同步详情数据
     */
    private fun syncDetailData(callback: (CheckPointTaskInfo) -> Unit) {
        // The progress dialog opened here is closed in both the success and the failure callback.
        DialogUtils.showProgressDialog(this@CheckPointTaskDetailActivity, "正在同步数据...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, CheckPointTaskInfo>() {
            override fun doInBackground(vararg params: Void?): CheckPointTaskInfo? {
                // This needs info and its task id to be non-null, because the !! throws otherwise.
                return getModelObject(CheckPointTaskRequest::class.java).queryDetail(
                    info?.getTaskId()!!
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            callback.invoke(it)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 拍照回调
     * @param callback (MultimediaAnnexInfo) -> Unit
     */
    private fun takePictureCallback(callback: (MultimediaAnnexInfo) -> Unit) {
        val gpsLocation = GpsLocation.getInstance(mContext)
        // Max size is 400 * 2048 = 819,200, and the photo is watermarked with longitude, latitude,
        // azimuth name and address.
        val config = CaptureImageConfig().setMaxSize(400 * 2048).setIsWatermark(true)
            .setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
            .setGeometry(null).setCustomWatermarkFun { gpsPoint, azimuth, smoothValues ->
                WatermarkInfo().setPositionType(WatermarkInfo.PositionType.TOP_END).setContentList(
                    arrayListOf(
                        "经度：" + gpsPoint!!.longitude,
                        "纬度：" + gpsPoint.latitude,
                        "方位角：" + getAngleName(azimuth) + " ",
                        "地址：" + (gpsLocation.address?.address ?: "")
                    )
                )
            }
        // The new annex uses the local file path as both filePath and fileOss, which the upload
        // check in submit relies on. shootTime falls back to the current time, and altitude comes
        // from the current GPS point, not the capture info.
        CameraUtils.capturePhotoLandscape(executeIntent, config) { file, info ->
            val annex = MultimediaAnnexInfo(
                file.path, file.path, "0", "", info.azimuth, info.pitch, info.roll,
                info.shootAngle,
                info.longitude, info.latitude, info.shootTime ?: Date(),
                gpsLocation.address?.address ?: "",
                gpsLocation.gpsPoint.altitude.toString()
            )
            callback(annex)
        }
    }


    private fun clickCommit() {
        // The login check runs before the camera opens, so no photo is taken without a user.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        takePictureCallback { annex ->
            //删除旧照片
            val pictureInfo = detailBinding.uploaderPic.getData().getOrNull(0) as MultimediaAnnexInfo?
            // An old photo, if there is one, is deleted before the new one is uploaded, and the
            // submit runs only after that. If the upload or submit then fails, the old photo is already gone.
            val submit = {
                DialogUtils.showProgressDialog(this@CheckPointTaskDetailActivity, "正在提交...")
                ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
                    @Throws(JSONException::class)
                    override fun doInBackground(vararg params: Void?) {
                        // A photo is uploaded only while filePath still equals fileOss and fileOss
                        // is not an http URL. A fresh capture with both set to the local path such
                        // as /sdcard/a.jpg gets filePath replaced by the upload result, while
                        // fileOss keeps the local path.
                        if (annex.filePath == annex.fileOss && annex.fileOss?.startsWith("http") != true) {
                            annex.filePath =
                                getModelObject(GeneralRequest::class.java).uploadOosFile(
                                    mContext, user, annex.filePath!!
                                )
                        }
                        // When info is null, the task id sent is an empty string, and the remark
                        // is read from the field at submit time.
                        getModelObject(CheckPointTaskRequest::class.java).submitProject(
                            info?.getTaskId() ?: "", detailBinding.fieldRemark.getValue().toString(), annex
                        )
                    }
                }, {
                    // On success, details are reloaded through onCacheDataInit so the uploader
                    // shows the server's files, and RESULT_OK tells the caller something changed.
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "提交成功")
                    onCacheDataInit(null)
                    setResult(RESULT_OK)
                }, {
                    // On failure, the progress dialog closes and the exception message is shown.
                    DialogUtils.cancelProgressDialog()
                    it.printStackTrace()
                    ToastUtils.showShortToast(mContext, it.message)
                })
            }
            // Only the first uploader item is treated as the old photo. submit runs directly when
            // there is none, otherwise only from the delete callback, so it never runs if that
            // callback is not invoked.
            if (pictureInfo == null) {
                submit()
            } else {
                MultimediaUtils.deleteMultimedia(
                    executeIntent, ModelInfo.GD_DWHC,
                    getModelObject(GeneralRequest::class.java), pictureInfo
                ) { submit() }
            }
        }
    }

}
