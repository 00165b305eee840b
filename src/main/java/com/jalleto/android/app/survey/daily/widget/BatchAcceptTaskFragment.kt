/*
 * Shows a list of daily change tasks on the map and in a bottom-sheet list, and lets the user
 * accept them one at a time or all at once. onShow replaces the contents of showList and then
 * calls fillAdapter and refreshDrawMap. The adapter, the map drawing and the batch accept all read
 * that same list. Accepting a single item removes it from showList and redraws both views. A
 * successful batch accept finishes the hosting widget.
 */
package com.jalleto.android.app.survey.daily.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.survey.BaseSurveyRequest
import com.jalleto.android.app.survey.daily.DailyChangeListActivity
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailyChangeTask
import com.jalleto.android.app.survey.daily.DailyChangeUtils
import com.jalleto.android.app.survey.databinding.FragmentDailyMapBatchAcceptTaskBinding
import com.jalleto.android.app.survey.databinding.ViewDailyChangeListItemBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.lib.base.IExecuteManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 地图上显示所有案件.有个bottomsheet列表展示信息.点击签收.
 */
class BatchAcceptTaskFragment : GMapFragment() {
    /**
     * The z-index values stack each task's polygon below its center point, and the point below its
     * caseId label.
     */
    companion object {
        const val OVERLAY_NAME_ACCEPT_TASK = "overlay_name_accept_task"

        //常量定义
        private const val Z_INDEX_POLYGON = 1
        private const val Z_INDEX_POINT = 2
        private const val Z_INDEX_TEXT = 3
    }

    /**
     * Set in onCreateView. Every later access uses safe calls, so nothing happens if the view is
     * not created yet.
     */
    private var binding: FragmentDailyMapBatchAcceptTaskBinding? = null

