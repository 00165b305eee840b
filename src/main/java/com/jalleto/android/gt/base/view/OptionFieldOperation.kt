/*
 * Renders a choice field as rows of tappable option views and keeps the chosen options in sync
 * with the owning FieldView. Option names come from a dictionary or an Option list in
 * initDictAndOption. That method rebuilds the rows in one of two ways: fixed-size rows, or rows
 * packed with as many options as fit the measured width. Each option view carries its name as its
 * tag, and selection lives in the views' selected flags, mirrored into selectList as names.
 * getValue and setValue work in comma-separated codes instead. Every rebuild and every click ends
 * in refreshSelectListAndCallback, which fires the FieldView's value and code callbacks.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOptionBinding
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOptionLineBinding
import com.jalleto.android.gt.base.databinding.ViewBaseFieldOptionLineItem2Binding
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 输入框操作封装 - 选项
 *
 * 维护selectList，用于存储选中值，在综合字典和options用到
 *
 * @param optionNumber: >0:平均排列 <=0:可变长度自适应屏幕排列
 */
class OptionFieldOperation(
    var fieldView: FieldView,
    var optionNumber: Int,
    var optionMulti: Boolean,
) : FieldOperation() {
    private val context = fieldView.context

    /**
     * Inflated without a parent; getRoot hands this root to the caller to attach.
     */
    internal val binding = ViewBaseFieldOptionBinding.inflate(LayoutInflater.from(fieldView.context))

    //实际显示的选项内容
    internal val optionList = ArrayList<String>()

    //实际选中的option列表
    private val selectList = ArrayList<String>()

    /**
     * One view per real option, in display order; filler views from initAverageViews are not
     * added, so selection refresh only walks actual options.
     */
    internal val viewList = ArrayList<View>()

    /**
     * Remembered so views created by a later rebuild get or skip the click listener accordingly.
     */
    private var editable = true

    /**
     * -1 means no custom background; getItemView only applies the resource when it differs.
     */
    private var optionBgRes = -1 //TextView选项背景
    /**
     * Only read by getItemView, so it styles views built after this call; existing option views
     * keep their look until the next initDictAndOption.
     */
    fun setItemViewConfig(@DrawableRes optionBgRes: Int, optionTxtColor: ColorStateList?) {
        this.optionBgRes = optionBgRes
        this.optionTxtColor = optionTxtColor
    }

    private var optionTxtColor: ColorStateList? = null

    /**
     * Text size in pixels; -1 means keep the layout's default size.
     */
    private var valueSize = -1f

    /**
     * Dictionary entries win over options when both dict and dictType are given, and entries with
     * a null name are skipped. The list is cleared first, so calling again replaces the options
     * and rebuilds every view.
     */
    override fun initDictAndOption(dict: Dict?, dictType: String?, options: List<Option>) {
        super.initDictAndOption(dict, dictType, options)
        optionList.clear()
        if (dict != null && dictType != null) {
            dict.getDictList(dictType).forEach {
                if (it.dictName == null) {
                    return@forEach
                }
                optionList.add(it.dictName!!)
            }
        } else {
            options.forEach {
                optionList.add(it.name)
            }
        }
        initOptionViews()
    }

    override fun initValueChangedListener() {
    }

    override fun getRoot(): View = binding.root

    private var isPlaceholder = false
    override fun setIsPlaceholder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    override fun setRequired(required: Boolean) {
        // When not required, a placeholder field keeps the marker's space (INVISIBLE) so labels
        // stay aligned; otherwise the marker takes no space.
        binding.tvRequired.visibility = if (required) View.VISIBLE else
            if (isPlaceholder) View.INVISIBLE else View.GONE
    }

    override fun setLabel(label: CharSequence?) {
        binding.tvLabel.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        binding.tvLabel.text = label
    }

    override fun getLabel(): CharSequence? {
        return binding.tvLabel.text
    }

    override fun setLabelColor(color: Int) {
        binding.tvLabel.alpha = 1f
        binding.tvLabel.setTextColor(color)
    }

    override fun setHint(hint: CharSequence?) {
    }

    override fun setLabelType(type: LabelType) {
        binding.tvLabel.typeface = Typeface.defaultFromStyle(
            when (type) {
                LabelType.BOLD -> Typeface.BOLD
                LabelType.ITALIC -> Typeface.ITALIC
                LabelType.BOLD_ITALIC -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
        )
    }

    override fun setLineShow(lineShow: Boolean) {
        binding.viewLine.visibility = if (lineShow) View.VISIBLE else View.GONE
    }

    override fun setUnit(unit: CharSequence?) {
    }

    override fun setValueType(valueType: Int) {
    }

    override fun setValueColor(color: Int) {
    }

    /**
     * Stored for views built later and applied in pixels to any views already present.
     */
    override fun setValueSize(size: Float) {
        valueSize = size
        if (viewList.isEmpty()) return
        viewList.forEach {
            it.findViewById<TextView>(R.id.tvShow)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     * Each comma-separated code is mapped to its name and unknown codes are dropped. If views are
     * not built yet, the names stay in selectList and the next build marks them selected;
     * otherwise selectList is rebuilt from view states. Example: "A,B" in single choice selects A,
     * then B, leaving only B.
     */
    override fun setValue(value: CharSequence?) {
        selectList.clear()
        viewList.forEach { it.isSelected = false }
        if (value != null) {
            value.split(",").forEach { code ->
                val info = getNameByCode(code)
                if (info != null) {
                    selectList.add(info)
                    selectViewByTag(info)
                }
            }
        }
        refreshSelectListAndCallback()
    }

    /**
     * Converts stored names back to codes in selectList order; names without a code are left out,
     * and an empty selection gives an empty string.
     */
    override fun getValue(): CharSequence {
        var value = ""
        selectList.forEach { name ->
            val info = getCodeByName(name)
            if (info != null) {
                value = if (TextUtils.isEmpty(value)) info else "$value,$info"
            }
        }
        return value
    }

    /**
     * Comma-joined display names of the selection, with no code lookup.
     */
    override fun getAlias(): CharSequence {
        var value = ""
        selectList.forEach {
            value = if (TextUtils.isEmpty(value)) it else "$value,$it"
        }
        return value
    }

    /**
     * isSelector is not used; this only swaps listeners on existing views and leaves their
     * selection untouched.
     */
    override fun setEditable(editable: Boolean, isSelector: Boolean) {
        this.editable = editable
        viewList.forEach {
            if (editable) {
                it.setOnClickListener(clickListener)
            } else {
                it.setOnClickListener(null)
            }
        }
    }

    override fun setRightResource(@DrawableRes rightRes: Int) {
    }

    override fun setRightMinWidth(width: Float) {
    }

    override fun setRightMenuClick(@DrawableRes rightRes: Int, callback: () -> Unit) {
    }

    /**
     * A tap selects the tagged option, or toggles it when isCanCancel is set; in single-choice
     * mode the other views are cleared, then the change is published.
     */
    private val clickListener = View.OnClickListener {
        val info = it.tag as? String ?: return@OnClickListener
        selectViewByTag(info, isCanCancel)
        refreshSelectListAndCallback()
    }

    /**
     * 根据tag设置选中状态
     */
    private fun selectViewByTag(tag: String, isCancel: Boolean = false) {
        // Tags are option names; in multi-choice mode views with other tags keep their state,
        // while single choice deselects them.
        if (viewList.isEmpty()) return
        viewList.forEach {
            if (it.tag == tag) {
                if (isCancel) {
                    it.isSelected = !it.isSelected
                } else {
                    it.isSelected = true
                }
            } else if (!optionMulti) {
                it.isSelected = false
            }
        }
    }

    /**
     * 刷新selectList和selectView列表及回调
     */
    private fun refreshSelectListAndCallback() {
        // Before views exist there is nothing to read, so selectList and the callbacks are left
        // untouched.
        if (viewList.isEmpty()) return
        val selectTempList = ArrayList<String>()
        var selectValue = ""
        // Selection order follows view order, not the order of setValue or taps. Example: options
        // X, Y, Z with Z then X tapped yield "X,Z".
        viewList.forEach {
            if (it.isSelected) {
                //维护列表
                val info = it.tag as? String ?: return@forEach
                selectTempList.add(info)
                selectValue = if (TextUtils.isEmpty(selectValue)) info else "$selectValue,$info"
            }
        }
        selectList.clear()
        selectList.addAll(selectTempList)
        //回调
        fieldView.valueChangedCallback?.invoke(selectValue)
        fieldView.codeChangedCallback?.invoke(getValue())
    }

    /**
     * 初始化显示行和选项，布局采用线性布局
     */
    private fun initOptionViews() {
        val layoutValue = binding.layoutValue
        //获取不到宽高不工作，需要监听GlobalLayout
        if (layoutValue.measuredWidth == 0 && layoutValue.measuredHeight == 0) {
            // Before the first layout pass the width is unknown, and initAutoViews needs it to
            // pack rows; the listener waits for the first pass that reports a size and removes
            // itself so it runs once.
            layoutValue.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (layoutValue.measuredWidth > 0 || layoutValue.measuredHeight > 0) {
                        //移除监听
                        layoutValue.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Old views are cleared here too, so a rebuild never stacks new rows under
                        // stale ones.
                        viewList.clear()
                        binding.layoutValue.removeAllViews()
                        if (optionList.isEmpty()) return
                        //布局填充放在获取真实长度之后
                        if (optionNumber > 0) {
                            initAverageViews()
                        } else {
                            initAutoViews()
                        }
                    }
                }
            })
        } else {
            viewList.clear()
            binding.layoutValue.removeAllViews()
            if (optionList.isEmpty()) return
            if (optionNumber > 0) {
                initAverageViews()
            } else {
                initAutoViews()
            }
        }
    }

    /**
     * 统一显示行和选项数量显示
     */
    internal fun initAverageViews() {
        // Rows equal the ceiling of options / optionNumber. Example: 5 options with optionNumber 3
        // give 2 rows and 6 slots; slot 5 gets an empty filler so the last two options keep
        // one-third width.
        var lineCount = optionList.size / optionNumber
        if (optionList.size % optionNumber != 0) lineCount++
        var layoutLine: LinearLayout? = null
        for (i in 0 until lineCount * optionNumber) {
            // A new row starts every optionNumber slots; the first row hides its top divider.
            if (i % optionNumber == 0 || layoutLine == null) {
                val binding = ViewBaseFieldOptionLineBinding.inflate(LayoutInflater.from(context))
                if (i == 0) {
                    binding.viewLine.visibility = View.GONE
                }
                this.binding.layoutValue.addView(
                    binding.root, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                layoutLine = binding.layoutLine
            }
            if (i >= optionList.size) {
                //若不足一行的话，补空view
                layoutLine!!.addView(
                    View(context), LinearLayout.LayoutParams(
                        0, 1, 1f
                    )
                )
            } else {
                val option = optionList[i]
                // The first item of each row hides its leading divider.
                val view: View = getItemView(option, i % optionNumber == 0)
                view.tag = option
                layoutLine!!.addView(
                    view, LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                    )
                )
                viewList.add(view)
                if (editable) {
                    view.setOnClickListener(clickListener)
                }
                // Restores selection kept from setValue or a previous build.
                view.isSelected = selectList.contains(option)
            }
        }
        refreshSelectListAndCallback()
    }

    /**
     * 根据选项字符长度自适应显示行和选项数量显示
     */
    internal fun initAutoViews() {
        val maxWidth = binding.layoutValue.measuredWidth

        //待处理的view列表
        val tempViewList = ArrayList<View>()
        //待处理的view列表的长度
        val tempWidthList = ArrayList<Int>()
        var totalWidth = 0
        var layoutLine: LinearLayout? = null
        for (option in optionList) {
            // Each option is inflated once just to measure its width plus a 4dp gap; that view is
            // discarded and a fresh one is built below.
            val itemWidth = SizeUtils.getMeasuredWidth(getItemView(option, false)) + context.resources.getDimension(R.dimen.dip_4)
                .toInt() //添加4dp的空隙
            //大于最大宽度的话显示在下一行
            if (totalWidth + itemWidth > maxWidth && tempViewList.size != 0) {
                // A row is flushed only when pending items exist, so one option wider than
                // maxWidth still gets its own row. Example: maxWidth 1000 with widths 400, 400,
                // 300: after 800 the 300 would overflow, so the first two form a row with weights
                // 0.4 each and 300 starts the next.
                val binding = ViewBaseFieldOptionLineBinding.inflate(LayoutInflater.from(context))
                // layoutLine is still null only for the first row, whose top divider is hidden.
                if (layoutLine == null) {
                    binding.viewLine.visibility = View.GONE
                }
                this.binding.layoutValue.addView(
                    binding.root, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                layoutLine = binding.layoutLine
                for (i in 0 until tempViewList.size) {
                    val view = tempViewList[i]
                    val width = tempWidthList[i]
                    // Weights are each item's share of maxWidth, so a row's leftover space is
                    // spread in proportion to item width.
                    layoutLine.addView(
                        view, LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, width * 1f / maxWidth
                        )
                    )
                    if (editable) {
                        view.setOnClickListener(clickListener)
                    }
                    view.isSelected = selectList.contains(view.tag as String)
                }
                viewList.addAll(tempViewList)

                //清空temp复用
                tempViewList.clear()
                tempWidthList.clear()
                totalWidth = 0
            }
            totalWidth += itemWidth
            // isFirst is true when this item opens a new pending row.
            val itemView = getItemView(option, tempViewList.isEmpty())
            itemView.tag = option
            tempViewList.add(itemView)
            tempWidthList.add(itemWidth)
        }

        //剩余选项处理
        if (tempViewList.size != 0) {
            // The last row is not stretched: items and their text views wrap their content, so a
            // partial row sits at natural width instead of filling the line.
            val binding = ViewBaseFieldOptionLineBinding.inflate(LayoutInflater.from(context))
            if (layoutLine == null) {
                binding.viewLine.visibility = View.GONE
            }
            this.binding.layoutValue.addView(
                binding.root, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            val lastLine = binding.layoutLine
            tempViewList.forEach {
                val tvShow = it.findViewById<TextView>(R.id.tvShow)!!
                val layoutParams = tvShow.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tvShow.layoutParams = layoutParams
                lastLine.addView(
                    it, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                if (editable) {
                    it.setOnClickListener(clickListener)
                }
                it.isSelected = selectList.contains(it.tag as String)
            }
            viewList.addAll(tempViewList)
        }
        refreshSelectListAndCallback()
    }

    /**
     * 获得选项子View，样式由setItemViewConfig及fieldView配置决定
     */
    private fun getItemView(option: String, isFirst: Boolean): View {
        val binding = ViewBaseFieldOptionLineItem2Binding.inflate(LayoutInflater.from(context))
        binding.tvShow.text = option
        if (isFirst) {
            binding.viewLine.visibility = View.GONE
        }
        // -1 sentinels here and in the checks below mean not configured, leaving the layout's
        // defaults.
        if (optionBgRes != -1) {
            binding.tvShow.setBackgroundResource(optionBgRes)
        }
        optionTxtColor?.let {
            binding.tvShow.setTextColor(it)
        }
        if (valueSize != -1f) {
            binding.tvShow.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
        }
        // Horizontal padding comes from the owning FieldView; vertical padding is forced to zero.
        if (fieldView.optionPadding != -1f) {
            binding.tvShow.setPadding(
                fieldView.optionPadding.toInt(),
                0,
                fieldView.optionPadding.toInt(),
                0
            )
        }
        return binding.root
    }
}
