/*
 * Shows a paged list of history records for the record id passed in the launching intent, fetched
 * on a background thread through PatrolTifRequest. onCreate wires the refresh layout's
 * pull-to-refresh and load-more gestures to refreshPageData and loadMorePageData, then calls
 * autoRefresh to start the first load. Both loaders write into the shared showList and report
 * success through a callback. That callback redraws through fillAdapter on success and always ends
 * the layout's animation with the same flag.
 */
package com.jalleto.android.app.land.zhej.tif.history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifHistoryBinding
import com.jalleto.android.app.land.zhej.tif.PatrolTifRequest
import com.jalleto.android.app.land.zhej.tif.TifRecordHistoryInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

class PatrolTifHistoryActivity : AppActivity() {

    lateinit var binding: ActivityPatrolTifHistoryBinding
    /**
     * The adapter is built on this same list, so loaders change it in place and fillAdapter only
     * has to notify.
     */
    private val showList = ArrayList<TifRecordHistoryInfo>()
    private var adapter: PatrolTifHistoryAdapter? = null
    /**
     * Changed only by a successful load-more: at 1, a load-more asks for page 2 and sets this to 2
     * once the query succeeds.
     */
    private var page = 1
    private var recordId: String? = null

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // 适配沉浸式状态栏，填充状态栏的高度
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifHistoryBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener { finish() }

        // Passed unchanged to every query; null if the launcher set no such extra.
        recordId = intent.getStringExtra("recordId")

        binding.refreshLayout.setOnLoadMoreListener {
            loadMorePageData {
                if (it) {
                    fillAdapter()
                }
                // Runs whether or not the load worked, so the loading indicator never stays open.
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
        // Fires the refresh listener, so the first rows arrive through refreshPageData.
        binding.refreshLayout.autoRefresh()
    }


    /**
     * Shows the empty text when showList has no rows, builds the adapter on the first call only,
     * and afterwards just redraws every row.
     */
    fun fillAdapter() {
        if (showList.isEmpty()) {
            binding.tvNoData.visibility = View.VISIBLE
        } else {
            binding.tvNoData.visibility = View.GONE
        }
        if (adapter == null) {
            // A tapped row opens the picture map screen with this screen's "task" extra and the
            // tapped record as "info".
            adapter = PatrolTifHistoryAdapter(executeIntent, showList) {
                val intent = Intent(mContext, PatrolTifPictureMapActivity::class.java)
                intent.putExtra("task", this.intent.getSerializableExtra("task"))
                intent.putExtra("info", it)
                executeIntent.startActivity(intent)
            }
            binding.recyclerView.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }


    private fun refreshPageData(callBack: ((isSuccess: Boolean) -> Unit)) {
        // With no logged-in user no query is sent, and the callback still gets false so the
        // refresh animation ends.
        val user = this.user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callBack.invoke(false)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<TifRecordHistoryInfo>>() {
            override fun doInBackground(vararg params: Void?): List<TifRecordHistoryInfo> {
                return getModelObject(PatrolTifRequest::class.java).queryHisList(user, recordId, 1, page)
            }
        }, {
            // The old rows are cleared only on success, so a failed refresh leaves them on screen.
            showList.clear()
            showList.addAll(it)
            callBack(true)
        }, {
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            callBack(false)
        })
    }

    fun loadMorePageData(callBack: ((isSuccess: Boolean) -> Unit)) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callBack.invoke(false)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<TifRecordHistoryInfo>>() {
            override fun doInBackground(vararg params: Void?): List<TifRecordHistoryInfo> {
                return getModelObject(PatrolTifRequest::class.java).queryHisList(user, recordId, page + 1)
            }
        }, {
            // Because the page number moves only on success, a failed load-more asks for the same
            // page next time.
            page++
            showList.addAll(it)
            callBack(true)
        }, {
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            callBack(false)
        })
    }

}