    /**
     * Attached to layoutListData. Its callback has empty bodies, so it does not react to sliding
     * or state changes.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * The Adapter holds this same list instance, so changing it and then calling fillAdapter
     * (which calls notifyDataSetChanged) updates the rows.
     */
    val showList = arrayListOf<DailyChangeTask>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDailyMapBatchAcceptTaskBinding.inflate(inflater, container, false)
        // BottomSheetBehavior.from throws if layoutListData is not a child of a CoordinatorLayout
        // with a BottomSheetBehavior set.
        behavior = BottomSheetBehavior.from<View>(binding!!.layoutListData)
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back, clear and accept listeners are only installed when the widget is found;
        // otherwise those buttons do nothing.
        widgetManager?.getWidget("widget_name_batch_accept_task")?.let { widget ->
            binding?.imgBack?.setOnClickListener {
                widget.finish()
            }
            binding?.layoutClear?.setOnClickListener {
                val mapView = mapView ?: return@setOnClickListener
                // Clearing is refused above scale 20000. For example, 25000 only shows a toast,
                // while 15000 calls onClear and hides both buttons.
                if (mapView.scale > 20000)
                    ToastUtils.showShortToast(mContext, "请放大地图再进行批量签收")
                else {
                    widget.onClear()
                    binding?.layoutClear?.visibility = View.GONE
                    binding?.layoutAccept?.visibility = View.GONE
                }
            }
            binding?.layoutAccept?.setOnClickListener {
                // An empty list shows a toast and never opens the confirmation dialog.
                if (showList.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "范围内无待办任务")
                    return@setOnClickListener
                }
                CustomDialogUtils.showMessage(
                    exe = getExecuteIntent(),
                    title = "温馨提示",
                    content = "确认批量签收列表中的案件？",
                    confirmCallback = {
                        clickAccept()
                        it.dismiss()
                    })
            }
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        showList.clear()
        // A non-null obj always shows the clear and accept buttons, even if it is not a List and
        // the cast falls back to empty. A null obj leaves their visibility unchanged.
        obj?.let { o ->
            showList.addAll((o as? List<DailyChangeTask>) ?: emptyList())
            binding?.layoutClear?.visibility = View.VISIBLE
            binding?.layoutAccept?.visibility = View.VISIBLE
        }
        // The bottom sheet is hidden when there are no tasks, so the list only appears when there
        // are rows to show.
        if (showList.isEmpty()) {
            binding?.layoutListData?.visibility = View.GONE
        } else
            binding?.layoutListData?.visibility = View.VISIBLE
        fillAdapter()
        refreshDrawMap()
    }

    /**
     * 画图
     */
    internal fun refreshDrawMap() {
        // The background thread iterates this copy, so showList can be changed on the main thread
        // while markers are drawn.
        val snapshot = arrayListOf<DailyChangeTask>().apply { addAll(showList) }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            @Synchronized
            override fun doInBackground(vararg p0: Void?): Void? {
                // The overlay is looked up by name and cleared first, so each redraw replaces the
                // previous markers instead of adding to them.
                mapView?.map?.createOverlay(OVERLAY_NAME_ACCEPT_TASK)?.let {
                    it.clearMarker()
                    snapshot.forEach { item ->
                        val polygon: Geometry = item.getTaskGeometry() ?: return@forEach
                        val center = item.getCenter(mapView?.tools) ?: return@forEach
                        val text = item.caseId ?: return@forEach
                        val polygonStyle = PolygonMarker(polygon, DailyChangeUtils.getPolygonBatchStyle())
                        polygonStyle.zIndex = Z_INDEX_POLYGON
                        it.addMarker(polygonStyle)
                        val pointStyle = PointMarker(center, DailyChangeUtils.getPointBatchStyle())
                        pointStyle.zIndex = Z_INDEX_POINT
                        it.addMarker(pointStyle)
                        val textStyle = PointMarker(center, DailyChangeUtils.getTextBatchStyle(text))
                        textStyle.zIndex = Z_INDEX_TEXT
                        it.addMarker(textStyle)
                    }
                }
                return null
            }
        })
    }

    /**
     * 接受
     */
    private fun clickAccept() {
        // Stops before showing the progress dialog if there is no live activity.
        activity ?: return
        if (activity?.isFinishing == true) return
        DialogUtils.showProgressDialog(activity, "正在批量签收...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Any?>(
        ) {
            override fun doInBackground(vararg param: Void?): Any? {
                val list = arrayListOf<String>()
                // showList is read here on the background thread. A null id is sent as an empty
                // string, so the list always has the same size as showList.
                for (it in showList) {
                    list.add(it.id ?: "")
                }
                // The background block returns Unit whether or not getModelObject returns null, so
                // the success path below runs in both cases.
                BaseSurveyRequest.getModelObject(DailyChangeRequest::class.java)
                    ?.acceptTask(list, false)
                return Unit
            }
        },
            {
                // Success callback: the dialog is cancelled and the toast is shown before the
                // activity check, but the widget is only finished while the activity is alive.
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "批量签收成功")
                if (activity == null || activity?.isFinishing == true) return@doInThread
                widgetManager?.getWidget("widget_name_batch_accept_task")?.finish()
            },
            {
                // Error callback: it receives the throwable, closes the progress dialog and shows
                // its message.
                it.printStackTrace()
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, it.message)
            })
    }

    //处理bottom-list列表加载
    private var adapter: Adapter? = null

    fun fillAdapter() {
        // Without an execute intent no adapter is created, and the list stays empty.
        getExecuteIntent() ?: return
        // The adapter is created once, around the showList reference. Later calls only call
        // notifyDataSetChanged.
        if (null == adapter) {
            adapter = Adapter(getExecuteIntent(),
                showList,
                getUser = { (activity?.application as? AppApplication)?.userInfo },
                getCustomDataBinding = {
                    (activity as? DailyChangeListActivity)?.getCustomDataBinding()
                        ?: ViewDailyChangeListItemBinding.inflate(LayoutInflater.from(mContext))
                },
                onCustomDataFill = { binding, info ->
                    (activity as? DailyChangeListActivity)?.onCustomDataFill(binding, info, false)
                },
                acceptItemClick = {
                    (activity as? DailyChangeListActivity)?.clickAccept(it, false, function = {
                        showList.remove(it)
                        fillAdapter()
                        refreshDrawMap()
                    })
                })

            binding?.recyclerView?.setAdapter(adapter)
        } else adapter?.notifyDataSetChanged()
    }

    /**
     * The row layout, its contents, the user lookup and the accept action are all supplied as
     * lambdas by the fragment, which forwards them to the host activity when it is a
     * DailyChangeListActivity.
     */
    class Adapter(
        var exe: IExecuteManager,
        var showList: MutableList<DailyChangeTask>,
        //需要对itemView进行定制
        var getUser: () -> UserInfo?,
        var getCustomDataBinding: () -> ViewDailyChangeListItemBinding,
        var onCustomDataFill: (ViewDailyChangeListItemBinding, DailyChangeTask) -> Unit,
        var acceptItemClick: (DailyChangeTask) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Each holder gets its binding from getCustomDataBinding. The fragment's fallback
            // inflates the default item layout without a parent.
            return Holder(getCustomDataBinding())
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = showList[position]
            onCustomDataFill(holder.binding, item)
            // The listener is replaced on every bind and captures the item at this position, so a
            // recycled row accepts its current task.
            holder.binding.layoutAccept.setOnClickListener {
                CustomDialogUtils.showMessage(
                    exe, "温馨提示", "确认签收当前任务？",
                    confirmCallback = {
                        acceptItemClick(item)
                        it.dismiss()
                    })
            }
        }

        /**
         * The count reads the shared list directly, so it reflects removals made through
         * acceptItemClick.
         */
        override fun getItemCount(): Int = showList.size

        class Holder(var binding: ViewDailyChangeListItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
