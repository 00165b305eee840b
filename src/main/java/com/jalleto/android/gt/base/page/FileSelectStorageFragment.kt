/*
 * Lets the user browse the first external storage path as a folder tree and pick files in the
 * hosting activity. refreshData lists, wraps and sorts the entries of currentFolder on a worker
 * thread, then refills the shared showList and runs a callback, which here is always fillAdapter.
 * fillAdapter builds the adapter once and later only asks it to redraw. Row clicks either change
 * currentFolder and reload, or toggle a file's selection in FileSelectActivity and redraw.
 */
package com.jalleto.android.gt.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalleto.android.core.base.util.SdCardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBasePageFileSelectStorageBinding
import com.jalleto.android.lib.base.BaseFragment

import java.io.File

internal class FileSelectStorageFragment : BaseFragment() {
    private var binding: FragmentBasePageFileSelectStorageBinding? = null
    private var adapter: FileSelectAdapter? = null

    /**
     * Fixed when the fragment is created; canGoBack and the back row both compare paths against
     * it, so browsing upward stops here.
     */
    private val rootFolder = File(SdCardUtils.getFirstExternalPath())
    private var currentFolder = rootFolder
    /**
     * This same list instance is handed to the adapter when it is created, so it is refilled in
     * place with clear and addAll and never reassigned.
     */
    private val showList = ArrayList<FileSelectInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBasePageFileSelectStorageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(mContext)
        refreshData {
            fillAdapter()
        }
    }

    /**
     * Redraws rows each time the page is shown, so selection marks changed elsewhere are
     * reflected.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        fillAdapter()
    }

    fun canGoBack(): Boolean {
        return currentFolder.path != rootFolder.path
    }

    fun goBack() {
        // parentFile is null at the filesystem root, and then nothing changes.
        val parent = currentFolder.parentFile ?: return
        currentFolder = parent
        refreshData {
            fillAdapter()
        }
    }

    private fun refreshData(callback: () -> Unit) {
        // 1.列出文件夹内所有的文件
        // 2.将文件包装成FileSelectInfo
        // 3.对FileSelectInfo进行排序
        // 4.切换到主线程显示
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<FileSelectInfo>>() {
            override fun doInBackground(vararg params: Void?): List<FileSelectInfo> {
                // Shadows the field; the worker fills its own list, and the field is only touched
                // in the result and error callbacks.
                val showList = ArrayList<FileSelectInfo>()
                var files = currentFolder.listFiles()
                // listFiles returns null for a non-directory or an I/O error, which is treated as
                // an empty folder.
                if (files == null) files = arrayOf()
                for (file in files) {
                    showList.add(FileSelectInfo(file))
                }
                // Resulting order is folders first, by case-sensitive name, then files, newest
                // first; e.g. folder "b", file at 100, folder "a", file at 200 becomes a, b, file
                // 200, file 100.
                showList.sortWith(Comparator { o1, o2 ->
                    if (o1.isFolder && o2.isFolder) {
                        // 两个都是文件夹 按照名称排序
                        return@Comparator o1.name.compareTo(o2.name)
                    }
                    // Ties compare as 0, so two files with equal times keep the comparator
                    // contract.
                    if (!o1.isFolder && !o2.isFolder) {
                        // 两个都不是文件夹 按照最近修改时间排序，文件最近修改时间大
                        return@Comparator o2.time.time.compareTo(o1.time.time)
                    }
                    if (o1.isFolder && !o2.isFolder) {
                        // o1是文件夹 o2不是，文件夹在前
                        return@Comparator -1
                    }
                    if (!o1.isFolder && o2.isFolder) {
                        return@Comparator 1
                    }
                    0
                })
                // The back row is inserted after sorting so it always sits at index 0; its label
                // names the storage title when the parent is the root, otherwise the parent
                // folder's name.
                if (currentFolder.path != rootFolder.path) {
                    val parentFile = currentFolder.parentFile
                    if (parentFile != null) {
                        val title = getString(
                            R.string.base_page_file_select_back_item,
                            if (parentFile.path == rootFolder.path) {
                                getString(R.string.base_page_file_select_title_storage)
                            } else {
                                parentFile.name
                            }
                        )
                        showList.add(0, FileSelectInfo(title, parentFile))
                    }
                }
                return showList
            }
        }, {
            this.showList.clear()
            this.showList.addAll(it)
            callback.invoke()
        }, {
            // On failure the list is emptied and the callback still runs, so the page shows no
            // rows before the error toast.
            this.showList.clear()
            callback.invoke()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }


    private fun fillAdapter() {
        if (adapter == null) {
            // A row counts as selected only when the host is FileSelectActivity and its selection
            // list holds this path.
            adapter = FileSelectAdapter(mContext, showList, { (getActivity() as? FileSelectActivity)?.selectFileList?.contains(it.path) == true }, {
                if (it.isGoBack) {
                    val parent = currentFolder.parentFile
                    if (parent != null) {
                        currentFolder = parent
                        refreshData {
                            fillAdapter()
                        }
                    }
                } else if (it.isFolder) {
                    currentFolder = it.file
                    refreshData {
                        fillAdapter()
                    }
                } else {
                    if (getActivity() is FileSelectActivity) {
                        (getActivity() as FileSelectActivity).selectOrCancelFile(it)
                    }
                    // The adapter already exists here, so this only calls notifyDataSetChanged to
                    // redraw the toggled row.
                    fillAdapter()
                }
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }
}
