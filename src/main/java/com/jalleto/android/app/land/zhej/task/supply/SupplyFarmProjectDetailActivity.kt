/*
 * Shows one supply-farm project task and lets the user fill it in, save a draft or submit it. The
 * project fields, a horizontal plot list, a signature list, photo and video uploaders and the plot
 * shapes on the map are all filled from the task info. On cache load, syncDetailData gets the
 * local database copy and then the server detail on a background thread. Cached edits are merged
 * into that detail before onTaskInfoInit draws it. Every signature or media change calls
 * saveCacheData, which reads the form back through onCacheDataGet. Submitting joins the signature
 * images into one file, uploads it, sends the form and then clears the local copies.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.task.PatrolTifListAdapter
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyFarmProjectDetailBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjectPoitListItemBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.page.SignatureActivity
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.lib.widget.PageUtils
import com.jalleto.android.lib.widget.config.WatermarkInfo
import java.io.File
import java.io.FileInputStream
import org.json.JSONObject

/**
 * Task detail page for a project, typed on SupplyFarmTaskInfo; the base class supplies info, user,
 * the cache save and load hooks and the map drawing.
 */
class SupplyFarmProjectDetailActivity : BaseTaskDetailActivity<SupplyFarmTaskInfo>() {

    /**
     * Set in onCreateDetailView; every other method reads views through it, so it must run before
     * any of them.
     */
    lateinit var detailBinding: ViewTaskSupplyFarmProjectDetailBinding
    private var adapter: PatrolTifListAdapter<SupplyFarmPlotDetailInfo, ViewTaskSupplyProjectPoitListItemBinding>? =
        null
    private var adapterSign: ProjectSignAdapter? = null
    /**
     * The same list instance is handed to the plot adapter, so it is only ever cleared and
     * refilled, never replaced, and notifyDataSetChanged is enough to refresh it.
     */
    private val plotList = ArrayList<SupplyFarmPlotDetailInfo>()
    /**
     * Order and contents are what get drawn, previewed, cached and joined into the submitted
     * signature image; clickCommit opens each entry's filePath.
     */
    val signList = ArrayList<SupplyFarmProjectSignBean>()
    //是否可编辑
    private var isRecordEdit = true

