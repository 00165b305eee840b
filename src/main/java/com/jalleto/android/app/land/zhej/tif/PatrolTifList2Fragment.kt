/*
 * Shows a pull-to-refresh, load-more task list whose data, search text, filter map, sort order and
 * total count are all held by the hosting PatrolTifList2Activity. The fragment copies the
 * activity's taskList into its own showList and redraws. Search, sort toggles, the region and
 * search-key popups and the filter drawer write into that activity state and then call
 * autoRefresh. The refresh listener then runs refreshData, which asks the activity to reload and
 * copies the result back. Region nodes are fetched once on a background thread and cached in
 * nodeList.
 */
package com.jalleto.android.app.land.zhej.tif

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifList2Binding
import com.jalleto.android.app.land.zhej.tif.popup.TaskSearchKeyPopup
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.app.pop.ZjRegionInfo
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.fragment.FragmentManager

/**
 * 影像巡图任务 列表界面
 */
class PatrolTifList2Fragment : AppFragment() {

    /**
     * Assigned in onCreateView; as a lateinit property, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentPatrolTifList2Binding

    /**
     * The same instance is handed to the adapter, so it is only ever cleared and refilled in place
     * and then announced with notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private val showList = ArrayList<TifTaskInfo>()

    private var adapter: PatrolTifListAdapter? = null

    /**
     * Cached region tree used by the region popup; empty means not yet loaded, and queryRegion is
     * the only code here that fills it.
     */
    val nodeList = ArrayList<ZjRegionInfo>()

    /**
     * Holds the fragments shown inside frameDrawerRight; created in onCreateView before
     * onViewCreated adds the filter fragment to it.
     */
    private var drawerRightFragmentManager: FragmentManager? = null

    /**
     * Sizes the placeholder view to the status bar height so the content below starts under the
     * bar.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        val layoutParams = binding.viewImmersion.layoutParams
        layoutParams.height = barHeight
        binding.viewImmersion.layoutParams = layoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPatrolTifList2Binding.inflate(inflater, container, false)
        drawerRightFragmentManager = FragmentManager.createFragmentManager(this)
        return binding.root
    }

    /**
     * Order matters: the layout manager must be set before fillAdapter attaches an adapter.
     * queryRegion is called without a callback as a silent preload, so a load failure here prints
     * a stack trace but shows no toast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        val list = mutableListOf<Fragment>()
        list.add(PatroTifFilterFargment())
        drawerRightFragmentManager?.addList(list, R.id.frameDrawerRight)
        binding.btnBack.setOnClickListener {
            (activity as? BaseActivity)?.finish()
        }
        refreshCountView()
        fillAdapter()
        registerListener()
        queryRegion()
    }

    /**
     * Runs each time the page is shown and restores the search text and list from the activity.
     * setText fires the TextWatcher registered in onViewCreated, which writes the same value back
     * to searchContent.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        if (activity?.isFinishing == true) return
        refreshOrderViews() // 刷新排序
        // 筛选数据临时缓存于页面中，再次回显
        binding.etSearchShow.setText((activity as? PatrolTifList2Activity)?.searchContent ?: "")
        val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
        showList.clear()
        showList.addAll(list)
        fillAdapter()
        // 列表为空时自动触发刷新
        if (list.isEmpty()) {
            (activity as? BaseActivity)?.handler?.post {
                binding.refreshLayout.autoRefresh()
            }
        }
        refreshCountView()
    }

    /**
     * 触发刷新数据
     */
    fun refreshLayoutData() {
        binding.refreshLayout.autoRefresh()
    }

    /**
     * Builds HTML with the count wrapped in a coloured font tag, e.g. a count of 12 gives 总共 12 个
     * with 12 highlighted. A missing taskCountInfo shows 0.
     */
    private fun refreshCountView() {
        if (activity?.isFinishing == true) return
        val taskCountInfo = (activity as? PatrolTifList2Activity)?.taskCountInfo
        val text = "总共 <font color= #00C8A3>${taskCountInfo?.count ?: 0}</font> 个"
        val spanned: CharSequence = Html.fromHtml(text)
        binding.tvHint.text = spanned
    }

