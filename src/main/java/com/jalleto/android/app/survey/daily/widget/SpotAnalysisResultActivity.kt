/*
 * Shows the spot analysis results for one task. On creation it reads the task id from the intent
 * and queries a list of DailySpotAnalysisInfo on a background thread while a progress dialog is
 * shown. setView then builds one tab for each child of the basic department-level entry and keeps
 * those tabs in viewManager4Selector. The selected tab's tag holds the info that refreshData
 * renders. refreshData parses three JSON strings from the tab's first result: the image list, the
 * table's field definitions and the row data. It also stores the two image URLs in fields that the
 * image buttons' click listener reads later to swap the photo.
 */
package com.jalleto.android.app.survey.daily.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailySpotAnalysisInfo
import com.jalleto.android.app.survey.daily.DailySpotAnalysisResultInfo
import com.jalleto.android.app.survey.databinding.ActivityDailySpotAnalysisResultBinding
import com.jalleto.android.app.survey.databinding.ViewDailyAnalysisLayoutTabItemBinding
import com.jalleto.android.app.survey.databinding.ViewDailyAnalysisTableBodyLayoutBinding
import com.jalleto.android.app.survey.databinding.ViewDailyAnalysisTableBodyTvBinding
import com.jalleto.android.app.survey.databinding.ViewDailyAnalysisTableHeaderTvBinding
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.ViewManager4Selector

class SpotAnalysisResultActivity : AppActivity() {

    private lateinit var binding: ActivityDailySpotAnalysisResultBinding

    /**
     * Keeps one of the two image buttons selected, so the click listener can tell a repeat click
     * from a switch.
     */
    private val btnImageSelector = ViewManager4Selector()
    /**
     * Holds the tab views built in setView; the selected one decides which DailySpotAnalysisInfo
     * refreshData shows.
     */
    private val viewManager4Selector = ViewManager4Selector()

