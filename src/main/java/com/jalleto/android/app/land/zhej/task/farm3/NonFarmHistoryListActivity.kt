/*
 * Screen that lists the history records for the geometry id passed in its launch intent. On create
 * it inflates its binding and loads the list on a background thread through the
 * NonFarmTaskRequest3 model while a progress dialog shows. On success the results replace the
 * contents of showList and the adapter is created or refreshed. On failure the dialog closes and a
 * short toast shows the error message. Tapping an item opens NonFarmHistoryDetailActivity.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.lib.tillage.databinding.ActivityHistoryListNonFramBinding
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import java.io.Serializable

/**
 * @description : 历史记录
 */
class NonFarmHistoryListActivity : AppActivity() {
    private lateinit var binding: ActivityHistoryListNonFramBinding

    /**
     * Backing list handed to the adapter when it is first built.
     */
    private val showList = ArrayList<NonFarmTaskHistoryInfo3>()
    private var adapter: TaskHistoryAdapter? = null

    override fun immersionLayoutInit(barHeight: Int) {
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryListNonFramBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener { finish() }
        // toString() turns a missing extra into the text "null" instead of failing, so the query
        // then runs with that string.
        val geometryId = intent.getStringExtra("geometryId").toString()
        syncHisData(geometryId)
    }

    private fun syncHisData(geometryId: String) {
        DialogUtils.showProgressDialog(this, "\u6b63\u5728\u67e5\u8be2\u5386\u53f2\u8bb0\u5f55...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void, Void, List<NonFarmTaskHistoryInfo3>>() {
            override fun doInBackground(vararg params: Void?): List<NonFarmTaskHistoryInfo3> {
                return getModelObject(NonFarmTaskRequest3::class.java).queryHistroyListByGeometryId(geometryId)
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            // The list is cleared first so a repeated load doesn't append duplicate entries.
            showList.clear()
            showList.addAll(result)
            fillAdapter()
        }, { error ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, error.message)
        })
    }

    private fun fillAdapter() {
        // The first result builds the adapter and the layout manager once. Later results only
        // notify the existing adapter.
        if (adapter == null) {
            adapter = TaskHistoryAdapter(mContext, showList) {
                val intent = Intent(mContext, NonFarmHistoryDetailActivity::class.java).apply {
                    // Forwards this activity's own "info" extra unchanged, together with the
                    // tapped history item.
                    putExtra("info", getIntent().getSerializableExtra("info"))
                    putExtra("history", it as Serializable)
                }
                executeIntent.startActivity(intent)
            }
            binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }
}
