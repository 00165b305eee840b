/*
 * Shows a popup for picking a year, a quarter and a batch, pre-filled from the constructor values,
 * and hands the choice back through callback as three nullable ints. Each change of year or
 * quarter clears the batch field and re-queries the batch list on a background thread through
 * PatrolTifRequest.queryBatch. The results fill numberList, which the batch picker offers, and the
 * first entry is selected. OK converts the text fields back to ints: the quarter becomes its
 * 0-based index in quarterData, and any empty or unparsable field becomes null.
 */
package com.jalleto.android.app.land.zhej.tif.popup

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskTypeLot2Binding
import com.jalleto.android.app.land.zhej.tif.PatrolTifRequest
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.lib.base.IExecuteManager
import java.util.Date

/**
 * 年份、季度、批次选择弹窗
 */
class TaskTypeLotPopup2(
    var exe: IExecuteManager,
    var year: Int?,
    var quarter: Int?,
    var number: Int?,
    var callback: (Int?, Int?, Int?) -> Unit
) : AppPopup(exe.activity) {

    private lateinit var binding: PopPatrolTifTaskTypeLot2Binding
    /**
     * The position of each label is the 0-based quarter value used by the constructor, the
     * callback and syncBatchList.
     */
    private val quarterData = arrayListOf("第一季度", "第二季度", "第三季度", "第四季度")
    private val numberList: MutableList<String> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopPatrolTifTaskTypeLot2Binding.inflate(inflater)
        binding.fieldYear.setValue("${if (year == null) "" else "$year"}")
        // quarter is a 0-based index: 2 shows "第三季度", and values of 4 or more show an empty field.
        binding.fieldQuarter.setValue(if (quarter == null || quarter!! >= quarterData.count()) "" else quarterData[quarter!!])
        binding.fieldNumber.setValue("${if (number == null) "" else "$number"}")
        binding.viewShow.setBackgroundColor(0x60000000)
        binding.viewShow.setOnClickListener { dismiss() }

        // The initial sync clears the batch field set on the line above. With a year present, the
        // field is refilled with the first queried batch rather than the passed number.
        syncBatchList()
        binding.fieldYear.setRightMenuClick(R.mipmap.ic_base_arrow_down) {
            val cur = "${binding.fieldYear.getValue()}"
            // An empty or unparsable year falls back to the current date as the dialog's starting
            // value.
            val date = if (TextUtils.isEmpty(cur)) Date() else try {
                DateUtils.getDateByFormat(cur, "yyyy")
            } catch (e: Exception) {
                Date()
            }
            CustomDialogUtils.selectYear(exe.activity, date, null, Date()) {
                binding.fieldYear.setValue(DateUtils.getStringByFormat(it, "yyyy"))
                syncBatchList()
            }
        }
        binding.fieldQuarter.setRightMenuClick(R.mipmap.ic_base_arrow_down) {
            val cur = "${binding.fieldQuarter.getValue()}"
            CustomDialogUtils.selectOptions(exe.activity, "季度选择",cur, quarterData) {
                binding.fieldQuarter.setValue(it)
                syncBatchList()
            }
        }
        binding.fieldNumber.setRightMenuClick(R.mipmap.ic_base_arrow_down) {
            // No picker opens until a query has returned at least one batch.
            if (numberList.isEmpty()) return@setRightMenuClick
            val cur = "${binding.fieldNumber.getValue()}"
            CustomDialogUtils.selectOptions(exe.activity, "批次选择", cur, numberList) {
                binding.fieldNumber.setValue(it)
            }
        }
        binding.btnClear.setOnClickListener {
            binding.fieldYear.setValue("")
            binding.fieldQuarter.setValue("")
            binding.fieldNumber.setValue("")
        }
        binding.btnOk.setOnClickListener {
            val y = ConvertUtils.objectToInt("${binding.fieldYear.getValue()}", -1)
            // indexOf maps the label back to its 0-based quarter, or to -1 when the field is
            // empty.
            val q = quarterData.indexOf("${binding.fieldQuarter.getValue()}")
            val n = ConvertUtils.objectToInt("${binding.fieldNumber.getValue()}", -1)
            // -1 is the "not set" sentinel, so empty fields reach the callback as null.
            callback.invoke(if (y == -1) null else y, if (q == -1) null else q, if (n == -1) null else n)
            dismiss()
        }
        return binding.root
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onDestroy() {

    }

    /**
     * 查询年份与季度相应的批次列表
     */
    private fun syncBatchList() {
        binding.fieldNumber.setValue("")
        val year = ConvertUtils.objectToInt("${binding.fieldYear.getValue()}", -1)
        // This returns before numberList is cleared, so the batch picker can still offer results
        // from an earlier query.
        if (year == -1) return
        // null is passed on when no quarter is chosen.
        val quarter: Int? = quarterData.indexOf("${binding.fieldQuarter.getValue()}").let { if (it == -1) null else it }
        val user = (exe.activity as AppActivity).user
        if (user == null) {
            ToastUtils.showShortToast(context, "用户登录信息失效，请重新登录!")
            return
        }
        numberList.clear()
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, MutableList<String>>() {
            override fun doInBackground(vararg params: Void?): MutableList<String> {
                // Adding 1 turns the 0-based index into the 1-based quarter number for the
                // request, e.g. index 0 becomes 1.
                val model = (exe.activity as AppActivity).getModelObject(PatrolTifRequest::class.java).queryBatch(user, year, quarter?.plus(1))
                val list = mutableListOf<String>()
                for (value in model.batchList) {
                    list.add(value.toString())
                }
                return list
            }
        }, {
            numberList.clear()
            // The new results fully replace the list that the batch picker reads.
            numberList.addAll(it)
            if (numberList.isNotEmpty()) {
                binding.fieldNumber.setValue(numberList[0])
            } else {
                ToastUtils.showShortToast(context, "未查询到批次信息")
            }
        }, {
            ToastUtils.showShortToast(context, "批次查询失败，${it.message}")
        })
    }

}
