/*
 * Connects FieldView controls to picker and dialog UIs. Each init method registers a selector
 * lambda on every given field, and that lambda builds a fresh dialog or wheel picker when it runs
 * and passes the chosen index, indices or formatted string back through the field's callback. The
 * region helpers walk a two-level tree under the first root node and keep a RegionSelectInfo in
 * the field's tag, so a later opening of the picker starts at the last selection. The date helpers
 * parse the field's current text with the given pattern and then delegate to showTimePick, which
 * turns that pattern into the set of visible wheel columns.
 */
package com.jalleto.android.app.land.base.utils

import android.app.Activity
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.popup.MultiOptionSelectDialog
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionSelectInfo
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.dialog.OptionSelectBottomDialog
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import java.util.Calendar
import java.util.Date

object ViewInitUtils {

    /**
     * 初始化选择框
     * 弹出底部列表对话框选择
     *
     * @param activity 上下文
     * @param fields   选项控件
     */
    fun initBottomOptionSelector(activity: Activity, vararg fields: FieldView) {
        // Each field gets its own lambda, and a new dialog is built every time it fires; the final
        // false turns searching off.
        fields.forEach { tv ->
            tv.setSingleSelector { optionArray, curIndex, callBack ->
                OptionSelectBottomDialog(activity, optionArray, curIndex, callBack, false).showBottom()
            }
        }
    }

    /**
     * 初始化选择框
     * 弹出底部列表对话框选择，并可以搜索
     *
     * @param activity 上下文
     * @param fields   选项控件
     */
    fun initBottomOptionSelectorWithSearch(activity: Activity, vararg fields: FieldView) {
        // Same as initBottomOptionSelector, except that true turns on the dialog's search.
        fields.forEach { tv ->
            tv.setSingleSelector { optionArray, curIndex, callBack ->
                OptionSelectBottomDialog(activity, optionArray, curIndex, callBack, true).showBottom()
            }
        }
    }

    /**
     * 初始化区域信息
     *
     * @param field 区域选择框
     * @param value 区域编码
     * @param list  区域数据树
     */
    fun initRegionValue(field: FieldView?, value: String?, list: TreeNodeHelper<RegionInfo>) {
        // A null field or code leaves both the field's text and its tag untouched.
        if (field == null || value == null) return
        val roots = list.treeNodeList
        if (roots.isEmpty()) return
        // Only the first root's subtree is searched: its children are level one, and their
        // children are level two. A code that belongs to a level-one node never matches.
        val levelOne = roots[0].childList
        levelOne.forEachIndexed { levelOneIdx, node1 ->
            val levelTwo = node1.childList
            levelTwo.forEachIndexed { levelTwoIdx, node2 ->
                if (node2.`object`.code == value) {
                    field.setValue(node2.`object`.name)
                    // The indices are positions in the unfiltered child lists. The first match in
                    // tree order wins, and return ends the whole search.
                    field.tag = RegionSelectInfo(levelOneIdx, levelTwoIdx, node2.`object` as RegionInfo)
                    return
                }
            }
        }
    }

    /**
     * 区域选择框
     *
     * @param activity 上下文
     * @param field    选择框
     * @param list     区域数据树
     */
    fun initRegionOptionSelector(activity: Activity, field: FieldView, list: TreeNodeHelper<RegionInfo>) {
        // The option lists are built once, at setup time, so later changes to the tree do not
        // reach the picker.
        val leverOneOptions: ArrayList<String> = arrayListOf()
        val leverTwoOptions: ArrayList<List<String>> = arrayListOf()
        val roots = list.treeNodeList
        if (roots.isEmpty()) return
        val levelOne = roots[0].childList
        levelOne.forEach { node ->
            // 没有名称的区域连同其下级一起跳过
            val name = node.`object`?.name ?: return@forEach
            leverOneOptions.add(name)
            val options: ArrayList<String> = arrayListOf()
            node.childList.forEach { node2 ->
                options.add(node2.`object`?.name ?: return@forEach)
            }
            leverTwoOptions.add(options)
        }

        // The two lists grow in pairs, so both are empty together; with no named level-one region,
        // no click selector is registered.
        if (leverOneOptions.isNotEmpty() && leverTwoOptions.isNotEmpty()) {
            field.setClickSelector { _, done ->
                val info = field.tag as? RegionSelectInfo
                val pickerView = OptionsPickerBuilder(activity) { options1, options2, _, _ ->
                    val value = try {
                        // A level-one entry with no named children has an empty inner list, so
                        // indexing throws and the value becomes an empty string.
                        leverTwoOptions[options1][options2]
                    } catch (e: Exception) {
                        ""
                    }
                    // done runs before the tag is replaced.
                    done(value)
                    val region = try {
                        // Resolved through levelOne filtered the same way as the option lists, so
                        // options1 and options2 point at the displayed region; a failed lookup
                        // leaves region null.
                        levelOne.filter { it.`object`?.name != null }[options1]
                            .childList.filter { it.`object`?.name != null }[options2].`object`
                    } catch (e: Exception) {
                        null
                    }
                    // The tag is replaced on every confirm, even when region is null.
                    field.tag = RegionSelectInfo(options1, options2, region)
                }.build<String>()
                pickerView.setPicker(leverOneOptions, leverTwoOptions, null)
                pickerView.setSelectOptions(info?.index1 ?: 0, info?.index2 ?: 0)
                pickerView.show()
            }
        }
    }

