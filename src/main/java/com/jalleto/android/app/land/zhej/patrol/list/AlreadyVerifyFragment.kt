/*
 * Shows a paged, pull-to-refresh list of patrol tasks, loaded in the background through
 * PatrolRequest.queryList with the fixed arguments "my_task" and "3". Refresh and load-more both
 * go through queryData, and their success and error lambdas do nothing once the hosting activity
 * is null or finishing. Refresh resets page to 1 and replaces showList; load-more advances page
 * and appends to it. The fragment mutates showList and the Adapter reads that same list by
 * reference, so after the first build fillAdapter only has to call notifyDataSetChanged. Row taps
 * are forwarded to PatrolList2Activity when that is the host.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskDict
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// 界面控件（原kotlinx.android.synthetic.main.fragment_patrol_list_already_verify.*）
private val AlreadyVerifyFragment.refreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
private val AlreadyVerifyFragment.recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

/**
 * Description：巡查任务Fragment列表
 */
class AlreadyVerifyFragment: AppFragment() {
    //分页信息
    private var page = 1
    /**
     * Page size sent with every query; page numbers start at 1.
     */
    private val count = 10
    //显示列表
    private val showList = arrayListOf<TTask>()
    /**
     * Built on the first fillAdapter call and reused after that.
     */
    private var adapter: Adapter? = null
    private val taskDictList = arrayListOf<TaskDict>()


