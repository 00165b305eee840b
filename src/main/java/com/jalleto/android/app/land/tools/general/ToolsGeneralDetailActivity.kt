/*
 * Shows one task's detail page and collects edits to it. Fields are split into read-only rows and
 * editable rows, following the model's form definition. Attachment uploaders are built from the
 * model's file definition. Existing attachments and opinion history are fetched on background
 * threads. On commit, the page validates the uploaders, uploads pending files and then submits the
 * field values with the attachment list. Whether anything is editable is decided once in
 * onTaskInfoInit from model.businessType, the task status and the user's level. When businessType
 * contains "2", split and merge map widgets are added once the map has loaded, and they share
 * selectSpotList with changeSelectType and clearSelectData.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.children
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUrlInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.utils.CrashUtils
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataDetailBinding
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataDetailFBinding
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataDetailUBinding
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataFillFBinding
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralDataFillUBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralOpinionListBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralOpinionListItemBinding
import com.jalleto.android.app.land.tools.general.entity.FieldInfo
import com.jalleto.android.app.land.tools.general.entity.FileDataInfo
import com.jalleto.android.app.land.tools.general.entity.FlowDetailHistoryInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.app.land.tools.general.entity.ModelInfo
import com.jalleto.android.app.land.tools.general.widget.ToolsGeneralMergeWidget
import com.jalleto.android.app.land.tools.general.widget.ToolsGeneralSplitWidget
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.event.OnNoMultiClickListener
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.IExecuteManager
import kotlin.math.abs

/**
 * 通用处理详情页
 */
class ToolsGeneralDetailActivity : BaseTaskDetailActivity<GeneralTaskInfo>() {

    /**
     * Overlay keys. DRAW_POLYGON holds the polygons drawn by refreshMap and INDEX holds their
     * number labels. TMP holds the highlighted selection drawn by changeSelectType and emptied by
     * clearSelectData.
     */
    companion object {
        const val OVERLAY_KEY_DRAW_POLYGON = "overlay_key_draw_polygon"
        const val OVERLAY_KEY_DRAW_POLYGON_TMP = "overlay_key_draw_polygon_tmp"
        const val OVERLAY_KEY_DRAW_POLYGON_INDEX = "overlay_key_draw_polygon_index"
    }

    /**
     * Read from the "model" extra in onCreate. If it is null, every form and file loop in
     * onTaskInfoInit does nothing, so no rows are built.
     */
    private var model: ModelInfo? = null
    /**
     * Passed to user.getUserLevelFromCode when deciding editability.
     */
    private var codeToolsGeneral: String? = null
    /**
     * layoutBase receives field rows and the opinion list, and layoutMedia receives uploaders.
     * getReportData and getMultimediaList read values back only from these children.
     */
    private var detailBinding: ActivityToolsGeneralDataDetailBinding? = null

    //分割 合并图斑 点查
    private var selectType = SelectType.NONE
    /**
     * Keeps the last text given to setHintContent.
     */
    private var hintContent: CharSequence? = null
    /**
     * Set to the current task in refreshMapTools. The split and merge widgets' selection callbacks
     * make it the only entry of selectSpotList and return it.
     */
    private var locationSelect: GeneralTaskInfo? = null