    /**
     * The first call creates the adapter over showList and attaches it; later calls only notify a
     * data change. The row-action callback maps each OpeType to the matching activity method.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = PatrolTifListAdapter(mContext, {
                (activity as? PatrolTifList2Activity)?.getTools()
            }, showList) { opeType, itemInfo ->
                when (opeType) {
                    OpeType.LOCATION -> {
                        (activity as? PatrolTifList2Activity)?.locationTask(itemInfo)
                    }
                    OpeType.NAVIGATION -> {
                        (activity as? PatrolTifList2Activity)?.navigationTask(itemInfo)
                    }
                    OpeType.FEEDBACK -> {
                        (activity as? PatrolTifList2Activity)?.feedbackTask(itemInfo)
                    }
                    OpeType.HISTORY -> {
                        (activity as? PatrolTifList2Activity)?.historyTask(itemInfo)
                    }
                }
            }
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun registerListener() {
        binding.imgMap.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.gotoMap()
        }
        // Does nothing when the activity or its otherMap is missing. A choice with a non-empty
        // code is stored under queryField and its alias shown; a null or empty choice removes the
        // key and shows 默认. The list is not reloaded here, only on the next refresh.
        binding.layoutSearchKey.setOnClickListener {
            val otherMap = (activity as? PatrolTifList2Activity)?.otherMap
            if (otherMap != null) {
                val popup = TaskSearchKeyPopup(executeIntent, otherMap["queryField"]) {
                    if (it != null && !TextUtils.isEmpty(it.code)) {
                        otherMap["queryField"] = it.code
                        binding.tvSearchKey.text = it.alias
                    } else {
                        otherMap.remove("queryField")
                        binding.tvSearchKey.text = "默认"
                    }
                }
                popup.showAsDropDown(binding.layoutSearchKey, 0, resources.getDimension(R.dimen.dip_8).toInt())
            }
        }
        // Returning true for the search action consumes it after starting a refresh and hiding the
        // keyboard; other actions return false so the default handling still runs.
        binding.etSearchShow.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.refreshLayout.autoRefresh()
                if (activity?.isFinishing == false) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.etSearchShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the activity's searchContent in step with every edit, so the text survives the
            // fragment being hidden and shown again.
            override fun afterTextChanged(s: Editable?) {
                (activity as? PatrolTifList2Activity)?.searchContent = s?.toString()
            }
        })
        binding.refreshLayout.setOnRefreshListener {
            refreshData()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        binding.layoutArea.setOnClickListener {
            // Inside this callback, it still refers to the clicked area view, because the list
            // parameter is named; that view is the popup's anchor and first argument.
            queryRegion { list ->
                val otherMap = (activity as? PatrolTifList2Activity)?.otherMap
                if (otherMap != null) {
                    // Looks up the currently filtered region code in each root node in turn and
                    // stops at the first match; with no stored code the popup opens with nothing
                    // preselected.
                    var currentRegion: RegionInfo? = null
                    val currentRegionCode = otherMap["region"]
                    if (currentRegionCode != null) {
                        for (node in nodeList) {
                            currentRegion = node.getRegionByCode(currentRegionCode)
                            if (currentRegion != null) break
                        }
                    }
                    val regionSelectPopup = RegionSelectPopup(it, nodeList, currentRegion) { region ->
                        if (region != null && region.getRegionCode() != "330000") {
                            otherMap["region"] = region.getRegionCode()
                        } else {
                            otherMap.remove("region")
                        }
                        refreshLayoutData()
                    }
                    regionSelectPopup.showAsDropDown(it)
                }
            }
        }
        // Switches to time ordering and flips the status: ASC becomes DESC, and anything else,
        // including a status left over from distance ordering, becomes ASC.
        binding.layoutSelectTime.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.apply {
                orderType = OrderType.TIME
                orderStatus = if (orderStatus == OrderStatus.ASC) {
                    OrderStatus.DESC
                } else {
                    OrderStatus.ASC
                }
            }
            refreshOrderViews()
            refreshLayoutData()
        }
        // Same toggle as the time sort, but for distance; both sorts share one orderStatus.
        binding.layoutSelectDistance.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.apply {
                orderType = OrderType.DISTANCE
                orderStatus = if (orderStatus == OrderStatus.ASC) {
                    OrderStatus.DESC
                } else {
                    OrderStatus.ASC
                }
            }
            refreshOrderViews()
            refreshLayoutData()
        }
        binding.layoutSelectLot.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.apply {
                showSelectLotPopup(binding.layoutSelectLot)
            }
        }

        binding.layoutSelectFilter.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.apply {
                openDrawerRight(PatroTifFilterFargment::class.java)
            }
        }
    }

    /**
     * The activity performs the fetch and reports success as a boolean. On success the whole
     * taskList is copied in. finishRefresh receives the same flag, so the refresh indicator stops
     * on failure too.
     */
    private fun refreshData() {
        (activity as? PatrolTifList2Activity)?.refreshPageData {
            // Activity若被销毁，不做任何处理
            if (activity?.isFinishing == true) return@refreshPageData
            if (it) {
                val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
                refreshCountView()
            }
            binding.refreshLayout.finishRefresh(it)
        }
    }

