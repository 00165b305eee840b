/*
 * Shows a user's task history as a pull-to-refresh, load-more list, leaving the data query, each
 * row's custom content, detail navigation and attachment download to subclasses. onCreate wires
 * the refresh layout so that refresh and load-more each run queryHisListSubThread through
 * ThreadRunUtils, update the shared showList, call fillAdapter on success and then end the
 * animation with the success flag. fillAdapter creates the nested Adapter once, passing lambdas
 * that route back to the abstract methods, and on later calls only notifies it. The adapter groups
 * rows by day, comparing each item's MM/dd date with its neighbours to show or hide the date label
 * and connector views.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskHistoryBinding
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskHistoryItemBinding
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.widget.PageUtils
import java.io.File

/**
 * 类功能描述：任务历史记录列表窗口
 *
 */
abstract class BaseTaskHisActivity<T : TaskHisInfo, B : ViewBinding>: AppActivity() {
    lateinit var binding: ActivityBaseTaskHistoryBinding

    /**
     * The adapter holds this same list by reference, so refresh (clear and refill) and load-more
     * (append) change it in place and a notify is enough to show the result.
     */
    private val showList = ArrayList<T>()
    /**
     * Number of pages loaded so far. Only a successful load-more increments it, and refresh passes
     * it as pageCount with start page 1: after two load-mores it is 3, so refresh asks for page 1
     * with pageCount 3.
     */
    private var page = 1
    private var adapter: Adapter<T, B>? = null

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskHistoryBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener { finish() }
        binding.refreshLayout.setOnLoadMoreListener {
            // On success the new rows are shown; either way finishLoadMore receives the flag so
            // the footer ends in a success or failure state.
            loadMorePageData {
                if (it) {
                    fillAdapter()
                }
                binding.refreshLayout.finishLoadMore(it)
            }
        }
        binding.refreshLayout.setOnRefreshListener {
            refreshPageData {
                if (it) {
                    fillAdapter()
                }
                binding.refreshLayout.finishRefresh(it)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Fires the refresh listener, so the first query goes through refreshPageData and its
        // first success creates the adapter.
        binding.refreshLayout.autoRefresh()
    }

    /**
     * Called only after a successful load. If the first refresh fails, no adapter is set and
     * tvNoData keeps its layout visibility.
     */
    internal fun fillAdapter() {
        if (showList.isEmpty()) {
            binding.tvNoData.visibility = View.VISIBLE
        } else {
            binding.tvNoData.visibility = View.GONE
        }
        if (adapter == null) {
            adapter = Adapter(mContext, showList, {
                getCustomDataBinding(it)
            }, {
                gotoHistoryDetail(it)
            }, { info, callback ->
                downloadFile(info, callback)
            })
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshPageData(callback: (Boolean) -> Unit) {
        // The local copy lets the null check smart-cast, and the background lambda uses this
        // non-null value.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback.invoke(false)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<T>>() {
            override fun doInBackground(vararg params: Void?): List<T> {
                // Starts again from page 1 and uses the current page count, so a refresh covers as
                // many pages as are already loaded.
                return queryHisListSubThread(user, 1, page)
            }

        }, {
            // Replaces the whole list rather than appending, so rows from before the refresh do
            // not stay behind.
            showList.clear()
            showList.addAll(it)
            callback(true)
        }, {
            // On failure showList is left as it was and false is reported so the refresh animation
            // ends as failed.
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            callback(false)
        })
    }

    /**
     * 分页加载数据
     */
    private fun loadMorePageData(callback: (Boolean) -> Unit) {
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback.invoke(false)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<T>>() {
            override fun doInBackground(vararg params: Void?): List<T> {
                // Asks for the next page only, using the default pageCount of 1.
                return queryHisListSubThread(user, page + 1)
            }

        }, {
            // page advances only after the query succeeds, so a failed load-more asks for the same
            // page again next time. For example, page 2 requests 3 and becomes 3 on success.
            page++
            showList.addAll(it)
            callback(true)
        }, {
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            callback(false)
        })
    }

    /**
     * 在子线程中查询数据
     * @param user UserInfo
     * @param page Int 页码
     * @param pageCount Int 页数
     * @return List<T>
     */
    abstract fun queryHisListSubThread(user: UserInfo, page: Int, pageCount: Int = 1): List<T>

    /**
     * 打开历史详情页
     * @param info T
     */
    abstract fun gotoHistoryDetail(info: T)

    /**
     * 下载附件
     * @param info MultimediaAnnexInfo
     * @param callback Function1<File, Unit>
     */
    abstract fun downloadFile(info: MultimediaAnnexInfo, callback: (File) -> Unit)

    /**
     * 获取自定义的ViewBinding
     * @param info T
     * @return B
     */
    abstract fun getCustomDataBinding(info: T): B

