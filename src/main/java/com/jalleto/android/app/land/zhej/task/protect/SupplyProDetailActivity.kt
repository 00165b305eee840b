/*
 * Shows one supply-protection task with a stage selector, a horizontal list of plot chips, a map
 * of plot shapes, and submit and cancel actions. onTaskInfoInit fills the summary fields and calls
 * queryStageInfo, which loads the stages in the background and picks the stage whose rowNumber
 * matches the task. Choosing a stage in the selector runs the callback set in onCreateDetailView.
 * That callback swaps in the stage's plots and works out whether the user may edit. selectStage
 * and plotList are shared state: isAllSubmitted, getAllPlotStatus and the adapter's fill callback
 * all branch on them. After a plot screen returns RESULT_OK, refreshDkInfo reloads the plots.
 */
package com.jalleto.android.app.land.zhej.task.protect

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.base.task.PatrolTifListAdapter
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjDetailBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjPoitListItemBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils.DoInBackground
import com.jalleto.android.gt.base.system.entity.Option
import java.io.Serializable

/**
 * Detail screen for a SupplyProtectTaskInfo; info, user, mContext, getModelObject, executeIntent
 * and initDrawAllFeature all come from BaseTaskDetailActivity.
 */
class SupplyProDetailActivity : BaseTaskDetailActivity<SupplyProtectTaskInfo>() {
    /**
     * Created on the first fillAdapter call and kept; it wraps plotList itself, so later changes
     * only need a notify.
     */
    private var adapter: PatrolTifListAdapter<PlotDataInfo, ViewTaskSupplyProjPoitListItemBinding>? = null
    private var detailBinding: ViewTaskSupplyProjDetailBinding? = null
    /**
     * The stage now shown; plot clicks show a toast instead of opening the plot screen while it is
     * null.
     */
    private var stageInfo: StageDataInfo? = null
    /**
     * Recomputed on every stage change; it sets whether the upload and cancel buttons are visible.
     */
    private var isRecordEdit = true