    /**
     * The activity's taskList is treated as the full list after paging, so showList is replaced
     * rather than appended to.
     */
    private fun loadMoreData() {
        (activity as? PatrolTifList2Activity)?.loadMorePageData {
            // Activity若被销毁，不做任何处理
            if (activity?.isFinishing == true) return@loadMorePageData
            if (it) {
                val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
                refreshCountView()
            }
            binding.refreshLayout.finishLoadMore(it)
        }
    }

    /**
     * The active sort field shows the down icon for DESC and the up icon otherwise, and the other
     * field shows the neutral icon. A null orderType leaves both icons unchanged.
     */
    private fun refreshOrderViews() {
        when ((activity as? PatrolTifList2Activity)?.orderType) {
            OrderType.TIME -> {
                binding.imgSelectTime.setImageResource(if ((activity as? PatrolTifList2Activity)?.orderStatus == OrderStatus.DESC) {
                    R.mipmap.ic_task_shaixuan_down
                } else {
                    R.mipmap.ic_task_shaixuan_up
                })
                binding.imgSelectDistance.setImageResource(R.mipmap.ic_task_shaixuan_none)
            }
            OrderType.DISTANCE -> {
                binding.imgSelectDistance.setImageResource(if ((activity as? PatrolTifList2Activity)?.orderStatus == OrderStatus.DESC) {
                    R.mipmap.ic_task_shaixuan_down
                } else {
                    R.mipmap.ic_task_shaixuan_up
                })
                binding.imgSelectTime.setImageResource(R.mipmap.ic_task_shaixuan_none)
            }
            else -> {}
        }
    }

    // 打开右侧抽屉并指定显示内容
    fun openDrawerRight(clazz: Class<*>?) {
        // Skipped while there is no activity or it is finishing, so the drawer is never opened on
        // a closing screen.
        if (activity == null || activity?.isFinishing == true) return
        binding.layoutDrawer.openDrawer(Gravity.END)
        // A null class only opens the drawer and keeps whatever fragment it already shows.
        if (clazz != null) {
            drawerRightFragmentManager?.showFragment(clazz)
        }
    }

    // 关闭右侧抽屉
    fun closeDrawerRight() {
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        binding.layoutDrawer.closeDrawer(Gravity.END)
    }

    /**
     * Answers from nodeList when it is already filled. Otherwise it loads the region list on a
     * background thread and invokes the callback after loading.
     */
    private fun queryRegion(callback: ((List<ZjRegionInfo>) -> Unit)? = null) {
        if (nodeList.isNotEmpty()) {
            callback?.invoke(nodeList)
            return
        }
        // 要对用户进行判空
        val user = this.user
        // Without a logged-in user, only a toast is shown and the callback is never invoked.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
        } else {
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<ZjRegionInfo>>() {
                override fun doInBackground(vararg params: Void?): List<ZjRegionInfo> {
                    // Runs off the main thread; the result is handled in the success block below.
                    return getModelObject(GeneralRequest::class.java).queryRegionList2(ModelInfo.YX_BHTB.code, "true")
                }
            }, {
                // Replaces rather than appends, so a repeated load cannot duplicate nodes.
                nodeList.clear()
                nodeList.addAll(it)
                callback?.invoke(nodeList)
            }) {
                it.printStackTrace()
                // The error toast appears only for user-triggered loads that pass a callback; the
                // preload from onViewCreated just prints the stack trace.
                if (callback != null) {
                    ToastUtils.showShortToast(mContext, it.message)
                }
            }
        }
    }

}