    /**
     * Builds the detail view and wires its buttons; the option selector and the uploaders are set
     * up here, before task data arrives in onTaskInfoInit.
     */
    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskSupplyFarmProjectDetailBinding.inflate(inflater)
        initUploaderRecyclerView(detailBinding.recyclerViewSign)
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        detailBinding.recyclerView.layoutManager = linearLayoutManager
        detailBinding.btnViewSave.setOnClickListener { clickSave() }
        // Only the commit button uses OnNoMultiClickListener; save uses a plain click listener.
        detailBinding.btnViewUpload.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View?) {
                clickCommit()
            }
        })

        (application as AppApplication).initOptionSelector(
            this,
            detailBinding.fieldjy
        )
        //初始化图片、视频
        initMultimedia()
        return detailBinding.root
    }

    private fun initMultimedia() {
        // Any photo added or removed is passed to refreshMapPicture2.
        detailBinding.uploaderPic.setMultimediaChangedCallback { annexInfos ->
            refreshMapPicture2(annexInfos)
        }

        // Photos get a top-end watermark of longitude, latitude, altitude in metres, bearing name
        // and the current time as yyyy-MM-dd HH:mm; after each upload the cache is saved so
        // uploaded state survives a restart.
        MultimediaUtils.initPictureUploader(
            getExecuteIntent(),
            ModelInfo.GD_WYHC,
            detailBinding.uploaderPic,
            getModelObject(GeneralRequest::class.java),
            info?.getTaskGeometry(),
            CaptureImageConfig().setCustomWatermarkFun { gpsPoint, bearing, smoothValues ->
                WatermarkInfo().setPositionType(WatermarkInfo.PositionType.TOP_END)
                    .setContentList(
                        arrayListOf(
                            "经度：" + gpsPoint!!.getLongitude(),
                            "纬度：" + gpsPoint.getLatitude(),
                            "海拔：" + gpsPoint.getAltitude() + " 米",
                            "方位角：" + getAngleName(bearing) + " ",
                            "时间：" + DateUtils.getStringByFormat("yyyy-MM-dd HH:mm")
                        )
                    )
            },
            multimediaUploadCallback = {
                // 更新数据
                saveCacheData()
            })
        MultimediaUtils.initVideoUploader(
            getExecuteIntent(),
            ModelInfo.GD_WYHC,
            detailBinding.uploaderVideo,
            getModelObject(GeneralRequest::class.java),
            info?.getTaskGeometry(),
            multimediaUploadCallback = {
                // 更新数据
                saveCacheData()
            })
    }


    /**
     * Can run twice per load, once with the database copy and once with the server detail, which
     * is why plotList and signList are cleared before refilling.
     */
    override fun onTaskInfoInit(info: SupplyFarmTaskInfo) {
        //项目详情
        detailBinding.fieldXmmc.setValue(info.itemName)
        detailBinding.fieldXmwz.setValue(if (TextUtils.isEmpty(info.xmwz)) "" else info.xmwz)
        detailBinding.fieldXzgdmj.setValue(df2.format(info.xzgdmj))
        detailBinding.fieldXzstmj.setValue(df2.format(info.xzgdstmj))
        detailBinding.fieldXzhdmj.setValue(df2.format(info.xzgdhdmj))
        detailBinding.fieldTzgzmj.setValue(df2.format(info.tzgzmj))
        detailBinding.fieldHgsmj.setValue(df2.format(info.tzhgsmj))
        detailBinding.fieldjy.setValue(info.sftg)
        detailBinding.fieldSdqk.setValue(info.xmqksm)
        detailBinding.uploaderPic.setData(info.getPicFile())
        detailBinding.uploaderVideo.setData(info.getVideoFile())
        plotList.clear()

        info.dkInfos.forEach {
            plotList.add(it)
        }
        // Task status "1" switches the page to read-only; nothing sets isRecordEdit back to true,
        // so it stays read-only for the rest of the activity.
        if (info.taskStatus == "1") {
            isRecordEdit = false
        }
        if (!isRecordEdit) {
            //不可编辑
            detailBinding.fieldjy.setEditable(false)
            detailBinding.uploaderPic.setAddable(false)
            detailBinding.uploaderPic.setDeletable(false)
            detailBinding.uploaderVideo.setAddable(false)
            detailBinding.uploaderVideo.setDeletable(false)
            detailBinding.layoutButton.visibility = View.GONE
            detailBinding.layoutCenter.visibility = View.VISIBLE
            // The person and date fields are filled only in read-only mode, where layoutCenter
            // replaces the button bar.
            detailBinding.fieldPsry.setValue(if (!TextUtils.isEmpty(info.tbrName)) {
                info.tbrName
            } else {
                ""
            })
            detailBinding.fieldPssj.setValue(DateUtils.getStringByFormat(info.tbsj, "yyyy-MM-dd"))
        }
        //签字列表
        if (!TextUtils.isEmpty(info.fhry)) {
            // When fhry is set, it becomes the only signature, used as the file path in the same
            // slot where a new signature stores its image path; otherwise the saved signFiles are
            // restored.
            signList.clear()
            signList.add(
                SupplyFarmProjectSignBean(
                    AppUtils.getUUid(),
                    info.getTaskId(),
                    info.fhry
                )
            )
        } else {
            signList.clear()
            signList.addAll(info.signFiles)
        }

        // Geometries are collected only from plots that have one, while a label is added for every
        // plot.
        val features = ArrayList<Geometry>()
        val texts = ArrayList<String>()
        plotList.forEach {

            it.getTaskGeometry()?.let {
                features.add(it)
            }
            // Takes the text after the first "地块" in the plot name as the map label; a null name
            // or a name without "地块" gets an empty label.
            texts.add(it.dkName?.split(Regex("地块"))?.getOrNull(1) ?: "")
        }

        //显示地图
        initDrawAllFeature(features, texts)
        fillAdapter()
        // In read-only mode the sign adapter is created with isShow true.
        fillSignAdapter(!isRecordEdit)
    }

    /**
     * The first call creates the adapter with add, preview and delete handlers; later calls only
     * update isShow and refresh. Calls from the add and delete handlers use the default, so they
     * set isShow to false.
     */
    private fun fillSignAdapter(isShow: Boolean = false) {
        if (adapterSign == null) {
            adapterSign = ProjectSignAdapter(
                mContext,
                signList, clickAdd = {
                    SignatureActivity.start(
                        getExecuteIntent(),
                        callback = {
                            val bean = SupplyFarmProjectSignBean(
                                AppUtils.getUUid(),
                                info?.getTaskId(),
                                it.path
                            )
                            signList.add(bean)
                            fillSignAdapter()
                            saveCacheData()
                        })
                }, clickItem = { _, position ->
                    val list = ArrayList<Uri>()
                    signList.forEach {
                        // Signatures without a uri are left out of the preview list, while
                        // position still comes from signList.
                        it.uri?.let { uri ->
                            list.add(uri)
                        }
                    }
                    PageUtils.startPictureDisplay(mContext, list, position)

                }, clickDelete = {
                    DialogUtils.showTitleMessageDialog(
                        this,
                        "提示",
                        "确定要删除吗？"
                    ) { dialog, which ->
                        signList.remove(it)
                        // After a confirmed delete the list is redrawn and the cache saved, so the
                        // removal is kept in the draft.
                        fillSignAdapter()
                        saveCacheData()
                    }
                }, isShow
            )
            detailBinding.recyclerViewSign.adapter = adapterSign
        } else {
            adapterSign?.isShow = isShow
            adapterSign?.notifyDataSetChanged()
        }
    }


    /**
     * Creates the plot adapter once over plotList; later calls just refresh it because the list is
     * changed in place.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            this.adapter = PatrolTifListAdapter(mContext,
                plotList,
                {
                    ViewTaskSupplyProjectPoitListItemBinding.inflate(LayoutInflater.from(mContext))
                },
                customDataFill = { info ->
                    onCustomDataFill(this, info)
                })
            detailBinding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds one plot item; it shows as selected when dkStatus is 1, and a tap opens
     * SupplyFarmPlotDetailActivity with the plot as the "info" extra.
     */
    private fun onCustomDataFill(
        binding: ViewTaskSupplyProjectPoitListItemBinding,
        info: SupplyFarmPlotDetailInfo
    ) {
        binding.tv.text = info.dkName
        binding.tv.isSelected = info.dkStatus == 1
        binding.layoutParent.setOnClickListener {
            getExecuteIntent().startActivity(Intent(mContext, SupplyFarmPlotDetailActivity::class.java).apply {
                this.putExtra("info",info)
            })
        }
    }

    /**
     * Cache data that is null or "[]" counts as no draft, and the fetched detail is shown
     * unchanged. Otherwise cached signatures and files are appended and the remark and option
     * values overwrite the fetched ones.
     */
    override fun onCacheDataInit(data: String?) {
        syncDetailData {
            if (data != null && data != "[]") {
                val cacheInfo = SupplyFarmTaskInfo(JSONObject(data))
                it.signFiles.addAll(cacheInfo.signFiles)
                it.files.addAll(cacheInfo.files)
                it.xmqksm = cacheInfo.xmqksm
                it.sftg = cacheInfo.sftg
            }
            onTaskInfoInit(it)
        }
    }

    /**
     * 查询详情
     */
    private fun syncDetailData(callback: (data: SupplyFarmTaskInfo) -> Unit) {
        // The dialog is closed on completion or error, not on the early database progress, so it
        // stays up until the server answers.
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread({
        }, object : ThreadRunUtils.DoInBackground<Void, SupplyFarmTaskInfo, SupplyFarmTaskInfo>() {
            override fun doInBackground(vararg params: Void): SupplyFarmTaskInfo? {
                // With no user, null is returned, so the completion handler below finishes the
                // activity.
                if (user == null) {
                    return null
                }
                val dbInfo = getModelObject(SupplyFarmSqliteDao::class.java)
                    .queryProjectInfo(info?.getTaskId() ?: "")
                if (dbInfo != null) {
                    // The local copy is published first so the page can show data before the
                    // server call returns.
                    publishProgress(dbInfo)
                }
                return getModelObject(SupplyFarmTaskRequest::class.java)
                    .queryProjectDetail(info?.getTaskId() ?: "")
            }
        }, {
            // Progress arrives as a vararg array; only its first element is used.
            if (it == null || it.isEmpty() || it[0] == null) return@doInThread
            val info = it[0]!!
            callback(info)
        }, {
            DialogUtils.cancelProgressDialog()
            // A null detail closes the page with a toast; a non-null one runs the callback a
            // second time with the server data.
            if (it == null) {
                finish()
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else {
                callback(it)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
        })
    }

    /**
     * 查询地块列表
     */
    private fun syncPlotListData(callback: (data: List<SupplyFarmPlotDetailInfo>) -> Unit) {
        // Same two-step load as syncDetailData, but for the plot list: the database rows first,
        // then the server list, each replacing plotList's contents. A null result only shows a
        // toast and the page stays open.
        DialogUtils.showProgressDialog(this, "正在同步地块数据...")
        ThreadRunUtils.doInThread({
        }, object : ThreadRunUtils.DoInBackground<Void, List<SupplyFarmPlotDetailInfo>, List<SupplyFarmPlotDetailInfo>>() {
            override fun doInBackground(vararg params: Void): List<SupplyFarmPlotDetailInfo>? {
                val dbInfo = getModelObject(SupplyFarmSqliteDao::class.java)
                    .queryPlotList(info?.getTaskId() ?: "")
                if (dbInfo.isNotEmpty()) {
                    publishProgress(dbInfo)
                }
                return getModelObject(SupplyFarmTaskRequest::class.java)
                    .queryPoitDetail(info?.getTaskId() ?: "")
            }
        }, {
            if (it == null || it.isEmpty() || it[0] == null) return@doInThread
            plotList.clear()
            plotList.addAll(it[0]!!)
            callback(it[0]!!)
        }, {
            DialogUtils.cancelProgressDialog()
            if (it == null) {
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else {
                plotList.clear()
                plotList.addAll(it)
                callback(it)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
        })
    }

    /**
     * Copies the remark, the option value, the signatures and the media lists from the form into
     * info and returns its JSON; returns null when info is null.
     */
    override fun onCacheDataGet(): String? {
        info?.xmqksm = detailBinding.fieldSdqk.getValue()?.toString()
        info?.sftg = detailBinding.fieldjy.getValue()?.toString()
        info?.signFiles?.clear()
        info?.signFiles?.addAll(signList)
        // files is rebuilt as the photo list followed by the video list, matching what
        // onCacheDataInit restores.
        info?.files?.clear()
        info?.files?.addAll(MultimediaUtils.getMultimediaList(detailBinding.uploaderPic))
        info?.files?.addAll(MultimediaUtils.getMultimediaList(detailBinding.uploaderVideo))
        return info?.toJson()?.toString()
    }

    private fun clickSave() {
        //保存缓存数据
        saveCacheData()
        ToastUtils.showShortToast(mContext, "保存成功")
    }

    /**
     * Commit needs at least two signatures, checked first, and then at least one photo; only then
     * are the signature files decoded and joined by BitmapDrawVUtils.drawMultiV into one image
     * file.
     */
    private fun clickCommit() {
        if (signList.size < 2) {
            ToastUtils.showShortToast(mContext, "最少上传两个签字")
            return
        }

        if (detailBinding.uploaderPic.getData().isEmpty()) {
            ToastUtils.showShortToast(mContext, "最少上传一张照片")
            return
        }
        //上传签字
        val bitmaps = ArrayList<Bitmap>()
        signList.forEach {
            bitmaps.add(BitmapFactory.decodeStream(FileInputStream(it.filePath)))
        }
        val filePath = BitmapDrawVUtils.drawMultiV(bitmaps)
        upLoadInfo(filePath)
    }

    /**
     * Stops with a toast when no user is logged in; otherwise submission runs in the block given
     * to checkUploadAndShowProgress along with both uploaders.
     */
    private fun upLoadInfo(filePath: File) {
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        MultimediaUtils.checkUploadAndShowProgress(
            getExecuteIntent(),
            {

                DialogUtils.showProgressDialog(this, "正在提交...")
                val doInBackground = object :
                    ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void?) {
                        // The joined signature image is uploaded first; the returned path is what
                        // submitProject receives as the signature.
                        val picPath =
                            getModelObject(GeneralRequest::class.java).uploadOosFile2(
                                mContext,
                                filePath
                            ) {
                            }

                        // An empty remark is sent as an empty string.
                        val demo = detailBinding.fieldSdqk.getValue()?.toString() ?: ""
                        val multimediaList = ArrayList<MultimediaAnnexInfo>()
                        multimediaList.addAll(MultimediaUtils.getMultimediaList(detailBinding.uploaderPic))
                        multimediaList.addAll(MultimediaUtils.getMultimediaList(detailBinding.uploaderVideo))

                        // Sends the task id, the signature path, the option value, the remark and
                        // the photo then video list in one request.
                        getModelObject(SupplyFarmTaskRequest::class.java).submitProject(
                            info?.getTaskId() ?: "",
                            picPath,
                            detailBinding.fieldjy.getValue().toString(),
                            demo,
                            multimediaList
                        )
                    }
                }

                // On success the draft cache, the project row and the plot rows in the local
                // database are removed before RESULT_OK is set and the page closes. On failure the
                // dialog closes and the exception message is shown, and the local data is kept.
                ThreadRunUtils.doInThread(doInBackground, {
                    DialogUtils.cancelProgressDialog()
                    deleteCacheData()
                    getModelObject(SupplyFarmSqliteDao::class.java)
                        .deleteRecord(info?.getTaskId() ?: "")
                    //删除地块缓存数据
                    getModelObject(SupplyFarmSqliteDao::class.java)
                        .deletePlotListInfo(plotList)

                    setResult(Activity.RESULT_OK)
                    ToastUtils.showShortToast(mContext, "提交成功")
                    finish()
                }, {
                    DialogUtils.cancelProgressDialog()
                    it.printStackTrace()
                    ToastUtils.showShortToast(mContext, it.message)
                })
            }, *arrayOf(detailBinding.uploaderPic, detailBinding.uploaderVideo)
        )

    }


}
