/*
 * Shows the details of one farmland monitoring task. Depending on the user's level and the task's
 * report status, it either shows the reported findings read-only or lets the user enter findings
 * and attach photos, videos and files. onCreateDetailView builds the form and wires two tabs, the
 * area fields and the buttons; onTaskInfoInit fills the fixed task fields and chooses the editable
 * or read-only mode; onCacheDataInit restores a saved draft. The three attachment lists are shared
 * state that cache restore, server queries and add/delete actions all change in place, and lazily
 * created adapters render them. Drafts round-trip as the JSON string from onCacheDataGet, and
 * clickCommit validates the form, sends it in the background, then deletes the draft and closes
 * the screen.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.utils.ViewInitUtils
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskFarmMonitorDetailBinding
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.widget.PageUtils
import org.json.JSONArray
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * 地块明细界面
 */
@Deprecated("废弃，使用2")
class FarmlandMonitorDetailActivity : BaseTaskDetailActivity<FarmlandMonitorTask>() {
    /**
     * Back record for a returned task. syncBackInfo fetches it once and reuses it on later calls;
     * it stays null if the query finds nothing or fails.
     */
    private var backInfo: FarmlandBackInfo? = null
    /**
     * Set in onCreateDetailView. The listeners and refreshProvinceData dereference it with !!, so
     * they depend on the view having been created first.
     */
    var detailBinding: ViewTaskFarmMonitorDetailBinding? = null

    // 文件
    val fileSelectList = ArrayList<MultimediaAnnexInfo>()

    // 照片
    val pictureList = ArrayList<MultimediaAnnexInfo>()

    // 视频
    val videoList = ArrayList<MultimediaAnnexInfo>()

    // 标签切换
    private val viewManager4Selector = ViewManager4Selector()

    /**
     * Video and file adapters. Each is created on the first fillVAdapter or fillFAdapter call;
     * later calls only refresh it.
     */
    private var adapterV: MultimediaAnnexAdapter? = null
    private var adapterF: MultimediaAnnexAdapter? = null
    /**
     * Picture adapter. The RecyclerView apply blocks in onTaskInfoInit assign the view's own
     * adapter property, not this field.
     */
    private var adapter: MultimediaAnnexAdapter? = null

    /**
     * Formats areas with one or two decimals: 7 becomes "7.0" and 2.456 becomes "2.46". It is used
     * both for display and for the "否" equality check in clickCommit, so both sides are rounded
     * the same way.
     */
    val dfArea = DecimalFormat("0.0#")

    // 判断是否允许编辑
    private var isEditable = true