    /**
     * 初始化日期选择框
     *
     * @param activity 上下文
     * @param form     日期格式
     * @param fields   选择框
     */
    fun initDateSelector(activity: AppActivity, form: String = "yyyy-MM-dd HH:mm", vararg fields: FieldView) {
        // Forwards to the overload with no start or end bound.
        initDateSelector(activity, form, null, null, *fields)
    }

    /**
     * 初始化日期选择框，可限定起止时间
     *
     * @param activity 上下文
     * @param form     日期格式
     * @param start    起始时间
     * @param end      结束时间
     * @param fields   选择框
     */
    fun initDateSelector(
        activity: AppActivity,
        form: String = "yyyy-MM-dd HH:mm",
        start: Date? = null,
        end: Date? = null,
        vararg fields: FieldView
    ) {
        fields.forEach { tv ->
            tv.setClickSelector { sequence, done ->
                val date = DateUtils.getDateByFormat(sequence?.toString(), form) ?: Date()
                showTimePick(activity, form, date, start, end) {
                    // The result is formatted with the same pattern used to parse it, so the text
                    // round-trips through the picker.
                    done(DateUtils.getStringByFormat(it, form))
                }
            }
        }
    }

    /**
     * 初始化滚轮单选框
     *
     * @param activity 上下文
     * @param fields   选项控件
     */
    fun initOptionSelector(activity: AppActivity, vararg fields: FieldView) {
        fields.forEach { tv ->
            tv.setSingleSelector { optionArray, curIndex, callBack ->
                val pickerView = OptionsPickerBuilder(activity) { options1, _, _, _ ->
                    callBack(options1)
                }.build<String>()
                pickerView.setPicker(optionArray, null, null)
                // Opens with the wheel on the field's current index.
                pickerView.setSelectOptions(curIndex)
                pickerView.show()
            }
        }
    }

    /**
     * 初始化多选框
     *
     * @param activity 上下文
     * @param fields   选项控件
     */
    fun initOptionMultiSelector(activity: AppActivity, vararg fields: FieldView) {
        fields.forEach { tv ->
            tv.setMultiSelector { optionArray, select, callBack ->
                val dialog = MultiOptionSelectDialog(activity, optionArray, select) {
                    callBack(it)
                }
                dialog.showBottom()
            }
        }
    }

    /**
     * 弹出时间选择器
     *
     * @param activity 上下文
     * @param form     日期格式，决定显示的时间单位
     * @param select   当前选中时间
     * @param start    起始时间
     * @param end      结束时间
     * @param callback 选择结果回调
     */
    fun showTimePick(
        activity: AppActivity,
        form: String,
        select: Date?,
        start: Date?,
        end: Date?,
        callback: (Date) -> Unit
    ) {
        val context = activity.applicationContext
        val builder = TimePickerBuilder(activity) { date, _ ->
            callback(date)
        }
        // The six flags are year, month, day, hour, minute and second, in the pickerview library's
        // order. For example, "yyyy-MM" shows only year and month, and an unlisted pattern shows
        // year through minute.
        when (form) {
            "yyyy-MM-dd HH:mm" -> builder.setType(booleanArrayOf(true, true, true, true, true, false))
            "yyyy-MM-dd HH" -> builder.setType(booleanArrayOf(true, true, true, true, false, false))
            "yyyy-MM" -> builder.setType(booleanArrayOf(true, true, false, false, false, false))
            "yyyy-MM-dd" -> builder.setType(booleanArrayOf(true, true, true, false, false, false))
            "yyyy" -> builder.setType(booleanArrayOf(true, false, false, false, false, false))
            "yyyy-MM-dd HH:mm:ss" -> builder.setType(booleanArrayOf(true, true, true, true, true, true))
            else -> builder.setType(booleanArrayOf(true, true, true, true, true, false))
        }
        // The labels and sizes come from the application context's resources; px2sp converts the
        // dimension pixels into the sp values the builder takes.
        builder.setCancelText(context.getString(R.string.core_base_cancel))
            .setSubmitText(context.getString(R.string.core_base_confirm))
            .setContentTextSize(SizeUtils.px2sp(context, context.resources.getDimension(R.dimen.sp_18)))
            .setTitleSize(SizeUtils.px2sp(context, context.resources.getDimension(R.dimen.sp_20)))
            .setTitleText("时间选择")
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(Color.BLACK)
        // A null select leaves the calendar at the current time.
        val selectCalendar = Calendar.getInstance()
        if (select != null) {
            selectCalendar.time = select
        }
        // A missing bound is passed to setRangDate as null.
        val startCalendar = start?.let { Calendar.getInstance().apply { time = it } }
        val endCalendar = end?.let { Calendar.getInstance().apply { time = it } }
        builder.setRangDate(startCalendar, endCalendar)
            .setDate(selectCalendar)
            .isCenterLabel(true)
            .isDialog(false)
        // Every call builds and shows a new picker.
        builder.build().show()
    }

}