    /**
     * Selection shared by the map widgets. It is emptied when changeSelectType gets NONE and by
     * clearSelectData, and getSelectSpotList hands out this same list object.
     */
    private val selectSpotList: ArrayList<GeneralTaskInfo> = arrayListOf()
    /**
     * Invoked by clearSelectData with the now-empty selection.
     */
    private var onSelectChangedCallback: ((selectList: List<GeneralTaskInfo>) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast yields null when the extra is missing or has another type, which leaves
        // model null.
        model = intent.getSerializableExtra("model") as? ModelInfo
        codeToolsGeneral = intent.getStringExtra("codeToolsGeneral")
    }

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ActivityToolsGeneralDataDetailBinding.inflate(layoutInflater)
        // Non-null here because it was assigned on the line above.
        return detailBinding!!.root
    }

    /**
     * Builds the page in this order: read-only fields, the opinion list (added asynchronously),
     * editable fields, uploaders, the commit button, the attachment query and the map tools. Rows
     * appear in layoutBase in the order they are added.
     */
    override fun onTaskInfoInit(info: GeneralTaskInfo) {

        detailBinding?.layoutNavigation?.setOnClickListener {
            // Navigates using the task geometry.
            navigationTask(info.getTaskGeometry())
        }

        // The user level must be 2 in every branch. The required status is 3 when businessType
        // contains "1", and 1 otherwise, including when businessType is null. Example:
        // businessType "12" with status 3 gives true, while status 1 gives false.
        val canEditable: Boolean =
            if (model?.businessType == null) {
                info.status == 1 && user?.getUserLevelFromCode(codeToolsGeneral) == 2
            } else {
                if (model!!.businessType!!.contains("1")) {
                    info.status == 3 && user?.getUserLevelFromCode(codeToolsGeneral) == 2
                } else {
                    info.status == 1 && user?.getUserLevelFromCode(codeToolsGeneral) == 2
                }
            }

        //填充非编辑项
        var lastGroup = ""
        // First pass over formModel, showing only fields with no fill. lastGroup is updated before
        // the fill check, so skipped editable fields still count as the previous group. A header
        // therefore appears only when the group changes within the full list.
        model?.formModel?.forEach { field ->
            val group = field.group
            val showGroup = group != lastGroup && !TextUtils.isEmpty(group)
            lastGroup = group ?: ""
            // String value from the task data, or null when the key is absent.
            val value = info.data[field.name]?.toString()
            // Editable fields are left for the second pass.
            if (field.fill != null) return@forEach
            when (field.type) {
                "file", "image" -> {
                    //多媒体显示
                    ActivityToolsGeneralDataDetailUBinding.inflate(LayoutInflater.from(mContext)).apply {
                        tvGroup.text = group
                        tvGroup.visibility = if (showGroup) View.VISIBLE else View.GONE
                        uploaderView.setLabel(field.alias)

                        // Seeds the uploader with one entry built from the raw value, using
                        // extension "png", but only when the value is non-empty.
                        uploaderView.setData(arrayListOf<MultimediaUrlInfo>().apply {
                            if (!value.isNullOrEmpty() && !TextUtils.isEmpty(value)) add(
                                MultimediaUrlInfo(
                                    value, "png"
                                )
                            )
                        })
                        // The tag is a String field name rather than a FieldInfo or FileDataInfo,
                        // so the tag checks in getReportData, getMultimediaList and
                        // initMultimediaData do not pick this row up.
                        uploaderView.tag = field.name

                        detailBinding?.layoutBase?.addView(root)
                        // After the row is attached, setData is called again with the task's media
                        // list for this field.
                        uploaderView.setData(info.getMediaList(field.name))
                    }
                }

                else -> {
                    //不可编辑的item
                    ActivityToolsGeneralDataDetailFBinding.inflate(LayoutInflater.from(mContext))
                        .apply {
                            tvGroup.text = group
                            tvGroup.visibility = if (showGroup) View.VISIBLE else View.GONE
                            fieldView.setLabel(field.alias)
                            fieldView.setValue(value)
                            detailBinding?.layoutBase?.addView(root)
                        }
                }
            }
        }

        //补充意见
        checkShowOpinionHistory(info) {
            addOpinionInfo(info)
        }

        //填充可编辑项（字段）
        var lastGroup1 = ""
        // Second pass, covering only fields that have a fill definition. Header logic matches the
        // first pass, using its own lastGroup1.
        model?.formModel?.forEach { field ->
            val group = field.group
            val showGroup = group != lastGroup1 && !TextUtils.isEmpty(group)
            lastGroup1 = group ?: ""
            val value = info.data[field.name]?.toString()
            if (field.fill == null) return@forEach
            ActivityToolsGeneralDataFillFBinding.inflate(LayoutInflater.from(mContext)).apply {
                tvGroup.text = group
                tvGroup.visibility = if (showGroup) View.VISIBLE else View.GONE

                fieldView.setLabel(field.alias)
                // A missing fill or required flag counts as not required.
                fieldView.setRequired(field.fill?.required ?: false)
                fieldView.setValue(value)
                fieldView.setEditable(canEditable)
                // Sets up input by fill.type. The branches return true when they configured the
                // view, and any other type falls through to the default setup below.
                var inputSet = when (field.fill?.type) {
                    "double" -> {
                        fieldView.setHint("请输入${field.alias}")
                        fieldView.setFieldType(0)
                        fieldView.setValueType(4)
                        true
                    }
                    "long" -> {
                        fieldView.setHint("请输入${field.alias}")
                        fieldView.setFieldType(0)
                        fieldView.setValueType(3)
                        true
                    }
                    "date" -> {
                        fieldView.setHint("请选择${field.alias}")
                        fieldView.setFieldType(0)
                        // Date fields use a selector with no options, and the application object
                        // wires up the date picker.
                        fieldView.setSelector(true)
                        fieldView.setOptions(emptyList())
                        (application as AppApplication).initDateSelector(
                            this@ToolsGeneralDetailActivity,
                            null,
                            null,
                            fieldView
                        )
                        true
                    }
                    "datetime" -> {
                        fieldView.setHint("请选择${field.alias}")
                        fieldView.setFieldType(0)
                        fieldView.setSelector(true)
                        fieldView.setOptions(emptyList())
                        (application as AppApplication).initDateTimeSelector(
                            this@ToolsGeneralDetailActivity,
                            null,
                            fieldView
                        )
                        true
                    }
                    "select" -> {
                        fieldView.setHint("请选择${field.alias}")
                        fieldView.setFieldType(0)
                        fieldView.setSelector(true)
                        // Options come from fill.options, or an empty list when absent.
                        fieldView.setOptions(field.fill?.options ?: emptyList())
                        (application as AppApplication).initOptionSelector(
                            this@ToolsGeneralDetailActivity,
                            fieldView
                        )
                        true
                    }
                    "radio" -> {
                        fieldView.setHint("请选择${field.alias}")
                        fieldView.setFieldType(2)
                        fieldView.setOptions(field.fill?.options ?: emptyList())
                        true
                    }
                    else -> {
                        false
                    }
                }
                // Unknown or missing fill types get an input hint with field type 0 and value type
                // 0.
                if (!inputSet) {
                    fieldView.setHint("请输入${field.alias}")
                    fieldView.setFieldType(0)
                    fieldView.setValueType(0)
                }

                // The hint is cleared because the row cannot be edited.
                if (!canEditable){
                    //不可编辑的item
                    fieldView.setHint("")
                }

                // getReportData relies on this FieldInfo tag both to recognise editable rows and
                // to take the map key from field.name.
                fieldView.tag = field
                detailBinding?.layoutBase?.addView(root)
            }
        }


        //填充上传附件项
        model?.fileModel?.forEach { file ->
            ActivityToolsGeneralDataFillUBinding.inflate(LayoutInflater.from(mContext)).apply {

                // An uploader is marked required only when editable and file.min is positive. A
                // max of 0 or less leaves the uploader's own limit in place.
                uploaderView.setRequired((canEditable && file.min > 0))
                if (file.max > 0) uploaderView.setMaxNumber(file.max)
                uploaderView.setAddable(canEditable)
                uploaderView.setDeletable(canEditable)

                // Only "video" and "photo" produce an uploader row.
                when (file.name) {
                    "video" -> {
                        // Example: with min 2 and editable, the label reads 视频（至少2个）. That label
                        // is also the error text thrown by getMultimediaList.
                        uploaderView.setLabel(
                            if (canEditable && file.min > 0) "视频（至少${file.min}个）" else "视频")
                        // Turns picture taking off and video shooting on. Each new annex is
                        // stamped with the file type from getFileType, which is "1" here.
                        uploaderView.setIsTakePicture(false)
                        uploaderView.setIsShootVideo(true)
                        MultimediaUtils.initVideoUploader(
                            executeIntent,
                            com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL,
                            uploaderView,
                            getModelObject<GeneralRequest>(GeneralRequest::class.java)
                        ) { annexInfo ->
                            annexInfo.fileType = getFileType(file)
                        }
                    }
                    "photo" -> {
                        uploaderView.setLabel(
                            if (canEditable && file.min > 0) "照片（至少${file.min}个）" else "照片")
                        // Each change to the photo list is passed to refreshMapPicture2.
                        uploaderView.setMultimediaChangedCallback {
                            refreshMapPicture2(it)
                        }
                        // Each new photo annex gets file type "0" from getFileType.
                        MultimediaUtils.initPictureUploader(
                            executeIntent,
                            com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL,
                            uploaderView,
                            getModelObject<GeneralRequest>(GeneralRequest::class.java)
                        ) { annexInfo ->
                            annexInfo.fileType = getFileType(file)
                        }
                    }
                    else -> {
                        // For any other name the inflated row is never added to layoutMedia, so it
                        // is dropped.
                        return@forEach
                    }
                }
                // The FileDataInfo tag lets initMultimediaData and getMultimediaList find this row
                // and read its min and name.
                uploaderView.tag = file
                detailBinding?.layoutMedia?.addView(root)


            }
        }


        // The commit button is shown only when canEditable is true.
        detailBinding?.btnCommit?.visibility = if (canEditable) View.VISIBLE else View.GONE
        detailBinding?.btnCommit?.setOnClickListener(object : OnNoMultiClickListener() {
            override fun onNoMultiClick(v: View?) {
                clickCommit(info)
            }
        })

        //初始化多媒体数据
        initMultimediaData(info)

        //登记业务  需要展示编辑地图
        if (model?.businessType != null && model!!.businessType!!.contains("2")) {
            // Map widgets are set up only when businessType contains "2". refreshMapTools applies
            // its own status check as well.
            refreshMapTools()
        }
    }

    /**
     * Set before the callback runs, so later calls to checkShowOpinionHistory do nothing.
     */
    private var alreadyAddOpinion = false
    private fun checkShowOpinionHistory(info: GeneralTaskInfo, success: () -> Unit) {
        if (alreadyAddOpinion) return
        // Only modelId "1" shows opinion history. Other models never set the flag and never call
        // success.
        if (model?.modelId == "1") {
            alreadyAddOpinion = true
            success()
        }
    }

    /**
     * 显示意见
     */
    private fun addOpinionInfo(info: GeneralTaskInfo) {
        // An empty history adds nothing to the page.
        getFlowDetailHistoryList(info) { list ->
            if (list.isEmpty()) return@getFlowDetailHistoryList
            ViewToolsGeneralOpinionListBinding.inflate(LayoutInflater.from(mContext)).apply {
                list.forEach { item ->
                    ViewToolsGeneralOpinionListItemBinding.inflate(LayoutInflater.from(mContext))
                        .apply {
                            // Each item fills three text views: auditor, audit time and opinion.
                            tvContent.text = item.auditor
                            tvContent1.text = item.auditTime
                            tvContent2.text = item.auditOpinion
                            llList.addView(root)
                        }
                }
                detailBinding?.layoutBase?.addView(root)
            }
        }
    }

    /**
     * 查询意见
     */
    private fun getFlowDetailHistoryList(
        info: GeneralTaskInfo,
        success: (List<FlowDetailHistoryInfo>) -> Unit
    ) {
        // Without a logged-in user this shows a toast and returns before any query.
        val user = user ?: return ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录！")
        DialogUtils.showProgressDialog(this, "正在意见信息...")
        // The query runs off the main thread. The progress dialog is closed in both outcomes, and
        // on failure the dialog's confirm button retries with the same task and callback.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<FlowDetailHistoryInfo>>() {
                override fun doInBackground(vararg p0: Void?): List<FlowDetailHistoryInfo> {
                    return getModelObject<ToolsGeneralRequest>(ToolsGeneralRequest::class.java).getFlowDetailHistoryList(
                        user,
                        info.getTaskId(),
                        model?.modelId ?: ""
                    )
                }
            },
            { list ->
                DialogUtils.cancelProgressDialog()
                success(list)
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                // The full stack trace is passed to CrashUtils along with the message.
                CrashUtils.catchFileUploadException("查询意见失败，${e.stackTraceToString()}")
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "查询意见失败，${e.message}，是否重试？",
                    { _, _ -> getFlowDetailHistoryList(info, success) })
            }
        )
    }

    override fun onMapViewLoaded(mapView: MapView) {
        // Polled by refreshMapTools until this callback has run.
        mapViewLoaded = true
    }

    private var mapViewLoaded = false

    /**
     * Fetches every attachment of the task in one query, then gives each uploader row the entries
     * whose fileType matches getFileType of its FileDataInfo. Example: the photo row receives the
     * items with fileType "0".
     */
    private fun initMultimediaData(info: GeneralTaskInfo) {
        val user = user ?: return ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录！")

        DialogUtils.showProgressDialog(this, "正在查询附件信息...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<MultimediaAnnexInfo>>() {
                override fun doInBackground(vararg p0: Void?): List<MultimediaAnnexInfo> {
                    return getModelObject<ToolsGeneralRequest>(ToolsGeneralRequest::class.java).queryFileList(
                        user,
                        model?.modelId ?: "",
                        info.getTaskId()
                    )
                }
            },
            { list ->
                DialogUtils.cancelProgressDialog()
                detailBinding?.layoutMedia?.children?.forEach { view ->
                    ActivityToolsGeneralDataFillUBinding.bind(view).apply {
                        val fileInfo =
                            (uploaderView.tag as? FileDataInfo) ?: return@forEach
                        val fileType = getFileType(fileInfo)
                        uploaderView.setData(list.filter { it.fileType == fileType })
                    }

                }
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                CrashUtils.catchFileUploadException("查询附件失败，${e.stackTraceToString()}")
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "查询附件失败，${e.message}，是否重试？",
                    { _, _ -> initMultimediaData(info) })
            }
        )
    }

    /**
     * Maps "video" to "1" and "photo" to "0", and returns any other name as is. The same values
     * are stamped on new annexes, so filtering in initMultimediaData depends on this table.
     */
    private fun getFileType(file: FileDataInfo): String {
        return when (file.name) {
            "video" -> "1"
            "photo" -> "0"
            else -> file.name
        }
    }

    //提交
    private fun clickCommit(info: GeneralTaskInfo) {
        // Order is: collect pending media, collect field values, upload files, submit. An
        // exception in either collection step becomes a toast showing its message and stops the
        // commit.
        val user = user ?: return ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")

        var mediaList: List<MultimediaAnnexInfo>
        try {
            mediaList = getMultimediaList()
        } catch (e: Exception) {
            return ToastUtils.showShortToast(mContext, e.message)
        }
        var reportData: Map<String, String>
        try {
            reportData = getReportData()
        } catch (e: Exception) {
            return ToastUtils.showShortToast(mContext, e.message)
        }

        // The submit step runs only after the upload step succeeds.
        checkUploadAndShowProgress(executeIntent, {
            uploadData(user, info, reportData, mediaList)
        }, mediaList)
    }

    /**
     * Returns only MultimediaAnnexInfo entries not yet uploaded. It throws an Exception whose
     * message is the uploader's label when getData fails or the item count is below min. Example:
     * min 2 with one photo throws with the photo label. Already uploaded items still count toward
     * min.
     */
    private fun getMultimediaList(): List<MultimediaAnnexInfo> {
        val mediaList = arrayListOf<MultimediaAnnexInfo>()
        detailBinding?.layoutMedia?.children?.forEach { view ->
            ActivityToolsGeneralDataFillUBinding.bind(view).apply {
                val fileInfo =
                    (uploaderView.tag as? FileDataInfo) ?: return@forEach

                var dataList = try {
                    uploaderView.getData()
                } catch (e: Exception) {
                    throw Exception(uploaderView.getLabel().toString())
                }

                if (fileInfo.min > 0 && dataList.size < fileInfo.min) throw Exception(uploaderView.getLabel().toString())
                dataList.forEach {
                    // Entries that are not annexes, and annexes already uploaded, are left out of
                    // the upload list.
                    if (it !is MultimediaAnnexInfo || it.isUpload()) return@forEach
                    mediaList.add(it)
                }
            }
        }
        return mediaList
    }

    /**
     * Builds a map from field name to displayed value. Views that cannot be bound as a fill row,
     * or whose tag is not a FieldInfo, are skipped. A repeated field name keeps the value from the
     * last row.
     */
    private fun getReportData(): Map<String, String> {
        val map = hashMapOf<String, String>()
        detailBinding?.layoutBase?.children?.forEach { view ->
            //将已经存在的item添加返回
            val valueBind = try {
                ActivityToolsGeneralDataFillFBinding.bind(view)
            } catch (e: Exception) {
                //如果没有转成功 直接返回
                return@forEach
            }
            val fieldInfo = (valueBind.fieldView.tag as? FieldInfo) ?: return@forEach
            map[fieldInfo.name] = valueBind.fieldView.getValue().toString()
        }
        return map
    }

    /**
     * Submits the fields and media. On success it sets RESULT_OK, deletes cached data, shows a
     * toast and finishes. A retry resends the same map and media list.
     */
    private fun uploadData(
        user: UserInfo,
        info: GeneralTaskInfo,
        map: Map<String, String>,
        mediaList: List<MultimediaAnnexInfo>
    ) {
        DialogUtils.showProgressDialog(this, "正在提交数据")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg p0: Void?) {
                    getModelObject<ToolsGeneralRequest>(ToolsGeneralRequest::class.java).submitTask(
                        user,
                        model?.modelId,
                        info,
                        map,
                        mediaList
                    )
                }
            },
            { _ ->
                DialogUtils.cancelProgressDialog()
                this.setResult(Activity.RESULT_OK)
                deleteCacheData()//删除缓存数据
                ToastUtils.showShortToast(mContext, "提交成功")
                this.finish()
            },
            { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                CrashUtils.catchFileUploadException("数据提交失败，${e.stackTraceToString()}")
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "数据提交失败，${e.message}，是否重试？",
                    { _, _ -> uploadData(user, info, map, mediaList) })
            }
        )
    }

    /**
     * Uploads each listed file in the background and then runs callback. message is a shared var:
     * the background loop rewrites it and the progress callback reads it into the horizontal
     * dialog. A retry runs over the whole list again.
     */
    private fun checkUploadAndShowProgress(
        exe: IExecuteManager,
        callback: () -> Unit,
        list: List<MultimediaAnnexInfo>
    ) {
        var message = "正在上传，剩余${list.size}个"
        DialogUtils.showHorizontalProgressDialog(this, message, 0)
        ThreadRunUtils.doInThread(
            ThreadRunUtils.OnPreExecute {

            },
            object : ThreadRunUtils.DoInBackground<Void, Float, Unit>() {
                override fun doInBackground(vararg p0: Void?) {
                    for (i in list.indices) {
                        // Example: with 3 files, the first iteration reports 2 remaining.
                        message = "正在上传附件，剩余${list.size - i - 1}个"
                        // A file is uploaded when fileOss or filePath is null or contains
                        // "storage". Other files are left unchanged.
                        if (list[i].fileOss == null || list[i].fileOss!!.contains("storage") || list[i].filePath == null || list[i].filePath!!.contains("storage")) {
                            val startTime = System.currentTimeMillis()
                            // Requires file to be non-null. Each progress value from the upload is
                            // published as a Float and shown as an Int percentage in the dialog.
                            val ossPath = getModelObject<GeneralRequest>(GeneralRequest::class.java).uploadOosFile2(
                                AppData.getContext(),
                                list[i].file!!
                            ) {
                                //callback可以提供progress参数
                                //更新处理进度
                                publishProgress(it.toFloat())
                            }
                            // Integer division gives whole seconds. Example: 2500 ms becomes 2.
                            val wasteTime =
                                ((System.currentTimeMillis() - startTime) / 1000).toInt()
                            // The returned remote path replaces filePath, so the submit step sends
                            // the uploaded location.
                            list[i].filePath = ossPath
                            list[i].wasteTime = wasteTime
                        }
                    }
                }
            },
            { progress ->
                if (progress != null && progress.isNotEmpty()) {
                    //更新处理进度提示
                    DialogUtils.showHorizontalProgressDialog(this, message, progress[0].toInt())
                }
            },
            { _ ->
                DialogUtils.cancelHorizontalProgressDialog()
                callback()
            },
            { e ->
                DialogUtils.cancelHorizontalProgressDialog()
                e.printStackTrace()
                CrashUtils.catchFileUploadException("提交数据失败，${e.stackTraceToString()}")
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "数据提交失败,${e.message},是否重试",
                    { _, _ -> checkUploadAndShowProgress(exe, callback, list) })
            }
        )
    }

    //登记业务专用方法
    private fun refreshMapTools() {
        // Re-posts itself every 200 ms until onMapViewLoaded has set mapViewLoaded.
        if (!mapViewLoaded) {
            getHandler().postDelayed({
                refreshMapTools()
            }, 200)
        } else {
            // Requires status 3 and businessType containing "2", which differs from the
            // canEditable rule in onTaskInfoInit.
            if (isCanEditable()) {
                locationSelect = info
                // If the split widget already exists, this returns early, so repeated calls do not
                // add the widgets twice.
                if (getMapView().uiManager.getWidget("widget_name_spot_split") != null) return
                // The selection lambda makes the current task the only selected spot and returns
                // it. The clear lambda empties the selection.
                getMapView().uiManager.addWidget(ToolsGeneralSplitWidget(getMapView(), executeIntent,
                    {
                        if (locationSelect != null) {
                            selectSpotList.clear()
                            selectSpotList.add(locationSelect!!)
                        }
                        locationSelect
                    }, { }, {
                        clearSelectData()
                    }))
                // The merge widget is wired the same way as the split widget.
                getMapView().uiManager.addWidget(ToolsGeneralMergeWidget(getMapView(), executeIntent, {
                    if (locationSelect != null) {
                        selectSpotList.clear()
                        selectSpotList.add(locationSelect!!)
                    }
                    locationSelect
                }, { }, {
                    clearSelectData()
                }), true)
                // 注册mutex
                getMapView().uiManager.getMutexWidget().addAll(arrayListOf("widget_name_spot_split",
                    "widget_name_spot_merge"
                ))
            }
        }
    }

    // 当前是否允许编辑状态
    private fun isCanEditable(): Boolean {
        // Copied into a local so the null-safe status check reads a single value.
        val info = this.info
        if (info?.status == 3 && model?.businessType != null && model!!.businessType!!.contains("2"))
            return true
        return false
    }

    /**
     * NONE empties the selection before the type is stored. When a selection remains, each spot
     * with a geometry is drawn with the select style on the TMP overlay, and the map zooms to the
     * union of their envelopes.
     */
    fun changeSelectType(selectType: SelectType) {

        if (selectType == SelectType.NONE) {
            selectSpotList.clear()
        }

        this.selectType = selectType
        fillAdapter()

        if (selectSpotList.isEmpty()) return

        val overlayTmp = getMapView().map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
        var unionEnv: Envelope? = null
        for (item in selectSpotList) {
            // Spots without a geometry are neither drawn nor included in the zoom.
            val selectSpotGeo = item.getTaskGeometry() ?: continue
            overlayTmp?.addMarker(
                PolygonMarker(
                    selectSpotGeo,
                    ToolsGeneralUtils.getPolygonSelectStyle()
                )
            )
            if (unionEnv == null) {
                unionEnv = selectSpotGeo.envelope
            } else {
                unionEnv.mergeEnvelope(selectSpotGeo.envelope)
            }
        }
        centerAtGeometry(unionEnv)
    }

    /**
     * The inner lambda measures the screen height in map units from the screen's top-left and
     * bottom-left points, using 0.0 when a point is null. It then stretches the envelope 1.5
     * heights downward and 0.8 heights upward. Example: height 100 turns miny 0, maxy 50 into -150
     * and 130. This moves the geometry above the screen center.
     */
    private fun centerAtGeometry(geometry: Geometry?) {
        if (geometry == null) return
        val envelope = geometry.envelope
        // 求合并后的拉伸后外包
        getMapView().tools?.centerAndZoomAt({
            val height = getMapView().measuredHeight
            // 地图上的点显示相差距离 m
            val leftTopMapPoint = getMapView().screenToMapPoint(Point(0, 0))
            val leftBottomMapPoint = getMapView().screenToMapPoint(Point(0, height))
            val mapHeight = abs((leftBottomMapPoint?.y ?: 0.0) - (leftTopMapPoint?.y ?: 0.0))

            // 2/3处铺满屏幕
            val envConvert = Envelope(
                envelope.minx,
                envelope.miny - mapHeight - mapHeight / 2,
                envelope.maxx,
                envelope.maxy + mapHeight - mapHeight / 5
            )
            getMapView().tools?.centerAndZoomAt(envConvert)
        }, envelope)
    }

    /**
     * Passing nothing or null removes the callback.
     */
    fun setOnSelectChangedCallback(callback: ((selectList: List<GeneralTaskInfo>) -> Unit)? = null) {
        onSelectChangedCallback = callback
    }

    private var isOpeVisible = true
    fun setOpeVisible(visible: Boolean) {
        this.isOpeVisible = visible
        fillAdapter()
    }

    /**
     * true maps to VISIBLE and false to GONE for the bottom layout.
     */
    fun setCoordinatorLayoutVisible(visible: Boolean) = setLayoutBottomVisible(if (visible) View.VISIBLE else View.GONE)


    /**
     * The color defaults to grey.
     */
    fun setHintContent(hint: CharSequence, color: Int = Color.parseColor("#74777A")) {
        hintContent = hint
        getTVMapHint().run {
            setText(hintContent)
            setTextColor(color)
        }
    }


    /**
     * Empties the selection, removes the highlighted markers and notifies the callback with the
     * now-empty list.
     */
    fun clearSelectData() {
        selectSpotList.clear()
        fillAdapter()
        getMapView().map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)?.clearMarker()
        onSelectChangedCallback?.invoke(selectSpotList)
    }

    /**
     * Returns the live list, so later changes show through to the caller.
     */
    fun getSelectSpotList(): List<GeneralTaskInfo> = selectSpotList

    /**
     * Redraws all spots on the main overlay, labelled 1-based by their position in spotList, then
     * zooms to their union using the same stretch as centerAtGeometry. Nothing is drawn if either
     * overlay cannot be created.
     */
    fun refreshMap(spotList: List<GeneralTaskInfo>) {
        val mapView = getMapView()
        mapView.map?.run {
            val overlay = createOverlay(OVERLAY_KEY_DRAW_POLYGON) ?: return@run
            val overlayIndex = createOverlay(OVERLAY_KEY_DRAW_POLYGON_INDEX) ?: return@run

            ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Envelope>() {
                    override fun doInBackground(vararg p0: Void?): Envelope? {
                        // A finishing activity returns null, so no zoom happens.
                        if (isFinishing) return null
                        var unionEnv: Envelope? = null
                        overlay.clearMarker()
                        overlayIndex.clearMarker()
                        spotList.forEachIndexed { index, item ->
                            val geometry = item.getTaskGeometry() ?: return@forEachIndexed
                            if (unionEnv == null) {
                                unionEnv = geometry.envelope
                            } else {
                                unionEnv!!.mergeEnvelope(geometry.envelope)
                            }
                            val polygonMarker = PolygonMarker(geometry, ToolsGeneralUtils.getPolygonStyle())
                            // Each polygon carries its task under the "info" attribute.
                            polygonMarker.attributes["info"] = item
                            overlay.addMarker(polygonMarker)

                            // When no center can be computed, the polygon is still drawn but gets
                            // no number label.
                            val center =
                                mapView.tools?.center(geometry, SpatialReference(Constants.WKID)) ?: return@forEachIndexed //实现多边形中心

                            val pointMarker = PointMarker(
                                center,
                                ToolsGeneralUtils.getPointTextStyle("${index + 1}")
                            )
                            // The label's zIndex of 3 sets its draw order on the index overlay.
                            pointMarker.zIndex = 3
                            overlayIndex.addMarker(pointMarker)
                        }

                        // Null when no spot had a geometry, which also skips the zoom.
                        return unionEnv
                    }
                },
                { envelope ->
                    if (envelope != null) {
                        mapView.tools?.centerAndZoomAt({
                            val height = mapView.measuredHeight
                            // 地图上的点显示相差距离 m
                            val leftTopMapPoint = mapView.screenToMapPoint(Point(0, 0))
                            val leftBottomMapPoint =
                                mapView.screenToMapPoint(Point(0, height))
                            val mapHeight =
                                abs((leftBottomMapPoint?.y ?: 0.0) - (leftTopMapPoint?.y
                                    ?: 0.0))
                            // 2/3处铺满屏幕
                            val envConvert = Envelope(
                                envelope.minx,
                                envelope.miny - mapHeight - mapHeight / 2,
                                envelope.maxx,
                                envelope.maxy + mapHeight - mapHeight / 5
                            )
                            mapView.tools?.centerAndZoomAt(envConvert)
                        }, envelope)
                    }
                },
                { e -> e.printStackTrace() })
        }
    }

    private fun fillAdapter() {}


    /**
     * No cache data is produced, so the base class receives null.
     */
    override fun onCacheDataGet(): String? {
        return null
    }

    /**
     * Cached data handed in here is ignored.
     */
    override fun onCacheDataInit(data: String?) {

    }
}