    /**
     * Set from the "taskId" extra and falls back to an empty string, which is still passed to the
     * query.
     */
    private var taskId = ""
    /**
     * img and tdtImg hold the image_type 0 and image_type 1 URLs of the current tab; they stay
     * empty until refreshData runs.
     */
    private var img = ""
    private var tdtImg = ""

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailySpotAnalysisResultBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        taskId = intent.getStringExtra("taskId") ?: ""
        btnImageSelector.addView(binding.btnImage1, binding.btnImage2)
        // Starts on the first button so it matches the image that refreshData loads.
        btnImageSelector.selectView(binding.btnImage1)
        binding.btnImage1.setOnClickListener(viewClickListener)
        binding.btnImage2.setOnClickListener(viewClickListener)
        queryAnalysisResult()
    }

    /**
     * A click on the selected button does nothing; otherwise the selection moves and photoView
     * loads the URL stored by the last refreshData.
     */
    private val viewClickListener = View.OnClickListener {
        if (btnImageSelector.getSelectView() == it) {
            return@OnClickListener
        }
        btnImageSelector.selectView(it)
        if (it == binding.btnImage1) {
            GlideUtils.loadImage(binding.photoView, img)
        } else {
            GlideUtils.loadImage(binding.photoView, tdtImg)
        }
    }

    private fun queryAnalysisResult() {
        DialogUtils.showProgressDialog(this, "正在查询分析结果...")
        // Both the success and the error callback close the dialog first; success hands the list
        // to setView and an error shows its message as a toast.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void, List<DailySpotAnalysisInfo>>() {
            override fun doInBackground(vararg args: Void?): List<DailySpotAnalysisInfo> {
                return getModelObject(DailyChangeRequest::class.java).queryAnalysisResult(taskId)
            }
        }, { list: List<DailySpotAnalysisInfo> ->
            DialogUtils.cancelProgressDialog()
            setView(list)
        }) { e: Exception ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, e.message)
        }
    }

    private fun setView(list: List<DailySpotAnalysisInfo>) {
        // Only departmentInfo is used below; if no entry has this exact name, no tabs or table are
        // built.
        val departmentInfo = list.firstOrNull { it.name == "基础查询(部级)" }
        val curDepartmentInfo = list.firstOrNull { it.name == "时序查询(部级)" }
        val provinceInfo = list.firstOrNull { it.name == "基础查询(省级)" }
        val curProvinceInfo = list.firstOrNull { it.name == "时序查询(省级)" }
        departmentInfo?.apply {
            // Tabs are appended to layoutTab in children order, and each tab's tag carries its
            // child for refreshData.
            children.forEachIndexed { index, it ->
                val child = it
                val tabBind = ViewDailyAnalysisLayoutTabItemBinding.inflate(LayoutInflater.from(this@SpotAnalysisResultActivity))
                tabBind.tvShow.text = child.name
                binding.layoutTab.addView(tabBind.root)
                viewManager4Selector.addView(tabBind.root)
                tabBind.root.tag = child
                tabBind.root.setOnClickListener(tabClickListener)
                // Selecting the first tab here lets the single refreshData call below render it
                // without a click.
                if (index == 0) {
                    viewManager4Selector.selectView(tabBind.root)
                }
            }
            refreshData()
        }
    }

    /**
     * A click on the current tab is ignored, so its table and images are not rebuilt.
     */
    private val tabClickListener = View.OnClickListener {
        if (viewManager4Selector.getSelectView() == it) {
            return@OnClickListener
        }
        viewManager4Selector.selectView(it)
        refreshData()
    }

    private fun refreshData() {
        val selectView = viewManager4Selector.getSelectView()
        // The as? cast gives null when nothing is selected or the tag is another type, and the
        // views are then left unchanged.
        val spotAnalysisInfo = selectView?.tag as? DailySpotAnalysisInfo
        spotAnalysisInfo?.apply {
            // Only the first entry of resultList is shown; an empty list leaves the previous table
            // in place.
            val spotAnalysisResultInfo = resultList.firstOrNull() as DailySpotAnalysisResultInfo? ?: return
            // imgJson must parse to a JSON array; any other top-level value makes this cast throw.
            val arrayNode = ObjectMapper().readTree(spotAnalysisResultInfo.imgJson) as ArrayNode
            // Image paths point at the internal storage host; rewrite them to the public one
            img = arrayNode.firstOrNull {
                it["image_type"].intValue() == 0
            }?.get("pic_oss_path")?.textValue().toString().replace("http://storage-internal.example", "https://storage-public.example/files")
            tdtImg = arrayNode.firstOrNull {
                it["image_type"].intValue() == 1
            }?.get("pic_oss_path")?.textValue().toString().replace("http://storage-internal.example", "https://storage-public.example/files")
            // Resets to the first button, because a new tab always loads img even if the second
            // button was selected.
            btnImageSelector.selectView(binding.btnImage1)
            GlideUtils.loadImage(binding.photoView, img)

            binding.tvTableTitle.text = spotAnalysisResultInfo.displaytext
            binding.layoutTableHeader.removeAllViews()


            val jsonNode = ObjectMapper().readTree(spotAnalysisResultInfo.tablecontent)
            var array_fields = jsonNode["vectorTable"]["fields"] as ArrayNode
            val mFieldList: MutableList<String> = ArrayList()
            // Field names are collected in header order so each body row builds its cells in the
            // same column order.
            array_fields.forEach {
                // A field without a name is stored as an empty key, so the number of columns still
                // matches the header.
                val field = it["name"]?.textValue() ?: ""
                mFieldList.add(field)
                val headerBind = ViewDailyAnalysisTableHeaderTvBinding.inflate(LayoutInflater.from(this@SpotAnalysisResultActivity))
                headerBind.tvShow.text = it["display"]?.textValue()
                // Zero width with weight 1 gives every column an equal share of the row; body
                // cells use the same params so they line up.
                val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                binding.layoutTableHeader.addView(headerBind.root, layoutParams)
            }

            binding.layoutTableBody.removeAllViews()
            // Each element of the resultJson array becomes one row in layoutTableBody, which is
            // cleared first.
            val array_result = ObjectMapper().readTree(spotAnalysisResultInfo.resultJson) as ArrayNode
            array_result.forEach {
                val bodyBind = ViewDailyAnalysisTableBodyLayoutBinding.inflate(LayoutInflater.from(this@SpotAnalysisResultActivity))
                mFieldList.forEach { field ->
                    val tvBind = ViewDailyAnalysisTableBodyTvBinding.inflate(LayoutInflater.from(this@SpotAnalysisResultActivity))
                    // Fields containing '$' reference several keys in braces; join their values with '-'
                    if(field.contains('$')) {
                        // For example, a field "${county}${town}" yields [county, town], and the
                        // row {"county":"A","town":"B"} shows "A-B".
                        val mStringList = getBraceContent(field)
                        var stringText=""
                        for(i in mStringList.indices){
                            stringText += if(i == mStringList.size-1){
                                it[mStringList[i]]?.textValue()
                            }else{
                                it[mStringList[i]]?.textValue() + "-"
                            }
                        }
                        tvBind.tvShow.text = stringText
                    }else{
                        tvBind.tvShow.text = it[field]?.textValue()
                    }
                    val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    bodyBind.layout_2.addView(tvBind.root, layoutParams)
                }
                binding.layoutTableBody.addView(bodyBind.root)

            }

        }
    }

    /**
     * Returns the text inside each {…} pair in order of appearance, so "x{a}y{b}" gives [a, b];
     * braces cannot nest, and "{}" adds an empty string.
     */
    private fun getBraceContent(str: String): List<String> {
        return Regex("\\{([^}]*)\\}").findAll(str).map { it.groupValues[1] }.toList()
    }

}
