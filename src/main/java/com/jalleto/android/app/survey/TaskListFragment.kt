/*
 * Shows a task list screen whose data, menus and actions all come from the host BaseTaskActivity,
 * which this fragment reads and writes throughout. The activity holds the task list, search text,
 * sort order and an extra filter map. The fragment builds a top tab bar and a select bar from the
 * activity's menus and copies the activity's task list into its own list for the adapter.
 * Pull-to-refresh and load-more call the activity's paging methods and re-copy the list in their
 * callbacks. The selected tab's MenuInfo tag is the key passed into every load and count call. A
 * right-side drawer hosts activity-supplied fragments and switches the status bar style while
 * open.
 */
package com.jalleto.android.app.survey

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListSelectItemBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListTabItemBinding
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.survey.databinding.FragmentBaseTaskListSurveyBinding
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager

/**
 * T is the row item type and B the per-row view binding that the activity creates and fills for
 * the adapter.
 */
class TaskListFragment<T : TaskInfo, B : ViewBinding> : AppFragment(), DrawerLayout.DrawerListener {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentBaseTaskListSurveyBinding

    /**
     * The adapter holds this same list instance, so its contents are replaced with clear/addAll
     * and the list is never reassigned.
     */
    private val showList = ArrayList<T>()
    private var adapter: TaskListAdapter<T, B>? = null

    /**
     * Holds the tab views and the selected one; the selected view's tag is the MenuInfo sent to
     * refresh, load-more, count and tab-change calls.
     */
    private val viewManager4Selector = ViewManager4Selector()
    /**
     * Holds only select items that have an orderType, so a sort click can redraw every sort icon.
     */
    private val orderSelectViewList = ArrayList<ViewBaseTaskListSelectItemBinding>()

    /**
     * Created once per fragment in onCreate, before any view exists; it places the drawer
     * fragments into frameDrawerRight.
     */
    private var drawerRightFragmentManager: FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        drawerRightFragmentManager = FragmentManager.createFragmentManager(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseTaskListSurveyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // 沉浸式布局调整
        binding.viewImmersion.layoutParams.apply {
            height = barHeight
            binding.viewImmersion.layoutParams = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化基本控件
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)

        // Search runs with whatever searchContent the text watcher has already stored in the
        // activity.
        binding.imgSearch.setOnClickListener { refreshData() }

        // 设置右侧侧滑布局
        binding.layoutDrawer.addDrawerListener(this)
        // With a different host, the hint, region and drawer setup are skipped, and the when below
        // falls to else, hiding both map and find.
        val activity = activity as? BaseTaskActivity<*, *>
        // 设置搜索框提示文字
        activity?.getCustomSearchHintext()?.let {
            binding.etSearchShow.hint = it
        }

        val regionSelectCallback = activity?.getCustomRegionSelectCallback()
        // The region row is shown only when the activity supplies a callback. The callback gets
        // the current region id from otherMap and returns a new one; null removes the key, then
        // the list reloads.
        if (activity != null && regionSelectCallback != null) {
            binding.layoutRegion.visibility = View.VISIBLE
            binding.layoutRegion.setOnClickListener { v ->
                regionSelectCallback(v, activity.otherMap["map_key_region"]) { id ->
                    if (id == null) {
                        activity.otherMap.remove("map_key_region")
                    } else {
                        activity.otherMap["map_key_region"] = id
                    }
                    refreshData()
                }
            }
        }

        val fragmentList = activity?.getDrawerRightFragmentList() ?: emptyList()
        // Drawer fragments are added only when the activity returns some.
        if (fragmentList.isNotEmpty()) {
            drawerRightFragmentManager?.addList(fragmentList, R.id.frameDrawerRight)
        }

        // NONE hides map and find, GOTOMAP keeps only the map icon, GOTOFIND keeps only the find
        // button, and any other value hides both.
        when (activity?.isGotoMapOrFind()) {
            IntentType.NONE -> {
                binding.imgMap.visibility = View.GONE
                binding.btnFind.visibility = View.GONE
            }
            IntentType.GOTOMAP -> {
                binding.btnFind.visibility = View.GONE
            }
            IntentType.GOTOFIND -> {
                binding.imgMap.visibility = View.GONE
            }
            else -> {
                binding.imgMap.visibility = View.GONE
                binding.btnFind.visibility = View.GONE
            }
        }
        // Locked closed so the user cannot swipe it open; openDrawerRight can still open it from
        // code.
        setDrawerRightLock(true)
        // 初始化顶部
        initTopTabLayout()
        initTopSelectLayout()
        // 刷新计数
        refreshCountView()
        // 填充数据
        fillAdapter()
        // 注册监听
        registerListener()
    }

