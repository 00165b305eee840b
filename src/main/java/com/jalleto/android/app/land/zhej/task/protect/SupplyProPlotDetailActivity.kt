/*
 * Shows the details of one plot in a task and lets the user fill in two fields, attach photos and
 * videos, keep the form as an offline cache and submit it. onCreateDetailView inflates the
 * binding, reads stage and task data from the intent and wires the buttons. onTaskInfoInit fills
 * the plot fields, decides whether the form can be edited and sets up the uploaders, whose
 * callbacks rewrite the cache after each upload. onCacheDataInit restores the form from cached
 * JSON or, when there is none, from a server query. onCacheDataGet writes the form back in the
 * same JSON shape, and a successful submit deletes that cache entry.
 */
package com.jalleto.android.app.land.zhej.task.protect

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjPlotDetailBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import org.json.JSONObject

class SupplyProPlotDetailActivity : BaseTaskDetailActivity<PlotDataInfo>() {
    /**
     * Assigned in onCreateDetailView, so every other method that touches a view must run after it.
     */
    lateinit var detailBinding: ViewTaskSupplyProjPlotDetailBinding
    /**
     * The report last shown by setData; onCacheDataGet copies its saveTime and saveUsername into
     * the cache so the submit log survives an offline save.
     */
    private var plotReportInfo: PlotReportInfo? = null
    /**
     * Read from the intent with a safe cast, so it is null when the extra is missing or of another
     * type; its guId is part of the cache key, the query and the submit.
     */
    var stageDataInfo: StageDataInfo? = null
    private var taskInfo: SupplyProtectTaskInfo? = null
    /**
     * Starts as true and is only ever cleared, in onTaskInfoInit.
     */
    private var isRecordEdit = true//当前人员是否可编辑

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskSupplyProjPlotDetailBinding.inflate(inflater)
        // The key names must match the ones the launching screen puts into the intent.
        stageDataInfo = intent.getSerializableExtra("stageDataInfo") as? StageDataInfo
        taskInfo = intent.getSerializableExtra("taskInfo") as? SupplyProtectTaskInfo

        detailBinding.layoutNavigation.setOnClickListener {
            navigationTask()
        }
        detailBinding.btnViewSave.setOnClickListener {
            try {
                // The throw exists only to reach the catch below, which also catches any exception
                // from getData, and turns it into the same toast.
                if (detailBinding.uploaderPic.getData().size< 3) {
                    throw RuntimeException("请至少上传三张照片")
                }
            }catch (e: Exception){
                ToastUtils.showShortToast(mContext, "请至少上传三张照片")
                return@setOnClickListener
            }
            // An offline save only needs three photos; the field values and upload state are not
            // checked here.
            saveCacheData()
            ToastUtils.showShortToast(mContext, "离线保存成功")
        }
        detailBinding.btnViewUpload.setOnClickListener {
            try {
                // Both values are read only for their exceptions, whose messages reach the outer
                // catch as a toast; the results are discarded.
                detailBinding.fieldSdqk.getValue()
                detailBinding.fieldZzzw.getValue()
                if (detailBinding.uploaderPic.getData().size < 3) {
                    throw RuntimeException("请至少上传三张照片")
                }
                // Failures from the upload-state checks show as a dialog, while the field and
                // photo-count failures above show as a toast.
                try {
                    when {
                        // A photo is checked before any video, so only the first failing list is
                        // reported.
                        checkUploadFile(detailBinding.uploaderPic.getData()) -> {
                            throw RuntimeException(getUploadError(detailBinding.uploaderPic.getData(), "图片"))
                        }
                        checkUploadFile(detailBinding.uploaderVideo.getData()) -> {
                            throw RuntimeException(getUploadError(detailBinding.uploaderVideo.getData(), "视频"))
                        }
                        else -> {
                            DialogUtils.showTitleMessageDialog(this, "提示", "确定要提交吗？") { _, _ ->
                                upload()
                            }
                        }
                    }
                } catch (e: Exception) {
                    DialogUtils.showTitleMessageDialog(this, "提示", e.message) { _, _ ->
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, e.message)
            }
        }
        ViewInitUtils.initOptionSelector(
            this,
            detailBinding.fieldZzzw
        )
        initMultimedia()
        return detailBinding.root
    }

