/*
 * Shows one task's detail and lets a user at level 2 for GD_FNH fill in and submit its record.
 * onCreateDetailView inflates the binding and sets up every uploader. onCacheDataInit then fetches
 * the task again on a worker thread through syncDetailData and merges any cached photo and video
 * files into the record. Finally onTaskInfoInit fills the fields and decides what is visible and
 * editable. Save writes the record through onCacheDataGet as JSON. Commit waits on the main
 * uploaders, reports on a worker thread, clears the cache and closes. Editing is allowed only when
 * isRecordEdit returns true.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.location.Location
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3Detail1Binding
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.view.UploaderView
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import org.json.JSONObject
import kotlin.jvm.internal.Ref
import java.text.DecimalFormat

/**
 * Description：非耕地管理 任务详情界面
 */
class NonFarmDetailActivity : BaseTaskDetailActivity<NonFarmTaskInfo3>() {

    /**
     * Null until onCreateDetailView runs. Every later `!!` on this binding, and on its uploaders,
     * assumes that method has already run.
     */
    var detailBinding: ViewTaskNonFarm3Detail1Binding? = null
    /**
     * Two fixed decimals for the record's areas, for example 12.5 becomes "12.50". Task-level
     * areas use the inherited df2 instead.
     */
    private val dfArea = DecimalFormat("0.00")//面积格式化

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        // Inflated before the click listeners and initMultimedia, because both reach views through
        // this binding.
        detailBinding = ViewTaskNonFarm3Detail1Binding.inflate(inflater)
        detailBinding?.btnViewSave?.setOnClickListener { clickSave() }
        detailBinding?.btnViewUpload?.setOnClickListener { clickCommit() }
        initMultimedia()
        return detailBinding!!.root
    }

    private fun clickCommit() {
        // The checks run in order: editable state, logged-in user, loaded task, then a country
        // record. Each failure shows a toast and stops, except a missing task, which returns
        // silently.
        if (!isRecordEdit()) {
            ToastUtils.showShortToast(mContext, "当前状态不可编辑提交")
            return
        }
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        val taskInfo = info ?: return
        // Starts as an empty string, but the record's id always replaces it before use. That id
        // may itself be null.
        var recordId: String? = ""
        if (info?.countryRecord != null) {
            recordId = info?.countryRecord?.id
        } else {
            ToastUtils.showShortToast(mContext, "填报记录获取失败")
            return
        }
        // Only the main photo and video uploaders are passed for the upload check. The other
        // uploaders on this screen are not part of it.
        MultimediaUtils.checkUploadAndShowProgress(
            executeIntent,
            {
                // The record id is wrapped in a Ref.ObjectRef because that is the holder
                // CommitDoInBackground's constructor takes.
                ThreadRunUtils.doInThread(
                    // 处置提交：照片、视频附件随填报记录ID报送（gdfnh/report）
                    CommitDoInBackground(this, user, taskInfo, Ref.ObjectRef<String>().apply { element = recordId }),
                    ThreadRunUtils.OnResultOK<Unit?> {
                        DialogUtils.cancelProgressDialog()
                        setResult(RESULT_OK)
                        // The cache is cleared after a successful commit, so reopening the task
                        // does not merge stale cached files back into the record.
                        deleteCacheData()
                        ToastUtils.showShortToast(mContext, "提交成功")
                        finish()
                    }, ThreadRunUtils.OnResultError { e ->
                        DialogUtils.cancelProgressDialog();
                        // On failure the screen stays open with its data, so the user can try
                        // again. The exception message is shown as is.
                        e.printStackTrace()
                        ToastUtils.showShortToast(mContext, e.message)
                    })
            }, detailBinding?.uploaderPic!!, detailBinding?.uploaderVideo!!
        )
    }

    private fun clickSave() {
        // Only the local cache is written here. Nothing is sent to the server.
        saveCacheData()
        ToastUtils.showShortToast(mContext, "保存成功")
    }

    //自定义初始化 照片、视频、附件控件
    private fun initMultimedia() {
        // Every change to the main photo list is passed to the inherited refreshMapPicture2.
        detailBinding?.uploaderPic?.setMultimediaChangedCallback { refreshMapPicture2(it) }

        //定位工具
        val instance = GpsLocation.getInstance(mContext)

        // Only this uploader gets the task geometry, a custom watermark and the type string "1".
        // The main video uploader below gets "2".
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderPic!!,
            getModelObject(GeneralRequest::class.java),
            info?.getTaskGeometry(),
            CaptureImageConfig().setCustomWatermarkFun { gpsPoint: Location?, angle: Float, smoothValues: FloatArray ->
                val content: MutableList<String?> = ArrayList()
                // Each captured photo is stamped with six lines: longitude, latitude, altitude in
                // metres, the direction name from getAngleName, the current time to the minute,
                // and the last address known to GpsLocation, or empty if there is none.
                content.add("经度：" + gpsPoint!!.longitude)
                content.add("纬度：" + gpsPoint.latitude)
                content.add("海拔：" + gpsPoint.altitude + " 米")
                content.add("方位角：" + getAngleName(angle) + " ")
                content.add("时间：" + DateUtils.getStringByFormat("yyyy-MM-dd HH:mm"))
                content.add("地址：" + (instance.address?.address ?: ""))
                // The watermark lines are drawn in the top-end corner of the photo.
                return@setCustomWatermarkFun WatermarkInfo()
                    .setPositionType(WatermarkInfo.PositionType.TOP_END)
                    .setContentList(content)
            },
            "1"
        ) { }

        // The main video uploader has no geometry and no capture configuration.
        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderVideo!!,
            getModelObject(GeneralRequest::class.java),
            null,
            null,
            "2"
        ) { }

        // The uploaders for each situation and the PDF uploaders use the short overloads, with no
        // geometry, watermark or type. onTaskInfoInit fills them from the record and hides any
        // that are empty.
        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderBeforeDisposePic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderBeforeDisposeVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderWsydPic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderWsydVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initPictureUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderBlxzPic!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initVideoUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderBlxzVideo!!,
            getModelObject(GeneralRequest::class.java)
        ) { }

        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderZgdwFile!!,
            getModelObject(GeneralRequest::class.java),
        )

        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderWsydFile!!,
            getModelObject(GeneralRequest::class.java),
        )

        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderBlxzF!!,
            getModelObject(GeneralRequest::class.java),
        )

        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderZrbhFile!!,
            getModelObject(GeneralRequest::class.java),
        )

        MultimediaUtils.initPdfUploader(
            executeIntent,
            ModelInfo.GD_FNH,
            detailBinding?.uploaderJcphFile!!,
            getModelObject(GeneralRequest::class.java),
        )

    }

    //重新加载详情信息
    override fun onTaskInfoInit(info: NonFarmTaskInfo3) {
        //当前任务状态不可编辑填报详情
        if (!isRecordEdit()) {
            // The button bar is only ever hidden here, never shown again, so a later call cannot
            // restore it.
            detailBinding?.layoutButton?.visibility = View.GONE
        }

        //填充任务信息
        detailBinding?.fieldXmc?.setValue(info.xmc)
        detailBinding?.fieldXzmc?.setValue(info.xzmc)
        detailBinding?.fieldXmmc?.setValue(info.xmmc)
        detailBinding?.fieldXmwz?.setValue(info.xmwz)
        detailBinding?.fieldDl2?.setValue(info.bgdcdlmc) //关联第2轮细化地类
        detailBinding?.fieldDl3?.setValue(info.gtsddlmc) //关联第3轮细化地类名称
        detailBinding?.fieldDl3Property?.setValue(info.gtsdzzsx) //关联第3轮种植属性
        detailBinding?.fieldYplx?.setValue(info.yplx) //原判地类

        // Task-level areas are formatted with the inherited df2, not dfArea.
        detailBinding?.fieldAreaZygd?.setValue(df2.format(info.zygd))
        detailBinding?.fieldAreaZyyn?.setValue(df2.format(info.zyyn))
        detailBinding?.fieldAreaZylgq?.setValue(df2.format(info.zylgq))

        detailBinding?.fieldZrdw?.setValue(info.zrdw)
        detailBinding?.fieldFssj?.setValue(info.fssj)

        // If yplx is empty, these two fields keep their layout's default visibility and values.
        if (!TextUtils.isEmpty(info.yplx)) {
            // A value beginning with "2(" shows the two lstd fields. Any other non-empty value,
            // for example "3", hides them.
            if (info.yplx!!.startsWith("2(")) {
                detailBinding?.fieldLstdlx?.setValue(info.lstdlx)
                detailBinding?.fieldLstdkd?.setValue(df2.format(info.lstdkd))
            } else {
                detailBinding?.fieldLstdlx?.visibility = View.GONE
                detailBinding?.fieldLstdkd?.visibility = View.GONE
            }
        }
        detailBinding?.fieldSflxflh?.setValue(info.sflxflh)
        detailBinding?.fieldLxflhmj?.setValue(df2.format(info.lxflhmj))
        detailBinding?.fieldZzlx?.setValue(info.zzlx)
        detailBinding?.fieldSflgq?.setValue(info.sflgq)
        detailBinding?.fieldLgqzzlx?.setValue(info.lgqzzlx)
        detailBinding?.fieldBz?.setValue(info.bz)

        //根据用户级别显示填报标签
        if (user?.getUserLevel(ModelInfo.GD_FNH) == 2) {
            // Level 2 gets the country tag, and every other level, including no user, gets the
            // province tag.
            detailBinding?.tvCountry?.visibility = View.VISIBLE
            detailBinding?.tvCountry?.isSelected = true
        } else {
            detailBinding?.tvProvince?.visibility = View.VISIBLE
            detailBinding?.tvProvince?.isSelected = true
        }

        //填充审核信息
        if (!TextUtils.isEmpty(info.xshr)) {
            // Each of the three review blocks appears only when its reviewer name is non-empty.
            // The shared title appears if any of them does.
            detailBinding?.tvTitleCheck?.visibility = View.VISIBLE
            detailBinding?.layoutCheckCountry?.visibility = View.VISIBLE
            detailBinding?.fieldXshr?.setValue(info.xshr)
            detailBinding?.fieldXshyj?.setValue(info.xshyj)
            detailBinding?.fieldXshsj?.setValue(DateUtils.getStringByFormat(info.xshsj, "yyyy-MM-dd"))
        }

        if (!TextUtils.isEmpty(info.sshr)) {
            detailBinding?.tvTitleCheck?.visibility = View.VISIBLE
            detailBinding?.layoutCheckCity?.visibility = View.VISIBLE
            detailBinding?.fieldSshr?.setValue(info.sshr)
            detailBinding?.fieldSshyj?.setValue(info.sshyj)
            detailBinding?.fieldSshsj?.setValue(DateUtils.getStringByFormat(info.sshsj, "yyyy-MM-dd"))
        }

        if (!TextUtils.isEmpty(info.sjshr)) {
            detailBinding?.tvTitleCheck?.visibility = View.VISIBLE
            detailBinding?.layoutCheckProvince?.visibility = View.VISIBLE
            detailBinding?.fieldSsshr?.setValue(info.sjshr)
            detailBinding?.fieldSsshyj?.setValue(info.sjshyj)
            detailBinding?.fieldSsshsj?.setValue(DateUtils.getStringByFormat(info.sjshsj, "yyyy-MM-dd"))
        }

        // Without a country record, every step from here on is skipped. The report fields, the
        // uploaders and the read-only lock at the end keep whatever state they had before.
        val recordInfo = info.countryRecord ?: return

        //根据原判类型（可能为逗号分隔的多个值）显示对应控件
        if (info.yplx != null && info.yplx?.contains(",") == true) {
            // For a comma list such as "3,4", each item is checked separately. That list shows
            // layoutImgCheck3, the four area fields for "4" and the split line. Items other than
            // 3, 4 and 5 are ignored.
            val yplxInfos = info.yplx?.split(",")
            yplxInfos?.forEach {
                when (it) {
                    "5" -> {
                        detailBinding?.layoutImgCheck2?.visibility = View.VISIBLE
                    }
                    "3" -> {
                        detailBinding?.layoutImgCheck3?.visibility = View.VISIBLE
                    }
                    "4" -> {
                        detailBinding?.fieldDcyjmj?.visibility = View.VISIBLE
                        detailBinding?.fieldBlyjmj?.visibility = View.VISIBLE
                        detailBinding?.fieldQzhfgdmj?.visibility = View.VISIBLE
                        detailBinding?.fieldZyyjjbntkdzrbhdmj?.visibility = View.VISIBLE
                        detailBinding?.viewSplitline?.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // A single "4" behaves differently from a "4" inside a list. It hides the nine
            // recovery and use area fields and shows only three fields; zyyjjbntkdzrbhdmj and the
            // split line stay hidden.
            when (info.yplx) {
                "5" -> {
                    detailBinding?.layoutImgCheck2?.visibility = View.VISIBLE
                }
                "3" -> {
                    detailBinding?.layoutImgCheck3?.visibility = View.VISIBLE
                }
                "4" -> {
                    detailBinding?.fieldSjmj?.visibility = View.GONE
                    detailBinding?.fieldStmj?.visibility = View.GONE
                    detailBinding?.fieldHdmj?.visibility = View.GONE
                    detailBinding?.fieldSjYjmj?.visibility = View.GONE
                    detailBinding?.fieldWsydmj?.visibility = View.GONE
                    detailBinding?.fieldWsydYjjbntmj?.visibility = View.GONE
                    detailBinding?.fieldBlxzmj?.visibility = View.GONE
                    detailBinding?.fieldBlxzYjjbntmj?.visibility = View.GONE
                    detailBinding?.fieldLsjcmj?.visibility = View.GONE

                    detailBinding?.fieldDcyjmj?.visibility = View.VISIBLE
                    detailBinding?.fieldBlyjmj?.visibility = View.VISIBLE
                    detailBinding?.fieldQzhfgdmj?.visibility = View.VISIBLE
                    detailBinding?.fieldZyyjjbntkdzrbhdmj?.visibility = View.GONE
                    detailBinding?.viewSplitline?.visibility = View.GONE
                }
            }
        }

        //处置方案选中状态，可能为逗号分隔的多个值
        when (recordInfo.czfa) {
            "1" -> {
                detailBinding?.imgCheck1?.isSelected = true
                detailBinding?.tvCheck1?.setTextColor(resources.getColor(R.color.base_hint_text))
            }
            "2" -> {
                detailBinding?.imgCheck2?.isSelected = true
                detailBinding?.tvCheck2?.setTextColor(resources.getColor(R.color.base_hint_text))
            }
            "3" -> {
                detailBinding?.imgCheck3?.isSelected = true
                detailBinding?.tvCheck3?.setTextColor(resources.getColor(R.color.base_hint_text))
            }
            else -> {
                // An exact single value is matched first. Anything else is split on commas, so
                // "1,3" selects options 1 and 3. A null czfa selects nothing. Selections are never
                // cleared here, so calling this again only adds to them.
                recordInfo.czfa?.split(",")?.forEach {
                    when (it) {
                        "1" -> {
                            detailBinding?.imgCheck1?.isSelected = true
                            detailBinding?.tvCheck1?.setTextColor(resources.getColor(R.color.base_hint_text))
                        }
                        "2" -> {
                            detailBinding?.imgCheck2?.isSelected = true
                            detailBinding?.tvCheck2?.setTextColor(resources.getColor(R.color.base_hint_text))
                        }
                        "3" -> {
                            detailBinding?.imgCheck3?.isSelected = true
                            detailBinding?.tvCheck3?.setTextColor(resources.getColor(R.color.base_hint_text))
                        }
                    }
                }
            }
        }

        // Record areas go through dfArea. For example, 0.005 becomes "0.00" under the default
        // half-even rounding.
        detailBinding?.fieldSjmj?.setValue(dfArea.format(recordInfo.hfgdmj))
        detailBinding?.fieldStmj?.setValue(dfArea.format(recordInfo.hfgdStmj))
        detailBinding?.fieldHdmj?.setValue(dfArea.format(recordInfo.hfgdHdmj))
        detailBinding?.fieldSjYjmj?.setValue(dfArea.format(recordInfo.hfgdYjjbntmj))
        detailBinding?.fieldWsydmj?.setValue(dfArea.format(recordInfo.wsydsxmj))
        detailBinding?.fieldWsydYjjbntmj?.setValue(dfArea.format(recordInfo.wsydYjjbntmj))

        detailBinding?.fieldBlxzmj?.setValue(dfArea.format(recordInfo.blxzmj))
        detailBinding?.fieldBlxzYjjbntmj?.setValue(dfArea.format(recordInfo.blxzYjjbntmj))

        detailBinding?.fieldLsjcmj?.setValue(dfArea.format(recordInfo.bcgdmj))
        detailBinding?.fieldDcyjmj?.setValue(dfArea.format(recordInfo.dcyjjbntmj))

        detailBinding?.fieldBlyjmj?.setValue(dfArea.format(recordInfo.dcBlyjjbntmj))
        detailBinding?.fieldQzhfgdmj?.setValue(dfArea.format(recordInfo.dcHfgdmj))

        detailBinding?.fieldZyyjjbntkdzrbhdmj?.setValue(dfArea.format(recordInfo.zyyjjbntkdzrbhdmj))

        detailBinding?.fieldZgwcsj?.setValue(DateUtils.getStringByFormat(recordInfo.zgwcsj, "yyyy-MM-dd"))

        // The literal text "null" is written back into the record as an empty string, so the
        // record later cached or sent carries that value too.
        recordInfo.bz = if (recordInfo.bz == "null") "" else recordInfo.bz
        detailBinding?.fieldRemark?.setValue(recordInfo.bz)
        detailBinding?.fieldReportPerson?.setValue(recordInfo.pcTbr)
        detailBinding?.fieldReportTime?.setValue(DateUtils.getStringByFormat(recordInfo.tbsj, "yyyy-MM-dd"))
        detailBinding?.fieldReportPersonPhone?.setValue(recordInfo.tbr)

        detailBinding?.fieldXz?.setValue(info.getXzStr())
        // The xz field is hidden when its text is empty and shown otherwise.
        detailBinding?.fieldXz?.visibility = if (TextUtils.isEmpty(info.getXzStr())) View.GONE else View.VISIBLE
        //照片/视频
        detailBinding?.uploaderPic?.setData(recordInfo.getPicFile())
        // The main uploaders always receive their lists, even empty ones, and stay visible so
        // files can be added.
        detailBinding?.uploaderVideo?.setData(recordInfo.getVideoFile())

        //不同情形的照片、视频
        initUploaderViewData(detailBinding?.uploaderBeforeDisposePic, recordInfo.getBeforeDisposePFile())
        // Each uploader for a situation is hidden when the record has no files of its kind.
        initUploaderViewData(detailBinding?.uploaderBeforeDisposeVideo, recordInfo.getBeforeDisposeVFile())
        initUploaderViewData(detailBinding?.uploaderWsydPic, recordInfo.getWsydPFile())
        initUploaderViewData(detailBinding?.uploaderWsydVideo, recordInfo.getWsydVFile())
        initUploaderViewData(detailBinding?.uploaderBlxzPic, recordInfo.getBlxzPFile())
        initUploaderViewData(detailBinding?.uploaderBlxzVideo, recordInfo.getBlxzVFile())

        //相关文件
        initUploaderViewData(detailBinding?.uploaderZgdwFile, recordInfo.getZgdwFFile())
        initUploaderViewData(detailBinding?.uploaderWsydFile, recordInfo.getWsydFFile())
        initUploaderViewData(detailBinding?.uploaderBlxzF, recordInfo.getBlxzFFile())
        initUploaderViewData(detailBinding?.uploaderZrbhFile, recordInfo.getZrbhFFile())
        initUploaderViewData(detailBinding?.uploaderJcphFile, recordInfo.getJcphFFile())

        if (!isRecordEdit()) { // 不是填报记录编辑状态（锁住填报内容）
            // In locked mode the report content is shown, and the main uploaders can no longer add
            // or delete. The other uploaders are not changed here.
            detailBinding?.layoutReportContent?.visibility = View.VISIBLE

            detailBinding?.uploaderPic?.setAddable(false)
            detailBinding?.uploaderPic?.setDeletable(false)
            detailBinding?.uploaderVideo?.setAddable(false)
            detailBinding?.uploaderVideo?.setDeletable(false)
        }

    }

    //填报记录是否可编辑
    private fun isRecordEdit(): Boolean {
        // The record is editable only when a task is loaded and its status is 0 or 2. For example,
        // status 1 gives false.
        return if (info == null || (info?.status != 0 && info?.status != 2)) {//状态不对
            false
        } else { //只有当前级别用户才可编辑
            // A further condition is GD_FNH user level 2. A missing user compares as null and
            // gives false.
            user?.getUserLevel(ModelInfo.GD_FNH) == 2
        }
    }

    private fun initUploaderViewData(uploadView: UploaderView?, multimedia: List<MultimediaAnnexInfo>?) {
        // Returns at once when the view is null.
        if (null == uploadView) {//有些情况下没有UploaderView
            return
        }
        // Empty and null lists both hide the view. A later call with data does not make it visible
        // again.
        if (null == multimedia || multimedia.size == 0) {
            uploadView.visibility = View.GONE
        } else {
            uploadView.setData(multimedia)
        }
    }

    override fun onCacheDataInit(data: String?) {
        // The task is always fetched again before the cache is read. A null result here means the
        // fetch failed but a task was already loaded.
        syncDetailData { result: NonFarmTaskInfo3? ->
            val backRecord: NonFarmRecordInfo3? = result?.countryRecord //请求返回的记录
            // A cache that is not editable, empty or not valid JSON counts as no cache. Parse
            // errors are swallowed and become null.
            val loadCache = if (!isRecordEdit() || data == null || TextUtils.isEmpty(data)) { //非地区级别用户不能编辑，不应该读取缓存数据
                null
            } else try {
                NonFarmRecordInfo3(JSONObject(data))
            } catch (e: Exception) {
                null
            }

            // With a usable cache, the current record's photos and videos are replaced by its
            // files (the cache holds only those two kinds). The other cached fields are not copied.
            // The server record is adopted only when there is no usable cache.
            if (loadCache != null) { //用户是地区管理员才有编辑权限，用缓存数据
                // The merge changes the record already held in info, not the one just fetched.
                // removeAll drops the entries equal to the current photo and video files before
                // the cached files are appended.
                info?.countryRecord?.let { it.files.removeAll(it.getPicFile() + it.getVideoFile()) }
                info?.countryRecord?.files?.addAll(loadCache.files)
            } else if (backRecord != null) {//从后台取出最新记录数据
                // Only countryRecord is taken from the fresh result. Other task fields in info are
                // not updated from it.
                info?.countryRecord = backRecord
            }
            // The UI is rebuilt from info, whichever record it now holds.
            info?.let { onTaskInfoInit(it) } //重新初始化Ui
        }
    }

    //同步任务最新数据
    private fun syncDetailData(callback: (NonFarmTaskInfo3?) -> Unit) {
        // The progress dialog is closed on both the success path and the error path below.
        DialogUtils.showProgressDialog(this, "正在同步填报数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, NonFarmTaskInfo3?>() {
            override fun doInBackground(vararg aVoid: Void): NonFarmTaskInfo3? {
                // A missing user returns null, which the success path treats as no task and closes
                // the screen.
                val user = this@NonFarmDetailActivity.user ?: return null
                // The query uses the loaded task's id, or an empty string when no task is loaded.
                val detailInfo = getModelObject(NonFarmTaskRequest3::class.java)
                    .queryDetail(user, info?.id ?: "")
                return detailInfo
            }
        }, ThreadRunUtils.OnResultOK<NonFarmTaskInfo3?> { taskInfo: NonFarmTaskInfo3? ->
            DialogUtils.cancelProgressDialog()
            // A null result closes the activity and never calls the callback, so no merge or UI
            // rebuild takes place.
            if (taskInfo == null) {
                finish()
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else {
                callback(taskInfo)
            }
        }, ThreadRunUtils.OnResultError { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            // On error the callback gets null, so onCacheDataInit builds the UI from the task
            // already loaded plus any cache. Without a loaded task nothing happens.
            if (info != null) {
                callback(null)
            }
        })
    }

    override fun onCacheDataGet(): String? {
        // When the record is not editable, nothing is offered for caching, so onCacheDataInit has
        // nothing to merge later.
        return if (!isRecordEdit()) { //只有当前级别用户才可保存填报记录
            null
        } else {
            val criInfo = info?.countryRecord
            // 重新拼装编辑后的记录图片文件
            criInfo?.files?.clear()
            criInfo?.files?.addAll(MultimediaUtils.getMultimediaList(detailBinding?.uploaderPic!!))
            criInfo?.files?.addAll(MultimediaUtils.getMultimediaList(detailBinding?.uploaderVideo!!))
            // Returns null when there is no country record.
            criInfo?.toJson()?.toString()
        }
    }
}
