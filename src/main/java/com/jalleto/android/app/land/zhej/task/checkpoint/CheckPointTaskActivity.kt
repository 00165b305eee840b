/*
 * Shows check-point tasks as a filterable list and on a map, and lets users photograph a point,
 * add a remark or open its detail screen. The base task activity calls the query overrides here on
 * worker threads and the fill methods for each list item and for the map's bottom panel; every
 * query goes through CheckPointTaskRequest. queryCountSubThread writes taskCountInfo and
 * getHintCountText reads it. The list, the map panel and the remark dialog all submit through
 * uploaderPic, which uploads any photo first, then the task data, then refreshes. The filter
 * popups share one string map whose keys are region, szdw and status.
 */
package com.jalleto.android.app.land.zhej.task.checkpoint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.popup.MapBottomShareDialog
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.BaseTaskActivity
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.PopTaskContentSelect
import com.jalleto.android.app.land.base.task.PopTaskContentSelectMenu
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.StatisticType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskCheckPointListItemBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskCheckPointMapBottomBinding
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.camera.CameraUtils
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.lib.widget.config.WatermarkInfo
import java.util.Date

/**
 * Ties the base task screen to CheckPointTaskInfo items, each drawn with
 * ViewTaskCheckPointListItemBinding.
 */
class CheckPointTaskActivity : BaseTaskActivity<CheckPointTaskInfo, ViewTaskCheckPointListItemBinding>() {
    /**
     * Written on a worker thread by queryCountSubThread and read by getHintCountText. While it is
     * null, all three counts in the hint show 0.
     */
    var taskCountInfo: CheckPointTaskCountInfo? = null
    /**
     * Filled on the first getTabMenuList call, so every later call returns the same list.
     */
    private val tabList = ArrayList<MenuInfo>()
    /**
     * Choices for the type filter. Each code equals its label, so the picked label becomes the
     * szdw filter value as it is. Picking 全部 removes the filter instead.
     */
    private val popTypeSelectList = arrayListOf(
            SelectMenuInfo("全部", "全部", 0), SelectMenuInfo("家园", "家园", 0), SelectMenuInfo("驿站", "驿站", 0), SelectMenuInfo("工作室", "工作室", 0),
            SelectMenuInfo("服务队", "服务队", 0), SelectMenuInfo("宣讲团", "宣讲团", 0), SelectMenuInfo("全国民族团结进步示范单位", "全国民族团结进步示范单位", 0),
            SelectMenuInfo("浙江省民族团结进步示范单位", "浙江省民族团结进步示范单位", 0))//特色类型

