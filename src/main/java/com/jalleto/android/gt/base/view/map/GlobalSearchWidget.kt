/*
 * Runs a map search from a search box and shows the results in bottom-sheet fragments, with an
 * optional dropdown of past searches taken from the map's search cache. A search starts from the
 * keyboard's search key, the voice callback or a history click, and each of these calls
 * searchContent. That method either centers the map on typed "x,y" coordinates or calls
 * searchContentInThread, which runs mapView.search.searchAsync. On success it stores searchResult,
 * calls start(), opens the bottom sheet and shows SearchListFragment. History works separately:
 * text and focus changes call refreshHisData, which queries in the background, refills historyList
 * and redraws it through fillAdapter. Listeners exist only after initWidget has run, and the
 * clear, pause and destroy paths remove the overlay named OVERLAY_NAME_SEARCH_RESULT.
 */
package com.jalleto.android.gt.base.view.map

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapSearchBinding
import com.jalleto.android.gt.base.databinding.ViewBaseMapSearchHistoryBinding
import com.jalleto.android.gt.base.databinding.ViewBaseMapSearchHistoryItemBinding
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchResult
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.BaseFeatureDetailFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.fragment.SearchDetailFragment
import com.jalleto.android.gt.base.view.fragment.SearchListFragment
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 全局查询
 */