    /**
     * Inflates the form, keeps the binding for the other methods and wires every listener. It
     * fills no task data; onTaskInfoInit does that.
     */
    override fun onCreateDetailView(inflater: LayoutInflater): View {
        val binding = ViewTaskFarmMonitorDetailBinding.inflate(inflater)
        detailBinding = binding
        // 标签
        viewManager4Selector.addView(binding.tvCountry, binding.tvProvince)
        // The province tab starts selected. onCacheDataGet and clickCommit treat this tab as the
        // one whose input may be cached and submitted.
        viewManager4Selector.selectView(binding.tvProvince)
        // Tab switching: if the province tab was showing, its input is saved first, even when the
        // same tab is clicked again. refreshProvinceData may itself reselect the country tab, so
        // the selection is read again before deciding whether to reload the cached draft.
        binding.tvCountry.setOnClickListener(View.OnClickListener { v -> // 判断当前选中的是否是本级，如果是本级保存数据
            val curV = viewManager4Selector.selectView
            if (curV === detailBinding!!.tvProvince) {
                saveCacheData()
            }
            if (viewManager4Selector.selectView === v) { // 当前选中的和本次选中一致，不做任何操作
                return@OnClickListener
            }
            viewManager4Selector.selectView(v)
            refreshProvinceData()
            // 获取当前选中的标签，如果是本级初始化缓存数据
            val curV2 = viewManager4Selector.selectView
            if (curV2 === detailBinding!!.tvProvince) initCacheData()
        })
        // Same sequence as the country tab listener; the two must stay in step.
        binding.tvProvince.setOnClickListener { v -> // 判断当前选中的是否是本级，如果是本级保存数据
            val curV = viewManager4Selector.selectView
            if (curV === detailBinding!!.tvProvince) {
                saveCacheData()
            }
            if (viewManager4Selector.selectView === v) { // 当前选中的和本次选中一致，不做任何操作
                return@setOnClickListener
            }
            viewManager4Selector.selectView(v)
            refreshProvinceData()
            // 获取当前选中的标签，如果是本级初始化缓存数据
            val curV2 = viewManager4Selector.selectView
            if (curV2 === detailBinding!!.tvProvince) initCacheData()
        }
        // 面积输入框失去焦点时，按面积格式重新显示
        binding.fieldSjmj.setFocusChangeCallback { hasFocus: Boolean ->
            val obj: String
            try {
                obj = detailBinding!!.fieldSjmj.getValue().toString()
            } catch (e: Exception) {
                return@setFocusChangeCallback
            }
            if (TextUtils.isEmpty(obj)) {
                return@setFocusChangeCallback
            }
            // On losing focus, a value that parses is reformatted, e.g. "3" becomes "3.0". -1.0 is
            // the parse-failure default, so a typed -1 is also left unchanged. If getValue throws
            // or the text is empty, the field is not touched.
            if (hasFocus == false) {
                val area = ConvertUtils.objectToDouble(obj, -1.0)
                if (area == -1.0) return@setFocusChangeCallback
                detailBinding!!.fieldSjmj.setValue(dfArea.format(area))
            }
        }
        // 认定类型初始化
        ViewInitUtils.initOptionSelector(
            this@FarmlandMonitorDetailActivity,
            binding.fieldRdlx
        )
        // 添加建设用地的逻辑
        binding.fieldRdlx.setValueChangedCallback { value: CharSequence? ->
            detailBinding?.apply {
                val layout = layoutPzwh
                // Any value containing "建设用地" shows the approval number row. clickCommit reads the
                // approval number only while this row is visible.
                if (value != null && value.contains("建设用地")) {
                    layout.setVisibility(View.VISIBLE)
                } else {
                    layout.setVisibility(View.GONE)
                }
            }
        }
        // 审批书、方案
        initUploaderRecyclerView(binding.recyclerViewFileB)
        // These two rows get read-only adapters in onTaskInfoInit. Only the picture, video and
        // file rows get adapters that can be switched to editing.
        initUploaderRecyclerView(binding.recyclerViewFileA)
        // 初始化图片、视频、文件RecyclerView
        initUploaderRecyclerView(binding.recyclerViewP)
        initUploaderRecyclerView(binding.recyclerViewV)
        initUploaderRecyclerView(binding.recyclerViewF)
        // 保存、上报 按钮
        binding.btnViewSave.setOnClickListener { v -> clickSave() }
        binding.btnViewUpload.setOnClickListener { v -> clickCommit() }

        // 是否涉及
        binding.fieldSfsj.setValueChangedCallback { value ->
            val sjmj = detailBinding?.fieldSjmj ?: return@setValueChangedCallback
            // Reacts only while the area field is editable, so loading a read-only record does not
            // overwrite the stored area. Choosing "否" fills the area with the formatted tbmj; "是"
            // leaves the current value alone.
            if (sjmj.getEditable() != true) return@setValueChangedCallback
            if (value == "否") {
                detailBinding?.fieldSjmj?.setValue(dfArea.format(info?.tbmj))
            }
        }
        // 涉及面积
        binding.fieldSjmj.setValueChangedCallback { v: CharSequence? ->
            if (detailBinding?.fieldSjmj?.getEditable() != true) return@setValueChangedCallback  // 记录历史性不显示，因此就不需要判断；如果该条记录可以上传提交，那么一定需要做判断
            // Reading fieldSfsj can throw before it has a value. The fallback "是" makes the range
            // check below run instead of the forced reset.
            val tmpSfsj = try {
                detailBinding?.fieldSfsj?.getValue()
            } catch (e: Exception) {
                "是" // 获取不到值 首次显示，进行默认值设置
            }
            if (tmpSfsj == "否") { // 面积值自动赋值，且不能修改
                // When sfsj is "否", the area is pinned to tbmj: any other value is replaced and
                // the user is told. A value already equal to the formatted tbmj, e.g. "12.5" for
                // 12.5, returns without a toast.
                if (dfArea.format(info?.tbmj) == "$v") return@setValueChangedCallback
                detailBinding?.fieldSjmj?.setValue(dfArea.format(info?.tbmj))
                ToastUtils.showShortToast(mContext, "非部分涉及，面积为图斑面积")
            } else { // 进行面积判断， 面积>图斑面积，提示
                val tbmj =
                    ConvertUtils.objectToDouble(info?.tbmj)
                // For "是", an area above tbmj only produces a warning and the value is kept.
                // clickCommit rejects it later, and it also rejects an area equal to tbmj.
                val sjmj = ConvertUtils.objectToDouble(v)
                if (sjmj > tbmj) ToastUtils.showShortToast(
                    mContext,
                    "部分涉及时，面积不能大于图斑面积"
                )
            }
        }
        return binding.root
    }

    // 退回任务
    private fun isBackTask(): Boolean {
        // Status "2" marks a returned task. onCacheDataInit then waits for the back record before
        // restoring the draft.
        val reportStatus = info?.reportStatus
        return reportStatus == "2"
    }