    companion object{
        private val TAG = AlreadyVerifyFragment::class.java.name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_patrol_list_already_verify,container,false)
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        // Only an obj that is exactly Boolean true triggers a reload; any other value, including
        // null, only updates the status bar.
        if (obj == true){
            refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "onHiddenChanged-hidden = $hidden")
        // Each time the fragment becomes visible again, the list reloads from page 1.
        if (!hidden){
            refreshData()
        }
    }

    /**
     * 初始化列表信息
     */
    private fun initListView(){
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        //设置刷新监听
        refreshLayout.setOnRefreshListener { refreshData() }
        refreshLayout.setOnLoadMoreListener { loadMoreData() }
        // Starts the first load; autoRefresh fires the refresh listener set above, so this runs
        // refreshData.
        refreshLayout.autoRefresh()
    }

    /**
     * 刷新数据
     */
    private fun refreshData(){
        page = 1
        queryData(page,count,{
            // Same as activity being null or finishing; late results are dropped so refreshLayout,
            // which goes through requireView, is not reached after the host is gone.
            if (activity != null && activity!!.isFinishing || activity == null){
                return@queryData
            }
            refreshLayout.finishRefresh()
            showList.clear()
            showList.addAll(it)
            fillAdapter()
            // A successful refresh turns load-more back on, since an earlier empty page may have
            // turned it off.
            refreshLayout.setEnableLoadMore(true)
        },{
            if (activity != null && activity!!.isFinishing || activity == null){
                return@queryData
            }
            ToastUtils.showShortToast(mContext,it.message ?:"")
            // On failure the list is emptied instead of keeping stale rows, and
            // finishRefresh(false) marks the refresh as failed.
            showList.clear()
            fillAdapter()
            refreshLayout.finishRefresh(false)
        })
    }

    /**
     * 加载更多
     */
    private fun loadMoreData(){
        // The page is advanced before the call and rolled back on error, so a failed load
        // asks for the same page next time.
        queryData(++page,count,{
            if (activity != null && activity!!.isFinishing || activity == null){
                return@queryData
            }
            refreshLayout.finishLoadMore()
            showList.addAll(it)
            fillAdapter()
            // An empty page means there is nothing further; with 10 per page and 23 tasks, page 3
            // returns 3 rows, page 4 returns none, and load-more is switched off.
            if (it.isEmpty()){
                //已经没有数据了
                refreshLayout.setEnableLoadMore(false)
            }else{
                refreshLayout.setEnableLoadMore(true)
            }
        },{
            if (activity != null && activity!!.isFinishing || activity == null){
                return@queryData
            }
            ToastUtils.showShortToast(mContext,it.message ?:"")
            page--
            refreshLayout.finishLoadMore(false)
        })

    }

    /**
     * 查询数据
     */
    private fun queryData(pageIndex:Int, pageSize:Int, callback:(List<TTask>)->Unit, error:(Exception)->Unit){
        val user = this.user
        // With no logged-in user no request is made and the success callback gets an empty list,
        // so refresh shows nothing and load-more switches itself off while page stays advanced.
        if (user == null){
            ToastUtils.showShortToast(mContext,"用户登录信息失效，请重新登录!")
            callback.invoke(emptyList())
            return
        }
        // queryList runs in the background; its list goes to callback, and any Exception is
        // printed and then passed to error.
        ThreadRunUtils.doInThread(object :ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>(){
            override fun doInBackground(vararg params: Void?): List<TTask> {
                return  getModelObject(PatrolRequest::class.java)
                    .queryList(user,"my_task","3",pageIndex,pageSize)
            }

        },{
            callback(it)
        },{
            it.printStackTrace()
            error(it)
        })
    }

    /**
     * 填充适配
     */
    private fun fillAdapter(){
        // The adapter holds a reference to showList, so the changes made by refreshData and
        // loadMoreData only need a full redraw notice.
        if (adapter == null){
            //新建
            adapter = Adapter(mContext,showList,taskDictList,{ position,data ->
                Log.e(TAG, "positionClick-position = $position")
                (activity as? PatrolList2Activity)?.locationTask(data.id!!)
            },{ position,data ->
                Log.e(TAG, "verifyClick-position = $position")
                (activity as? PatrolList2Activity)?.gotoDetail(data.id ?:"")
            })
            recyclerView.adapter = adapter

        }else{
            adapter!!.notifyDataSetChanged()
        }
    }




    /**
     * 适配
     */
    class Adapter(var context: Context,private var showList: List<TTask>, private val taskDictList: List<TaskDict>, var positionClick: (Int,TTask)->Unit, var verifyClick: (Int,TTask)->Unit)
        : RecyclerView.Adapter<Adapter.Holder>(){

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.activity_patrol_list_for_verify_item,parent,false)
            return Holder(view)
        }

        /**
         * Listeners are attached again on every bind and capture this bind's position and task, so
         * a recycled view calls back with its current row.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            //            1.业务编号或标题
//            2.问题描述
//            3.详细地址
//            4.时间
//            5.上报状态
            holder.itemView.findViewById<TextView>(R.id.tvShow1).text = data.businessId
            holder.itemView.findViewById<TextView>(R.id.tvShow2).text = data.taskName
            // A null address and the literal text "null" both show as blank.
            holder.itemView.findViewById<TextView>(R.id.tvShow3).text =if (null != data.address && "null" != data.address)  data.address else ""
            holder.itemView.findViewById<TextView>(R.id.tvShow5).text = "已上报"
            // Tasks whose taskState is "3" show their submit time and all other states show the
            // publish time, both formatted as yyyy-MM-dd HH:mm:ss.
            holder.itemView.findViewById<TextView>(R.id.tvShow4).text = DateUtils.getStringByFormat(if ("3" == data.taskState) data.taskSubmitTime else  data.taskPublicTime,"yyyy-MM-dd HH:mm:ss")


            holder.itemView.findViewById<ImageView>(R.id.imgPosition).setOnClickListener ({
                positionClick.invoke(position,data)
            })
            // Tapping either ll1 or ll2 opens the task detail; only imgPosition locates the task.
            holder.itemView.findViewById<LinearLayout>(R.id.ll1).setOnClickListener ({
                verifyClick.invoke(position,data)
            })
            holder.itemView.findViewById<LinearLayout>(R.id.ll2).setOnClickListener{
                verifyClick.invoke(position,data)
            }

        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
