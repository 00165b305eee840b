/*
 * Shows a list of year-change tasks handed in through onShow in a bottom sheet, draws them on a
 * map overlay, and lets the user accept them all at once or one by one. onShow refills the shared
 * showList, then fillAdapter and refreshDrawMap render that same list, so both views always
 * reflect its current contents. Batch accept sends every listed task id on a background thread and
 * finishes the hosting widget on success. Accepting a single item goes through the host
 * YearChangeListActivity, and its success callback removes the task and redraws.
 */
package com.jalleto.android.app.survey.year.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.survey.BaseSurveyRequest
import com.jalleto.android.app.survey.databinding.FragmentYearMapBatchAcceptTaskBinding
import com.jalleto.android.app.survey.databinding.ViewYearChangeListItemBinding
import com.jalleto.android.app.survey.year.YearChangeListActivity
import com.jalleto.android.app.survey.year.YearChangeRequest
import com.jalleto.android.app.survey.year.YearChangeTask
import com.jalleto.android.app.survey.year.YearChangeUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.lib.base.IExecuteManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * description: 年变化 抽屉工作量，批量签收
 */
class BatchAcceptTaskFragment : GMapFragment() {

    companion object {
        /**
         * Each redraw asks the map for this overlay name, so repeated calls reuse and repaint one
         * overlay.
         */
        const val OVERLAY_NAME_ACCEPT_TASK = "overlay_name_accept_task"
    }

