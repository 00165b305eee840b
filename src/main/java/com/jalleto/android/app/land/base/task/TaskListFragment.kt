package com.jalleto.android.app.land.base.task

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.FragmentBaseTaskListBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListSelectItemBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListTabItemBinding
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.DropdownPopup
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.ViewManager4Selector

/**
 * Task list screen: a tab row, an optional search-type chooser, a row of sort and filter items,
 * and a pull-to-refresh RecyclerView. Nearly all state lives on the hosting BaseTaskActivity
 * (taskList, searchContent, orderType, orderStatus, otherMap). The fragment copies that state into
 * its own views and list. Every activity access uses a safe cast, so with any other host activity
 * those steps are skipped.
 */
class TaskListFragment<T : TaskInfo, B : ViewBinding> : AppFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentBaseTaskListBinding

    /**
     * Tracks which tab view is selected. The selected view's tag is the MenuInfo that refreshData,
     * refreshCountView, the page loaders and getSelectTabMenu all read.
     */
    private val viewManager4Selector = ViewManager4Selector()

    /**
     * Set to the first search menu by initTopSearchLayout, replaced by the dropdown choice, and
     * passed to refreshPageData on each refresh.
     */
    internal var searchMenu: MenuInfo? = null
    /**
     * This same instance is handed to the adapter, so it is always cleared and refilled rather
     * than replaced; the adapter only sees changes after notifyDataSetChanged.
     */
    private val showList = ArrayList<T>()
    /**
     * Created lazily by fillAdapter on its first call with a BaseTaskActivity host; null until
     * then.
     */
    private var adapter: PatrolTifListAdapter<T, B>? = null

    /**
     * Holds only the selector items that carry an orderType, so their sort arrows can be redrawn
     * together when one is clicked.
     */
    private val orderSelectViewList = ArrayList<ViewBaseTaskListSelectItemBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseTaskListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Sizes the spacer view to the status bar height passed in, so the content starts below
        // the bar.
        val params = binding.viewImmersion.layoutParams
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before fillAdapter attaches the adapter below.
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)

        binding.btnBack.setOnClickListener {
            (activity as? BaseTaskActivity<*, *>)?.finish()
        }
        // Tabs are built first because refreshCountView reads the selected tab's MenuInfo, and the
        // first tab is selected during initTopTabLayout.
        initTopTabLayout()
        initTopSearchLayout()
        initTopSelectLayout()
        refreshCountView()
        fillAdapter()
        registerListener()
    }

    override fun onShow(data: Bundle?, extra: Any?, isFirst: Boolean) {
        super.onShow(data, extra, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        // Both buttons end up GONE when the host is not a BaseTaskActivity.
        binding.btnBack.visibility = if (activity is BaseTaskActivity<*, *> && (activity as BaseTaskActivity<*, *>).showListActivityBackButton())
            View.VISIBLE else View.GONE
        binding.imgMap.visibility = if (activity is BaseTaskActivity<*, *> && (activity as BaseTaskActivity<*, *>).showListActivityMapButton())
            View.VISIBLE else View.GONE
        if (activity?.isFinishing == true) return
        // 刷新底部视图
        val listBottomView = (activity as? BaseTaskActivity<*, *>)?.getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (null != listBottomView) {
            binding.layoutListBottom.addView(listBottomView.root)
        }
        // 刷新搜索框
        val searchContent = (activity as? BaseTaskActivity<*, *>)?.searchContent ?: ""
        // If registerListener's TextWatcher is already attached, this setText writes the same text
        // back into the activity's searchContent.
        binding.etSearchShow.setText(searchContent)
        // 填充列表
        val list = (activity as? BaseTaskActivity<*, *>)?.taskList ?: emptyList()
        showList.clear()
        // Copies the activity's taskList into showList so the adapter shows what the activity
        // currently holds.
        showList.addAll(list as Collection<T>)
        fillAdapter()
        // 如果初始化数组为空，则需要自动执行刷新动作
        if (list.isEmpty()) {
            (activity as? BaseTaskActivity<*, *>)?.getHandler()?.post { binding.refreshLayout.autoRefresh() }
        }
        // 刷新各类条件的显示数量
        refreshCountView()
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // When a refresh is already running, data is fetched directly. Otherwise autoRefresh
        // starts the header animation, and its listener performs the fetch.
        if (binding.refreshLayout.isRefreshing) {
            refreshDataPrivate()
        } else if (!binding.refreshLayout.autoRefresh()) {
            // 如果当前状态下并没有执行刷新，那么将刷新状态取消
            binding.refreshLayout.closeHeaderOrFooter()
            // autoRefresh returned false, so the layout is forced back to idle and the refresh is
            // retried once.
            binding.refreshLayout.resetStatus()
            val menuInfo = viewManager4Selector.getSelectView()?.tag as? MenuInfo
            (activity as? AppActivity)?.getHandler()?.postDelayed({
                // The retry runs 150 ms later, and only if the same tab is still selected.
                // Example: switching from tab A to tab B within those 150 ms makes the tags
                // differ, and the retry is dropped.
                if (viewManager4Selector.getSelectView()?.tag as? MenuInfo == menuInfo) {
                    binding.refreshLayout.autoRefresh()
                }
            }, 150)
        }
    }

    /**
     * 填充数据
     */
    fun fillData() {
        // Public entry for the activity to redisplay showList without fetching.
        fillAdapter()
    }

    fun refreshBottomView() {
        // Same bottom-view rebuild as in onShow. The old view is always removed, so a null result
        // leaves the area empty.
        val listBottomView = (activity as? BaseTaskActivity<*, *>)?.getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (null != listBottomView) {
            binding.layoutListBottom.addView(listBottomView.root)
        }
    }

    fun getSelectTabMenu(): MenuInfo? {
        // Null before any tab exists or when the selected tag is not a MenuInfo.
        return viewManager4Selector.getSelectView()?.tag as? MenuInfo
    }

    fun initTopTabLayout() {
        if (activity?.isFinishing == true) return
        // Stays hidden unless the activity supplies a non-empty tab list.
        binding.layoutTab.visibility = View.GONE
        val tabMenuList = (activity as? BaseTaskActivity<*, *>)?.getTabMenuList() ?: return
        if (tabMenuList.isEmpty()) {
            return
        }
        // 注册点击事件
        val paramsLl = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val paramsLa = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        binding.layoutTab.visibility = View.VISIBLE
        binding.layoutTab.removeAllViews()
        for ((i, menuInfo) in tabMenuList.withIndex()) {
            // Each tab's TextView is stored on its MenuInfo, so the MenuInfo can reach the label
            // later.
            val tabBinding = ViewBaseTaskListTabItemBinding.inflate(LayoutInflater.from(mContext), binding.layoutTab, false)
            tabBinding.tvShow.text = menuInfo.alias
            menuInfo.textView = tabBinding.tvShow
            // Equal weighted widths are used only with three or more tabs and isAverageSelectMenu
            // true; otherwise tabs wrap their content. Example: 2 tabs wrap, while 4 tabs with
            // averaging get a quarter each. The unsafe cast is reached only after getTabMenuList
            // succeeded on a BaseTaskActivity.
            binding.layoutTab.addView(tabBinding.root, if (tabMenuList.size >= 3) (if ((activity as BaseTaskActivity<*, *>).isAverageSelectMenu()) paramsLa else paramsLl) else paramsLl)
            viewManager4Selector.addView(tabBinding.root)
            if (i == 0) {
                // The first tab starts selected.
                viewManager4Selector.selectView(tabBinding.root)
            }
            // Read back by tabClickListener and by every getSelectView()?.tag lookup.
            tabBinding.root.tag = menuInfo
            tabBinding.root.setOnClickListener(tabClickListener)
        }
    }

    fun initTopSearchLayout() {
        if (activity?.isFinishing == true) return
        // Reset first, so a host without search menus leaves searchMenu null.
        searchMenu = null
        binding.layoutSearchType.visibility = View.GONE
        val searchMenuList = (activity as? BaseTaskActivity<*, *>)?.getSearchMenuList() ?: return
        if (searchMenuList.isEmpty()) {
            return
        }
        searchMenu = searchMenuList[0]
        binding.tvSearchType.text = searchMenuList[0].alias
        // A single search menu is used silently; the chooser only appears with two or more.
        if (searchMenuList.size == 1) {
            return
        }
        binding.layoutSearchType.visibility = View.VISIBLE
        binding.layoutSearchType.setOnClickListener { v ->
            val list = ArrayList<Option>()
            for (menu in searchMenuList) {
                Option(menu.alias, menu.name).let {
                    it.tag = menu
                    list.add(it)
                }
            }
            val width = binding.layoutSearchType.width
            // Finds the current option by comparing each Option's name to the label text; first
            // throws NoSuchElementException if none matches.
            val sourceOption = list.first { option -> option.name == binding.tvSearchType.text.toString() }
            DropdownPopup(mContext, width, list, sourceOption, {}, { result ->
                binding.tvSearchType.text = result.name
                searchMenu = result.tag as? MenuInfo
                // A new search type immediately reloads the list.
                refreshData()
            }).showAsDropDown(binding.layoutSearchType)
        }
    }

    fun initTopSelectLayout() {
        if (activity?.isFinishing == true) return
        binding.layoutSelector.visibility = View.GONE
        binding.viewSelector.visibility = View.GONE
        val selectMenuList = (activity as? BaseTaskActivity<*, *>)?.getSelectMenuList() ?: return
        if (selectMenuList.isEmpty()) {
            return
        }
        val paramsLl = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val paramsLa = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        binding.layoutSelector.visibility = View.VISIBLE
        binding.viewSelector.visibility = View.VISIBLE
        binding.layoutSelector.removeAllViews()
        // Cleared with the row, so only the arrows of the current items get redrawn.
        orderSelectViewList.clear()
        var firstOrderType: OrderType? = null
        // With fewer than 3 items, they share the width equally. With 3 or more, they wrap content
        // and weighted empty spacers between them spread them out. Example: 4 items give 3
        // spacers, 7 children.
        val isAverage = selectMenuList.size < 3
        for ((i, menuInfo) in selectMenuList.withIndex()) {
            val itemBinding = ViewBaseTaskListSelectItemBinding.inflate(LayoutInflater.from(mContext), binding.layoutSelector, false)
            itemBinding.tvShow.text = menuInfo.alias
            itemBinding.imgShow.setImageResource(menuInfo.resId)
            menuInfo.view = itemBinding.root
            if (null != menuInfo.orderType) {
                if (null == firstOrderType) {
                    // The first sort-capable item becomes the activity's orderType whenever
                    // isRefreshSelectMenu is true, which resets the sort after a tab switch.
                    firstOrderType = menuInfo.orderType
                    // 在切换tab页的时候重新刷新菜单栏的时候，将orderType默认设置为第一个类型的
                    if ((activity as? BaseTaskActivity<*, *>)?.isRefreshSelectMenu() == true && null != firstOrderType) {
                        (activity as? BaseTaskActivity<*, *>)?.orderType = firstOrderType
                    }
                }
                orderSelectViewList.add(itemBinding)
                // Only the active sort column shows a direction: down for DESC, up for anything
                // else. The other sort columns show the neutral icon.
                if ((activity as? BaseTaskActivity<*, *>)?.orderType == menuInfo.orderType) {
                    itemBinding.imgRight.setImageResource(
                            if ((activity as? BaseTaskActivity<*, *>)?.orderStatus == OrderStatus.DESC)
                                R.mipmap.ic_base_task_select_order_down
                            else
                                R.mipmap.ic_base_task_select_order_up)
                } else {
                    itemBinding.imgRight.setImageResource(R.mipmap.ic_base_task_select_order_none)
                }
            } else {
                // Non-sort items get a smaller 10 by 6 arrow. They use resRightId unless it is -1,
                // in which case they use the default down arrow.
                val layoutParams = itemBinding.imgRight.layoutParams
                layoutParams.height = resources.getDimension(R.dimen.dip_6).toInt()
                layoutParams.width = resources.getDimension(R.dimen.dip_10).toInt()
                itemBinding.imgRight.layoutParams = layoutParams
                itemBinding.imgRight.setImageResource(if (menuInfo.resRightId != -1) menuInfo.resRightId else R.mipmap.ic_base_task_select_arrow_down)
            }
            binding.layoutSelector.addView(itemBinding.root, if (isAverage) paramsLa else paramsLl)
            itemBinding.root.tag = menuInfo
            // selectClickListener ignores items whose tag is not a SelectMenuInfo.
            itemBinding.root.setOnClickListener(selectClickListener)
            // 添加间隔View视图
            if (!isAverage && i < selectMenuList.size - 1) {
                binding.layoutSelector.addView(View(mContext), paramsLa)
            }
        }
    }

    private fun refreshCountView() {
        if (activity?.isFinishing == true) return
        val menuInfo = viewManager4Selector.getSelectView()?.tag as? MenuInfo
        // The hint text comes from the activity for the selected tab. An empty result hides the
        // hint area.
        binding.tvHint.text = (activity as? BaseTaskActivity<*, *>)?.getHintCountText(menuInfo)
        binding.layoutText.visibility = if (TextUtils.isEmpty(binding.tvHint.getText())) View.GONE else View.VISIBLE
        (activity as? BaseTaskActivity<*, *>)?.refreshTabCount()
    }

    private fun fillAdapter() {
        // Without a BaseTaskActivity host nothing happens, and the adapter is never created.
        val taskActivity = activity as? BaseTaskActivity<T, B> ?: return
        if (adapter == null) {
            // Item binding creation and data filling are both delegated to the activity's
            // getCustomDataBinding and onCustomDataFill.
            adapter = PatrolTifListAdapter(mContext, showList, {
                taskActivity.getCustomDataBinding()
            }, { info ->
                taskActivity.onCustomDataFill(this, info)
            })
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun registerListener() {
        // 点击进入地图
        binding.imgMap.setOnClickListener { (activity as? BaseTaskActivity<*, *>)?.gotoMap() }
        // Only the search IME action is consumed. It starts a refresh through the refresh listener
        // and hides the keyboard. Other actions return false and fall through to default handling.
        binding.etSearchShow.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 开始搜索
                binding.refreshLayout.autoRefresh()
                activity?.let {
                    if (!it.isFinishing) {
                        KeyboardUtils.hideSoftInput(it)
                    }
                }
                return@setOnEditorActionListener true
            }
            false
        }
        binding.etSearchShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit is copied to the activity, so searchContent always matches the field text.
            override fun afterTextChanged(s: Editable?) {
                (activity as? BaseTaskActivity<*, *>)?.searchContent = s?.toString()
            }
        })
        // Pull-to-refresh and load-more gestures, and every autoRefresh call, end up in these two
        // private loaders.
        binding.refreshLayout.setOnRefreshListener { refreshLayout -> refreshDataPrivate() }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout -> loadMoreDataPrivate() }
    }

    private fun refreshDataPrivate() {
        val menuInfo = viewManager4Selector.getSelectView()?.tag as? MenuInfo
        (activity as? BaseTaskActivity<*, *>)?.refreshPageData(menuInfo, searchMenu, {
            if (activity?.isFinishing == true) return@refreshPageData
            // On success, the whole taskList replaces showList. On failure, the old rows stay
            // visible.
            if (it) {
                val list = (activity as? BaseTaskActivity<*, *>)?.taskList ?: emptyList()
                showList.clear()
                showList.addAll(list as Collection<T>)
                fillAdapter()
            }
            // Always called, with the success flag, so the header animation stops either way.
            binding.refreshLayout.finishRefresh(it)
        }, { refreshCountView() })
    }

    private fun loadMoreDataPrivate() {
        val menuInfo = viewManager4Selector.getSelectView()?.tag as? MenuInfo
        (activity as? BaseTaskActivity<*, *>)?.loadMorePageData(menuInfo, {
            if (activity?.isFinishing == true) return@loadMorePageData
            if (it) {
                val list = (activity as? BaseTaskActivity<*, *>)?.taskList ?: emptyList()
                showList.clear()
                // showList is replaced by the activity's full taskList, not appended to, so the
                // activity's list is what holds all pages.
                showList.addAll(list as Collection<T>)
                fillAdapter()
                // 刷新数量
                refreshCountView()
            }
            // Always called, with the success flag, so the footer stops either way.
            binding.refreshLayout.finishLoadMore(it)
        }, { refreshCountView() })
    }

    /** 选项菜单TAB点击之后 */
    private val tabClickListener: View.OnClickListener = View.OnClickListener { v ->
        if (viewManager4Selector.getSelectView() == v) {
            // Re-tapping the selected tab does nothing.
            return@OnClickListener
        }
        (activity as? BaseTaskActivity<*, *>)?.menuTabChanged((activity as BaseTaskActivity<*, *>).otherMap)
        // Both the fragment's list and the activity's taskList are emptied before the switch, so
        // old rows do not show under the new tab.
        showList.clear()
        // 重新填充刷新
        (activity as? BaseTaskActivity<*, *>)?.taskList?.clear()
        fillAdapter()
        binding.tvHint.text = (activity as? BaseTaskActivity<*, *>)?.getHintCountText(viewManager4Selector.getSelectView()?.tag as? MenuInfo)
        binding.layoutText.visibility = if (TextUtils.isEmpty(binding.tvHint.getText())) View.GONE else View.VISIBLE
        // Selection switches before refreshData, so refreshDataPrivate sends the new tab's
        // MenuInfo.
        viewManager4Selector.selectView(v)
        refreshData()
        // 刷新排序菜单栏
        if ((activity as? BaseTaskActivity<*, *>)?.isRefreshSelectMenu() == true) {
            // Rebuilding the selector row can reset orderType to the first sort item (see
            // initTopSelectLayout).
            initTopSelectLayout()
        }
        // 底部视图刷新
        val listBottomView = (activity as BaseTaskActivity<*, *>).getListBottomView()
        binding.layoutListBottom.removeAllViews()
        if (null != listBottomView) {
            binding.layoutListBottom.addView(listBottomView.root)
        }
    }

    /** 筛选菜单点击之后 */
    private val selectClickListener: View.OnClickListener = View.OnClickListener { v ->
        val selectMenuInfo = v.tag as? SelectMenuInfo ?: return@OnClickListener
        // 排序菜单的切换逻辑
        val orderType = selectMenuInfo.orderType
        // Sort items set the activity's orderType and flip orderStatus: ASC becomes DESC, and
        // anything else becomes ASC. Example: "time" is ASC and the user clicks "distance", so
        // distance becomes DESC. The direction flips even when the column changes.
        if (null != orderType) {
            (activity as? BaseTaskActivity<*, *>)?.orderType = orderType
            (activity as? BaseTaskActivity<*, *>)?.orderStatus = if ((activity as? BaseTaskActivity<*, *>)?.orderStatus == OrderStatus.ASC) OrderStatus.DESC else OrderStatus.ASC
            // Redraws every sort arrow so only the new active column shows a direction.
            orderSelectViewList.forEach {
                val menu = it.root.tag as? SelectMenuInfo ?: return@forEach
                if ((activity as? BaseTaskActivity<*, *>)?.orderType == menu.orderType) {
                    it.imgRight.setImageResource(if ((activity as? BaseTaskActivity<*, *>)?.orderStatus == OrderStatus.DESC)
                        R.mipmap.ic_base_task_select_order_down
                    else
                        R.mipmap.ic_base_task_select_order_up)
                } else {
                    it.imgRight.setImageResource(R.mipmap.ic_base_task_select_order_none)
                }
            }
            // Reloads with the new sort.
            refreshData()
        } else {
            // 点击事件回调
            (activity as? BaseTaskActivity<*, *>)?.onSelectClickExecute(v, viewManager4Selector.getSelectView()?.tag as? MenuInfo, selectMenuInfo, (activity as? BaseTaskActivity<*, *>)?.otherMap ?: HashMap(), { otherMap ->
                (activity as? BaseTaskActivity<*, *>)?.otherMap?.putAll(otherMap)
                // Filter items hand the choice to the activity with the current tab and otherMap
                // (an empty HashMap when that is null). The callback merges the returned values
                // into otherMap and reloads; if otherMap is null, nothing is merged.
                refreshData()
            })
        }
    }
}