    // 查询退回记录
    private fun syncBackInfo(callback: (FarmlandBackInfo) -> Unit) {
        // A cached result is passed on at once, with no dialog or thread.
        if (backInfo != null) {
            callback(backInfo!!)
            return
        }
        val user = user
        // Without a user nothing is queried and the callback never runs.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在查询退回记录信息...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, FarmlandBackInfo?>() {
            override fun doInBackground(vararg params: Void?): FarmlandBackInfo? {
                val request = getModelObject(
                    FarmlandMonitorRequest::class.java
                )
                // An empty tbbh is sent when info or tbbh is null.
                return request.queryBackDetail(user, info?.tbbh ?: "")
            }
        }, { info ->

            DialogUtils.cancelProgressDialog()
            // A null result leaves backInfo null, so the next call queries again. The callback is
            // skipped, which means the draft is not restored.
            if (info == null) {
                ToastUtils.showShortToast(mContext, "未查询到退回记录")
                return@doInThread
            }
            backInfo = info
            callback(info)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            // On failure the callback is also skipped and backInfo stays unset.
            ToastUtils.showShortToast(mContext, "查询退回记录失败")
        })
    }

    override fun isNotSaveCacheData(): Boolean
        {
            // True once the task has been uploaded. Callers use it to skip draft restore and to
            // show the uploaded values read-only.
            val isUpload = info != null && info!!.isUpload
            return isUpload
        }

    /**
     * Fills the fixed task fields, then chooses the screen mode from getUserLevel (0 or 1) and
     * reportStatus. Any level other than 0 or 1, and a null user, falls into the last branch.
     */
    override fun onTaskInfoInit(info: FarmlandMonitorTask) {
        val user = this.user
        // 是否是镇级用户
        val isCountyUser = user != null && user.getUserLevel(ModelInfo.GD_YNJC) == 0
        // 是否是县级用户
        val isCityUser = user != null && user.getUserLevel(ModelInfo.GD_YNJC) == 1
        // 镇级用户没有历史性上报记录信息
        if (isCountyUser) {
            // Level-0 users see the input table but not the report title; other users see the
            // reverse, until a branch below hides more.
            detailBinding?.tvTitleReport?.visibility = View.GONE
            detailBinding?.layoutTable?.visibility = View.VISIBLE
        } else {
            detailBinding?.tvTitleReport?.visibility = View.VISIBLE
            detailBinding?.layoutTable?.visibility = View.GONE
        }
        detailBinding?.fieldTbbh?.setValue(info?.tbbh)
        detailBinding?.fieldXmc?.setValue(info?.xmc)
        detailBinding?.fieldTbwz?.setValue(info?.tbwz)
        detailBinding?.fieldYplx?.setValue(info?.yplx)
        // tbmj is shown in the dfArea format, the same format the area checks compare against.
        detailBinding?.fieldTbmj?.setValue(dfArea.format(info?.tbmj))
        detailBinding?.fieldQsx?.setValue(info?.qsx)
        detailBinding?.fieldQfbl?.setValue(info?.qfbl)
        detailBinding?.fieldHsx?.setValue(info?.hsx)
        detailBinding?.fieldHfbl?.setValue(info?.hfbl)
        // 初始化 申请书、方案返回
        if (TextUtils.isEmpty(info?.qsxUrl)) { //申请书
            detailBinding?.recyclerViewFileB?.visibility = View.GONE
        } else {
            detailBinding?.recyclerViewFileB?.visibility = View.VISIBLE
            val list = ArrayList<MultimediaAnnexInfo>()
            // Only the two URL arguments and the type "0" carry data; every other constructor
            // argument is zero, empty or null.
            list += MultimediaAnnexInfo(
                info?.qsxUrl,
                info?.qsxUrl,
                "0",
                "",
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                null,
                "",
                "",
                0,
                "",
                "",
                null
            )
            detailBinding?.recyclerViewFileB?.apply {
                // Inside apply this assigns the RecyclerView's adapter, not the activity's adapter
                // field. The trailing true is the isShow flag used for display-only lists. A click
                // opens the single URI at index i, which is 0 for this one-item list.
                adapter = MultimediaAnnexAdapter(mContext, list, {}, { multi: MultimediaAnnexInfo, i: Int ->
                    val uriS = ArrayList<Uri>()
                    multi.getFullUri().also {
                        uriS.add(it)
                        PageUtils.startPictureDisplay(mContext,uriS,i)
                    }
                }, {}, true)
            }
        }
        if (TextUtils.isEmpty(info?.hsxUrl)) {
            detailBinding?.recyclerViewFileA?.visibility = View.GONE
        } else {
            detailBinding?.recyclerViewFileA?.visibility = View.VISIBLE
            val list = ArrayList<MultimediaAnnexInfo>()
            list.add(MultimediaAnnexInfo(info?.hsxUrl, info?.hsxUrl, "0", "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null, "", "", 0, "", "",null))
            detailBinding?.recyclerViewFileA?.apply {
                adapter = MultimediaAnnexAdapter(mContext, list, {}, { multi: MultimediaAnnexInfo, i: Int ->
                    val uriS = ArrayList<Uri>()
                    multi.getFullUri().also {
                        uriS.add(it)
                        PageUtils.startPictureDisplay(mContext,uriS,i)
                    }
                }, {}, true)
            }
        }
        // Level 1: status "1" shows the submitted values read-only and loads their attachments by
        // tbbh. Any other status hides the edit, button, table and title areas.
        if (isCityUser) { // 查询上报记录信息
            when (info?.reportStatus) {
                "1" -> {
                    // 上报成功的记录
                    setEditable(false)
                    detailBinding?.fieldRdlx?.setValue(info?.rdlx)
                    detailBinding?.fieldPzwh?.setValue(info?.pzwh)
                    detailBinding?.fieldSfsj?.setValue(info?.sfsj)
                    // A string template is used, so a null sjmj would appear as the text "null".
                    detailBinding?.fieldSjmj?.setValue("${info?.sjmj}")
                    detailBinding?.fieldQksm?.setValue(info?.qksm)
                    // 查询附件
                    queryFileList(info?.tbbh ?: "") { list: List<MultimediaAnnexInfo> ->
                        pictureList.clear()
                        pictureList.addAll(getPictureMultiList(list))
                        videoList.clear()
                        videoList.addAll(getVideoMultiList(list))
                        fileSelectList.clear()
                        fileSelectList.addAll(getPdfMultiList(list))
                        fillPAdapter(true)
                        fillVAdapter(true)
                        fillFAdapter(true)
                    }
                }
                else -> { // 其他状态不显示
                    detailBinding?.layoutEdit?.visibility = View.GONE
                    detailBinding?.layoutButton?.visibility = View.GONE
                    detailBinding?.layoutTable?.visibility = View.GONE
                    detailBinding?.tvTitleReport?.visibility = View.GONE
                }
            }
        } else if (isCountyUser) {
            when (info?.reportStatus) {
                "1" -> {
                    // Level 0 with status "1": an uploaded task goes through refreshProvinceData,
                    // which picks the read-only content from sjhc and the selected tab. Otherwise
                    // the form becomes editable and the current lists are shown.
                    val isUpload = isNotSaveCacheData()
                    if (isUpload) { // 该地块是否已经上报成功过，则直接显示为非编辑状态
                        refreshProvinceData()
                    } else { // 编辑状态
                        setEditable(true)
                        fillPAdapter()
                        fillVAdapter()
                        fillFAdapter()
                    }
                }
                else -> {
                    // 其他状态不显示
                    detailBinding?.layoutEdit?.visibility = View.GONE
                    detailBinding?.layoutButton?.visibility= View.GONE
                    detailBinding?.layoutTable?.visibility = View.GONE
                    detailBinding?.tvTitleReport?.visibility = View.GONE
                }
            }
        } else { // 其他用户，仅查询数据。 默认非编辑状态
            when (info?.reportStatus) {
                "1" -> {
                    setEditable(false)
                    detailBinding?.fieldRdlx?.setValue(info?.rdlx)
                    detailBinding?.fieldPzwh?.setValue(info?.pzwh)
                    detailBinding?.fieldSfsj?.setValue(info?.sfsj)
                    detailBinding?.fieldSjmj?.setValue("${info?.sjmj}")
                    detailBinding?.fieldQksm?.setValue(info?.qksm)
                    // 查询附件
                    queryFileList(info?.tbbh ?: ""
                    ) { list: List<MultimediaAnnexInfo> ->
                        pictureList.clear()
                        pictureList.addAll(getPictureMultiList(list))
                        videoList.clear()
                        videoList.addAll(getVideoMultiList(list))
                        fileSelectList.clear()
                        fileSelectList.addAll(getPdfMultiList(list))
                        fillPAdapter(true)
                        fillVAdapter(true)
                        fillFAdapter(true)
                    }
                }
                else -> {
                    fillPAdapter()
                    fillVAdapter()
                    fillFAdapter()
                }
            }
        }
    }

    /**
     * 切换显示刷新数据，包括是否可编辑和数据的获取
     */
    private fun refreshProvinceData() {
        // sjhc "1" or "2" keeps the province tab available. Any other sjhc forces the country tab,
        // hides the buttons and the province tab, and shows the task's own values read-only.
        val isProvince = viewManager4Selector.selectView === detailBinding!!.tvProvince
        val isUpload = info?.sjhc == "1"
        if (isUpload || info?.sjhc == "2") {
            // This inner isUpload comes from the uploaded flag, not from sjhc. The outer one only
            // feeds the condition above.
            val isUpload = isNotSaveCacheData() // 判断当前标签是不是本级，编辑状态下的切换，将切换过程中保存数据，并刷新数据
            if (isProvince) {
                // Province tab: an uploaded task shows srdlx, spzwh, ssfsj, ssjmj and sqkms, with
                // attachments queried by info.id rather than tbbh. A task not yet uploaded becomes
                // editable and keeps the current lists.
                if (isUpload) { // 该地块是否已经上报成功过，则直接显示为非编辑状态
                    setEditable(false)
                    detailBinding?.fieldRdlx?.setValue(info?.srdlx)
                    detailBinding?.fieldPzwh?.setValue(info?.spzwh)
                    detailBinding?.fieldSfsj?.setValue(info?.ssfsj)
                    detailBinding?.fieldSjmj?.setValue("${info?.ssjmj}")
                    detailBinding?.fieldQksm?.setValue(info?.sqkms)
                    queryFileList(info?.id ?: "") { list: List<MultimediaAnnexInfo> ->
                        pictureList.clear()
                        pictureList.addAll(getPictureMultiList(list))
                        videoList.clear()
                        videoList.addAll(getVideoMultiList(list))
                        fileSelectList.clear()
                        fileSelectList.addAll(getPdfMultiList(list))
                        fillPAdapter(true)
                        fillVAdapter(true)
                        fillFAdapter(true)
                    }
                } else { // 编辑状态
                    setEditable(true)
                    fillPAdapter()
                    fillVAdapter()
                    fillFAdapter()
                }
            } else { // 非本级数据
                // Country tab: always read-only, with values from rdlx, pzwh, sfsj, sjmj and qksm
                // and attachments queried by tbbh.
                setEditable(false)
                detailBinding?.fieldRdlx?.setValue(info?.rdlx)
                detailBinding?.fieldPzwh?.setValue(info?.pzwh)
                detailBinding?.fieldSfsj?.setValue(info?.sfsj)
                detailBinding?.fieldSjmj?.setValue("${info?.sjmj}")
                detailBinding?.fieldQksm?.setValue(info?.qksm)
                queryFileList(info?.tbbh ?: "") { list: List<MultimediaAnnexInfo> ->
                    pictureList.clear()
                    pictureList.addAll(getPictureMultiList(list))
                    videoList.clear()
                    videoList.addAll(getVideoMultiList(list))
                    fileSelectList.clear()
                    fileSelectList.addAll(getPdfMultiList(list))
                    fillPAdapter(true) //从服务器拿的数据，显示时不可编辑
                    fillVAdapter(true)
                    fillFAdapter(true)
                }
            }
        } else { // 非本级数据
            // Because this line selects the country tab, the tab listeners read the selection
            // again after calling this method.
            viewManager4Selector.selectView(detailBinding!!.tvCountry)
            setEditable(false)
            detailBinding?.fieldRdlx?.setValue(info?.rdlx)
            detailBinding?.fieldPzwh?.setValue(info?.pzwh)
            detailBinding?.fieldSfsj?.setValue(info?.sfsj)
            detailBinding?.fieldSjmj?.setValue("${info?.sjmj}")
            detailBinding?.fieldQksm?.setValue(info?.qksm)
            queryFileList(info?.tbbh ?: "") { list: List<MultimediaAnnexInfo> ->
                pictureList.clear()
                pictureList.addAll(getPictureMultiList(list))
                videoList.clear()
                videoList.addAll(getVideoMultiList(list))
                fileSelectList.clear()
                fileSelectList.addAll(getPdfMultiList(list))
                fillPAdapter(true) //从服务器拿的数据，显示时不可编辑
                fillVAdapter(true)
                fillFAdapter(true)
            }
            detailBinding?.apply {
                layoutButton.visibility = View.GONE
                tvProvince.visibility = View.GONE
            }
        }
    }

    /**
     * 是否可编辑
     */
    private fun setEditable(isEditable: Boolean) {
        // Skips redundant updates. The guard compares against the last state set, not against what
        // the views show.
        if (this.isEditable == isEditable) return
        this.isEditable = isEditable
        if (isEditable) { // 标签
            detailBinding?.apply {
                fieldRdlx?.setHint("请选择认定类型")
                fieldSjmj?.setHint("请输入涉及面积")
                fieldQksm?.setHint("请输入实地情况描述")
                fieldRdlx?.setEditable(true)
                fieldSfsj?.setEditable(true)
                fieldSjmj?.setEditable(true)
                fieldQksm?.setEditable(true)
                fieldPzwh?.setEditable(true)
                // 保存、上报 按钮
                btnViewSave?.visibility = View.VISIBLE
                btnViewUpload?.visibility = View.VISIBLE
            }
        } else {
            detailBinding?.apply {
                // Read-only mode clears the hints. fieldPzwh gets no hint in either state.
                fieldRdlx.setHint("")
                fieldSjmj.setHint("")
                fieldQksm.setHint("")
                fieldRdlx.setEditable(false)
                fieldSfsj.setEditable(false)
                fieldSjmj.setEditable(false)
                fieldQksm.setEditable(false)
                fieldPzwh.setEditable(false)
                // 保存、上报 按钮
                btnViewSave?.visibility = View.GONE
                btnViewUpload?.visibility = View.GONE
            }
        }
    }

    /**
     * Restores a JSON draft written by onCacheDataGet; keys missing from it become empty strings
     * through optString. For a returned task opened by a county user, the restore waits for
     * syncBackInfo to succeed and does not check the uploaded flag. In every other case it
     * restores at once, unless the draft is null or the task is uploaded.
     */
    override fun onCacheDataInit(cacheData: String?) {
        // 退回任务（镇级用户）先查询对应的退回记录
        if (isBackTask()) {
            val user = user
            if (user != null && user.isCountyUser(ModelInfo.GD_YNJC)) {
                syncBackInfo {
                    // 退回记录获取后，填充缓存的数据
                    if (cacheData != null) {
                        val cacheJson = JSONObject(cacheData)
                        detailBinding?.fieldRdlx?.setValue(cacheJson.optString("rdlx"))
                        detailBinding?.fieldSfsj?.setValue(cacheJson.optString("sfsj"))
                        detailBinding?.fieldSjmj?.setValue(cacheJson.optString("sjmj"))
                        detailBinding?.fieldQksm?.setValue(cacheJson.optString("qksm"))
                        detailBinding?.fieldPzwh?.setValue(cacheJson.optString("pzwh"))
                        val pictureArray = cacheJson.optJSONArray("picture") ?: JSONArray()
                        pictureList.clear()
                        for (i in 0 until pictureArray.length()) {
                            pictureList.add(MultimediaAnnexInfo.fromJson(pictureArray.optJSONObject(i)))
                        }
                        // Only pictures are passed to refreshMapPicture; videos and files are only
                        // listed.
                        refreshMapPicture(pictureList)
                        val videoArray = cacheJson.optJSONArray("video") ?: JSONArray()
                        videoList.clear()
                        for (i in 0 until videoArray.length()) {
                            videoList.add(MultimediaAnnexInfo.fromJson(videoArray.optJSONObject(i)))
                        }
                        val fileArray = cacheJson.optJSONArray("file") ?: JSONArray()
                        fileSelectList.clear()
                        for (i in 0 until fileArray.length()) {
                            fileSelectList.add(MultimediaAnnexInfo.fromJson(fileArray.optJSONObject(i)))
                        }
                        fillFAdapter()
                        fillPAdapter()
                        fillVAdapter()
                    }
                }
                return
            }
        }
        if (cacheData == null || isNotSaveCacheData()) return
        val json = JSONObject(cacheData)
        detailBinding?.fieldRdlx?.setValue(json.optString("rdlx"))
        detailBinding?.fieldSfsj?.setValue(json.optString("sfsj"))
        detailBinding?.fieldSjmj?.setValue(json.optString("sjmj"))
        detailBinding?.fieldQksm?.setValue(json.optString("qksm"))
        detailBinding?.fieldPzwh?.setValue(json.optString("pzwh"))
        // A missing array counts as empty, so the list is cleared and stays empty.
        val pictureArray = json.optJSONArray("picture") ?: JSONArray()
        pictureList.clear()
        for (i in 0 until pictureArray.length()) {
            val pictureObject = pictureArray.optJSONObject(i)
            pictureList.add(MultimediaAnnexInfo.fromJson(pictureObject))
        }
        refreshMapPicture(pictureList)

        val videoArray = json.optJSONArray("video") ?: JSONArray()
        videoList.clear()
        for (i in 0 until videoArray.length()) {
            val videoObject = videoArray.optJSONObject(i)
            videoList.add(MultimediaAnnexInfo.fromJson(videoObject))
        }
        val fileArray = json.optJSONArray("file") ?: JSONArray()
        fileSelectList.clear()
        for (i in 0 until fileArray.length()) {
            val fileObject = fileArray.optJSONObject(i)
            fileSelectList.add(MultimediaAnnexInfo.fromJson(fileObject))
        }
        // The fill calls run after all three lists are rebuilt. With no argument, isShow is false
        // and the adapters are in editing mode.
        fillFAdapter()
        fillPAdapter()
        fillVAdapter()
    }

    /**
     * Serializes the editable fields and the three attachment lists into the JSON read by
     * onCacheDataInit and clickCommit. Level-0 users get null while the country tab is selected,
     * so the read-only values shown there are never cached.
     */
    override fun onCacheDataGet(): String? {
        // 镇级用户在非本级标签下不缓存数据
        val user = user
        if (user != null && user.getUserLevel(ModelInfo.GD_YNJC) == 0) {
            val selectView = viewManager4Selector.selectView
            if (selectView !== detailBinding!!.tvProvince) {
                return null
            }
        }
        // Each field is read in its own try, so a getValue that throws leaves only that key at ""
        // while the others are still saved. A null value removes the key in org.json, and
        // optString later reads it back as "".
        var rdlx: String? = ""
        try {
            rdlx = detailBinding?.fieldRdlx?.getValue()?.toString()
        } catch (e: Exception) {
        }
        var sfsj: String? = ""
        try {
            sfsj = detailBinding?.fieldSfsj?.getValue()?.toString()
        } catch (e: Exception) {
        }
        var sjmj: String? = ""
        try {
            sjmj = detailBinding?.fieldSjmj?.getValue()?.toString()
        } catch (e: Exception) {
        }
        var qksm: String? = ""
        try {
            qksm = detailBinding?.fieldQksm?.getValue()?.toString()
        } catch (e: Exception) {
        }
        var pzwh: String? = ""
        try {
            pzwh = detailBinding?.fieldPzwh?.getValue()?.toString()
        } catch (e: Exception) {
        }
        val json = JSONObject()
        json.put("rdlx", rdlx)
        json.put("sfsj", sfsj)
        json.put("sjmj", sjmj)
        json.put("qksm", qksm)
        json.put("pzwh", pzwh)
        // saveTime is written here, but neither the restore code nor the commit code in this class
        // reads it.
        json.put("saveTime", DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss"))
        val pictureArray = JSONArray()
        for (info in pictureList) {
            pictureArray.put(info.toJson())
        }
        json.put("picture", pictureArray)
        val videoArray = JSONArray()
        for (info in videoList) {
            videoArray.put(info.toJson())
        }
        json.put("video", videoArray)
        val fileArray = JSONArray()
        for (info in fileSelectList) {
            fileArray.put(info.toJson())
        }
        json.put("file", fileArray)
        return json.toString()
    }

    // region 数据展示与校验

    /**
     * 点击保存
     */
    private fun clickSave() {
        // Runs saveCacheData off the main thread behind a progress dialog. The only result the
        // user sees is a toast with success or the error message.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在保存数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                saveCacheData()
            }
        }, { v ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存成功")
        }) { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, e.message)
        }
    }

    /**
     * 点击上报。上报时判断当前登录用户的层级，以及当前展示标签和缓存
     */
    private fun clickCommit() {
        // Collects the values according to user type, then checks the area, converts the type to
        // its dictionary code, checks the required fields, and finally sends everything through
        // updateRecord in the background.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        var rdlx: String? = null
        var sfsj: String? = null
        var sjmj: String? = null
        var qksm: String? = null
        var pzwh: String? = null
        val fileList = ArrayList<MultimediaAnnexInfo>()

        // 当前为镇级用户
        if (user.isCountyUser(ModelInfo.GD_YNJC)) {
            try {
                rdlx = detailBinding?.fieldRdlx?.getValue()?.toString()
                sfsj = detailBinding?.fieldSfsj?.getValue()?.toString()
                sjmj = detailBinding?.fieldSjmj?.getValue()?.toString()
                qksm = detailBinding?.fieldQksm?.getValue()?.toString()
                // The approval number is read only while its row is visible, that is, when the
                // type contains "建设用地"; otherwise pzwh stays null. Any getValue exception stops
                // the commit, and its message becomes the toast.
                if (detailBinding?.layoutPzwh?.visibility == View.VISIBLE)
                    pzwh = detailBinding?.fieldPzwh?.getValue()?.toString()
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, e.message)
                return
            }
            // At least three photos are required; videos and files are optional. All attachments
            // go into one list for the request.
            if (pictureList.size < 3) {
                ToastUtils.showShortToast(mContext, "请至少拍摄三张照片!")
                return
            }
            fileList.addAll(pictureList)
            fileList.addAll(videoList)
            fileList.addAll(fileSelectList)

            // 当前为市级用户
        } else if (user.isCityUser(ModelInfo.GD_YNJC)) {
            // City-level users stop here with a toast.
            ToastUtils.showShortToast(mContext, "市级用户不能进行提交!")
            return
        } else {
            // 获取当前显示的标签判断
            val selectView = viewManager4Selector.selectView
            if (selectView === detailBinding!!.tvProvince) {
                try {
                    rdlx = detailBinding?.fieldRdlx?.getValue()?.toString()
                    sfsj = detailBinding?.fieldSfsj?.getValue()?.toString()
                    sjmj = detailBinding?.fieldSjmj?.getValue()?.toString()
                    qksm = detailBinding?.fieldQksm?.getValue()?.toString()
                    if (detailBinding?.layoutPzwh?.visibility == View.VISIBLE)
                        pzwh = detailBinding?.fieldPzwh?.getValue()?.toString()
                } catch (e: Exception) {
                    ToastUtils.showShortToast(mContext, e.message)
                    return
                }
                if (pictureList.size < 3) {
                    ToastUtils.showShortToast(mContext, "请至少拍摄三张照片!")
                    return
                }
                fileList.addAll(pictureList)
                fileList.addAll(videoList)
                fileList.addAll(fileSelectList)
            } else { // 获取缓存的本级数据
                // On the country tab, values come from onCacheDataGet, which serializes the
                // current fields and lists. A null result stops with the photo message. The
                // three-photo check counts only the picture array, before videos and files are
                // appended.
                val cacheData = onCacheDataGet()
                if (cacheData == null) {
                    ToastUtils.showShortToast(mContext, "请至少拍摄三张照片!")
                    return
                }
                val json = JSONObject(cacheData)
                rdlx = json.optString("rdlx")
                sfsj = json.optString("sfsj")
                sjmj = json.optString("sjmj")
                qksm = json.optString("qksm")
                pzwh = json.optString("pzwh")
                // 获取数据
                val pictureArray = json.optJSONArray("picture") ?: JSONArray()
                for (i in 0 until pictureArray.length()) {
                    val pictureObject = pictureArray.optJSONObject(i)
                    fileList.add(MultimediaAnnexInfo.fromJson(pictureObject))
                }
                if (fileList.size < 3) {
                    ToastUtils.showShortToast(mContext, "请至少拍摄三张照片!")
                    return
                }
                val videoArray = json.optJSONArray("video") ?: JSONArray()
                for (i in 0 until videoArray.length()) {
                    val videoObject = videoArray.optJSONObject(i)
                    fileList.add(MultimediaAnnexInfo.fromJson(videoObject))
                }
                val fileArray = json.optJSONArray("file") ?: JSONArray()
                for (i in 0 until fileArray.length()) {
                    val fileObject = fileArray.optJSONObject(i)
                    fileList.add(MultimediaAnnexInfo.fromJson(fileObject))
                }
            }
        }
        // 判断面积
        when (sfsj) {
            "是" -> {// 涉及面积小于图斑面积
                val mj = ConvertUtils.objectToDouble(sjmj)
                val tbmj =
                    ConvertUtils.objectToDouble(info?.tbmj)
                // For "是" the area must be strictly below tbmj: with tbmj 10.0, 9.99 passes and
                // 10.0 fails.
                if (mj >= tbmj) {
                    ToastUtils.showShortToast(mContext, "涉及面积需小于图斑面积")
                    return
                }
            }
            "否" -> { // 涉及面积需等于图斑面积
                val mj = ConvertUtils.objectToDouble(sjmj)
                val tbmj =
                    ConvertUtils.objectToDouble(dfArea.format(info?.tbmj))
                if (mj != tbmj) {
                    ToastUtils.showShortToast(mContext, "涉及面积需等于图斑面积")
                    return
                }
            }
            else -> {
                ToastUtils.showShortToast(mContext, "请选择是否部分涉及")
                return
            }
        }
        // 字典值转换
        rdlx = MapView.getDict("GMobile.db")?.getDictCodeByName("farmland_monitor_type", rdlx)?:rdlx

        // 基本字段非空校验
        if (TextUtils.isEmpty(rdlx)) {
            ToastUtils.showShortToast(mContext,  "请选择认定类型")
            return
        }
        if (TextUtils.isEmpty(sfsj)) {
            ToastUtils.showShortToast(mContext,  "请选择是否涉及")
            return
        }
        if (TextUtils.isEmpty(sjmj)) {
            ToastUtils.showShortToast(mContext,  "请输入涉及面积")
            return
        }
        if (TextUtils.isEmpty(qksm)) {
            ToastUtils.showShortToast(mContext,  "请输入实地情况描述")
            return
        }
        if (rdlx == "10" && TextUtils.isEmpty(pzwh)) { // 该认定类型需要输入批准文号
            ToastUtils.showShortToast(mContext,  "请输入批准文号")
            return
        }
        DialogUtils.showProgressDialog(this, "正在提交数据...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
                override fun doInBackground(vararg params: Void?) {
                    val request = getModelObject(
                        FarmlandMonitorRequest::class.java
                    )
                    // info!! depends on the task having been loaded; rdlx is the converted code,
                    // and pzwh may be null.
                    request.updateRecord(user, info!!, rdlx, sfsj, sjmj, qksm, pzwh, fileList)
                }
            },
            { o ->
                DialogUtils.cancelProgressDialog()
                // On success the result is RESULT_OK, the draft is deleted so it is not restored
                // later, and the screen closes. On failure the draft is kept and the message is
                // shown.
                setResult(Activity.RESULT_OK)
                deleteCacheData()
                ToastUtils.showShortToast(mContext, "提交成功")
                finish()
            }
        ) { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, e.message)
        }
    }
    // endregion

    // region 附件处理
    /**
     * 查询附件信息
     */
    private fun queryFileList(
        referInfo: String,
        prepareAdapter: (List<MultimediaAnnexInfo>) -> Unit,
    ) {
        // Loads the attachments for a reference (tbbh or id) in the background and passes them to
        // prepareAdapter on success. No progress dialog is shown. On failure, or without a user,
        // the lists keep their previous contents.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, List<MultimediaAnnexInfo>>() {
            override fun doInBackground(vararg params: Void?): List<MultimediaAnnexInfo> {
                val request = getModelObject(
                    FarmlandMonitorRequest::class.java
                )
                return request.queryFileList(user, referInfo)
            }
        }, { list -> prepareAdapter(list) }) { e ->
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "附件查询失败")
        }
    }

    /**
     * Creates the picture adapter once over pictureList itself; later calls only switch isShow and
     * redraw, so callers must update the list in place rather than replace it. Adding passes the
     * task geometry to clickAddPicture; deleting goes through deleteMultimedia before the item is
     * removed.
     */
    fun fillPAdapter(isShow: Boolean = false) {
        val adapter = adapter
        if (adapter == null) {
            this.adapter = MultimediaAnnexAdapter(
                mContext,
                pictureList,
                {
                    clickAddPicture(info?.getTaskGeometry()) {
                        pictureList.add(it)
                        this.adapter?.notifyDataSetChanged()
                    }
                },
                { _, position ->
                    val files = ArrayList<Uri>()
                    // All picture URIs are passed so the viewer can swipe through them.
                    for (i in pictureList.indices) {
                        pictureList[i].getFullUri().also { files.add(it) }
                    }
                    PageUtils.startPictureDisplay(mContext, files, position)
                },
                {
                    deleteMultimedia(it) {
                        pictureList.remove(it)
                        this.adapter?.notifyDataSetChanged()
                    }
                },isShow)
            detailBinding?.recyclerViewP?.adapter = this.adapter
        } else {
            adapter.isShow=(isShow)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Same lifecycle as fillPAdapter, for videos. A click plays only the clicked item's URI,
     * unlike pictures, which open the whole list.
     */
    fun fillVAdapter(isShow: Boolean = false) {
        val adapterV = adapterV
        if (adapterV == null) {
            this.adapterV = MultimediaAnnexAdapter(
                mContext,
                videoList,
                {
                    clickAddVideo {
                        videoList.add(it)
                        this.adapterV?.notifyDataSetChanged()
                    }
                },
                { multi: MultimediaAnnexInfo, position: Int ->
                    PageUtils.startVideoPlayer(mContext, "", multi.getFullUri())
                },
                {
                    deleteMultimedia(it) {
                        videoList.remove(it)
                        this.adapterV?.notifyDataSetChanged()
                    }
                },isShow)
            detailBinding?.recyclerViewV?.adapter =  this.adapterV
        } else {
            adapterV.isShow=(isShow)
            adapterV.notifyDataSetChanged()
        }
    }

    /**
     * Same lifecycle, for files; clickAddFile receives "2" and deletion goes through
     * deleteMultimedia.
     */
    fun fillFAdapter(isShow: Boolean = false) {
        val adapterF = adapterF
        if (adapterF == null) {
            this.adapterF = MultimediaAnnexAdapter(
                mContext,
                fileSelectList,
                {
                    clickAddFile("2") {
                        fileSelectList.add(it)
                        this.adapterF?.notifyDataSetChanged()
                    }
                },
                { multi: MultimediaAnnexInfo, position: Int ->
                    if (multi.file != null) {
                        PageUtils.startOpenFile(mContext, multi.getFullUri())
                    } else {
                        downloadFile(multi) { this.adapterF?.notifyDataSetChanged() }
                    }
                },
                {
                    deleteMultimedia(it) {
                        fileSelectList.remove(it)
                        this.adapterF?.notifyDataSetChanged()
                    }
                },
                isShow)
            detailBinding?.recyclerViewF?.adapter = this.adapterF
        } else {
            adapterF.isShow = (isShow)
            adapterF.notifyDataSetChanged()
        }
    }
    // endregion
}