    /**
     * Set in onCreateView; every later use goes through safe calls, so callbacks arriving before
     * or after the view exists do nothing.
     */
    private var binding: FragmentYearMapBatchAcceptTaskBinding? = null
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * The adapter holds this same list instance, so adding or removing items here changes what the
     * RecyclerView shows once it is notified.
     */
    private val showList = ArrayList<YearChangeTask>()
    private var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentYearMapBatchAcceptTaskBinding.inflate(inflater, container, false)
        // from() throws IllegalArgumentException unless layoutListData's layout params carry a
        // BottomSheetBehavior.
        behavior = BottomSheetBehavior.from(binding!!.layoutListData)
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are wired only when the widget manager and the named widget both exist;
        // otherwise clicks do nothing.
        widgetManager?.let { widgetManager ->
            val widget = widgetManager.getWidget("widget_name_batch_accept_task")
            widget?.let { widget ->
                // 返回
                binding?.imgBack?.setOnClickListener {
                    widget.finish()
                }
                // 清空
                binding?.layoutClear?.setOnClickListener {
                    mapView?.let { mapView ->
                        if (mapView.scale > 20000) {
                            ToastUtils.showShortToast(mContext, "请放大地图再进行批量签收")
                            return@setOnClickListener
                        }
                        widget.onClear()
                        binding?.layoutClear?.visibility = View.GONE
                        binding?.layoutAccept?.visibility = View.GONE
                    }
                }
                // 确认签收
                binding?.layoutAccept?.setOnClickListener {
                    // An empty list stops here with a toast, so no confirm dialog or request is
                    // made.
                    if (showList.isEmpty()) {
                        ToastUtils.showShortToast(mContext, "范围内无待办任务")
                        return@setOnClickListener
                    }
                    CustomDialogUtils.showMessage(executeIntent, "温馨提示", "确认批量签收列表中的案件？", { dialog ->
                        clickAccept()
                        dialog.dismiss()
                    })
                }
            }
        }
    }

    override fun onShow(data: Bundle?, any: Any?, isFirstShow: Boolean) {
        super.onShow(data, any, isFirstShow)
        // The list is cleared on every show, so a null payload leaves it empty, though the buttons
        // keep their earlier visibility.
        showList.clear()
        if (any != null) {
            // The safe cast only checks that the payload is a List; anything else becomes an empty
            // list.
            val list: List<YearChangeTask> = any as? List<YearChangeTask> ?: emptyList()
            showList.addAll(list)
            binding?.layoutClear?.visibility = View.VISIBLE
            binding?.layoutAccept?.visibility = View.VISIBLE
        }
        // The sheet is hidden when nothing is listed, for example after the last single accept
        // empties the list.
        if (showList.isEmpty()) {
            binding?.layoutListData?.visibility = View.GONE
        } else {
            binding?.layoutListData?.visibility = View.VISIBLE
        }
        fillAdapter()
        refreshDrawMap()
    }

    private fun refreshDrawMap() {
        val showList = ArrayList<YearChangeTask>()
        showList.addAll(this.showList)
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
            @Synchronized
            override fun doInBackground(vararg params: Void?): Void? {
                mapView?.let { mapView ->
                    mapView.map?.let { map ->
                        val overlay = map.createOverlay(OVERLAY_NAME_ACCEPT_TASK) ?: return null
                        // Existing markers are removed first, so each redraw replaces the previous
                        // drawing instead of stacking on it.
                        overlay.clearMarker()
                        this@BatchAcceptTaskFragment.showList.forEach {
                            // A task missing geometry, a center or a caseId is skipped whole, so
                            // it appears in the list but not on the map.
                            val geometry = it.getTaskGeometry() ?: return@forEach
                            val selectCenter = it.getCenter(mapView.tools) ?: return@forEach
                            val caseId = it.caseId ?: return@forEach
                            // The zIndex values 1, 2 and 3 stack the polygon under the center
                            // point, with the caseId text on top.
                            PolygonMarker(geometry, YearChangeUtils.polygonBatchStyle).apply {
                                zIndex = 1
                                overlay.addMarker(this)
                            }
                            PointMarker(selectCenter, YearChangeUtils.pointBatchStyle).apply {
                                zIndex = 2
                                overlay.addMarker(this)
                            }
                            PointMarker(selectCenter, YearChangeUtils.getTextBatchStyle(caseId)).apply {
                                zIndex = 3
                                overlay.addMarker(this)
                            }
                        }
                    }
                }
                return null
            }
        })
    }

    // 批量签收
    private fun clickAccept() {
        activity?.let { fragmentActivity ->
            if (!fragmentActivity.isFinishing) {
                DialogUtils.showProgressDialog(fragmentActivity, "正在批量签收...")
                ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg params: Void?) {
                        val list = ArrayList<String>()
                        this@BatchAcceptTaskFragment.showList.forEach {
                            // A null id is sent as an empty string, so the id list keeps one entry
                            // per listed task.
                            val id: String = it.id ?: ""
                            list.add(id)
                        }
                        BaseSurveyRequest.getModelObject(YearChangeRequest::class.java)?.acceptTask(list, false)
                    }
                }, {
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "批量签收成功")
                    // A null activity counts as finishing, so the widget is closed only while the
                    // activity is still alive.
                    if (!(activity?.isFinishing ?: true)) {
                        widgetManager?.getWidget("widget_name_batch_accept_task")?.finish()
                    }
                }, {
                    // On failure the progress dialog is closed and the exception message is shown,
                    // and the list is left unchanged.
                    it.printStackTrace()
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, it.message)
                })
            }
        }
    }

    private fun fillAdapter() {
        // Without an execute manager no adapter is built; a later call creates it once one is
        // available.
        if (executeIntent == null) {
            return
        }
        if (adapter == null) {
            // Created once, with the shared showList; later calls only notify, which is enough
            // because the list reference never changes.
            adapter = Adapter(
                executeIntent, showList,
                {
                    (activity?.application as? AppApplication)?.userInfo
                }, {
                    (activity as? YearChangeListActivity)?.getCustomDataBinding() ?: ViewYearChangeListItemBinding.inflate(LayoutInflater.from(mContext))
                }, { itemBinding, info ->
                    (activity as? YearChangeListActivity)?.onCustomDataFill(itemBinding, info, false)
                }, { task ->
                    (activity as? YearChangeListActivity)?.clickAccept(task, false) {
                        // After a single accept succeeds, the task leaves the shared list, and the
                        // list and map are refreshed from it.
                        showList.remove(task)
                        fillAdapter()
                        refreshDrawMap()
                    }
                })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Item layout, data filling, user lookup and accept handling are all passed in as lambdas, so
     * the adapter itself only maps positions to tasks.
     */
    class Adapter(
        var exe: IExecuteManager,
        var showList: List<YearChangeTask>,
        var getUser: () -> UserInfo?,
        var getCustomDataBinding: () -> ViewYearChangeListItemBinding,
        var onCustomDataFill: (ViewYearChangeListItemBinding, YearChangeTask) -> Unit,
        var acceptItemClick: (YearChangeTask) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: ViewYearChangeListItemBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Each holder takes its binding from the host activity when it is a
         * YearChangeListActivity, otherwise from a freshly inflated default item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // 需要填充自定义数据
            return Holder(getCustomDataBinding())
        }

        /**
         * The click listener is reset on every bind, so a recycled holder always accepts the task
         * at its current position.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = showList[position]
            onCustomDataFill(holder.binding, bean)
            // 签收
            holder.binding.layoutAccept.setOnClickListener {
                CustomDialogUtils.showMessage(exe, "温馨提示", "确认签收当前任务？", { dialog ->
                    acceptItemClick(bean)
                    dialog.dismiss()
                })
            }
        }

        /**
         * The count follows the shared list live; removals only show on screen after
         * notifyDataSetChanged.
         */
        override fun getItemCount(): Int {
            return showList.size
        }
    }

}
