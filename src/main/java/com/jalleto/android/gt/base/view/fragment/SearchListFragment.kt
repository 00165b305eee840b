/*
 * Shows the results of a map search as a row of category tabs, a paged list and a marker overlay.
 * When `value` is null, `onShow` builds the tabs and the first page from `widget.searchResult`;
 * when `value` is false, it only redraws the markers. Picking a tab or pulling to refresh asks
 * `searchAsync` for page one again, and load-more asks for `page + 1` and appends the results.
 * `showList` is shared by the adapter, which holds the same `ArrayList`, and by `refreshMap`,
 * which copies it before adding markers on a background thread. Tapping an item either locates its
 * geometry on the map or fetches its feature and opens a detail fragment through the widget.
 */
package com.jalleto.android.gt.base.view.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBaseMapQueryListItem1Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapQueryListItem2Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapSearchListBinding
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.search.SearchCategory
import com.jalleto.android.gt.base.map.search.SearchData
import com.jalleto.android.gt.base.map.search.SearchResult
import com.jalleto.android.gt.base.view.map.GlobalSearchWidget

/**
 * 搜索service结果
 */
class SearchListFragment : GMapFragment() {
    /**
     * Supplies the search result, point style, custom operation and detail fragment; while it is
     * null, `onShow`, `refreshData` and `loadMore` return without doing anything.
     */
    internal var widget: GlobalSearchWidget? = null

    /**
     * Assigned in `onCreateView`, so every other member may only touch it after the view exists.
     */
    private lateinit var binding: FragmentBaseMapSearchListBinding

    // 当前页面，用于分页查询，默认1
    private var page = 1

    /**
     * Never reassigned, only cleared and refilled, so the adapter built from it keeps seeing the
     * current rows and `notifyDataSetChanged` is enough.
     */
    private var showList = ArrayList<SearchData>()
    /**
     * Written on the main thread by `refreshMap` and read by its background task, so a newer
     * redraw can stop an older one.
     */
    @Volatile
    private var refreshId = 0

    // 列表的adapter
    private var adapter: Adapter? = null

    // 显示的分类
    private var currentCategory: SearchCategory? = null

    /**
     * Each tab carries its `SearchCategory` in `tag` (set in `getTitleItemView`), which is how a
     * click finds the category.
     */
    private val clickListener = { view: View ->
        val data = view.tag
        if (data is SearchCategory) {
            // Categories are compared by `type`, so tapping the tab that is already selected does
            // nothing.
            if (currentCategory?.type != data.type) {
                // 切换分类
                currentCategory = data

                // 选中当前项
                binding.layoutTitle.children.forEach {
                    // Exactly one tab ends up selected: the clicked view, matched by identity.
                    it.isSelected = view == it
                }

                // 刷新数据
                page = 1
                // `currentCategory` and `page` must be set before this, because `refreshData`
                // builds its query from them.
                binding.refreshLayout.autoRefresh()
            }
        }

        Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseMapSearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)

