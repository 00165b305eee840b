/*
 * Shows the files found in preset folders under the first external storage path, with one tab per
 * selection type supplied by the hosting FileSelectActivity. onViewCreated builds the tabs,
 * selects the first one and starts the first load. A tab click selects that tab and loads again.
 * refreshData builds the file list off the main thread, refills the shared showList and then runs
 * its callback, which here is always fillAdapter. Which files are checked is stored in the
 * activity, not here: the adapter asks the activity whether a path is selected and sends toggles
 * to it.
 */
package com.jalleto.android.gt.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.core.base.util.SdCardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.databinding.FragmentBasePageFileSelectCommonBinding
import com.jalleto.android.gt.base.databinding.ViewBasePageFileSelectTabBinding
import com.jalleto.android.lib.base.BaseFragment
import com.jalleto.android.lib.base.ViewManager4Selector
import java.io.File

/**
 * 通用的选择界面（Sd卡根目录）
 */
class FileSelectCommonFragment : BaseFragment() {
    private val viewManager4Selector = ViewManager4Selector()
    /**
     * The adapter holds this same instance, so refreshData clears and refills it in place instead
     * of assigning a new list.
     */
    private val showList = ArrayList<FileSelectInfo>()
    private var adapter: FileSelectAdapter? = null

    private var binding: FragmentBasePageFileSelectCommonBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBasePageFileSelectCommonBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(mContext)
        binding?.layoutTab?.let { layoutTab ->
            val selectTypeList = (activity as? FileSelectActivity)?.selectTypeList ?: emptyList()
            // With no types, the tab bar is hidden and refreshData is never called, so the list
            // stays empty.
            if (selectTypeList.isEmpty()) {
                layoutTab.visibility = View.GONE
            } else {
                layoutTab.removeAllViews()
                // Width 0 with weight 1 splits the bar equally, so three types each take one third
                // of the width; the same params object is reused for every tab.
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                selectTypeList.forEach {
                    val tabBinding = getTabItemView(it)
                    val tabItemView = tabBinding.root
                    tabItemView.tag = it
                    tabBinding.root.setOnClickListener(tabItemClickListener)
                    viewManager4Selector.addView(tabItemView)
                    // Only the first tab added is selected, so the first load uses the first type
                    // in the list.
                    if (viewManager4Selector.viewList.size == 1) {
                        viewManager4Selector.selectView(tabItemView)
                    }
                    layoutTab.addView(tabItemView, layoutParams)
                }
                refreshData {
                    fillAdapter()
                }
            }
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        fillAdapter()
    }

    private fun getTabItemView(type: FileSelectType): ViewBasePageFileSelectTabBinding {
        val binding = ViewBasePageFileSelectTabBinding.inflate(LayoutInflater.from(mContext))
        binding.tvShow.text = type.alias
        return binding
    }

    /**
     * 点击Tab项
     */
    private val tabItemClickListener = View.OnClickListener {
        viewManager4Selector.selectView(it)
        refreshData {
            fillAdapter()
        }
    }

    /**
     * 刷新列表数据
     */
    private fun refreshData(callBack: (() -> Unit)) {
        // The tag set in onViewCreated holds the tab's FileSelectType; with no selected tab the
        // list is simply cleared.
        val selectType = viewManager4Selector.selectView?.tag as? FileSelectType
        if (selectType == null) {
            showList.clear()
            callBack()
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<FileSelectInfo>>() {
            override fun doInBackground(vararg p: Void?): List<FileSelectInfo> {
                val sdCardPath = SdCardUtils.getFirstExternalPath()
                val sdCardFile = File(sdCardPath)
                val list = ArrayList<FileSelectInfo>()
                // Each folder path is taken relative to the storage root; a missing or unreadable
                // folder makes listFiles return null and is skipped, and subfolders are not
                // searched.
                selectType.folderList.forEach { folder ->
                    val folderFile = File(sdCardFile, folder)
                    val fileList = folderFile.listFiles() ?: return@forEach
                    for (file in fileList) {
                        if (!file.isDirectory) {
                            list.add(FileSelectInfo(file))
                        }
                    }
                }
                // Newest first: the arguments are swapped in compareValues, so a file modified
                // yesterday sorts above one from last week.
                if (list.size > 1) {
                    list.sortWith { o1, o2 -> compareValues(o2.time, o1.time) }
                }
                return list
            }
        }, {
            showList.clear()
            showList.addAll(it)
            callBack()
        }, {
            // On failure the list is emptied and redrawn before the exception message is shown as
            // a toast.
            showList.clear()
            callBack()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 绑定Adapter
     */
    fun fillAdapter() {
        // The adapter is created once around showList; later calls only notify it that the data
        // changed.
        if (adapter == null) {
            adapter = FileSelectAdapter(mContext, showList, { fileInfo ->
                (activity as? FileSelectActivity)?.selectFileList?.contains(fileInfo.path) == true
            }, { fileInfo ->
                (activity as? FileSelectActivity)?.selectOrCancelFile(fileInfo)
                // Redraws after the activity toggles the selection, so the checked state matches
                // selectFileList.
                fillAdapter()
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }
}