    /**
     * Reads rows from the list it was given and calls back into the activity through the lambdas
     * for custom content, map clicks and downloads.
     */
    class Adapter<T : TaskHisInfo, B : ViewBinding>(
        var context: Context,
        var showList: List<T>,
        var getBinding: (T) -> B,
        var clickItem: (T) -> Unit,
        var downloadFile: (MultimediaAnnexInfo, (File) -> Unit) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(
            var binding: ActivityBaseTaskHistoryItemBinding
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                ActivityBaseTaskHistoryItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        /**
         * Rows are grouped by MM/dd date. tvTime shows the date only on the first row of a run of
         * the same day, and viewLast shows only on the last row of a run. For dates 05/01, 05/01,
         * 05/02: row 0 shows the label and hides viewLast; row 1 hides the label and viewD but
         * shows viewLast; row 2 shows everything.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            val curTime = DateUtils.getStringByFormat(info.getRecordTime(), "MM/dd")
            holder.binding.tvTime.text = curTime
            // The first row always shows its date. A list with a single item takes this branch and
            // shows viewLast.
            if (position == 0) {
                holder.binding.tvTime.visibility = View.VISIBLE
                if (position != showList.size - 1) {
                    if (DateUtils.getStringByFormat(
                            showList[position + 1].getRecordTime(),
                            "MM/dd"
                        ) == curTime
                    ) {
                        holder.binding.viewLast.visibility = View.GONE
                    } else {
                        holder.binding.viewLast.visibility = View.VISIBLE
                    }
                } else {
                    holder.binding.viewLast.visibility = View.VISIBLE
                }
            } else if (position == showList.size - 1) {
                holder.binding.viewLast.visibility = View.VISIBLE
                if (position != 0) {
                    if (DateUtils.getStringByFormat(
                            showList[position - 1].getRecordTime(),
                            "MM/dd"
                        ) == curTime
                    ) {
                        holder.binding.tvTime.visibility = View.GONE
                        holder.binding.viewD.visibility = View.GONE
                    } else {
                        holder.binding.tvTime.visibility = View.VISIBLE
                        holder.binding.viewD.visibility = View.VISIBLE
                    }
                }
            } else {
                // Middle rows compare against both neighbours: the previous one decides the label,
                // the next one decides viewLast.
                val lastTime =
                    DateUtils.getStringByFormat(showList[position - 1].getRecordTime(), "MM/dd")
                val nextTime =
                    DateUtils.getStringByFormat(showList[position + 1].getRecordTime(), "MM/dd")
                if (lastTime == curTime) {
                    holder.binding.tvTime.visibility = View.GONE
                    holder.binding.viewD.visibility = View.GONE
                } else {
                    holder.binding.tvTime.visibility = View.VISIBLE
                    holder.binding.viewD.visibility = View.VISIBLE
                }
                if (nextTime == curTime) {
                    holder.binding.viewLast.visibility = View.GONE
                } else {
                    holder.binding.viewLast.visibility = View.VISIBLE
                }
            }
            // -1 means the item supplies no icon, so the default tag image is used.
            if (info.getLeftImageResId() != -1) {
                holder.binding.imgType.setImageResource(info.getLeftImageResId())
            } else {
                holder.binding.imgType.setImageResource(R.mipmap.ic_base_task_history_tag_data)
            }
            holder.binding.imgMap.visibility = if (info.isShowMapDetail()) View.VISIBLE else View.GONE
            //自定义显示内容布局
            val binding = getBinding(info)
            // Holders are recycled, so the previous row's custom view is removed before the newly
            // built binding is added. Without this, content from earlier rows would stack up.
            holder.binding.layoutMessage.removeAllViews()
            holder.binding.layoutMessage.addView(binding.root)

            //显示附件
            val fileList = info.getFileList().toMutableList()
            // Three columns with vertical scrolling turned off, so the attachment grid grows
            // inside the row instead of scrolling on its own.
            holder.binding.recyclerView.layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            holder.binding.recyclerView.isNestedScrollingEnabled = false
            // The second callback handles attachment clicks: videos open in the player, images
            // open the picture viewer, and any other file is downloaded first and then opened.
            holder.binding.recyclerView.adapter = MultimediaAnnexAdapter(context, fileList, {

            }, { data, v ->
                if (data.isVideo) {
                    PageUtils.startVideoPlayer(context, "", data.getFullUri())
                } else if (data.isImage) {
                    // Only images with a non-null full Uri are collected, and showPosition is the
                    // clicked image's index within this filtered list. For files [video, imageA,
                    // imageB], clicking imageB gives uriList [A, B] and showPosition 1.
                    val uriList = ArrayList<Uri>()
                    var showPosition = -1
                    for (i in 0 until info.getFileList().size) {
                        val fullUri = info.getFileList()[i].getFullUri()
                        if (null != fullUri && info.getFileList()[i].isImage) {
                            //找出当前点击图片对应的位置
                            if (data == info.getFileList()[i]) {
                                showPosition = uriList.size
                            }
                            uriList.add(fullUri)
                        }
                    }
                    //显示大图
                    if (showPosition > -1 && uriList.isNotEmpty()) {
                        // Opens only when the clicked image was found among the collected URIs.
                        PageUtils.startPictureDisplay(context, uriList, showPosition)
                    }
                } else {
                    downloadFile(data) {
                        // The activity's downloadFile supplies the local File, which is turned
                        // into a Uri before it is opened.
                        PageUtils.startOpenFile(context, FileUtils.file2Uri(context, it))
                    }
                }
            }, {

            }, true)
            // The map icon is the only view in the row wired to clickItem, which leads to
            // gotoHistoryDetail.
            holder.binding.imgMap.setOnClickListener {
                clickItem(info)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
