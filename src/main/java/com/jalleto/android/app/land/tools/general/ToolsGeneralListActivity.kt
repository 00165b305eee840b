/*
 * Shows a configurable task list whose tabs, filters, row buttons and map details all come from a
 * ModelInfo and a flow button list that ToolsGeneralRequest loads on the first background list
 * query. onCreate reads modelId and the menu code from the launching URI. queryListSubThread then
 * loads the model once and posts the filter, search and tab setup to the UI thread, and later page
 * and count queries reuse it. Rows and the map bottom sheet show sign, back or withdraw actions
 * based on businessType and task status. A long press enters a select mode held in
 * toolsGeneralSelectType and selectDataList, which the bottom bar turns into batch requests with
 * comma-joined task ids. Every single or batch action shows a progress dialog, runs the request
 * through ThreadRunUtils.doInThread and reloads the list on success.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaUrlInfo
import com.jalleto.android.app.land.base.task.BaseTaskActivity
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.land.base.utils.CustomToastUtils
import com.jalleto.android.app.land.tools.general.databinding.FragmentToolsGeneralListItemBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralListBottomBtnBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralMapBottomBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralMapDetailBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralMapDetailFBinding
import com.jalleto.android.app.land.tools.general.databinding.ViewToolsGeneralMapDetailUBinding
import com.jalleto.android.app.land.tools.general.entity.FieldInfo
import com.jalleto.android.app.land.tools.general.entity.FilterType
import com.jalleto.android.app.land.tools.general.entity.FlowConfigButton
import com.jalleto.android.app.land.tools.general.entity.GeneralCountInfo
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.app.land.tools.general.entity.ModelInfo
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.FieldView
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * description: 通用任务列表
 */
class ToolsGeneralListActivity : BaseTaskActivity<GeneralTaskInfo, FragmentToolsGeneralListItemBinding>() {

    companion object {
        /**
         * Tag passed to LogUtils.e in the failure handlers of the four single-task actions.
         */
        private const val TAG = "ToolsGeneralListActivity"
    }

    //在此进行相关的配置和属性初始化
    private var model: ModelInfo? = null
    /**
     * Read from the URI in onCreate and passed to every ToolsGeneralRequest call; those calls
     * dereference it with !!, so it must be set before any query runs.
     */
    private var modelId: String? = null
    /**
     * Holds the menu query parameter; getUserLevelFromCode reads it to choose the feedback label,
     * and feedbackTask hands it to the detail screen.
     */
    private var codeToolsGeneral: String? = null
    /**
     * Written by queryCountSubThread and read by initTabCount; while it is null every count falls
     * back to 0, so tabs show their bare alias.
     */
    private var countInfo: GeneralCountInfo? = null

    /** 顶部筛选选项集合 */
    private val selectMenuList = arrayListOf<SelectMenuInfo>()

    /** 菜单中按钮配置集合 */
    private val buttonConfigList = arrayListOf<FlowConfigButton>()

    /** 顶部分类菜单集合 */
    private val tabList = arrayListOf(
            MenuInfo("").also { it.name = "0" },  //0：全部
            MenuInfo("").also { it.name = "1" },  //1：待上报/待签
            MenuInfo("").also { it.name = "2" }   //2：已上报/已办
    )

    /** 选择模式，默认为空 */
    internal var toolsGeneralSelectType = ToolsGeneralSelectType.NONE

    /** 选中的数据源 */
    internal val selectDataList = CopyOnWriteArrayList<GeneralTaskInfo>()

    /**
     * Both URI parameters are required: a missing modelId or menu throws a RuntimeException here
     * instead of letting later requests run with null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取modelId
        modelId = intent.data?.getQueryParameter("modelId") ?: throw RuntimeException("无效的modelId")

        //获取菜单编码
        val menu = intent.data?.getQueryParameter("menu") ?: throw RuntimeException("无效的menu")
        // Kept for the user-level lookups in the row and map views and for the detail screen.
        codeToolsGeneral = menu

        //记录使用日志
        logUse4Model(menu)
        // 查询行政区数据
        queryRegion(menu, "true")
    }

    /** 查询列表数据，有子线程 */
    override fun queryListSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<GeneralTaskInfo> {
        // Only the first query loads the model. Because model is assigned inside the posted UI
        // block, queries that run before that block executes take this branch again.
        if (model == null) {
            // Throws again if modelId is missing, since the !! dereferences below depend on it.
            modelId = modelId ?: throw RuntimeException("无效的modelId")
            // Loaded into a local first and published on the UI thread below, so views never read
            // a half-set model.
            val loadedModel = getModelObject(ToolsGeneralRequest::class.java)!!.queryModel(modelId!!)
            // Filled before the UI post, so initTopTabLayout can read it when it decides whether
            // the province-back tab exists. addBackButton and initTabCount read it too.
            buttonConfigList.clear()
            buttonConfigList.addAll(getModelObject(ToolsGeneralRequest::class.java)!!.getFlowConfig(user, modelId!!))
            // View setup must run on the main thread. Setting model first lets the three init
            // calls read the fresh filter config and businessType.
            runOnUiThread {
                model = loadedModel // set with the tabs it shapes, so refreshTabCount never sees one without the other
                initTopSelectLayout() //加载顶部条件筛选项
                initTopSearchLayout() //加载顶部搜索栏
                // Rebuilds tabList to three or four entries and refreshes the tab bar; the
                // placeholder tabs from the field initializer are dropped here.
                initTopTabLayout() //加载顶部分类菜单
            }
        }
        //顶部分类菜单的选择项
        val tabSelect: Int = ConvertUtils.objectToInt(menu?.name, 0)
        // The tab's name ("0".."4") becomes the tabSelect int, with 0 as the fallback for a null
        // menu. The area filter goes as its own argument and every other filter goes as a JSON
        // array string, e.g. "[{"key":"status","value":"1"}]".
        return getModelObject(ToolsGeneralRequest::class.java)!!.queryList(modelId!!, tabSelect, customMap["area"], searchContent, getOtherSearchJSONArray(customMap).toString(), page, pageCount)
    }