    /**
     * Filled by queryStageInfo and searched by rowNumber whenever the selected stage changes.
     */
    private var stageInfoList: ArrayList<StageDataInfo> = ArrayList()
    /**
     * Stage code as a string ("1" to "3"), compared with rowNumber.toString(); any other value
     * makes isAllSubmitted true and getAllPlotStatus false.
     */
    private var selectStage = "1"
    /**
     * Returns null and ignores init data, so nothing on this screen is cached.
     */
    override fun onCacheDataGet(): String? = null
    override fun onCacheDataInit(data: String?) {}
    private val stageOptions = ArrayList<Option>()
    private val plotList = ArrayList<PlotDataInfo>()
    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskSupplyProjDetailBinding.inflate(inflater)
        // Plot chips scroll sideways.
        detailBinding?.recyclerView?.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Null or empty codes are ignored, so the previous stage and plot list stay in place.
        detailBinding!!.fieldGhjd.setCodeChangedCallback {
            if (it != null && it != "") {
                selectStage = it.toString()
                try {
                    //用新选择
                    stageInfo = stageInfoList.firstOrNull { it.rowNumber.toString() == selectStage }
                        ?: throw RuntimeException("未匹配到默认阶段信息")
                    detailBinding!!.fieldBlxhfqsj.setValue(stageInfo?.ghHcKssj)
                    detailBinding!!.fieldBlxhjssj.setValue(stageInfo?.ghHcJssj)
                    //任务已提交后不可编辑
                    val info = info
                    // A submitted task (status 3) is read-only in every stage. Edit state is
                    // recomputed for each selected stage.
                    isRecordEdit = true
                    // Status 3 wins over the level check, so a submitted task stays read-only in
                    // every stage.
                    if (info != null && info.status == 3) {
                        isRecordEdit = false
                    } else {
                        // Example: the task sits in stage 2 and a level-2 user picks stage 1, so
                        // rowNumbers differ and both buttons are hidden.
                        if (user?.getUserLevel(ModelInfo.GD_HXGH) == 2) {
                            //该级别用户仅可编辑任务所在阶段
                            if (info?.rowNumber != stageInfo?.rowNumber) {
                                isRecordEdit = false
                            }
                        } else {
                            //其他用户不可编辑
                            isRecordEdit = false
                        }
                    }
                    detailBinding!!.btnViewUpload.visibility = if (isRecordEdit) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    detailBinding!!.btnViewCancel.visibility = if (isRecordEdit) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The list is refilled in place rather than replaced, because the adapter
                    // holds this same instance.
                    plotList.clear()
                    plotList.addAll(stageInfo!!.dkInfos!!)
                    fillAdapter()
                } catch (e: Exception) {
                    ToastUtils.showShortToast(mContext, e.message)
                }
            }
        }
        // Submission is confirmed only when every plot in the selected stage carries flag 1.
        detailBinding!!.btnViewUpload.setOnClickListener {
            //判断所有地块是否已填报
            if (isAllSubmitted()) {
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "确定要提交吗？"
                ) { _: DialogInterface, _: Int -> upload() }
            } else {
                ToastUtils.showShortToast(mContext, "地块未全部保存，不能提交")
            }
        }
        detailBinding!!.btnViewCancel.setOnClickListener {
            // When at least one plot in this stage is already saved, a second dialog asks whether
            // to clear the photos and videos: "否" passes false, "是" passes true.
            if (getAllPlotStatus()) {
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "确定取消核查吗？"
                ) { _: DialogInterface, _: Int ->
                    DialogUtils.showTitleMessageDialog(
                        this,
                        "消息",
                        "是否清空已拍摄的照片和视频？",
                        arrayOf<CharSequence>("否", "是"),
                        arrayOf(
                            DialogInterface.OnClickListener { _, _ ->
                                cancelCheck(false)
                            },
                            DialogInterface.OnClickListener { _, _ ->
                                cancelCheck(true)
                            }
                        )
                    )
                }
            } else {
                // With no plot saved there is nothing to clear, so the cancel always passes false.
                DialogUtils.showTitleMessageDialog(
                    this,
                    "提示",
                    "确定取消核查吗？"
                ) { _: DialogInterface, _: Int ->
                    cancelCheck(false)
                }
            }

        }
        return detailBinding!!.root
    }

    /**
     * Returns true at the first plot whose flag for the selected stage is 1; an empty plotList
     * gives false.
     */
    private fun getAllPlotStatus(): Boolean {
        for (plot in plotList) {
            if (selectStage == "1") {
                if (plot.stage1 == 1) {
                    return true
                }
            } else if (selectStage == "2") {
                if (plot.stage2 == 1) {
                    return true
                }
            } else if (selectStage == "3") {
                if (plot.stage3 == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sends the cancel for the project and the selected stage, with check as the clear-media flag.
     * On success it returns RESULT_OK and closes; on failure it shows the error message.
     */
    private fun cancelCheck(check: Boolean) {
        DialogUtils.showProgressDialog(this, "正在加载...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                val modelObject = getModelObject(SupplyProtectTaskRequest::class.java)
                modelObject.cancelCheck(
                    info?.xmId,
                    stageInfo?.guId,
                    check
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            setResult(Activity.RESULT_OK)
            finish()
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it!!.message)
        })
    }

    /**
     * Fills the area fields straight from the task, then loads the stages asynchronously;
     * everything stage-dependent happens in the callback.
     */
    override fun onTaskInfoInit(info: SupplyProtectTaskInfo) {
        detailBinding!!.fieldXmmc.setValue(info.xmmc)
        detailBinding!!.fieldXzgdmj.setValue(info.xzgdmj.toString())
        detailBinding!!.fieldXzstmj.setValue(info.xzgdstmj.toString())
        detailBinding!!.fieldXzhdmj.setValue(info.xzgdhdmj.toString())



        detailBinding!!.fieldTzgzmj.setValue(info.tzgzmj.toString())
        detailBinding!!.fieldHgsmj.setValue(info.tzhgsmj.toString())
        queryStageInfo { options: List<Option>, stageDataInfos: List<StageDataInfo> ->
            stageInfoList.addAll(stageDataInfos)
            // The stage matching the task's own rowNumber becomes the first selection; if none
            // matches, an exception is thrown.
            stageInfo = stageInfoList.firstOrNull { it.rowNumber == info.rowNumber }
                ?: throw RuntimeException("未匹配到默认阶段信息")
            stageOptions.clear()
            stageOptions.addAll(options)
            detailBinding!!.fieldGhjd.setOptions(stageOptions)
            // Example: a task with rowNumber 2 selects code "2", labelled 第二轮管护.
            detailBinding!!.fieldGhjd.setValue(stageInfo!!.rowNumber.toString())
            //审核结果处理
            if (info.status == 3) {
                detailBinding!!.layoutOrderResult.visibility = View.VISIBLE
                detailBinding!!.tvOrderResult.text = "提交时间"
                detailBinding!!.tvOrderRemark.text = "提交人：" + stageInfo?.hcr
                detailBinding!!.tvOrderDate.text = stageInfo?.hcsj
            } else if (!stageInfo!!.thyj.isNullOrEmpty()) {
                detailBinding!!.layoutOrderResult.visibility = View.VISIBLE
                detailBinding!!.tvOrderResult.text = "退回意见"
                detailBinding!!.tvOrderRemark.text = stageInfo!!.thyj
                detailBinding!!.tvOrderDate.text = stageInfo!!.thsj
            }
            //绘制所有地块矢量
            val list: ArrayList<Geometry> = ArrayList()
            val names: ArrayList<String> = ArrayList()
            // Draws every plot of the initial stage. Plots with a null geometry are skipped, but
            // every plot still gets a name.
            for (plot in stageInfo!!.dkInfos!!) {
                //必须判空
                if (plot.getTaskGeometry() != null) {
                    list.add(plot.getTaskGeometry()!!)
                }
                // Takes the text after the first "地块" as the map label; a null name or a name
                // without that marker gets an empty label.
                names.add(plot.dkName?.split("地块")?.getOrNull(1) ?: "")
            }
            initDrawAllFeature(list, names)
            // This only ever enables the upload button; nothing here disables it again.
            if (isAllSubmitted()) {
                detailBinding!!.btnViewUpload.setBackgroundResource(R.drawable.shape_base_button_bg)
                detailBinding!!.btnViewUpload.isEnabled = true
            }
        }
    }

    /**
     * Stage options are built from the number of stages returned. A null result skips the callback
     * but still closes the progress dialog.
     */
    private fun queryStageInfo(callback: (List<Option>, List<StageDataInfo>) -> Unit) {
        DialogUtils.showProgressDialog(this, "正在查询详情...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, List<StageDataInfo>>() {
            override fun doInBackground(vararg params: Void?): List<StageDataInfo>? {
                val modelObject = getModelObject(SupplyProtectTaskRequest::class.java)
                return modelObject.queryTaskPhase(
                    info?.xmId ?: ""
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            if (it != null) {
                // Example: two stages give the options 第一轮管护 and 第二轮管护.
                callback.invoke(getStageOption(it.size), it)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it!!.message)
        })
    }

    /**
     * Queries all stages again, keeps only the one matching selectStage and refills plotList with
     * its plots. stageInfo itself keeps its old dkInfos.
     */
    private fun refreshDkInfo() {
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, List<PlotDataInfo>>() {
            override fun doInBackground(vararg params: Void?): List<PlotDataInfo>? {
                val modelObject = getModelObject(SupplyProtectTaskRequest::class.java)
                val stageDataInfos = modelObject.queryTaskPhase(
                    info?.xmId ?: ""
                )
                // Throws in the background when the fresh result has no stage for the current
                // selection.
                val newStageInfo = stageDataInfos.firstOrNull { it.rowNumber.toString() == selectStage }
                    ?: throw RuntimeException("未匹配到默认阶段信息")
                return newStageInfo.dkInfos
            }
        }, {
            plotList.clear()
            plotList.addAll(it!!)
            fillAdapter()
            //判断所有地块是否已填报--更新上传按钮状态
            if (isAllSubmitted()) {
                detailBinding!!.btnViewUpload.setBackgroundResource(R.drawable.shape_base_button_bg)
                detailBinding!!.btnViewUpload.isEnabled = true
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it!!.message)
        })
    }

    /**
     * Submits the whole task by its project id and guId; a null value is sent as an empty string.
     */
    private fun upload() {
        DialogUtils.showProgressDialog(this, "正在提交...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                val modelObject = getModelObject(SupplyProtectTaskRequest::class.java)
                modelObject.submit(
                    info?.xmId ?: "",
                    info?.guId ?: ""
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "提交成功")
            setResult(Activity.RESULT_OK)
            finish()
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it!!.message)
        })
    }

    /**
     * Returns the first rowNumber entries of the three fixed stage options; 0 gives an empty list,
     * and counts above 3 throw IndexOutOfBoundsException.
     */
    private fun getStageOption(rowNumber: Int): MutableList<Option> {
        val optionAll = ArrayList<Option>()
        optionAll.add(Option("第一轮管护", "1"))
        optionAll.add(Option("第二轮管护", "2"))
        optionAll.add(Option("第三轮管护", "3"))
        val result = ArrayList<Option>()
        for (i in 0 until rowNumber) {
            result.add(optionAll[i])
        }
        return result
    }

    /**
     * 判断当前阶段所有地块是否已填报
     */
    private fun isAllSubmitted(): Boolean {
        // Returns false at the first plot whose flag for the selected stage is not 1. An empty
        // plotList, or a stage outside 1–3, returns true.
        for (plot in plotList) {
            if (selectStage == "1") {
                if (plot.stage1 != 1) return false
            } else if (selectStage == "2") {
                if (plot.stage2 != 1) return false
            } else if (selectStage == "3") {
                if (plot.stage3 != 1) return false
            }
        }
        return true
    }

    /**
     * The first call builds the adapter over plotList and attaches it. Later calls only notify, so
     * callers must change plotList in place first.
     */
    private fun fillAdapter() {
        val adapter = this.adapter
        if (adapter == null) {
            this.adapter =
                PatrolTifListAdapter(
                    mContext,
                    plotList,
                    { ViewTaskSupplyProjPoitListItemBinding.inflate(LayoutInflater.from(mContext)) },
                    { dataInfo ->
                        onCustomDataFill(this, dataInfo)
                    })
            detailBinding!!.recyclerView.adapter = this.adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds one plot chip. The chip is selected when the plot is saved for the current stage, and
     * a tap opens the plot editor.
     */
    private fun onCustomDataFill(
        viewBinding: ViewTaskSupplyProjPoitListItemBinding,
        dataInfo: PlotDataInfo
    ) {
        viewBinding.tv.text = dataInfo.dkName
        //判断是否已填报
        viewBinding.tv.isSelected = when (selectStage) {
            "1" -> dataInfo.stage1 == 1
            "2" -> dataInfo.stage2 == 1
            "3" -> dataInfo.stage3 == 1
            else -> false
        }
        viewBinding.layoutParent.setOnClickListener {
            //读取当前选择的阶段
            try {
                detailBinding!!.fieldGhjd.getValue()?.toString()
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, e.message)
            }
            if (stageInfo == null) {
                ToastUtils.showShortToast(mContext, "请选择管护阶段")
            } else {
                //将dkInfos清空后再传递
                val stage = stageInfo!!
                // The stage's plot list is emptied while the intent is built and started, then
                // refilled from this copy. The stage extra therefore carries no plots, while
                // stageInfo here keeps them.
                val savedDkInfos = stage.dkInfos?.toList()
                stage.dkInfos?.clear()
                val intent = Intent(this, SupplyProPlotDetailActivity::class.java)
                intent.putExtra("info", dataInfo)
                intent.putExtra("stageDataInfo", stageInfo as Serializable)
                intent.putExtra("taskInfo", info)
                // A RESULT_OK from the plot screen reloads the plots so the chips and the upload
                // button show the new saved state.
                executeIntent.startActivity(intent) { resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        refreshDkInfo()
                    }
                }
                if (savedDkInfos != null) {
                    stage.dkInfos?.addAll(savedDkInfos)
                }
            }
        }
    }
}
