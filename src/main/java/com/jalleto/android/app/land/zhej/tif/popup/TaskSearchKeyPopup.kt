/*
 * Lets the user pick one search field from a fixed menu and reports the choice through callback
 * when the popup closes. Rows are bound through PopSearchKeyListAdapter. A tap only stores the
 * entry in selectData and rebinds the rows. Callback fires through closePop, either from a tap on
 * the bottom view or from onDestroy. Selection is matched by code, not by object identity.
 */
package com.jalleto.android.app.land.zhej.tif.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskSearchKeyBinding
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.lib.base.IExecuteManager

class TaskSearchKeyPopup(private val exe: IExecuteManager, var selectCode: String? = null, var callback: (SelectMenuInfo?) -> Unit) : AppPopup(exe.activity) {//括号在类名后表示这是类的主构造函数（Primary Constructor） 构造函数的参数直接写在括号中间
    private var adapter: PopSearchKeyListAdapter? = null
    private lateinit var binding: PopPatrolTifTaskSearchKeyBinding
    /**
     * The first entry is the default used when no selectCode is passed. Each code is paired with
     * the label the rows display.
     */
    private val list = arrayListOf<SelectMenuInfo>(SelectMenuInfo("","默认", 0), SelectMenuInfo("fileYear", "年份", 0)
        , SelectMenuInfo("fileMonth", "月份", 0), SelectMenuInfo("batch", "批次", 0), SelectMenuInfo("fileDay", "天", 0)
        , SelectMenuInfo("bz", "备注", 0), SelectMenuInfo("sqsmc", "市区名称", 0), SelectMenuInfo("xsqmc", "县市区名称", 0)
        , SelectMenuInfo("xzmc", "乡镇名称", 0), SelectMenuInfo("qlx", "前类型", 0), SelectMenuInfo("hlx", "后类型", 0)
        , SelectMenuInfo("tblx", "图斑类型", 0), SelectMenuInfo("bhlx", "变化类型", 0)
    )
    private var selectData: SelectMenuInfo? = null

    /**
     * If selectCode is set but no entry has that code, firstOrNull leaves selectData null. No row
     * is then highlighted, and callback receives null unless the user taps a row.
     */
    init {
        if (selectCode != null) {
            selectData = list.firstOrNull { it.code == selectCode }
        } else {
            selectData = list[0]
        }
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopPatrolTifTaskSearchKeyBinding.inflate(inflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(exe.applicationContext)
        binding.viewBottom.setOnClickListener {
            closePop()
        }

        fillAdapter()
        return binding.root
    }

    override fun onDestroy() {
        closePop()
    }

    private fun closePop() {
        callback(selectData)
        this.dismiss()
    }

    /**
     * The first call, from onCreateView, builds the adapter and attaches it. Later calls come from
     * row taps and only rebind every row, so isSelect is asked again and the highlight moves to
     * selectData.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = PopSearchKeyListAdapter(exe.applicationContext, list,
                isSelect = { isSelect(it) }
            ) {
                selectData = it
                fillAdapter()
            }

            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * For example, selectCode "batch" highlights only the batch row, while a null selectData
     * highlights none.
     */
    private fun isSelect(it: SelectMenuInfo): Boolean {
        return when {
            selectData == null -> false
            selectData?.code == it.code -> true
            else -> false
        }
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