    override fun onDestroyView() {
        // Removes this fragment as drawer listener so no drawer callbacks reach it once its view
        // is gone.
        binding.layoutDrawer.removeDrawerListener(this)
        super.onDestroyView()
    }

    /**
     * Runs each time the fragment is shown and syncs the status bar, bottom view, search text and
     * list from the activity.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // 设置状态栏样式
        (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        if (activity == null || activity?.isFinishing == true) return
        // 设置底部布局
        val bottomView = (activity as BaseTaskActivity<*, *>).getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (bottomView != null) {
            binding.layoutListBottom.addView(bottomView.root)
        }
        // 根据用户保存的输入内容显示搜索框
        binding.etSearchShow.setText((activity as BaseTaskActivity<*, *>).searchContent ?: "")
        // 显示当前任务列表数据
        val list = (activity as? BaseTaskActivity<T, *>)?.taskList ?: emptyList()
        showList.clear()
        showList.addAll(list)
        fillAdapter()
        // An empty list starts a load, posted to the handler so it runs after the current message
        // rather than inside onShow.
        if (showList.isEmpty()) {
            (activity as AppActivity).handler?.post { refreshData() }
        }
        refreshCountView()
    }

    fun setRegionAlias(content: String) {
        if (activity == null || activity?.isFinishing == true) return
        binding.tvRegion.text = content
    }

    // 设置右侧侧滑布局锁定
    fun setDrawerRightLock(isLock: Boolean) {
        if (activity == null || activity?.isFinishing == true) return
        // Locked means LOCK_MODE_LOCKED_CLOSED; unlocked lets the user swipe the drawer open.
        binding.layoutDrawer.setDrawerLockMode(if (isLock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    // 打开右侧侧滑布局
    fun openDrawerRight(clazz: Class<*>?) {
        if (activity == null || activity?.isFinishing == true) return
        binding.layoutDrawer.openDrawer(GravityCompat.END)
        // A null class just opens the drawer with whatever fragment it already shows.
        if (clazz != null) drawerRightFragmentManager?.showFragment(clazz)
    }

    // 关闭右侧侧滑布局
    fun closeDrawerRight() {
        if (activity == null || activity?.isFinishing == true) return
        binding.layoutDrawer.closeDrawer(GravityCompat.END)
    }

    // 刷新数据
    fun refreshData() {
        // When a refresh is already running, the load is called directly instead of starting
        // another refresh animation.
        if (binding.refreshLayout.isRefreshing) {
            refreshDataPrivate()
        } else {
            // When autoRefresh returns false, the header is closed, the state reset, and the
            // selected tab captured for the delayed retry.
            if (!binding.refreshLayout.autoRefresh()) {
                // 自动刷新未触发时重置状态，延迟后若选中Tab未变化则再次自动刷新
                binding.refreshLayout.closeHeaderOrFooter()
                binding.refreshLayout.resetStatus()
                val info = viewManager4Selector.selectView?.tag as? MenuInfo
                if (activity is AppActivity) {
                    (activity as AppActivity).handler?.postDelayed({
                        val newInfo = viewManager4Selector.selectView?.tag as? MenuInfo
                        // Retries only if the tab is unchanged after 150 ms. If the user switched
                        // tabs, onTabClick has started its own refresh, so no second one runs.
                        if (newInfo == info) binding.refreshLayout.autoRefresh()
                    }, 150)
                }
            }
        }
    }

    // 填充数据
    fun fillData() {
        fillAdapter()
    }

    // 刷新列表底部布局
    fun refreshBottomView() {
        val bottomView = (activity as? BaseTaskActivity<*, *>)?.getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (bottomView != null) {
            binding.layoutListBottom.addView(bottomView.root)
        }
    }

    // 获取top tab选中的menu
    fun getSelectTabMenu(): MenuInfo? {
        return viewManager4Selector.selectView?.tag as? MenuInfo
    }


    // 顶部二级Tab栏初始化
    private fun initTopTabLayout() {
        if (activity == null || activity?.isFinishing == true) return
        // Hidden first so the bar stays gone when the activity gives no menus.
        binding.layoutTab.visibility = View.GONE
        val tabMenuList = (activity as? BaseTaskActivity<*, *>)?.getTabMenuList() ?: return
        if (tabMenuList.isEmpty()) return
        val defaultTabCode = (activity as? BaseTaskActivity<*, *>)?.tabMenuCode
        val itemLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val itemWt = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        binding.layoutTab.visibility = View.VISIBLE
        binding.layoutTab.removeAllViews()
        tabMenuList.filterNotNull().forEach {
            val vb = ViewBaseTaskListTabItemBinding.inflate(LayoutInflater.from(mContext), binding.layoutTab, false)
            vb.tvShow.text = it.alias
            it.textView = vb.tvShow
            // With more than two tabs each gets an equal weighted share; for example, three tabs
            // get a third of the width each. With one or two tabs, each wraps its content.
            binding.layoutTab.addView(vb.root, if (tabMenuList.size > 2) itemWt else itemLp)
            // 管理tab选中
            viewManager4Selector.addView(vb.root)
            // A tab whose name equals the activity's tabMenuCode becomes selected; an empty or
            // null code matches none.
            if (!defaultTabCode.isNullOrEmpty() && defaultTabCode == it.name) {
                viewManager4Selector.selectView(vb.root)
            }
            // 点击事件监听设置
            vb.root.tag = it
            vb.root.setOnClickListener(tabClickListener)
        }
        val selectView = viewManager4Selector.selectView
        val views = viewManager4Selector.viewList
        // Falls back to the first tab when no tab matched the default code.
        if (selectView == null && views.size != 0) viewManager4Selector.selectView(views[0])
    }

    // 顶部二级Select栏初始化
    private fun initTopSelectLayout() {
        if (activity == null || activity?.isFinishing == true) return
        // Both selector views are hidden first so they stay gone when there is no menu.
        binding.layoutSelector.visibility = View.GONE
        binding.viewSelector.visibility = View.GONE
        val selectMenuList = (activity as? BaseTaskActivity<*, *>)?.getSelectMenuList() ?: return
        if (selectMenuList.isEmpty()) return
        val itemLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val itemWt = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        binding.layoutSelector.visibility = View.VISIBLE
        binding.viewSelector.visibility = View.VISIBLE
        binding.layoutSelector.removeAllViews()
        orderSelectViewList.clear()
        // Fewer than three items share the width by weight; three or more wrap their content with
        // a weighted blank spacer between each pair, so four items get three spacers.
        val isWt = selectMenuList.size < 3
        var orderType: OrderType? = null
        selectMenuList.forEachIndexed { index, it ->
            val vb = ViewBaseTaskListSelectItemBinding.inflate(LayoutInflater.from(mContext), binding.layoutSelector, false)
            vb.tvShow.text = it.alias
            vb.imgShow.setImageResource(it.resId)
            it.view = vb.root
            it.textView = vb.tvShow
            it.resRightView = vb.imgRight
            // For a non-sort item the right icon is sized 10x6 dip; resRightId 0 uses the default
            // arrow, -1 shows no image, and any other value is used as the resource.
            if (it.orderType == null) {
                // 普通状态
                val lp = vb.imgRight.layoutParams
                lp.height = resources.getDimension(R.dimen.dip_6).toInt()
                lp.width = resources.getDimension(R.dimen.dip_10).toInt()
                vb.imgRight.layoutParams = lp
                when (it.resRightId) {
                    0 -> vb.imgRight.setImageResource(R.drawable.selector_base_task_list_select_arrow)
                    -1 -> vb.imgRight.setImageBitmap(null)
                    else -> vb.imgRight.setImageResource(it.resRightId)
                }
            } else {
                // 排序状态
                if (orderType == null) {
                    // Only the first sortable item's orderType is kept. When the activity asks for
                    // the select menu to be rebuilt, this resets the activity's orderType, so a
                    // tab switch starts on the first sort column.
                    orderType = it.orderType
                    // 需要刷新Select菜单时，默认使用第一个排序类型
                    if ((activity as? BaseTaskActivity<*, *>)?.isRefreshSelectMenu() == true && orderType != null) {
                        (activity as? BaseTaskActivity<*, *>)?.orderType = orderType
                    }
                }
                orderSelectViewList.add(vb)
                // The active sort item shows a down icon for DESC and an up icon otherwise; other
                // sort items show the neutral icon.
                if ((activity as? BaseTaskActivity<*, *>)?.orderType == it.orderType) {
                    vb.imgRight.setImageResource(if ((activity as? BaseTaskActivity<*, *>)?.orderStatus == OrderStatus.DESC) R.mipmap.ic_base_task_select_order_down else R.mipmap.ic_base_task_select_order_up)
                } else {
                    vb.imgRight.setImageResource(R.mipmap.ic_base_task_select_order_none)
                }
            }
            binding.layoutSelector.addView(vb.root, if (isWt) itemWt else itemLp)
            // 点击事件监听设置
            vb.root.tag = it
            vb.root.setOnClickListener(selectClickListener)
            // Spacers are added only in wrap mode and never after the last item.
            if (!isWt && index < selectMenuList.size - 1) {
                val line = View(mContext)
                binding.layoutSelector.addView(line, itemWt)
            }
        }
    }

    // 顶部二级Tab栏选择监听
    private val tabClickListener: View.OnClickListener = View.OnClickListener { v ->
        onTabClick(v)
    }

    // 顶部二级Select栏选择监听
    private val selectClickListener = View.OnClickListener { v ->
        onSelectClick(v)
    }

    private fun onTabClick(v: View) {
        // Clicking the selected tab again does nothing.
        if (viewManager4Selector.selectView == v) return
        viewManager4Selector.selectView(v)
        // 立即清空当前列表
        showList.clear()
        (activity as? BaseTaskActivity<*, *>)?.taskList?.clear()
        fillAdapter()
        // 提示记录总数
        val hint = (activity as? BaseTaskActivity<*, *>)?.getHintCountText(viewManager4Selector.selectView?.tag as? MenuInfo)
        binding.tvHint.text = hint
        binding.layoutText.visibility = if (TextUtils.isEmpty(hint)) View.GONE else View.VISIBLE
        // 重置刷新
        refreshData()
        // 更新二级目录
        if ((activity as? BaseTaskActivity<*, *>)?.isRefreshSelectMenu() == true) {
            // The select bar is rebuilt only when the activity asks, which can reset the sort
            // order as in initTopSelectLayout.
            initTopSelectLayout()
        }
        // 通知Tab切换
        (activity as? BaseTaskActivity<*, *>)?.menuTabChanged(viewManager4Selector.selectView?.tag as? MenuInfo)
        // 刷新列表底部布局
        val bottomView = (activity as? BaseTaskActivity<*, *>)?.getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (bottomView != null) {
            binding.layoutListBottom.addView(bottomView.root)
        }
    }

    private fun onSelectClick(v: View) {
        // Views without a SelectMenuInfo tag are ignored.
        val info = v.tag as? SelectMenuInfo ?: return
        val orderType = info.orderType
        if (orderType != null) {
            // 排序状态
            (activity as? BaseTaskActivity<*, *>)?.orderType = orderType
            val orderStatus = (activity as? BaseTaskActivity<*, *>)?.orderStatus
            (activity as? BaseTaskActivity<*, *>)?.orderStatus = if (orderStatus == OrderStatus.ASC) OrderStatus.DESC else OrderStatus.ASC
            // 更改效果图片
            orderSelectViewList.forEach {
                val tag = it.root.tag as? SelectMenuInfo ?: return@forEach
                if ((activity as? BaseTaskActivity<*, *>)?.orderType == tag.orderType) {
                    it.imgRight.setImageResource(if ((activity as? BaseTaskActivity<*, *>)?.orderStatus == OrderStatus.DESC) R.mipmap.ic_base_task_select_order_down else R.mipmap.ic_base_task_select_order_up)
                } else {
                    it.imgRight.setImageResource(R.mipmap.ic_base_task_select_order_none)
                }
            }
            // 重置刷新
            refreshData()
        } else {
            (activity as? BaseTaskActivity<*, *>)?.onSelectClickExecute(v,
                viewManager4Selector.selectView?.tag as? MenuInfo, info,
                map = (activity as? BaseTaskActivity<*, *>)?.otherMap ?: HashMap()
            ) { map ->
                (activity as? BaseTaskActivity<*, *>)?.otherMap?.also { it.putAll(map) }
                refreshData()
            }
        }
    }

    // 刷新计数视图
    private fun refreshCountView() {
        // Also asks the activity to update tab counts, so the hint and the tab badges change
        // together.
        if (activity == null || activity?.isFinishing == true) return
        // 提示记录总数
        val hint = (activity as? BaseTaskActivity<*, *>)?.getHintCountText(viewManager4Selector.selectView?.tag as? MenuInfo)
        binding.tvHint.text = hint
        binding.layoutText.visibility = if (TextUtils.isEmpty(hint)) View.GONE else View.VISIBLE
        // 同步刷新Tab的数量
        (activity as? BaseTaskActivity<*, *>)?.refreshTabCount()
    }

    // 填充List列表数据
    private fun fillAdapter() {
        val activity = activity as? BaseTaskActivity<T, B> ?: return
        // The adapter is created once, on the first call with a BaseTaskActivity host, and later
        // calls only notify it. getCustomDataBinding must not return null, because the !! throws
        // otherwise.
        if (adapter == null) {
            adapter = TaskListAdapter(
                mContext,
                showList,
                getBinding = { activity.getCustomDataBinding()!! },
                customDataFill = { b: B, i: T -> activity.onCustomDataFill(b, i) }
            )
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun registerListener() {
        binding.imgMap.setOnClickListener { (activity as? BaseTaskActivity<*, *>)?.gotoMap() }
        binding.btnFind.setOnClickListener { (activity as? BaseTaskActivity<*, *>)?.gotoFind() }

        // IME search reloads and hides the keyboard without waiting for the result. It returns
        // true to consume the action, or false if the activity is gone.
        binding.etSearchShow.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 刷新数据
                refreshData()
                // 不等待接口结束，立即关闭键盘
                val currentActivity = activity
                if (currentActivity == null || currentActivity.isFinishing) return@setOnEditorActionListener false
                KeyboardUtils.hideSoftInput(currentActivity)
                true
            } else {
                false
            }
        }
        binding.etSearchShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the text into the activity so onShow can restore it and the loads can use
            // it.
            override fun afterTextChanged(s: Editable?) {
                (activity as? BaseTaskActivity<*, *>)?.searchContent = s?.toString()
            }
        })

        // Pull-down runs a full reload and pull-up loads the next page, both through the activity.
        binding.refreshLayout.setOnRefreshListener { refreshDataPrivate() }
        binding.refreshLayout.setOnLoadMoreListener { loadMoreDataPrivate() }
    }

    // 刷新数据
    private fun refreshDataPrivate() {
        (activity as? BaseTaskActivity<*, *>)?.refreshPageData(viewManager4Selector.selectView?.tag as? MenuInfo, { canLoadMore ->
            if (activity == null || activity?.isFinishing == true) return@refreshPageData
            // The list is re-copied only when canLoadMore is true; the second callback only
            // refreshes the counts.
            binding.refreshLayout.finishRefresh(canLoadMore)
            if (canLoadMore) {
                // 刷新显示数据
                val list = (activity as? BaseTaskActivity<T, *>)?.taskList ?: emptyList()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
            }
        }, {
            refreshCountView()
        })
    }

    // 加载更多
    private fun loadMoreDataPrivate() {
        (activity as? BaseTaskActivity<*, *>)?.loadMorePageData(viewManager4Selector.selectView?.tag as? MenuInfo, { canLoadMore ->
            if (activity == null || activity?.isFinishing == true) return@loadMorePageData
            // As in refresh, rows are re-copied only when canLoadMore is true, and counts are
            // refreshed in either callback.
            binding.refreshLayout.finishLoadMore(canLoadMore)
            if (canLoadMore) {
                // 刷新显示数据
                val list = (activity as? BaseTaskActivity<T, *>)?.taskList ?: emptyList()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
                refreshCountView()
            }
        }, {
            refreshCountView()
        })
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    /**
     * Black status bar style while the drawer is open, and white again on close, matching onShow.
     */
    override fun onDrawerOpened(drawerView: View) {
        (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
    }

    override fun onDrawerClosed(drawerView: View) {
        (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
    }

    override fun onDrawerStateChanged(newState: Int) {

    }
}