    /**
     * The codes region, type and state are the keys that onSelectClickExecute switches on to pick
     * a popup.
     */
    private var selectList =
            arrayListOf(SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region),
                    SelectMenuInfo("type", "类型", R.mipmap.ic_base_task_select_status),
                    SelectMenuInfo("state", "状态", R.mipmap.ic_base_task_select_status))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests regions for this module's code with an empty second argument, then logs use of
        // the module.
        queryRegion(ModelInfo.GD_DWHC.code, "")
        logUse4Model(ModelInfo.GD_DWHC.code)
    }

    override fun getStatisticType(): StatisticType {
        // A user at level 2 gets NONE. Any other level gets SERVER, and so does a null user,
        // because null != 2 is true.
        return if (user?.getUserLevel(ModelInfo.GD_DWHC) != 2) {
            StatisticType.SERVER
        } else {
            StatisticType.NONE
        }
    }

    override fun queryDetailByCenterInfo(info: TaskCenterInfo): CheckPointTaskInfo? {
        // A task without a taskId is queried with an empty string.
        return getModelObject(CheckPointTaskRequest::class.java).queryDetail(info.taskId ?: "")
    }

    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo? {
        // The search text and custom filters are not used; the region counts come from the request
        // alone.
        return getModelObject(CheckPointTaskRequest::class.java).queryRegionNum()
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        return getModelObject(CheckPointTaskRequest::class.java).queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    override fun queryListSubThread(user: UserInfo, tab: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, pageNum: Int, pageSize: Int): List<CheckPointTaskInfo> {
        // With no tab, no request is sent and the page stays empty.
        if (tab == null) {
            return emptyList()
        }
        return getModelObject(CheckPointTaskRequest::class.java).queryList(user, tab, searchContent, orderType, orderStatus, customMap, pageNum, pageSize)
    }

    override fun queryCountSubThread(user: UserInfo, tab: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // Waits 100 ms on the worker thread before querying. The tab is asserted non-null, and
        // orderType and orderStatus come from the activity's own properties, not from parameters.
        Thread.sleep(100)
        taskCountInfo = getModelObject(CheckPointTaskRequest::class.java).queryCount(user, tab!!, searchContent, orderType, orderStatus, customMap)
    }

    override fun getHintCountText(tab: MenuInfo?): CharSequence {
        // Renders the hint as HTML so the numbers are coloured. With count 12, waitCount 5 and
        // completeCount 7, the three coloured numbers read 12, 5 and 7 in that order.
        return Html.fromHtml(
                "总共 <font color= #00C8A3>${taskCountInfo?.count ?: 0}</font> 个, 未拍照 <font color= #00C8A3>${taskCountInfo?.waitCount
                        ?: 0}</font> 个, 已拍照 <font color= #00C8A3>${taskCountInfo?.completeCount
                        ?: 0}</font> 个"
        )
    }

    /**
     * 列表顶部类型Tab
     */
    override fun getTabMenuList(): List<MenuInfo> {
        // Built only when empty: a single tab labelled 全部 whose name is set to all.
        if (tabList.isEmpty()) {
            val list = ArrayList<MenuInfo>()
            val tapInfo = MenuInfo("全部")
            tapInfo.name = "all"
            list.add(tapInfo)
            tabList.addAll(list)
        }
        return tabList
    }

    /**
     * 左边筛选按钮
     */
    override fun getSelectMenuList(): List<SelectMenuInfo> {
        return selectList
    }

    override fun getCustomDataBinding(): ViewTaskCheckPointListItemBinding {
        // Inflated without a parent view.
        return ViewTaskCheckPointListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    override fun onCustomDataFill(binding: ViewTaskCheckPointListItemBinding, info: CheckPointTaskInfo) {
        binding?.tvTitle?.text = info?.xmmc
        binding?.tvContent1?.text = info?.xmdz
        // A status of 0 hides navigation and location. Level-0 users then see 详情 with the remark
        // hidden, and all other users see 拍照. Any other status shows navigation and location, and
        // shows the remark for users who are not at level 0.
        when {
            info?.status == 0 -> {
                if (user?.getUserLevel(ModelInfo.GD_DWHC) == 0) {
                    binding?.tvFeedback?.text = "详情"
                    binding?.layoutNavigation?.visibility = View.GONE
                    binding?.imgLocation?.visibility = View.GONE
                    binding?.layoutRemark?.visibility = View.GONE
                } else {
                    binding?.tvFeedback?.text = "拍照"
                    binding?.layoutNavigation?.visibility = View.GONE
                    binding?.imgLocation?.visibility = View.GONE
                }
            }
            else -> {
                binding?.tvFeedback?.text = "详情"
                binding?.layoutNavigation?.visibility = View.VISIBLE
                binding?.imgLocation?.visibility = View.VISIBLE
                binding?.layoutRemark?.visibility = if (user?.getUserLevel(ModelInfo.GD_DWHC) == 0) View.GONE else View.VISIBLE
            }
        }
        // Opens an edit dialog prefilled with bz. Confirming submits the text with no photo
        // through uploaderPic, then closes the dialog.
        binding?.layoutRemark?.setOnClickListener {
            CustomDialogUtils.showEditViewDialog(executeIntent, info?.bz ?: "", { content, dialog ->
                uploaderPic(info, content, null)
                dialog.dismiss()
            })
        }
        //定位
        binding?.imgLocation?.setOnClickListener {
            // Hands the task to the base class's locationTask.
            locationTask(info)
        }
        // Casts the task geometry to Point and opens a share sheet titled 拍照位置 for it.
        binding?.layoutNavigation?.setOnClickListener {
            (info?.getTaskGeometry() as Point).let {
                MapBottomShareDialog(this, "拍照位置", it).showBottom()
            }
        }
        binding?.layoutFeedback?.setOnClickListener {
            // At status 0, a level-0 user only gets a toast, and everyone else opens the camera.
            // Status 1 opens the detail screen. Any other status does nothing.
            when (info?.status) {
                0 -> {
                    if (user?.getUserLevel(ModelInfo.GD_DWHC) == 0) {
                        ToastUtils.showShortToast(mContext, "暂未拍照，无法查看")
                        return@setOnClickListener
                    }
                    takePicture(info)
                }
                1 -> {
                    feedback(info)
                }
            }
        }
    }

    private fun takePicture(info: CheckPointTaskInfo?) {
        // Submits the captured photo with no remark text.
        takePictureCallback {
            uploaderPic(info, null, it)
        }
    }

    private fun feedback(info: CheckPointTaskInfo?) {
        // Starts the detail screen with the task as the extra info. Only a RESULT_OK result
        // refreshes the list.
        executeIntent.startActivity(Intent(this, CheckPointTaskDetailActivity::class.java).apply {
            putExtra("info", info)
        }) { resultCode, _ ->
            when (resultCode) {
                Activity.RESULT_OK -> {
                    refresh()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Submits a remark, a photo or both for a task. If no user is logged in, it only shows a
     * toast. Otherwise it shows progress and works in the background. On success it closes
     * progress, shows a toast and refreshes. On failure it closes progress and offers a retry
     * dialog that calls this method again with the same arguments.
     */
    fun uploaderPic(info: CheckPointTaskInfo?, content: String?, annex: MultimediaAnnexInfo?) {
        user?.let { userInfo ->
            val localPath = annex?.filePath
            // The progress dialog stays open until the success or failure callback cancels it.
            DialogUtils.showProgressDialog(this@CheckPointTaskActivity, "正在提交...")
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg p0: Void?) {
                    annex?.let {
                        // Replaces the local path with the value returned by the upload; a retry
                        // restores the local path first and uploads again from the local file.
                        it.filePath = getModelObject(GeneralRequest::class.java).uploadOosFile(mContext, userInfo, it.filePath!!)
                    }
                    // Runs after any upload, so the annex already carries the uploaded path. A
                    // null remark is sent as an empty string.
                    getModelObject(CheckPointTaskRequest::class.java).submitProject(info?.id!!, content
                            ?: "", annex)
                }
            }, {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "提交成功")
                refresh()
            }, { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                // Puts the exception message in the dialog. Confirming retries; the button value
                // that was pressed is not checked.
                DialogUtils.showTitleMessageDialog(this@CheckPointTaskActivity,
                        "提示", "提交失败，是否重新提交。错误信息：${e.message}") { dialog, which ->
                    annex?.filePath = localPath
                    uploaderPic(info, content, annex)
                }
            })
        } ?: ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")

    }

    private fun takePictureCallback(callback: (annex: MultimediaAnnexInfo) -> Unit) {
        // Taken before the camera opens. The watermark and the resulting annex read its address
        // and point at the time the photo is taken.
        val gps = GpsLocation.getInstance(mContext)
        // Takes a landscape photo with a size limit of 819200, using the map config GMobile.db and
        // no geometry. The photo carries a top-end watermark with longitude, latitude, the
        // azimuth's name and the current address.
        CameraUtils
                .capturePhotoLandscape(executeIntent, CaptureImageConfig().setMaxSize(819200L)
                        .setIsWatermark(true).setMapConfig(CaptureMapConfig().setConfig("GMobile.db"))
                        .setGeometry(null).setCustomWatermarkFun { pGpsPoint, pAzimuth: Float, pValues: FloatArray ->
                            WatermarkInfo().setPositionType(WatermarkInfo.PositionType.TOP_END)
                                    .setContentList(arrayListOf(
                                            "经度：${pGpsPoint!!.longitude}",
                                            "纬度：${pGpsPoint.latitude}",
                                            "方位角：${getAngleName(pAzimuth)} ",
                                            "地址：${gps.address?.address ?: ""}"
                                    ))
                        }) { file, info ->
                    callback.invoke(MultimediaAnnexInfo(file.path, file.path, "0", "", info.azimuth, info.pitch, info.roll,
                            info.shootAngle, info.longitude, info.latitude, info.shootTime ?: Date(),
                            gps.address?.address ?: "", gps.gpsPoint?.altitude?.toString()))
                }
    }

    /**
     * Rebuilds the map's bottom panel for one task. It hides the third summary, sets a dip_30 end
     * margin on the first summary, shows the name and location, and adds a button bar whose text
     * depends on status and level as in the list.
     */
    override fun refreshCustomMapBottom(info: CheckPointTaskInfo, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        fieldSummary3.visibility = View.GONE
        // Cleared first so that calling this again for another task does not stack old views.
        layoutDetail.removeAllViews()
        layoutBottom.removeAllViews()
        (fieldSummary1.layoutParams as LinearLayout.LayoutParams).let {
            it.marginEnd = resources.getDimension(R.dimen.dip_30).toInt()
            fieldSummary1.layoutParams = it
        }

        val bottomBinding = ViewTaskCheckPointMapBottomBinding.inflate(LayoutInflater.from(mContext))
        when {
            info?.status == 0 -> {
                if (user?.getUserLevel(ModelInfo.GD_DWHC) == 0) {
                    bottomBinding.tvFeedback.text = "详情"
                    bottomBinding.layoutNavigation.visibility = View.GONE
                } else {
                    bottomBinding.tvFeedback.text = "拍照"
                    bottomBinding.layoutNavigation.visibility = View.GONE
                }
            }
            else -> {
                bottomBinding.tvFeedback.text = "详情"
                bottomBinding.layoutNavigation.visibility = View.VISIBLE
            }
        }
        // Unlike the list item, this button always opens the detail screen, whatever the status or
        // user level.
        bottomBinding.layoutFeedback.setOnClickListener {
            feedback(info)
        }
        bottomBinding.layoutNavigation.setOnClickListener {
            (info?.getTaskGeometry() as Point).let {
                MapBottomShareDialog(this, "拍照位置", it).showBottom()
            }
        }
        layoutBottom.addView(bottomBinding.root)
        fieldSummary1.setLabel("品牌名称")
        fieldSummary1.setValue(info?.xmmc)
        fieldSummary2.setLabel("品牌位置")
        fieldSummary2.setValue(info?.xmdz)
    }

    /**
     * Shows a back button on the list screen.
     */
    override fun showListActivityBackButton() = true

    /**
     * Each menu code opens its own drop-down popup. The choice updates the shared filter map, and
     * the whole map is passed back through callback. The keys are region, szdw and status, and any
     * other code does nothing.
     */
    override fun onSelectClickExecute(view: View, tab: MenuInfo?, menu: SelectMenuInfo, map: HashMap<String, String>, callback: (result: HashMap<String, String>) -> Unit) {
        when (menu.code) {
            "region" -> {
                var regionInfo: RegionInfo? = null
                val region = map["region"]
                if (region != null) {
                    // Searches each root node for the stored region code and stops at the first
                    // match, so the popup opens with that region already selected. If nothing
                    // matches, the popup opens with none.
                    done@ for (node in nodeList) {
                        val regionByCode = node.getRegionByCode(region)
                        if (regionByCode != null) {
                            regionInfo = regionByCode
                            break@done
                        }
                    }
                }
                RegionSelectPopup(view, nodeList, regionInfo) { region: RegionInfo? ->
                    when {
                        // A null region, or one with an empty code, clears the region filter.
                        region != null && !TextUtils.isEmpty(region.getRegionCode()) -> {
                            map.put("region", region.getRegionCode())
                        }
                        else -> {
                            map.remove("region")
                        }
                    }
                    callback.invoke(map)
                }.showAsDropDown(view)
            }
            "type" -> {
                // A missing szdw is passed as an empty string for the current choice.
                val szdw = map["szdw"] ?: ""
                PopTaskContentSelectMenu(view, popTypeSelectList, szdw, {
                    when {
                        // Null, empty or 全部 removes szdw so that every type is included.
                        it != null && !TextUtils.isEmpty(it) && it != "全部" -> {
                            map.put("szdw", it)
                        }
                        else -> {
                            map.remove("szdw")
                        }
                    }
                    callback.invoke(map)
                }).showAsDropDown(view)
            }
            "state" -> {
                // With no status set, 全部状态 is shown as the current choice.
                val status = map["status"] ?: "全部状态"
                PopTaskContentSelect(view, arrayListOf("全部状态", "未拍照", "已拍照"), status, {
                    when {
                        // Picking 全部状态 removes the key, so status only ever holds 未拍照 or 已拍照 as
                        // text.
                        it != null && !TextUtils.isEmpty(it) && it != "全部状态" -> {
                            map.put("status", it)
                        }
                        else -> {
                            map.remove("status")
                        }
                    }
                    callback.invoke(map)
                }).showAsDropDown(view)
            }
        }
    }
}