    /**
     * 上传数据
     */
    private fun upload() {
        // The lambda is handed to MultimediaUtils with both uploaders, which decides when it runs.
        MultimediaUtils.checkUploadAndShowProgress(getExecuteIntent(), {
            DialogUtils.showProgressDialog(this, "正在提交...")
            val activity=this@SupplyProPlotDetailActivity
            ThreadRunUtils.doInThread<Unit>(object :
                ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                // Returns nothing; the success callback runs only if saveInfo returns without
                // throwing.
                override fun doInBackground(vararg params: Void?) {
                    val sdqk = detailBinding.fieldSdqk.getValue()?.toString()
                    val zzzw = detailBinding.fieldZzzw.getValue()?.toString()
                    val uploadList =
                        java.util.ArrayList<MultimediaAnnexInfo>()
                    // Only the items kept by getMultimediaList are sent, photos first, then
                    // videos.
                    uploadList.addAll(getMultimediaList(detailBinding.uploaderPic))
                    uploadList.addAll(getMultimediaList(detailBinding.uploaderVideo))
                    val request = getModelObject(
                        SupplyProtectTaskRequest::class.java
                    )
                    // A missing plot or stage gives empty strings rather than null in the request.
                    val dkId = info?.dkId ?: ""
                    val guId = stageDataInfo?.guId ?: ""
                    val rowNumber = stageDataInfo?.rowNumber?.toString() ?: ""
                    request.saveInfo(dkId, guId,rowNumber,sdqk?:"",zzzw?:"", uploadList)
                }
            }, {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "提交成功")
                // The cache entry is removed only after a successful submit, so a failed submit
                // keeps the offline copy.
                DataCacheUtils.getSqliteCache().removeKey(cacheDataKey)
                setResult(Activity.RESULT_OK)
                finish()
            }, { t ->
                DialogUtils.cancelProgressDialog()
                t.printStackTrace()
                DialogUtils.showTitleMessageDialog(
                    activity,
                    "提示",
                    "提交失败，" + t.message
                ) { dialog: DialogInterface?, which: Int -> }
            })
        }, detailBinding.uploaderPic, detailBinding.uploaderVideo)

    }

    override fun onTaskInfoInit(info: PlotDataInfo) {
        detailBinding.fieldDkxh.setValue(info.dkName)
        detailBinding.fieldDkmj.setValue(info.mj.toString())
        detailBinding.fieldDl.setValue(info.dl)
        detailBinding.fieldTblx.setValue(info.tbLx)

        //状态为3时不能修改
        if(taskInfo?.status != 3){
            user?.let {
                if(it.getUserLevel(ModelInfo.GD_HXGH) == 2){
                    if(taskInfo?.rowNumber != stageDataInfo?.rowNumber){
                        isRecordEdit = false
                    }
                }else{
                    isRecordEdit = false
                }
            } ?:let {
                isRecordEdit = false
            }

        }else{
            isRecordEdit = false
        }

        // A locked form hides the buttons and blocks editing of both fields and adding or deleting
        // media in both uploaders.
        if(!isRecordEdit){
            detailBinding.layoutButton.visibility = View.GONE
            detailBinding.fieldSdqk.setEditable(false)
            detailBinding.fieldZzzw.setEditable(false)
            detailBinding.uploaderPic.setAddable(false)
            detailBinding.uploaderPic.setDeletable(false)
            detailBinding.uploaderVideo.setAddable(false)
            detailBinding.uploaderVideo.setDeletable(false)
        }
        val list: MutableList<Geometry> = ArrayList()
        // A plot without geometry gives an empty list, which is still passed on.
        info.getTaskGeometry()?.let {
            list.add(it)
        }
        initDrawAllFeature(list)

        //图片上传组件
        MultimediaUtils.initPictureUploader(getExecuteIntent(), ModelInfo.GD_HXGH,detailBinding.uploaderPic,getModelObject(GeneralRequest::class.java),info.getTaskGeometry(), CaptureImageConfig().setCustomWatermarkFun { gpsPoint, bearing, _ ->
            //自定义水印
            WatermarkInfo()
                .setPositionType(WatermarkInfo.PositionType.TOP_END)
                .setContentList(
                    arrayListOf(
                        "经度：" + gpsPoint!!.longitude,
                        "纬度：" + gpsPoint.latitude,
                        "海拔：" + gpsPoint.altitude + " 米",
                        "方位角：" + getAngleName(bearing) + " ",
                        "时间：" + DateUtils.getStringByFormat("yyyy-MM-dd HH:mm")
                    )
                )
        },multimediaUploadCallback = {
            saveCacheData()
        })
        // Like the photo uploader, every finished video upload rewrites the offline cache.
        MultimediaUtils.initVideoUploader(getExecuteIntent(), ModelInfo.GD_HXGH, detailBinding.uploaderVideo, getModelObject(GeneralRequest::class.java),info.getTaskGeometry(),multimediaUploadCallback = {
            saveCacheData()
        })
    }

    override val cacheDataKey: String get() {
        // Built from class name, user name, task id and stage guId; any null part is written as
        // the text null by the string template, so a missing user or stage still yields a key.
        return "${javaClass.simpleName}_${user?.username}_${info?.getTaskId()}_${stageDataInfo?.guId}"
    }

    override fun onCacheDataInit(data: String?) {
        // A non-empty cached string must be JSON in the shape onCacheDataGet writes. With no cache
        // the form is filled from the server instead.
        if (!TextUtils.isEmpty(data)) {
            setData(PlotReportInfo(JSONObject(data!!)))
        } else {
            queryDkSaveInfo {
                setData(it)
            }

        }
    }

    /**
     * 显示界面数据
     */
    private fun setData(plotReportInfo: PlotReportInfo) {
        this@SupplyProPlotDetailActivity.plotReportInfo = plotReportInfo
        detailBinding.fieldSdqk.setValue(plotReportInfo.sdqk)
        detailBinding.fieldZzzw.setValue(plotReportInfo.zzzw)
        // Duplicate file paths are removed before the uploaders show the files.
        detailBinding.uploaderPic.setData(removeDuplicate(plotReportInfo.getPicFile()))
        detailBinding.uploaderVideo.setData(removeDuplicate(plotReportInfo.getVideoFile()))
        // The submit log is shown when either the save time or the user name is present; the other
        // may then be shown empty.
        if (!TextUtils.isEmpty(plotReportInfo.saveTime) || !TextUtils.isEmpty(plotReportInfo.saveUsername)) {
            detailBinding.layoutReportLog.visibility = View.VISIBLE
            detailBinding.tvReportDate.text = plotReportInfo.saveTime
            detailBinding.tvOrderRemark.text = "提交人：${plotReportInfo.saveUsername}"
        }

        // Photo positions in this message are counted over the list before duplicates are removed,
        // video positions after, so both warnings can appear one after the other.
        if (checkUploadFile(plotReportInfo.getPicFile())) {
            ToastUtils.showShortToast(mContext, "存在未上传成功的图片，")
            DialogUtils.showTitleMessageDialog(this, "提示", getUploadError(plotReportInfo.getPicFile(), "图片")) { _, _ ->
            }
        }
        if (checkUploadFile(plotReportInfo.getVideoFile())) {
            ToastUtils.showShortToast(mContext, "存在未上传成功的视频，")
            val videoFile = removeDuplicate(plotReportInfo.getVideoFile())
            DialogUtils.showTitleMessageDialog(this, "提示", getUploadError(videoFile, "视频")) { _, _ ->
            }
        }
    }


    /**
     * 查询地块保存记录
     */
    private fun queryDkSaveInfo( callback: (PlotReportInfo)->Unit) {
        // On failure only a toast is shown and the callback is not called, so the form stays
        // empty.
        DialogUtils.showProgressDialog(this, "正在查询地块保存记录...")
        ThreadRunUtils.doInThread<PlotReportInfo>(object :
            ThreadRunUtils.DoInBackground<Void, Void, PlotReportInfo>() {
            override fun doInBackground(vararg p0: Void?): PlotReportInfo {
                val request = getModelObject(
                    SupplyProtectTaskRequest::class.java
                )
                val xmId = info?.xmId ?: ""
                val guId = stageDataInfo?.guId ?: ""
                val dkId = info?.dkId ?: ""
                return request.queryTaskDetail(xmId,guId,dkId)
            }
        }, { data ->
            DialogUtils.cancelProgressDialog()
            callback.invoke(data)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, e.message)
        })
    }


    /**
     * 初始化图片组件
     */
    private fun initMultimedia() {
        // Every change to the photo list passes the new picture to refreshMapPicture2.
        detailBinding.uploaderPic.setMultimediaChangedCallback { mapUrl ->
            refreshMapPicture2(mapUrl)
        }
    }

    override fun onCacheDataGet(): String {
        //务必与onCacheDataInit解析类型一致
        val reportInfo = PlotReportInfo(
            sdqk = detailBinding.fieldSdqk.getValueWithoutThrows()?.toString(),
            zzzw = detailBinding.fieldZzzw.getValueWithoutThrows()?.toString(),
            saveTime = plotReportInfo?.saveTime,
            saveUsername = plotReportInfo?.saveUsername
        )
        // The photo read is guarded so a failure saves the form with no photos; the video read is
        // not guarded and every item is cast to MultimediaAnnexInfo, so another type throws.
        val picFiles=try {
            detailBinding.uploaderPic.getData()
        }catch (e: Exception){
            listOf<Multimedia>()
        }
        val uploadList=detailBinding.uploaderVideo.getData()
        for(media in picFiles){
            reportInfo.files.add(media as MultimediaAnnexInfo)
        }
        for (media in uploadList) {
            reportInfo.files.add(media as MultimediaAnnexInfo)
        }
        return reportInfo.toJson().toString()
    }

    /**
     * 检测上传是否发生错误
     * @return true 上传失败 ；false 正常
     */
    private fun checkUploadFile(picFile: List<Multimedia>): Boolean {
        // A filePath containing "storage" counts as not uploaded; the first such item returns
        // true. An empty list returns false, and an item of another type throws on the cast.
        for (multimedia in picFile) {
            multimedia as MultimediaAnnexInfo
            if (multimedia.filePath?.contains("storage") == true) {
                return true
            }
        }
        return false
    }

    /**
     * 获取上传失败元素的文字信息
     */
    private fun getUploadError(picFile: List<Multimedia>, element: String): String {
        var errIndex = ""
        // Positions are 1-based and comma-joined: failures at indices 0 and 2 give "1,3" in the
        // message.
        for (i in picFile.indices) {
            val multimedia = picFile[i] as MultimediaAnnexInfo
            if (multimedia.filePath?.contains("storage") == true) {
                errIndex += if (errIndex.isEmpty()) "${i + 1}" else ",${i + 1}"
            }
        }
        return "第 $errIndex" +"张" +element +  "未上传成功，请等待上传完成或者手动删除后再次提交"
    }

    /**
     * 去掉同一链接
     */
    private fun removeDuplicate(list: List<MultimediaAnnexInfo>): List<MultimediaAnnexInfo> {
        // Keeps the first item for each filePath in its original order; items with a null path
        // share one key, so only the first of them is kept.
        val outputList = ArrayList<MultimediaAnnexInfo>()
        val keysSets: MutableSet<String?> = HashSet()
        for (item in list) {
            if (keysSets.add(item.filePath)) {
                outputList.add(item)
            }
        }
        return outputList
    }

    fun getMultimediaList(uploader: UploaderView): List<MultimediaAnnexInfo> {
        // Items of other types are skipped. An item is kept when its fileOss or filePath contains
        // "storage", or when either of them is null; it is dropped only when both are present and
        // neither contains "storage".
        val listData = uploader.getData()
        val multimediaList = ArrayList<MultimediaAnnexInfo>()
        for (model in listData) {
            if (model !is MultimediaAnnexInfo) continue
            if (model.fileOss?.contains("storage") == false
                && model.filePath?.contains("storage") == false
            ) {
                continue
            }
            multimediaList.add(model)
        }
        return multimediaList
    }
}