        // A pull-to-refresh always restarts from page one, replacing the list rather than
        // appending to it.
        binding.refreshLayout.setOnRefreshListener {
            page = 1
            refreshData()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMore()
        }
    }

    override fun onShow(data: Bundle?, value: Any?, isFirst: Boolean) {
        super.onShow(data, value, isFirst)
        // Nothing is shown until the widget holds a search result.
        val searchResult = widget?.searchResult ?: return
        // 判断当前activity是否正常
        if (activity == null || activity!!.isFinishing) {
            return
        }
        // 初始化视图
        if (value == null) {
            // 第一次展示，数据刷新空间
            page = 1
            // A first showing rebuilds everything: tabs, list, load-more state and markers.
            val inflater = LayoutInflater.from(mContext)

            // 刷新分类
            binding.layoutTitle.removeAllViews()

            // 默认显示全部的数量
            currentCategory = SearchCategory(searchResult.total, getString(R.string.base_map_search_total))
            // The leading "total" tab is created from the result's total count and starts out
            // selected; `getSearchContent` recognises it by its label and sends no category
            // suffix.
            val allView = getTitleItemView(inflater, currentCategory!!).also {
                it.setOnClickListener(clickListener)
                it.isSelected = true
            }
            binding.layoutTitle.addView(allView)

            // 设置分类数量
            searchResult.categoryList.forEach { category ->
                val itemView = getTitleItemView(inflater, category).also {
                    it.setOnClickListener(clickListener)
                }
                binding.layoutTitle.addView(itemView)
            }

            // 刷新列表
            showList.clear()
            showList.addAll(searchResult.dataList)
            // Load-more stays enabled only while fewer rows are held than the total. For example,
            // 10 rows of 25 enables it, and 10 of 10 (or 0 of 0) disables it.
            if (showList.size >= searchResult.total) {
                binding.refreshLayout.setEnableLoadMore(false)
            } else {
                binding.refreshLayout.setEnableLoadMore(true)
            }
            fillAdapter()

            // 刷新Overlay
            refreshMap()
        } else if (value is Boolean) {
            // A `value` of true changes nothing; false redraws the markers from the rows already
            // held.
            if (!value)
                refreshMap()
        }
    }

    private fun getSearchContent(searchResult: SearchResult): String {
        if (activity == null || activity!!.isFinishing) {
            return ""
        }
        // The category is appended after " @". For example, keyword "park" with category "Food"
        // gives "park @Food"; the "total" tab, or no category, sends just "park".
        return if (currentCategory == null || getString(R.string.base_map_search_total) == currentCategory?.type) {
            // 显示全部，没有分类
            searchResult.keyword
        } else {
            "${searchResult.keyword} @${currentCategory?.type ?: ""}"
        }
    }

    private fun refreshData() {
        val searchResult = widget?.searchResult ?: return
        // On success the rows are replaced, load-more is re-evaluated and the markers are redrawn;
        // on failure the refresh indicator ends as failed and the error message is toasted.
        mapView?.search?.searchAsync(getSearchContent(searchResult), page, success = {
            binding.refreshLayout.finishRefresh(true)
            // 刷新列表
            showList.clear()
            showList.addAll(it.dataList)
            if (showList.size >= it.total) {
                binding.refreshLayout.setEnableLoadMore(false)
            } else {
                binding.refreshLayout.setEnableLoadMore(true)
            }
            fillAdapter()

            // 刷新Overlay
            refreshMap()
        }, error = {
            binding.refreshLayout.finishRefresh(false)
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    private fun loadMore() {
        val searchResult = widget?.searchResult ?: return
        // `page` is only advanced on success, so a failed load-more retries the same page. From
        // `page` 2 it asks for 3, and `page` becomes 3 once the results arrive. The markers are
        // not redrawn here.
        mapView?.search?.searchAsync(getSearchContent(searchResult), page + 1, success = {
            page++
            binding.refreshLayout.finishLoadMore(true)
            // 刷新列表
            showList.addAll(it.dataList)
            if (showList.size >= it.total) {
                binding.refreshLayout.setEnableLoadMore(false)
            } else {
                binding.refreshLayout.setEnableLoadMore(true)
            }
            fillAdapter()
        }, error = {
            binding.refreshLayout.finishLoadMore(false)
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    private fun refreshMap() {
        // The overlay is looked up by a fixed name that the item-click path also uses, so that
        // path clears these same markers.
        val overlay = mapView?.map?.createOverlay("overlay_name_search_result") ?: return
        // 设置zIndex，放在顶层显示
        overlay.zIndex = 2
        // 清空之前的结果点
        overlay.clearMarker()
        // The background loop iterates a snapshot, so later `clear`/`addAll` calls on `showList`
        // do not disturb it.
        val items = ArrayList(showList)
        val id = ++refreshId

        // If `refreshMap` runs twice quickly, the first task sees id 1 against `refreshId` 2 and
        // stops adding markers.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // 只有有点的显示出点
                items.forEach {
                    if (id != refreshId) return null
                    // Rows without a point are skipped, and so is every row if the widget gives no
                    // point style.
                    val point = it.getPoint() ?: return@forEach
                    val pointStyle = widget?.getPointStyle() ?: return@forEach
                    val marker = PointMarker(point, pointStyle)
                    overlay.addMarker(marker)
                }
                return null
            }
        })
    }

    /**
     * 获取分类顶部视图
     */
    private fun getTitleItemView(inflater: LayoutInflater, data: SearchCategory): View {
        val itemBinding = FragmentBaseMapQueryListItem1Binding.inflate(inflater)
        val itemView = itemBinding.root
        itemBinding.tvShow.text = data.type

        // The click listener reads this tag to learn which category was chosen.
        itemView.tag = data
        return itemView
    }

    /**
     * 填充列表
     */
    private fun fillAdapter() {
        // The adapter is created once; its lambdas read `widget` and `mapView` each time they are
        // called, so later changes to them are picked up.
        if (adapter == null) {
            adapter = Adapter(mContext,
                    showList,
                    { widget?.customItemOpeText },
                    { data ->
                        if (data.hasDetail()) {
                            // The custom operation is only offered for rows with detail (see
                            // `onBindViewHolder`), and its callback only runs when a feature is
                            // actually returned.
                            data.getFeatureAsync(success = { res ->
                                // 重新获取到要素信息，为空时不处理
                                if (res != null) {
                                    widget?.customItemOpeCallback?.invoke(res)
                                }
                            }, error = {
                                ToastUtils.showShortToast(mContext, it.message)
                            })
                        }
                    },
                    { data ->
                        if (!data.hasDetail()) {
                            // 数据无法获取要素，只能询出要素所在位置的大致范围。
                            data.getGeometryAsync(success = {
                                if (it != null) {
                                    // 闪跳显示要素
                                    mapView?.tools?.flashGeometry(it)
                                    // A row without detail can only be located: its geometry is
                                    // flashed and centred, and the bottom sheet is closed.
                                    mapView?.tools?.centerAndZoomAt(it)
                                    // 关闭列表页面
                                    widgetManager?.openBottomSheet(false)
                                }
                            }, error = {
                                ToastUtils.showShortToast(mContext, it.message)
                            })
                        } else {
                            // 可获取到要素信息，跳转至系统信息显示界面，可获取到要素信息
                            data.getFeatureAsync(success = { feature ->
                                // 重新获取到要素信息，为空时不处理
                                val geo = data.getGeometry()
                                if (feature != null && geo != null) {
                                    // 刷新Overlay
                                    val overlay = mapView?.map?.createOverlay("overlay_name_search_result")
                                    // The detail path clears the search markers, focuses on the
                                    // geometry, closes the sheet and opens the detail fragment.
                                    // All of this runs only when the feature, the geometry and the
                                    // overlay are all present.
                                    if (overlay != null) {
                                        // 清空之前的结果点
                                        overlay.clearMarker()
                                        // 闪跳显示要素
                                        mapView?.tools?.flashGeometry(geo)
                                        mapView?.tools?.centerAndZoomAt(geo)
                                        // 关闭列表页面
                                        widgetManager?.openBottomSheet(false)

                                        // 跳转至系统信息显示界面
                                        if (widget != null) {
                                            val fragment = widget!!.customDetailFragment
                                            // Only the class of the custom fragment is passed on,
                                            // not the instance; without one,
                                            // `SearchDetailFragment` is used.
                                            val fragmentClass: Class<out GMapFragment> = fragment?.javaClass
                                                    ?: SearchDetailFragment::class.java
                                            widget!!.showFragment(fragmentClass, feature)
                                        }
                                    }
                                }
                            }, error = {
                                ToastUtils.showShortToast(mContext, it.message)
                            })
                        }
                    }
            )
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds `SearchData` rows. Titles and callbacks come from the fragment through lambdas, so the
     * adapter itself holds no widget state.
     */
    class Adapter(
            var context: Context,
            var showList: List<SearchData>,
            var getCustomOpeTitle: () -> String?,
            var getCustomOpeCallback: (SearchData) -> Unit,
            var clickItem: (SearchData) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(var binding: FragmentBaseMapQueryListItem2Binding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = FragmentBaseMapQueryListItem2Binding.inflate(LayoutInflater.from(context))
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]

            holder.binding.tvShow1.text = data.title
            // The second text line is hidden when the content is null or empty.
            if (TextUtils.isEmpty(data.content)) {
                holder.binding.tvShow2.visibility = View.GONE
            } else {
                holder.binding.tvShow2.visibility = View.VISIBLE
            }
            holder.binding.tvShow2.text = data.content
            holder.itemView.setOnClickListener {
                clickItem(data)
            }

            holder.binding.imgShow.setImageResource(R.mipmap.ic_base_map_overlay_position)

            holder.binding.imgSelect.visibility = View.GONE

            //获取定制操作的名称
            val ope = getCustomOpeTitle()
            // The operation button is shown only when the custom title is non-empty and the row
            // has detail; otherwise it is hidden.
            if (ope == null || TextUtils.isEmpty(ope)) {
                holder.binding.btnOpe.visibility = View.GONE
            } else {
                if (!data.hasDetail()) {
                    // 没有要素无法处理
                    holder.binding.btnOpe.visibility = View.GONE
                    // Returning here skips setting the button's text and click listener, since the
                    // button stays hidden.
                    return
                }
                holder.binding.btnOpe.visibility = View.VISIBLE
                holder.binding.btnOpe.setText(ope)
                holder.binding.btnOpe.setOnClickListener {
                    getCustomOpeCallback(data)
                }
            }
        }

        /**
         * Reflects the shared list directly, so the count follows every refresh and load-more.
         */
        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