class GlobalSearchWidget(mapView: MapView, private var includeSearch: ViewBaseMapSearchBinding, private var includeSearchHis: ViewBaseMapSearchHistoryBinding) :
    GlobalWidget(mapView, "global_search", mapView.context.getString(R.string.base_map_widget_global_search)) {

    /**
     * 自定义列表Item业务按钮文字
     */
    internal var customItemOpeText: String? = null

    /**
     * 自定义列表Item业务按钮回调方法
     */
    internal var customItemOpeCallback: ((feature: Feature) -> Unit)? = null

    /**
     *自定义详情弹窗
     */
    internal var customDetailFragment: BaseFeatureDetailFragment? = null

    /**
     * 查询结果
     */
    internal var searchResult: SearchResult? = null

    /**
     * When false, the text and focus listeners skip all history lookups and only the clear button
     * still reacts; set through setShowHistory.
     */
    private var isShowHistory = false //是否显示历史记录结果

    /**
     * Set just before a history entry's text is put into the box, so the setText it triggers does
     * not start another history query; afterTextChanged clears it when it reaches this check.
     */
    private var isClickHistory: Boolean = false

    private var adapter: Adapter? = null
    /**
     * The same list instance is handed to Adapter, so it is always cleared and refilled in place
     * and never replaced; the adapter shows the new contents after notifyDataSetChanged.
     */
    private val historyList = ArrayList<String>()

    /**
     * Built on first use by getPointStyle and reused after that.
     */
    private var pointStyle: PointStyle? = null

    /**
     * The caller receives a function, records speech, and passes the recognised text back through
     * that function; this fills the box and searches.
     */
    private var clickAudioRecordCallback: (((String) -> Unit) -> Unit)? = null

    /**
     * Appended after the list and detail fragments every time getFragmentList builds its list.
     */
    private var customExtendFragmentList = ArrayList<GMapFragment>()

    /**
     * These are class-level defaults on SmartRefreshLayout, so they also apply to refresh layouts
     * created elsewhere after this widget is built.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, _: RefreshLayout
            ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, _: RefreshLayout ->
            ClassicsFooter(
                context
            )
        }
    }

    override fun getType(): UiWidget.Type {
        return UiWidget.Type.BOTTOM
    }

    /**
     * Builds a new list on each call: the list fragment first, then either the custom detail
     * fragment or a new SearchDetailFragment, then any extra fragments. The custom detail fragment
     * is not given a widget reference here.
     */
    override fun getFragmentList(): ArrayList<GMapFragment> {
        val searchListFragment = SearchListFragment()
        searchListFragment.widget = this
        val list = arrayListOf<GMapFragment>(searchListFragment)
        // list.add returns a Boolean, so this let gives a non-null value and the fallback branch
        // runs only when no custom detail fragment is set.
        customDetailFragment?.let {
            list.add(it)
        } ?: let {
            val searchDetailFragment = SearchDetailFragment()
            searchDetailFragment.widget = this
            list.add(searchDetailFragment)
        }
        list.addAll(customExtendFragmentList)
        return list
    }

    /**
     * 设置查询内容，isSearch为true时直接查询
     *
     * @param content
     */
    fun setSearchContent(content: String?, isSearch: Boolean = false) {
        // setText fires the TextWatcher, so this can refresh the history dropdown even when no
        // search follows.
        includeSearch.etBaseSearchShow.setText(content)
        // Filling the box never searches on its own; a search runs only for non-empty content with
        // isSearch true.
        if (!TextUtils.isEmpty(content) && isSearch) {
            searchContent()
        }
    }

    /**
     * 设置列表Item按钮业务文字、事件
     */
    fun setCustomItemOpeText(opeText: String?, opeCallback: ((feature: Feature) -> Unit)?) {
        customItemOpeText = opeText
        customItemOpeCallback = opeCallback
    }

    /**
     * 是否显示本地历史记录查询的历史 默认不显示
     */
    fun setShowHistory(isShowHistory: Boolean) {
        this.isShowHistory = isShowHistory
    }

    /**
     * 自定义详情，默认为[SearchDetailFragment]
     */
    fun setCustomDetailFragment(customFragment: BaseFeatureDetailFragment?) {
        customDetailFragment = customFragment
    }

    /**
     * 额外的其它需要显示的Fragment
     */
    fun setCustomExtendFragmentList(extentFragmentList: List<GMapFragment>) {
        // Clearing first makes repeated calls replace the extra fragments instead of piling them
        // up; the change is seen at the next getFragmentList call.
        customExtendFragmentList.clear()
        customExtendFragmentList.addAll(extentFragmentList)
    }

    override fun isCacheResult(): Boolean {
        return true
    }

    /**
     * 设置控件可见性
     *
     * @param visible         是否可见
     */
    override fun setVisible(visible: Boolean) {
        // Only the search bar root is toggled; the history panel keeps its own visibility.
        includeSearch.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initWidget() {
        includeSearchHis.recyclerViewHistory.layoutManager = LinearLayoutManager(context)

        // Returning true consumes the search key, and returning false lets other editor actions
        // fall through.
        includeSearch.etBaseSearchShow.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //开始查询
                searchContent()
                if (mapView.activity != null) {
                    KeyboardUtils.hideSoftInput(mapView.activity!!)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        includeSearch.imgBaseSearchRecord.setOnClickListener {
            // Does nothing when no callback has been set. The returned text goes through setText,
            // so the watcher may also run before the search starts.
            clickAudioRecordCallback?.invoke { content ->
                includeSearch.etBaseSearchShow.setText(content)
                searchContent()
            }
        }
        includeSearch.etBaseSearchShow.addTextChangedListener(object : TextWatcher {
            private var beforeText: String? = null //需要null出初始值，否则第一次可能两个相同，不执行代码

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  //输入变化之前执行
                beforeText = s?.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {  //输入内容变化时执行
            }

            override fun afterTextChanged(s: Editable?) {   //输入内容变化之后执行,前后值一样就不处理
                // The clear button follows whether the box is empty, whatever the history setting.
                if (TextUtils.isEmpty(s)) {
                    includeSearch.imgBaseSearchClear.visibility = View.GONE
                } else {
                    includeSearch.imgBaseSearchClear.visibility = View.VISIBLE
                }
                if (!isShowHistory) {
                    return
                }
                // Unchanged text, such as setting the same string again, skips the history query.
                if (beforeText == s?.toString()) {
                    return
                }
                if (isClickHistory) {
                    isClickHistory = false
                    return
                }
                refreshHisData()
            }
        })
        // Gaining focus shows history matching the current text, and losing focus hides the panel.
        includeSearch.etBaseSearchShow.setOnFocusChangeListener { _, hasFocus ->
            if (!isShowHistory) {
                return@setOnFocusChangeListener
            }
            if (hasFocus) {
                refreshHisData()
            } else {
                includeSearchHis.layoutHistory.visibility = View.GONE
            }
        }
        includeSearch.imgBaseSearchClear.setOnClickListener {
            // The watcher then hides the clear button and, with history on, refreshHisData gets an
            // empty list and hides the panel.
            includeSearch.etBaseSearchShow.setText("")
        }
        // Asks for confirmation first; on confirm it clears the cached history, the in-memory list
        // and the shown rows, then hides the panel.
        includeSearchHis.tvClearHis.setOnClickListener {
            if (mapView.activity == null) {
                return@setOnClickListener
            }
            DialogUtils.showTitleMessageDialog(
                mapView.activity,
                context.resources.getString(R.string.base_dialog_title),
                context.resources.getString(R.string.base_map_hint_search_is_clear_history)
            ) { _, _ ->
                val search = mapView.search
                search?.clearCacheHisData()
                historyList.clear()
                fillAdapter()
                includeSearchHis.layoutHistory.visibility = View.GONE
            }
        }
    }

    private fun refreshHisData() {
        // The text is read here, before the background work, so the background block never touches
        // the view.
        val content = includeSearch.etBaseSearchShow.text.toString()
        val background = object : ThreadRunUtils.DoInBackground<Void, Void, List<String>>() {
            override fun doInBackground(vararg params: Void): List<String> {
                // Empty text gives no suggestions rather than querying the cache for everything.
                if (TextUtils.isEmpty(content)) {
                    return emptyList()
                }
                val search = mapView.search
                return search?.queryCacheHisData(content) ?: emptyList()
            }
        }
        // On success the list is refilled and the panel is shown only when it has entries; on
        // failure the exception message is shown as a toast and the list is left as it was.
        ThreadRunUtils.doInThread(
            background,
            { result: List<String> ->
                historyList.clear()
                historyList.addAll(result)
                fillAdapter()
                if (historyList.isEmpty()) {
                    includeSearchHis.layoutHistory.visibility = View.GONE
                    return@doInThread
                }
                includeSearchHis.layoutHistory.visibility = View.VISIBLE
            },
            { e: Exception -> ToastUtils.showShortToast(context, e.message) })
    }

    /**
     * The record button stays hidden until a callback is given, so the button is shown only when a
     * handler exists.
     */
    fun setClickAudioRecordCallback(callback: ((String) -> Unit) -> Unit) {
        includeSearch.imgBaseSearchRecord.visibility = View.VISIBLE
        clickAudioRecordCallback = callback
    }

    override fun onCreate() {
        //设置底部按钮文字
        widgetManager?.setBottomText(alias)
        //关闭列表弹窗
        widgetManager?.closeBottomSheet()
    }

    /**
     * isCacheResult returns true, so a result kept from earlier reopens the sheet on resume; with
     * no result the sheet is closed. The list fragment is shown in both cases.
     */
    override fun onResume() {
        super.onResume()
        if (searchResult == null) {
            //关闭列表弹窗
            widgetManager?.closeBottomSheet()
        } else {
            //打开列表弹窗
            widgetManager?.openBottomSheet(false, false)
        }
        showFragment(SearchListFragment::class.java)
    }

    override fun onPause() {
        super.onPause()
        // Pausing while still active keeps the temporary drawing and the result overlay; only an
        // inactive widget clears them.
        if (!isActive) {//部件未激活时清空数据
            mapView.tools?.clearTempOperation()
            mapView.map?.deleteOverlay(OVERLAY_NAME_SEARCH_RESULT)
        }
    }

    override fun onDestroy() {
        mapView.tools?.clearTempOperation()
        mapView.map?.deleteOverlay(OVERLAY_NAME_SEARCH_RESULT)
        //关闭列表弹窗
        widgetManager?.closeBottomSheet()
    }

    /**
     * Dropping searchResult here makes the next onResume close the sheet instead of reopening it.
     */
    override fun onClear() {
        searchResult = null
        mapView.tools?.clearTempOperation()
        mapView.map?.deleteOverlay(OVERLAY_NAME_SEARCH_RESULT)
        //关闭列表弹窗
        widgetManager?.closeBottomSheet()
        showFragment(SearchListFragment::class.java)
    }


    /**
     * 通过关键字开始查询数据，"x,y"形式的内容直接定位到该坐标
     */
    private fun searchContent() {
        val etContent = includeSearch.etBaseSearchShow.text.toString()
        if (TextUtils.isEmpty(etContent)) {
            ToastUtils.showShortToast(context, R.string.base_map_hint_search_no_content)
        } else {
            // Example: "120.5,30.2" splits into two numbers, so the map centers and flashes
            // Point(120.5, 30.2) without searching. "a,b" parses to NaN and "1,2,3" has three
            // parts, so both fall through to the keyword search.
            if (etContent.contains(",")) {
                val split = etContent.split(",")
                if (split.size == 2) {
                    val x: Double = ConvertUtils.objectToDouble(split[0], Double.NaN)
                    val y: Double = ConvertUtils.objectToDouble(split[1], Double.NaN)
                    if (!x.isNaN() && !y.isNaN()) {
                        val point = Point(x, y)
                        mapView.tools?.centerAt(point)
                        mapView.tools?.flashGeometry(point)
                        return
                    }
                }
            }
            searchContentInThread(etContent)
        }
    }

    /**
     * Returns without any message when there is no activity or no search service.
     */
    private fun searchContentInThread(etContent: String) {
        if (mapView.activity == null) {
            return
        }
        val search = mapView.search ?: return
        DialogUtils.showProgressDialog(mapView.activity!!, context.getString(R.string.base_map_dialog_search_ing))
        search?.searchAsync(etContent, 1, success = {
            DialogUtils.cancelProgressDialog()
            if (it.total == 0) {
                // An empty result only shows a toast; the previous searchResult and sheet state
                // stay as they were.
                ToastUtils.showShortToast(context, R.string.base_map_dialog_search_empty)
            } else {
                //保存查询结果
                searchResult = it
                //设置查询状态
                start()
                //打开列表弹窗
                widgetManager?.openBottomSheet(false, false)
                showFragment(SearchListFragment::class.java)
            }
        }, error = {
            DialogUtils.cancelProgressDialog()
            DialogUtils.showTitleMessageDialog(
                mapView.activity!!,
                context.getString(R.string.base_dialog_title),
                context.getString(R.string.base_map_dialog_query_error, it.message ?: ""),
            ) { _, _ ->
                searchContentInThread(etContent)
            }
        })
    }

    /**
     * The drawable must be a BitmapDrawable for the cast to work. offsetY is 18, half of the 36
     * height.
     */
    fun getPointStyle(): PointStyle {
        if (pointStyle == null) {
            //初始化默认点样式
            val bd =
                context.getDrawable(R.mipmap.ic_base_map_overlay_position) as BitmapDrawable
            val style = PicturePointStyle(bd)
            style.height = 36.0
            style.width = 24.0
            style.offsetY = 18.0
            pointStyle = style
        }
        return pointStyle!!
    }

    /**
     * The first call creates the adapter over historyList and attaches it; later calls only notify
     * it, because it already holds the same list.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(context, historyList) {
                // The flag is set before setText so that the watcher run caused by setText skips
                // the history query.
                isClickHistory = true
                includeSearch.etBaseSearchShow.setText(it)
                includeSearchHis.layoutHistory.visibility = View.GONE
                KeyboardUtils.hideSoftInput(context, includeSearch.etBaseSearchShow)
                searchContent()
            }
            includeSearchHis.recyclerViewHistory.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }


    companion object {
        /**
         * Name of the overlay holding search results; the clear, pause and destroy paths delete it
         * by this name.
         */
        const val OVERLAY_NAME_SEARCH_RESULT = "overlay_name_search_result"
    }

    /**
     * Shows the history strings and reports the tapped one through itemClick; it reads dataList
     * directly and keeps no copy.
     */
    class Adapter(
        var context: Context,
        var dataList: List<String>,
        var itemClick: (String) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ViewBaseMapSearchHistoryItemBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            return Holder(binding)
        }

        /**
         * The listener is set again on every bind, so a recycled holder reports the entry it now
         * shows and not an older one.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entity = dataList[position]
            holder.binding.tvShow.text = entity
            holder.binding.tvShow.setOnClickListener {
                itemClick(entity)
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        class Holder(var binding: ViewBaseMapSearchHistoryItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
