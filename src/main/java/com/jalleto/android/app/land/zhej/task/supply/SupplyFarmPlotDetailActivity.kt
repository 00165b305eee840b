/*
 * Shows one plot's details. onCreateDetailView inflates the layout and wires the navigation
 * button. onTaskInfoInit then fills the name, area, dl and tblx fields, hides the button bar when
 * dkStatus is 1, and passes the plot geometry to initDrawAllFeature. onCacheDataInit chooses what
 * feeds onTaskInfoInit: an info parsed from cached JSON text when there is some, otherwise the
 * info the base class already holds. onCacheDataGet returns null, so this screen supplies no cache
 * text of its own.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.task.BaseTaskDetailActivity
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyFarmPlotDetailBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ToastUtils
import org.json.JSONObject

/**
 * 标题:地块详情
 */
class SupplyFarmPlotDetailActivity :
    BaseTaskDetailActivity<SupplyFarmPlotDetailInfo>() {

    /**
     * Assigned in onCreateDetailView, which must therefore run before onTaskInfoInit touches any
     * field.
     */
    private lateinit var detailBinding: ViewTaskSupplyFarmPlotDetailBinding

    // 是否可编辑
    private var isRecordEdit = true

    override fun onCreateDetailView(inflater: LayoutInflater): View {
        detailBinding = ViewTaskSupplyFarmPlotDetailBinding.inflate(inflater)
        detailBinding.layoutNavigation.setOnClickListener {navigationTask() }

        return detailBinding.root
    }

    override fun onTaskInfoInit(info: SupplyFarmPlotDetailInfo) {
        detailBinding.fieldDkxh.setValue(info.dkName)
        detailBinding.fieldDkmj.setValue(info.dkmj)
        detailBinding.fieldDl.setValue(info.dl)
        detailBinding.fieldTblx.setValue(info.tblx)

        //已核查图斑进入不可编辑状态

        if (info.dkStatus == 1){
            // Nothing in this activity sets it back to true, so once a checked plot is shown the
            // button bar stays hidden.
            isRecordEdit = false
        }
        //不可编辑，隐藏按钮
        if (!isRecordEdit) {
            detailBinding.layoutButton.visibility = View.GONE
        }

        val geoList = ArrayList<Geometry>()
        // getTaskGeometry returns null when the WKT can't be parsed; an empty list is then passed
        // and nothing is drawn.
        info.getTaskGeometry()?.let {
            geoList.add(it)
        }
        initDrawAllFeature(geoList)
    }

    override fun onCacheDataInit(data: String?) {
        if (data != null) {
            try {
                // A parse failure, such as malformed JSON, is shown as a toast and leaves the
                // fields unfilled.
                val info = SupplyFarmPlotDetailInfo(JSONObject(data))
                onTaskInfoInit(info)
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, e.message)
            }
        } else {
            // With no cached text, the base class must already hold an info; if it is null, !!
            // throws a NullPointerException.
            val info = info!!
            onTaskInfoInit(info)
        }
    }

    override fun onCacheDataGet(): String? {
        return null
    }

    /**
     * 保存
     */
    private fun clickSave() {
        saveCacheData()
        ToastUtils.showShortToast(mContext, "保存成功")
    }
}