    /** 构造其他参数  */
    private fun getOtherSearchJSONArray(customMap: Map<String, String>): JSONArray {
        // An empty map and a map holding only area both produce "[]" when serialized.
        if (customMap.isNotEmpty()) {
            val jsonArray = JSONArray()
            // Each remaining entry becomes {"key":k,"value":v}. Example: {area=4401, status=1,
            // type=""} yields only [{"key":"status","value":"1"}], because area travels separately
            // and empty values are skipped.
            for ((key, value) in customMap) {
                //排除掉行政区条件
                if (key == "area" || TextUtils.isEmpty(value)) continue
                val obj = JSONObject()
                obj.put("key", key) //字段名
                obj.put("value", value) //字段值
                jsonArray.put(obj)
            }
            return jsonArray
        }
        return JSONArray()
    }

    /** 查询合计数据，有子线程 */
    override fun queryCountSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // Counts are requested by model and area only, so search text and the other filters do not
        // affect tab totals.
        countInfo = getModelObject(ToolsGeneralRequest::class.java)!!.queryCount(modelId!!, customMap["area"])
    }

    /** 设置合计数据，tabMenu中的item都初始化完毕后调用，因为这些item中会存放count */
    override fun refreshTabCount() {
        // The base class runs first; the tab labels are then written only once model and tabs
        // exist.
        super.refreshTabCount()
        // Re-posts itself every 200 ms on the base handler until the posted model setup has run,
        // because initTabCount indexes tabs that initTopTabLayout creates.
        if (model == null || tabList.isEmpty()) {
            handler.postDelayed({ refreshTabCount() }, 200)
            return
        }

        // At this point tabList matches the current model, so the fixed indexes in initTabCount
        // are in range.
        initTabCount()
    }

    /** 设置列表Tab总计 */
    private fun initTabCount() {
        //合计数据
        val total = countInfo?.total ?: 0
        //待上报
        val drl = countInfo?.drl ?: 0
        //已上报
        val ysb = countInfo?.ysb ?: 0

        // This branch mirrors initTopTabLayout's four-tab layout, so index 3 exists. Each label is
        // the tab's alias alone when its count is 0, else alias plus count in parentheses, e.g.
        // alias "A" with drl 5 gives "A(5)". textView may still be null, hence the safe calls.
        if (model?.businessType != null && this.model?.businessType!!.contains("1")) {
            val yqs = countInfo?.yqs ?: 0
            tabList[0].textView?.text = if (total == 0) tabList[0].alias else "${tabList[0].alias}(${total})"
            tabList[1].textView?.text = if (drl == 0) tabList[1].alias else "${tabList[1].alias}(${drl})"
            tabList[2].textView?.text = if (ysb == 0) tabList[2].alias else "${tabList[2].alias}(${ysb})"
            // The fourth tab (name "3") shows the yqs count.
            tabList[3].textView?.text = if (yqs == 0) tabList[3].alias else "${tabList[3].alias}(${yqs})"
            return
        }

        //是否有省级退回按钮
        if (FlowConfigButton.hasProvinceBack(buttonConfigList)) {
            //省级退回
            val ysqtd = countInfo?.sjsh ?: 0
            // Province-back layout: the fourth tab (name "4") takes its number from
            // countInfo.sjsh.
            tabList[0].textView?.text = if (total == 0) tabList[0].alias else "${tabList[0].alias}(${total})"
            tabList[1].textView?.text = if (drl == 0) tabList[1].alias else "${tabList[1].alias}(${drl})"
            tabList[2].textView?.text = if (ysb == 0) tabList[2].alias else "${tabList[2].alias}(${ysb})"
            tabList[3].textView?.text = if (ysqtd == 0) tabList[3].alias else "${tabList[3].alias}(${ysqtd})"
        } else {
            // Three-tab layout with no index 3, matching the else branch of initTopTabLayout.
            tabList[0].textView?.text = if (total == 0) tabList[0].alias else "${tabList[0].alias}(${total})"
            tabList[1].textView?.text = if (drl == 0) tabList[1].alias else "${tabList[1].alias}(${drl})"
            tabList[2].textView?.text = if (ysb == 0) tabList[2].alias else "${tabList[2].alias}(${ysb})"
        }
    }

    /** 加载Tab菜单 */
    private fun initTopTabLayout() {
        // Cleared and refilled in place because getTabMenuList returns this same list object to
        // the base class.
        tabList.clear()

        // A businessType containing "1" selects the sign-in workflow tabs; the name of each tab is
        // the tabSelect value sent to queryList and the key read by long press, isCanSelect and
        // select-all.
        if (model?.businessType != null && this.model?.businessType!!.contains("1")) {
            // Names 0–3 in this layout; tab "3" is the one where long press enters BACK mode.
            tabList.add(MenuInfo("全部").also { it.name = "0" })
            tabList.add(MenuInfo("待签").also { it.name = "1" })
            tabList.add(MenuInfo("已办").also { it.name = "2" })
            tabList.add(MenuInfo("在办").also { it.name = "3" })
            //刷新顶部菜单
            refreshTabMenuList()
            // Returns early so the flow-button check below does not add a second set of tabs.
            return

        }

        //查看菜单的分类按钮
        if (FlowConfigButton.hasProvinceBack(buttonConfigList)) {
            // With a province-back button, a fourth tab is added under name "4" rather than "3".
            tabList.add(MenuInfo("全部").also { it.name = "0" })
            tabList.add(MenuInfo("待上报").also { it.name = "1" })
            tabList.add(MenuInfo("已上报").also { it.name = "2" })
            // Name "4" is outside the "1"/"2"/"3" set that isCanSelect and the long press accept,
            // so no selection mode is offered on this tab.
            tabList.add(MenuInfo("省级退回").also { it.name = "4" })
        } else {
            // Default layout of three tabs, names 0–2.
            tabList.add(MenuInfo("全部").also { it.name = "0" })
            tabList.add(MenuInfo("待上报").also { it.name = "1" })
            tabList.add(MenuInfo("已上报").also { it.name = "2" })
        }
        //刷新顶部菜单
        refreshTabMenuList()
    }

    /** 配置顶部分类菜单集合 */
    override fun getTabMenuList(): List<MenuInfo> {
        // Returns the live list; before the model loads it still holds the three nameless
        // placeholders.
        return tabList
    }

    /** 设置顶部筛选选项集合 */
    override fun getSelectMenuList(): List<SelectMenuInfo> {
        // Rebuilt on each call so it follows the current model; the area picker is always first.
        selectMenuList.clear()
        //region 行政区
        selectMenuList.add(SelectMenuInfo("area", "区域", R.mipmap.ic_base_task_select_region))
        //endregion

        //region 类型
        this.model?.getFilterConfig(FilterType.SELECT)?.let {
            // Adds one selector per SELECT filter, keyed by the filter key that later becomes the
            // customMap key. When there is no config, the early return leaves only the area entry.
            for (item in it) {
                selectMenuList.add(SelectMenuInfo(item.key, item.alias, R.mipmap.ic_base_task_select_status))
            }
        } ?: return selectMenuList
        //endregion
        return selectMenuList
    }

    /** 配置顶部搜索下拉选项的集合，空则不显示下拉框 */
    override fun getSearchMenuList(): List<MenuInfo> {
        // Each SEARCH filter becomes a dropdown entry labelled by alias with name set to the
        // filter key; a null model or config gives an empty list, which per the method's doc hides
        // the dropdown.
        this.model?.getFilterConfig(FilterType.SEARCH)?.let {
            return ArrayList<MenuInfo>().apply {
                for (item in it) {
                    add(MenuInfo(item.alias).also { menu -> menu.name = item.key })
                }
            }
        } ?: return emptyList()
    }

    /** 获取自定义DataBinding实例，根据具体情况决定是否重写 */
    override fun getCustomDataBinding(): FragmentToolsGeneralListItemBinding {
        // Inflated without a parent; the base class is responsible for attaching the root.
        return FragmentToolsGeneralListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    /** 选择顶部栏,点击筛选选项的回调，复写选择弹框 */
    override fun onSelectClickExecute(view: View, tab: MenuInfo?, menu: SelectMenuInfo, map: HashMap<String, String>, callback: (result: HashMap<String, String>) -> Unit) {
        // The area selector opens a region popup; any other selector opens a plain list of that
        // filter's options.
        if (menu.code == "area") {
            // Stays null when no area is chosen yet or no node holds the stored code, so the popup
            // opens with nothing preselected.
            var selectRegion: RegionInfo? = null
            //构造已经选中的行政区数据
            val region = map["area"]
            region?.let {
                // Searches each root node for the stored code and stops at the first node that
                // contains it.
                for (nodeInfo in nodeList) {
                    selectRegion = nodeInfo.getRegionByCode(it)
                    if (selectRegion != null) break
                }
            }
            //区域选择弹框
            RegionSelectPopup(view, nodeList, selectRegion) { result ->
                //记录选中的行政区编码
                if (result == null) map.remove("area") else map["area"] = result.getRegionCode() ?: ""
                // The same map is changed and handed back, so earlier filter choices survive. A
                // null result drops the area key, while a region with a null code stores "".
                callback(map)
            }.showAsDropDown(view)
        } else {
            //查询不同分类的状态
            getTypeList(menu.code!!) { options ->
                //弹出选项列表，选中后回传筛选条件
                AlertDialog.Builder(view.context)
                        .setItems(options.map { it.name }.toTypedArray()) { _, which ->
                            map[menu.code!!] = options[which].value ?: ""
                            // A null option value is stored as "", and getOtherSearchJSONArray
                            // then drops that key from the request.
                            callback(map)
                        }
                        .show()
            }
        }
    }

    /** 根据类型获取类型名称  */
    internal fun getOptionValue(name: String?, options: List<Option>): String? {
        // Linear scan returning the value of the first option whose name matches, or null when
        // none does or the list is empty.
        for (e in options) {
            if (name == e.name) return e.value
        }
        return null
    }

    /** 根据code获取类型名称  */
    internal fun getOptionAlias(code: String?, options: List<Option>): String? {
        // Reverse of getOptionValue: matches on value and returns the first matching name, or
        // null.
        for (e in options) {
            if (code == e.value) return e.name
        }
        return null
    }

    /** 获取模板配置的条件选项 */
    private fun getTypeList(key: String, callback: (result: List<Option>) -> Unit) {
        // Calls back synchronously. A missing model or filter config, or null options, yields an
        // empty list, and the dialog then shows no items.
        this.model?.getFilterConfig(key)?.let {
            callback(it?.options ?: emptyList())
            // Returning here keeps the run block below from calling back a second time.
            return
        } ?: run {
            // Covers a null model or an unknown key.
            callback(emptyList())
        }
    }

    /** 底部抽屉展开/收起的回调, 切换概要数据的显示隐藏 */
    override fun bottomSheetChange(fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout) {
        //切换概要信息的显示隐藏
        if (layoutDetail.visibility == View.GONE) {
            // Collapsed detail shows summaries 1 and 3 while 2 stays hidden; an expanded detail
            // hides all three.
            fieldSummary1.visibility = View.VISIBLE
            fieldSummary2.visibility = View.GONE
            fieldSummary3.visibility = View.VISIBLE
        } else {
            // With the detail list visible, the summaries would repeat what it shows, so all three
            // are hidden.
            fieldSummary1.visibility = View.GONE
            fieldSummary2.visibility = View.GONE
            fieldSummary3.visibility = View.GONE
        }
    }

    /** 地图模式下刷新布局数据 */
    override fun refreshCustomMapBottom(info: GeneralTaskInfo, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        //清空数据
        layoutDetail.removeAllViews()
        // Both containers are emptied first so repeated calls for different tasks don't stack
        // views.
        layoutBottom.removeAllViews()

        // A fresh bottom bar is inflated for each task and added to layoutBottom below.
        val binding = ViewToolsGeneralMapBottomBinding.inflate(LayoutInflater.from(mContext))
        val layoutBackProvince = binding.layoutBackProvince //省级退回
        val layoutBackCity = binding.layoutBackCity //市级退回
        val tvBackProvince = binding.tvBackProvince //省级退回Name
        val tvBackCity = binding.tvBackCity //市级退回Name

        //添加退回按钮
        addBackButton(info, layoutBackProvince, layoutBackCity, tvBackProvince, tvBackCity)

        // "举证" shows only when status is 1 and the user's level for this menu is 2; a null user or
        // any other case gives "查看". The businessType "1" branch below recomputes it using status
        // 3.
        binding.tvFeedback.text = if (info.status == 1) {
            user?.let {
                if (it.getUserLevelFromCode(codeToolsGeneral) == 2) "举证" else "查看"
            }
                    ?: "查看"
        } else {
            "查看"
        }

        //初始化导航按钮
        binding.layoutNavigation.setOnClickListener { navigationTask(info) }

        //初始化反馈按钮
        binding.layoutFeedback.setOnClickListener { feedbackTask(info) }

        // Attached before the visibility rules below, which can still hide or show its buttons.
        layoutBottom.addView(binding.root)

        //概要信息
        fieldSummary1.setLabel("项目名称")
        // Summary 1 always shows the task name.
        fieldSummary1.setValue(info.taskName)

        // A null model gives an empty field list, so no summaries or detail rows are built.
        val formModel = this.model?.formModel ?: emptyList()
        // Only the first two fields after sorting feed summaries 2 and 3; the detail list below
        // uses the unsorted formModel order.
        val taskSummaryList = formModel.sortedWith(RefreshCustomMapBottomComparator<FieldInfo>())
        if (taskSummaryList.isNotEmpty()) {
            fieldSummary2.visibility = View.VISIBLE
            fieldSummary2.setLabel(taskSummaryList[0].alias)
            // Values are read from info.data by field name; a missing key shows as null.
            val summary = info.data[taskSummaryList[0].name]
            fieldSummary2.setValue(summary?.toString())
        } else {
            fieldSummary2.visibility = View.GONE
        }
        // Summary 3 needs at least two form fields; with exactly one, only summary 2 is filled.
        if (taskSummaryList.size > 1) {
            fieldSummary3.visibility = View.VISIBLE
            fieldSummary3.setLabel(taskSummaryList[1].alias)
            val summary = info.data[taskSummaryList[1].name]
            fieldSummary3.setValue(summary?.toString())
        } else {
            fieldSummary3.visibility = View.GONE
        }

        //初始化详细信息的布局
        val bindingDetail = ViewToolsGeneralMapDetailBinding.inflate(LayoutInflater.from(mContext))
        // Every form field gets a detail row. file and image fields become an uploader holding one
        // entry tagged "png" for a non-empty value, or none; all other types become a label/value
        // FieldView.
        for (field in formModel) {
            val value = info.data[field.name]?.toString()
            if (field.type == "file" || field.type == "image") {
                //文件、图片
                val uploadView = ViewToolsGeneralMapDetailUBinding.inflate(LayoutInflater.from(mContext))
                uploadView.uploaderView.setLabel(field.alias)
                uploadView.uploaderView.setData(
                        ArrayList<MultimediaUrlInfo>().apply {
                            value?.let { if (!TextUtils.isEmpty(it)) add(MultimediaUrlInfo(it, "png")) }
                        }
                )
                bindingDetail.layoutRoot.addView(uploadView.root)
            } else {
                val fieldView = ViewToolsGeneralMapDetailFBinding.inflate(LayoutInflater.from(mContext))
                fieldView.fieldView.setLabel(field.alias)
                fieldView.fieldView.setValue(value)
                bindingDetail.layoutRoot.addView(fieldView.root)
            }
        }
        // The whole detail list is added as one child so the next call can clear it with
        // removeAllViews.
        layoutDetail.addView(bindingDetail.root)

        //隐藏概要信息
        fieldSummary1.visibility = View.GONE
        fieldSummary2.visibility = View.GONE
        fieldSummary3.visibility = View.GONE
        // Default bar: only feedback is visible, and it stays that way when there is no
        // businessType.
        binding.layoutAccept.visibility = View.GONE
        binding.layoutBack.visibility = View.GONE
        binding.layoutWithdraw.visibility = View.GONE
        binding.layoutFeedback.visibility = View.VISIBLE
        // Without a businessType the accept, back and withdraw actions are never offered.
        if (this.model?.businessType == null) {
            return
        }
        if (this.model?.businessType!!.contains("1")) {
            // In the sign-in workflow, "举证" is tied to status 3 (in progress) instead of status 1.
            binding.tvFeedback.text = if (info.status == 3) {
                user?.let {
                    if (it.getUserLevelFromCode(codeToolsGeneral) == 2) "举证" else "查看"
                }
                        ?: "查看"
            } else {
                "查看"
            }
            //状态：1：待签，2：已办，3：在办
            when (info.status) {
                // Status 1 offers only accept, and feedback is hidden until the task is signed.
                1 -> {
                    binding.layoutAccept.visibility = View.VISIBLE
                    binding.layoutBack.visibility = View.GONE
                    binding.layoutWithdraw.visibility = View.GONE
                    binding.layoutFeedback.visibility = View.GONE
                }
                // Status 2 offers withdraw with feedback, the same as status 4 below.
                2 -> {
                    binding.layoutAccept.visibility = View.GONE
                    binding.layoutBack.visibility = View.GONE
                    binding.layoutWithdraw.visibility = View.VISIBLE
                    binding.layoutFeedback.visibility = View.VISIBLE
                }
                // Status 3 offers back with feedback.
                3 -> {
                    binding.layoutAccept.visibility = View.GONE
                    binding.layoutBack.visibility = View.VISIBLE
                    binding.layoutWithdraw.visibility = View.GONE
                    binding.layoutFeedback.visibility = View.VISIBLE
                }
                4 -> {
                    binding.layoutAccept.visibility = View.GONE
                    binding.layoutBack.visibility = View.GONE
                    binding.layoutWithdraw.visibility = View.VISIBLE
                    binding.layoutFeedback.visibility = View.VISIBLE
                }
                else -> {
                    // Unknown statuses keep only the feedback button.
                    binding.layoutAccept.visibility = View.GONE
                    binding.layoutBack.visibility = View.GONE
                    binding.layoutWithdraw.visibility = View.GONE
                    binding.layoutFeedback.visibility = View.VISIBLE
                }
            }

            //签收
            binding.layoutAccept.setOnClickListener {
                // Each action asks for confirmation first; the request runs only from the dialog's
                // confirm lambda.
                CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认签收当前任务？", { clickAccept(info) })
            }

            //退回
            binding.layoutBack.setOnClickListener {
                CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认退回当前任务？", { clickBack(info) })
            }

            //撤回
            binding.layoutWithdraw.setOnClickListener {
                CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认撤回当前任务？", { cancelPutTask(info) })
            }
        }
    }

    /** 填充数据 */
    override fun onCustomDataFill(binding: FragmentToolsGeneralListItemBinding, info: GeneralTaskInfo) {
        // Row counterparts of the map bar views, so addBackButton can drive both layouts.
        val layoutBackProvince = binding.layoutBackProvince //省级退回
        val layoutBackCity = binding.layoutBackCity //市级退回
        val tvBackProvince = binding.tvBackProvince //省级退回Name
        val tvBackCity = binding.tvBackCity //市级退回Name

        //添加退回按钮
        addBackButton(info, layoutBackProvince, layoutBackCity, tvBackProvince, tvBackCity)

        //项目名称
        binding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>${info.taskName}</font>")

        //内容
        val formModel = this.model?.formModel ?: emptyList()
        // Joins the isTitle fields with <br/>, each value wrapped in a font tag. Example: fields
        // A="x" and B missing give "A：<font …>x</font><br/>B：<font …></font>".
        var content = ""
        for (field in formModel) {
            if (!field.isTitle) continue
            content = if (TextUtils.isEmpty(content)) "${field.alias}：<font color= #2f323e>${info.data[field.name] ?: ""}</font>"
            else "${content}<br/>${field.alias}：<font color= #2f323e>${info.data[field.name] ?: ""}</font>"
        }
        // Html.fromHtml renders the tags and line breaks built above.
        binding.tvContent1.text = Html.fromHtml(content)

        //状态
        binding.tvStatus.text = if (info.status == 2) "已办" else if (info.status == 1) "待办" else if (info.status == 4) "省级退回" else "未知"


        // For the sign-in workflow this replaces the default status text: 3 becomes "在办" and 4
        // falls to "未知".
        if (this.model?.businessType != null && this.model?.businessType!!.contains("1")) {
            binding.tvStatus.text = when (info.status) {
                1 -> "待办"
                2 -> "已办"
                3 -> "在办"
                else -> "未知"
            }
        }


        // Same rule as the map bar: "举证" only for status 1 with user level 2, recomputed below for
        // the sign-in workflow.
        binding.tvFeedback.text = if (info.status == 1) {
            user?.let {
                if (it.getUserLevelFromCode(codeToolsGeneral) == 2) "举证" else "查看"
            }
                    ?: "查看"
        } else {
            "查看"
        }

        //初始化定位按钮
        binding.imgLocation.setOnClickListener { locationTask(info) }

        //初始化导航按钮
        binding.layoutNavigation.setOnClickListener { navigationTask(info) }

        //初始化反馈按钮
        binding.layoutFeedback.setOnClickListener { feedbackTask(info) }
        // Read once per bind; the click and long-press lambdas below use this captured tab even if
        // the user switches tabs before tapping.
        val selectTabMenu = getSelectTabMenu()

        // Each bind starts with all three action buttons hidden, so only the status branches below
        // turn one on.
        binding.layoutAccept.visibility = View.GONE
        binding.layoutBack.visibility = View.GONE
        binding.layoutWithdraw.visibility = View.GONE

        //隐藏选择按钮
        binding.imgSelect.visibility = View.GONE

        // In select mode the row becomes a checkbox: the action row and location icon are hidden
        // and the row click toggles selection.
        if (toolsGeneralSelectType != ToolsGeneralSelectType.NONE) {
            binding.layoutButton.visibility = View.GONE
            binding.imgLocation.visibility = View.GONE

            //图形是否选中
            binding.imgSelect.visibility = View.VISIBLE
            // Checked state is matched by id, so a reloaded item with the same id still shows as
            // selected.
            binding.imgSelect.isSelected = isSelect(info)

            binding.layoutContent.setOnClickListener {
                // isCanSelect looks only at the current tab name, not at the task, so either every
                // row on a tab is selectable or none is; a toast appears only for names "2" and
                // "4".
                if (!isCanSelect(info)) {
                    when (selectTabMenu?.name) {
                        "2" -> {
                            CustomToastUtils.toastMessage(mContext, "自主发现的图斑不能选择退回")
                        }
                        "4" -> {
                            CustomToastUtils.toastMessage(mContext, "已提交的图斑不能选择撤回")
                        }
                    }
                    return@setOnClickListener
                }
                // The toggle uses the list's own contains/remove, and fillData then re-binds rows
                // so the check marks update.
                if (selectDataList.contains(info)) {
                    selectDataList.remove(info)
                } else {
                    selectDataList.add(info)
                }

                //刷新视图
                fillData()
            }
        } else {
            // Normal mode restores the action row and location icon that select mode hid.
            binding.layoutButton.visibility = View.VISIBLE
            binding.imgLocation.visibility = View.VISIBLE
            binding.imgSelect.visibility = View.GONE
            //初始化反馈按钮
            binding.layoutFeedback.visibility = View.VISIBLE
            // Returns before the long-press listener is set, so selection mode can't be entered
            // without a businessType.
            if (this.model?.businessType == null) {
                return
            }

            if (this.model?.businessType!!.contains("1")) {
                // Same status-3 label rule as the map bar for the sign-in workflow.
                binding.tvFeedback.text = if (info.status == 3) {
                    user?.let {
                        if (it.getUserLevelFromCode(codeToolsGeneral) == 2) "举证" else "查看"
                    }
                            ?: "查看"
                } else {
                    "查看"
                }
                //状态：1：待签，2：已办，3：在办
                when (info.status) {
                    // Same status-to-button table as refreshCustomMapBottom: 1 accept, 2 and 4
                    // withdraw, 3 back, others feedback only.
                    1 -> {
                        binding.layoutAccept.visibility = View.VISIBLE
                        binding.layoutBack.visibility = View.GONE
                        binding.layoutWithdraw.visibility = View.GONE
                        binding.layoutFeedback.visibility = View.GONE
                    }
                    2 -> {
                        binding.layoutAccept.visibility = View.GONE
                        binding.layoutBack.visibility = View.GONE
                        binding.layoutWithdraw.visibility = View.VISIBLE
                        binding.layoutFeedback.visibility = View.VISIBLE
                    }
                    3 -> {
                        binding.layoutAccept.visibility = View.GONE
                        binding.layoutBack.visibility = View.VISIBLE
                        binding.layoutWithdraw.visibility = View.GONE
                        binding.layoutFeedback.visibility = View.VISIBLE
                    }
                    4 -> {
                        binding.layoutAccept.visibility = View.GONE
                        binding.layoutBack.visibility = View.GONE
                        binding.layoutWithdraw.visibility = View.VISIBLE
                        binding.layoutFeedback.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.layoutAccept.visibility = View.GONE
                        binding.layoutBack.visibility = View.GONE
                        binding.layoutWithdraw.visibility = View.GONE
                        binding.layoutFeedback.visibility = View.VISIBLE
                    }
                }

                /**
                 * 长按进入选择模式，选择模式下可全选、取消，并批量处理
                 */
                binding.layoutContent.setOnLongClickListener {
                    // Tab name picks the batch mode: "1" sign, "2" withdraw, "3" back. Any other
                    // tab consumes the press without entering a mode.
                    when (selectTabMenu?.name) {
                        "1" -> {
                            //支持签收
                            toolsGeneralSelectType = ToolsGeneralSelectType.SIGN
                        }
                        "2" -> {
                            //支持撤回
                            toolsGeneralSelectType = ToolsGeneralSelectType.WITHDRAW
                        }
                        "3" -> {
                            //支持退回
                            toolsGeneralSelectType = ToolsGeneralSelectType.BACK
                        }
                        else -> {
                            // Returning true consumes the press so no click follows, even though
                            // no mode was set.
                            return@setOnLongClickListener true
                        }
                    }
                    //刷新视图
                    fillData()
                    //添加底部按钮功能
                    refreshBottomView()
                    // Mode is set before fillData and refreshBottomView, so rows and the bottom
                    // bar both render in select mode.
                    return@setOnLongClickListener true
                }

                //签收
                binding.layoutAccept.setOnClickListener {
                    // Single-task actions confirm through the dialog; clickAccept, clickBack and
                    // cancelPutTask then show a progress dialog and call the server.
                    CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认签收当前任务？", { clickAccept(info) })
                }

                //退回
                binding.layoutBack.setOnClickListener {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认退回当前任务？", { clickBack(info) })
                }

                //撤回
                binding.layoutWithdraw.setOnClickListener {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "确认撤回当前任务？", { cancelPutTask(info) })
                }
            }
        }
    }

    /** 省级退回和市级退回的点击事件 */
    private fun addBackButton(info: GeneralTaskInfo, layoutBackProvince: LinearLayout, layoutBackCity: LinearLayout, tvBackProvince: TextView, tvBackCity: TextView) {
        // Only province or city users for GD_TOOLS_GENERAL can see back buttons; everyone else
        // gets both hidden.
        if (user?.isProvinceUser(com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL) == true || user?.isCityUser(com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL) == true) {
            // Back buttons apply only to modelId "1" and tasks in status 2 or 4.
            if (modelId == "1" && (info.status == 2 || info.status == 4)) {
                var showProvince = false
                var showCity = false
                // flow 0 enables the province button and flow 1 the city button, each taking that
                // button's flowName as its label; if several entries share a flow, the last one's
                // name wins.
                for (button in buttonConfigList) {
                    when {
                        button.flow == 0 -> {
                            showProvince = true
                            tvBackProvince.text = button.flowName
                        }
                        button.flow == 1 -> {
                            showCity = true
                            tvBackCity.text = button.flowName
                        }
                    }
                }
                //判断退回按钮是否展示
                layoutBackProvince.visibility = if (showProvince && info.status != 4 && user?.isProvinceUser(com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL) == true) View.VISIBLE else View.GONE
                // Province shows for flow 0, status other than 4, and a province user. City shows
                // for flow 1 and a city user; on status 2 it also needs hasProvinceBack to be
                // false.
                layoutBackCity.visibility = if (showCity && (if (info.status == 4) user?.isCityUser(com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL) == true else !FlowConfigButton.hasProvinceBack(buttonConfigList) && info.status == 2 && user?.isCityUser(com.jalleto.android.app.land.base.bean.ModelInfo.GD_TOOLS_GENERAL) == true)) View.VISIBLE else View.GONE

                //省级退回或市级退回的确认按钮回调事件
                layoutBackProvince.setOnClickListener {
                    // Opens an opinion input dialog and hands the activity and task to the
                    // listener object.
                    CustomDialogUtils.selectValue(this, "退回意见", "", AddBackButtonFirstOpinion(this, info))
                }

                layoutBackCity.setOnClickListener {
                    CustomDialogUtils.selectValue(this, "退回意见", "", AddBackButtonSecondOpinion(this, info))
                }
                // Returns so the hide lines below don't undo the visibility just set.
                return
            }
            // User qualifies but the model or status does not, so both are hidden.
            layoutBackProvince.visibility = View.GONE
            layoutBackCity.visibility = View.GONE
        } else {
            layoutBackProvince.visibility = View.GONE
            layoutBackCity.visibility = View.GONE
        }
    }

    /**返回 */
    internal fun returnTask(info: GeneralTaskInfo, auditOpinion: String) {
        // Copied to a local so the worker thread uses the non-null value checked here.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // Sends the typed opinion with the single task id.
                        getModelObject(ToolsGeneralRequest::class.java)!!.returnTask(user, info.getTaskId(), modelId!!, auditOpinion)
                    }
                }, {
            // On success both showTask and refresh run to reload the data.
            DialogUtils.cancelProgressDialog()
            CustomToastUtils.toastMessage(mContext, "退回成功")
            //刷新数据
            showTask()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            LogUtils.e(TAG, "clickAccept-err-" + it.message)
            // The retry runs returnTask again with the same opinion.
            CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "退回失败，要重试吗？", { returnTask(info, auditOpinion) })
        }
        )
    }

    /** 判断当前图斑是否被选中 true：选择，false：未选中 */
    private fun isSelect(info: GeneralTaskInfo): Boolean {
        // Matches by id rather than object identity, so rows re-bound after a reload keep their
        // checked state.
        for (item in selectDataList) {
            if (info.id == item.id) return true
        }
        return false
    }

    /**退回 */
    internal fun clickBack(info: GeneralTaskInfo) {
        // Copied to a local so the worker thread uses the non-null value checked here.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // Back for a single task uses unClaimTasks with one id; backAllTask sends
                        // a comma-joined list to the same call.
                        getModelObject(ToolsGeneralRequest::class.java)!!.unClaimTasks(user, modelId!!, info.getTaskId())
                    }
                }, {
            DialogUtils.cancelProgressDialog()
            CustomToastUtils.toastMessage(mContext, "退回成功")
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            LogUtils.e(TAG, "clickAccept-err-" + it.message)
            // Retry re-runs the whole action, including the progress dialog.
            CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "退回失败，要重试吗？", { clickBack(info) })
        }
        )
    }

    /**
     * The optional callback runs after refresh, only when this attempt succeeds; a retry from the
     * failure dialog passes no callback.
     */
    internal fun clickAccept(info: GeneralTaskInfo, callback: (() -> Unit)? = null) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // The same claimTasks call signAllTask uses, here with a single id.
                        getModelObject(ToolsGeneralRequest::class.java)!!.claimTasks(user, modelId!!, info.getTaskId())
                    }
                }, {
            DialogUtils.cancelProgressDialog()
            CustomToastUtils.toastMessage(mContext, "签收成功")
            refresh()
            callback?.invoke()
        }, {
            DialogUtils.cancelProgressDialog()
            LogUtils.e(TAG, "clickAccept-err-" + it.message)
            CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "签收失败，要重试吗？", { clickAccept(info) })
        }
        )
    }

    /**
     * Withdraw for one task; the callback works as in clickAccept and is not passed on retry.
     */
    internal fun cancelPutTask(info: GeneralTaskInfo, callback: (() -> Unit)? = null) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // The same cancelPutTask request withdrawAllTask uses, here with a single
                        // id.
                        getModelObject(ToolsGeneralRequest::class.java)!!.cancelPutTask(user, modelId!!, info.getTaskId())
                    }
                }, {
            DialogUtils.cancelProgressDialog()
            CustomToastUtils.toastMessage(mContext, "撤回成功")
            refresh()
            callback?.invoke()
        }, {
            DialogUtils.cancelProgressDialog()
            LogUtils.e(TAG, "clickAccept-err-" + it.message)
            CustomDialogUtils.showMessage(getExecuteIntent(), "温馨提示", "撤回失败，要重试吗？", { cancelPutTask(info) })
        }
        )
    }

    /**
     * Opens the detail screen with the task, model and menu code as extras; the list reloads only
     * when it returns RESULT_OK.
     */
    private fun feedbackTask(info: GeneralTaskInfo) {
        val intent = Intent(mContext, ToolsGeneralDetailActivity::class.java)
        intent.putExtra("info", info)
        intent.putExtra("model", model)
        intent.putExtra("codeToolsGeneral", codeToolsGeneral)
        getExecuteIntent().startActivity(intent) { result, _ ->
            if (result == Activity.RESULT_OK) {
                showTask()
                refresh()
            }
        }
    }

    /**获取列表中的底部按钮 */
    override fun getListBottomView(): ViewBinding? {
        // Outside select mode the base bottom view is used, so clearing the mode and calling
        // refreshBottomView restores it.
        if (toolsGeneralSelectType == ToolsGeneralSelectType.NONE) {
            return super.getListBottomView()
        }
        // Each call inflates a new bar whose label, colour and icon follow the current mode.
        val binding = ViewToolsGeneralListBottomBtnBinding.inflate(LayoutInflater.from(mContext!!))
        when (toolsGeneralSelectType) {
            ToolsGeneralSelectType.SIGN -> {
                binding.tvOpe.text = "签收"
                binding.tvOpe.setTextColor(Color.parseColor("#2D77FF"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_accept2)
            }
            ToolsGeneralSelectType.BACK -> {
                binding.tvOpe.text = "退回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_back)
            }
            ToolsGeneralSelectType.WITHDRAW -> {
                binding.tvOpe.text = "撤回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_withdraw)
            }
            else -> {

            }
        }
        // Select-all confirms with a message matching the tab; tabs other than "1", "2", "3"
        // ignore the tap.
        binding.layoutSelectAll.setOnClickListener {
            //全选
            when (getSelectTabMenu()?.name) {
                "1" -> {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中待签的图斑？", { selectAllTask() })
                }
                "2" -> {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中待审核状态的图斑？", { selectAllTask() })
                }
                "3" -> {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中下发的图斑？", { selectAllTask() })
                }
            }
        }
        // Cancelling clears the mode before refreshBottomView, so the base bottom view comes back.
        binding.layoutSelectClear.setOnClickListener {
            //清空所有选中图斑
            CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认取消一键操作？", {
                toolsGeneralSelectType = ToolsGeneralSelectType.NONE
                selectDataList.clear()
                fillData()
                refreshBottomView()
            })
        }
        // The batch request goes to the method for the current mode, and only after confirmation.
        binding.layoutOpe.setOnClickListener {
            //一键处理
            if (selectDataList.isEmpty()) {
                CustomToastUtils.toastMessage(mContext, "请先选择要批量操作的任务")
                return@setOnClickListener
            }
            when (toolsGeneralSelectType) {
                ToolsGeneralSelectType.SIGN -> {
                    //批量签收
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认批量签收选中项？", { signAllTask() })
                }
                ToolsGeneralSelectType.BACK -> {
                    //批量退回
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认批量退回选中项？", { backAllTask() })
                }
                ToolsGeneralSelectType.WITHDRAW -> {
                    //批量撤回
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认批量撤回选中项？", { withdrawAllTask() })
                }
                else -> {

                }
            }
        }
        // Returned for the base class to show as the list's bottom bar.
        return binding
    }

    /** 批量签收 */
    internal fun signAllTask() {
        // Guards against a selection emptied between the confirm dialog and the call.
        if (selectDataList.isEmpty()) return
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // All selected ids go in one request, e.g. ids a, b, c become "a,b,c".
                        getModelObject(ToolsGeneralRequest::class.java)!!.claimTasks(user, modelId!!, getSelectedTAskIds(selectDataList))
                    }
                }, {
            // Success leaves select mode before refreshBottomView and refresh, so the reloaded
            // list is drawn in normal mode.
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "签收成功")
            //清空选择的图斑数据
            toolsGeneralSelectType = ToolsGeneralSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            // Failure keeps the selection and mode so the user can try again from the bar; no
            // retry dialog is shown.
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        }
        )
    }

    /** 拼接选中的taskId集合 */
    private fun getSelectedTAskIds(selectDataList: CopyOnWriteArrayList<GeneralTaskInfo>): String {
        // Adds a comma before every id except the first, e.g. [a, b, c] gives "a,b,c"; an empty
        // list gives "".
        val builder = StringBuffer()
        for (item in selectDataList) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(",")
            }
            builder.append(item.getTaskId())
        }
        return builder.toString()
    }

    /** 批量退回 */
    internal fun backAllTask() {
        // Guards against an empty selection; the id string would otherwise be "".
        if (selectDataList.isEmpty()) return
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // The batch form of clickBack's unClaimTasks call.
                        getModelObject(ToolsGeneralRequest::class.java)!!.unClaimTasks(user, modelId!!, getSelectedTAskIds(selectDataList))
                    }
                }, {
            // Same reset order as signAllTask: leave the mode, clear the selection, redraw, then
            // reload.
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "退回成功")
            //清空选择的图斑数据
            toolsGeneralSelectType = ToolsGeneralSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        }
        )
    }

    /** 批量撤回 */
    internal fun withdrawAllTask() {
        // Guards against an empty selection; the id string would otherwise be "".
        if (selectDataList.isEmpty()) return
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void) {
                        // The batch form of cancelPutTask.
                        getModelObject(ToolsGeneralRequest::class.java)!!.cancelPutTask(user, modelId!!, getSelectedTAskIds(selectDataList))
                    }
                }, {
            // Same reset order as signAllTask.
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "撤回成功")
            //清空选择的图斑数据
            toolsGeneralSelectType = ToolsGeneralSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        }
        )
    }

    /** 全选 */
    internal fun selectAllTask() {
        // Replaces the selection with the loaded items that pass isCanSelect; items on pages not
        // yet loaded are not included.
        selectDataList.clear()
        for (item in taskList) {
            if (isCanSelect(item)) selectDataList.add(item)
        }
        fillData()
    }

    /**
     * Depends only on the current tab: names "1", "2" and "3" allow selection, and every other
     * tab, including "0" and "4", refuses it.
     */
    private fun isCanSelect(info: GeneralTaskInfo): Boolean {
        when (getSelectTabMenu()?.name) {
            "1", "2", "3" -> {

                return true
            }
            else -> {
                return false
            }
        }
    }

    /** 返回true：Tab菜单中的item平均分配屏幕；返回false：Tab菜单item的宽度及间距都设为wrap_content */
    override fun isAverageSelectMenu(): Boolean {
        // Tabs share the screen width evenly.
        return true
    }

    /** 是否显示页面返回按钮 */
    override fun showListActivityBackButton(): Boolean {
        return true
    }

    /** 是否显示地图模式切换按钮
     * true：显示
     * false：隐藏
     */
    override fun showListActivityMapButton(): Boolean {
        return true
    }
}
